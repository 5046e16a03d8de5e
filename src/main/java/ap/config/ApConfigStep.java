package ap.config;

/**
 * 配网步骤
 */
public enum ApConfigStep {

    /**
     * 扫描AP
     */
    SCAN_AP,
    /**
     * 连接AP
     */
    CONNECT_AP,
    /**
     * 配置AP
     */
    CONFIG_AP,

    /**
     * 重启AP
     */
    RESTART_AP,

    /**
     * 连接原始网络连接
     */
    CONNECT_ORIGINAL_AP,
    /**
     * 查找设备
     */
    FIND_DEVICE,
}
