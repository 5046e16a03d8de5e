package com.amap.api.location;

/**
 * Part of the stand-in for AMap's location SDK (not served here): hears each location found.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
