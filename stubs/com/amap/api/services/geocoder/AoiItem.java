package com.amap.api.services.geocoder;

/**
 * Part of the stand-in for AMap's search SDK (not served here): a named area of interest.
 */
public class AoiItem {
    private final String aoiName;

    public AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
