/*
 * Reads the telephony device ID through the Application held by AppContext.
 */
package com.rich.czlylibary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;

public class DeviceInfo {
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");


    /**
     * 获取imei号
     * @return imei
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        String imei = "";
        try {
            // Android 10及以上不可获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 (API 29) and later the ID is not read, and callers get an empty
                // string.
                return "";
            }
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().
                    getSystemService(Context.TELEPHONY_SERVICE);
            // The result may be null when the service or the ID is absent. Any exception, such as
            // a missing permission, leaves the empty string.
            imei = tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
        }
        return imei;
    }

}
