package com.amap.api.services.geocoder;

/**
 * Part of the stand-in for AMap's search SDK (not served here): the answer to a reverse
 * geocoding query, holding the address found.
 */
public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    public RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
