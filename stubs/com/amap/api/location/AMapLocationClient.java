/*
 * Builds one location from system properties each time it starts and posts it once to the main
 * thread, unlike AMap, which positions the device.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client (AMap is not served here). It has no positioning of its
 * own: the location comes from the system properties elravo.location.latitude, .longitude,
 * .address, .adcode, .province, .city and .district. With no latitude set it reports 0, 0, which
 * the app reads as no fix. The listener hears it on the main thread, once per start.
 */
public class AMapLocationClient {
    private static final String PREFIX = "elravo.location.";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is ignored, so interval or one-shot settings change nothing here.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        AMapLocation location = new AMapLocation(
                Double.parseDouble(System.getProperty(PREFIX + "latitude", "0")),
                Double.parseDouble(System.getProperty(PREFIX + "longitude", "0")),
                System.getProperty(PREFIX + "address", ""),
                System.getProperty(PREFIX + "adcode", "000000"),
                System.getProperty(PREFIX + "province", ""),
                System.getProperty(PREFIX + "city", ""),
                System.getProperty(PREFIX + "district", ""));
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
