/*
 * Read-only holder of the three strings a live view needs; nothing here checks them, and all three
 * are null on a new instance.
 */
package com.elravo.api.entity;

/**
 * Where a doorbell's live view plays: the device, the play address and its access token.
 */
public class PlayInfoBean {

    private String deviceSerialNo;
    private String address;
    private String accessToken;

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public String getAddress() {
        return address;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
