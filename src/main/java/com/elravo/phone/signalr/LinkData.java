/*
 * Holds the registration payload that the realtime connection sends with the "link" method right
 * after connecting. It carries the access token, device and client identifiers, home serial
 * number, push token, phone description, platform code and coordinates. It is a plain bean filled
 * through setters and handed straight to the hub connection, and toString masks the access token
 * so the object can be logged.
 */
package com.elravo.phone.signalr;

public class LinkData {
    @Override
    public String toString() {
        // Only whether AccessToken is set shows up: a value prints as *** and null prints as null.
        // Every other field, including Token and DeviceToken, prints in full.
        return "LinkData{" +
                "AccessToken='" + (AccessToken == null ? null : "***") + '\'' +
                ", DeviceToken='" + DeviceToken + '\'' +
                ", HomeId='" + HomeId + '\'' +
                ", ClientId='" + ClientId + '\'' +
                ", ClientValue='" + ClientValue + '\'' +
                ", Platform=" + Platform +
                ", PhoneName='" + PhoneName + '\'' +
                ", PhoneSerialNo='" + PhoneSerialNo + '\'' +
                ", Token='" + Token + '\'' +
                ", Version='" + Version + '\'' +
                ", Longitude=" + Longitude +
                ", Latitude=" + Latitude +
                '}';
    }

    /**
     * Token
     */
    private String AccessToken;

    /**
     * 设备标识（android_id）
     */
    private String DeviceToken;

    /**
     * 家庭序列号
     */
    private String HomeId;

    /**
     * 客户端随机ID
     */
    private String ClientId;

    /**
     * Has no field comment; the connection manager fills it through setClientValue when it builds
     * the link payload.
     */
    private String ClientValue;

    /**
     * 平台类型
     */
    private int Platform;

    /**
     * 手机名称
     */
    private String PhoneName;

    /**
     * 手机序列号
     */
    private String PhoneSerialNo;

    /**
     * 推送设备ID
     */
    private String Token;

    /**
     * Android 版本
     */
    private String Version;

    /**
     * Longitude and Latitude stay at 0.0 unless their setters are called, and the object is sent
     * with whatever they hold.
     */
    private double Longitude;

    private double Latitude;


    /**
     * The accessors below store and return values as given, with no checks, so nulls pass through
     * unchanged.
     */
    public String getAccessToken() {
        return AccessToken;
    }

    public String getClientId() {
        return ClientId;
    }

    public String getClientValue() {
        return ClientValue;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public String getHomeId() {
        return HomeId;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getPhoneName() {
        return PhoneName;
    }

    public String getPhoneSerialNo() {
        return PhoneSerialNo;
    }

    /**
     * A plain int code with no range check; the connection manager sets it to 2 when linking.
     */
    public int getPlatform() {
        return Platform;
    }

    public String getToken() {
        return Token;
    }

    public String getVersion() {
        return Version;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public void setClientValue(String clientValue) {
        ClientValue = clientValue;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public void setHomeId(String homeId) {
        HomeId = homeId;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setPhoneName(String phoneName) {
        PhoneName = phoneName;
    }

    public void setPhoneSerialNo(String phoneSerialNo) {
        PhoneSerialNo = phoneSerialNo;
    }

    public void setPlatform(int platform) {
        Platform = platform;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
