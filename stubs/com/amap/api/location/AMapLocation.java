/*
 * Holds one location's coordinates and address fields, fixed when built and read back through
 * getters.
 */
package com.amap.api.location;

/**
 * Part of the stand-in for AMap's location SDK (not served here): one location with its
 * address and the six-digit administrative code (province, city, district).
 */
public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String adCode;
    private final String province;
    private final String city;
    private final String district;

    AMapLocation(double latitude, double longitude, String address, String adCode, String province,
                 String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.adCode = adCode;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
