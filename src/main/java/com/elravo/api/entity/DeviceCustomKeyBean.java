/*
 * Holds one custom key entry as five mutable fields: a Long id and four strings for the device
 * serial number, the key's own serial number, its index and its name. The full constructor fills
 * all five at once, and the no-arg one leaves each field null for the setters to fill.
 */
package com.elravo.api.entity;

public class DeviceCustomKeyBean {
    private Long localId;
    private String deviceSerialNo;
    private String customKeySerialNo;
    private String keyIndex;
    private String keyName;

    /**
     * Stores the arguments as given, with no null or format check; keyIndex stays a string, so it
     * orders as text, not as a number.
     */
    public DeviceCustomKeyBean(Long localId, String deviceSerialNo, String customKeySerialNo, String keyIndex, String keyName) {
        this.localId = localId;
        this.deviceSerialNo = deviceSerialNo;
        this.customKeySerialNo = customKeySerialNo;
        this.keyIndex = keyIndex;
        this.keyName = keyName;
    }

    public String getCustomKeySerialNo() {
        return customKeySerialNo;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getKeyName() {
        return keyName;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setCustomKeySerialNo(String customKeySerialNo) {
        this.customKeySerialNo = customKeySerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    /**
     * Leaves all five fields null.
     */
    public DeviceCustomKeyBean() {
    }
}
