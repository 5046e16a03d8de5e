/*
 * A read-only pair. code defaults to 0 and image to null when an entry leaves them out, since
 * nothing here assigns either.
 */
package com.elravo.phone.bean;

/**
 * A weather code and the mipmap name of its icon, read from the WeatherIcon.json asset.
 */
public class WeatherIconBean {

    private int code;
    private String image;

    public int getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }
}
