package ap.config;

/**
 * 配网错误详细分类
 */
public enum ApConfigError {
    /**
     * 无有效的WIFI连接
     */
    NO_VALID_WIFI_CONNECTION,
    /**
     * 找不到符合设置的AP
     */
    AP_NOT_FOUND,
    /**
     * AP连接失败
     */
    AP_CONNECT_FAILED,
    /**
     * AP配置失败
     */
    AP_CONFIG_FAILED,
    /**
     * AP重启失败
     */
    AP_RESTART_FAILED,
    /**
     * AP重新连接原始网络失败
     */
    CONNECT_ORIGINAL_AP_FAILED,
    /**
     * 查找设备失败
     */
    FIND_DEVICE_FAILED,

}
