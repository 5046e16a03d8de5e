package com.amap.api.services.geocoder;


import java.util.List;

/**
 * Part of the stand-in for AMap's search SDK (not served here): an address found by reverse
 * geocoding, with its district, township and the areas of interest around it.
 */
public class RegeocodeAddress {
    private final String district;
    private final String township;
    private final List<AoiItem> aois;

    public RegeocodeAddress(String district, String township, List<AoiItem> aois) {
        this.district = district;
        this.township = township;
        this.aois = aois;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
