/*
 * Plain record that links one device (serial number, name, type) to a device group (serial number,
 * name), identified by its own deviceBindGroupSerialNo and a localId; DeviceBean holds a list of
 * these. It has only accessors and two constructors, with no validation, so any field may be null.
 */
package com.elravo.api.entity;

/**
 * 设备绑定的分控设备对象
 */
public class DeviceBindGroupBean {

    private Long localId;

    private String deviceBindGroupSerialNo;

    private String deviceSerialNo;

    private String deviceName;

    private String deviceType;

    private String deviceGroupSerialNo;

    private String deviceGroupName;


    public String getDeviceBindGroupSerialNo() {
        return deviceBindGroupSerialNo;
    }

    public String getDeviceGroupName() {
        return deviceGroupName;
    }

    public String getDeviceGroupSerialNo() {
        return deviceGroupSerialNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setDeviceBindGroupSerialNo(String deviceBindGroupSerialNo) {
        this.deviceBindGroupSerialNo = deviceBindGroupSerialNo;
    }

    public void setDeviceGroupName(String deviceGroupName) {
        this.deviceGroupName = deviceGroupName;
    }

    public void setDeviceGroupSerialNo(String deviceGroupSerialNo) {
        this.deviceGroupSerialNo = deviceGroupSerialNo;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    /**
     * Each argument goes to the field of the same name, in declaration order.
     */
    public DeviceBindGroupBean(Long localId, String deviceBindGroupSerialNo, String deviceSerialNo, String deviceName,
                               String deviceType, String deviceGroupSerialNo, String deviceGroupName) {
        this.localId = localId;
        this.deviceBindGroupSerialNo = deviceBindGroupSerialNo;
        this.deviceSerialNo = deviceSerialNo;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceGroupSerialNo = deviceGroupSerialNo;
        this.deviceGroupName = deviceGroupName;
    }

    /**
     * Leaves every field null, localId included, until the setters fill them.
     */
    public DeviceBindGroupBean() {}
}
