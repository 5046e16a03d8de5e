/*
 * Holds one room share: a name, a share serial number, an auth code, a share URL, and the from and
 * to times of the share. It implements Serializable and every field is a String, so Java object
 * serialization can write an instance as it is.
 */
package com.elravo.api.entity;

import java.io.Serializable;

public class RoomShareBean implements Serializable {

    private String name;
    private String shareSerialNo;
    private String authCode;
    private String shareUrl;
    /**
     * Both times are kept as strings with no parsing or ordering check, so a toTime earlier than
     * fromTime is stored unchanged.
     */
    private String fromTime;
    private String toTime;

    public String getAuthCode() {
        return authCode;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getName() {
        return name;
    }

    public String getShareSerialNo() {
        return shareSerialNo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getToTime() {
        return toTime;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareSerialNo(String shareSerialNo) {
        this.shareSerialNo = shareSerialNo;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
