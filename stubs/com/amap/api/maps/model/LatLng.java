package com.amap.api.maps.model;

/**
 * Part of the stand-in for AMap's map SDK (not served here): a latitude and longitude pair.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Keeps both numbers as given, whereas AMap's LatLng wraps longitude into -180 to 180 and
     * holds latitude within -90 to 90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
