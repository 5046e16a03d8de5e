package ap.config;

import android.net.wifi.WifiInfo;

import ap.config.link.DeviceInfo;

public interface ApConfigListener {

    /**
     * 配网失败
     */
    void onFailed(ApConfigException exception);

    /**
     * 配网错误
     */
    void onError(ApConfigError errorType);

    /**
     * 连接之前WIFI连接状态变化。
     * @param isReconnect 是否重连
     * @param originalBssid 原始WIfi Bssid
     * @param currentWifiInfo 当前WIFI信息
     */
    void onWifiConnectivityChangedBeforeLink(boolean isReconnect, String originalBssid, WifiInfo currentWifiInfo);

    /**
     * 当前步骤变化
     */
    void onStepChanged(ApConfigStep apConfigStep);

    /**
     * 设备已配网，带回设备信息（MAC）
     */
    void onLinked(DeviceInfo module);

    /**
     * 配网完成
     */
    void onFinished();

    void onWifiConfigTimeOut();
}
