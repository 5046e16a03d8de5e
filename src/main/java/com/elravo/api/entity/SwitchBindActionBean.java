/*
 * Describes a switch binding action: a device serial number, a scene serial number, a use id, and
 * separate DeviceState values for a device and for a device group.
 */
package com.elravo.api.entity;

import java.io.Serializable;

/**
 * Serializable, so standard Java serialization also writes both DeviceState fields when they are
 * non-null, and that type must be serializable for it to succeed. No serialVersionUID is declared
 * here.
 */
public class SwitchBindActionBean implements Serializable {
    private DeviceState deviceGroupState;
    private String deviceSerialNo;
    private DeviceState deviceState;
    private String sceneSerialNo;

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }

    /**
     * Declared after its accessors, but it is an ordinary instance field like the others and
     * starts as null.
     */
    private String useId;

    public DeviceState getDeviceGroupState() {
        return this.deviceGroupState;
    }

    public String getDeviceSerialNo() {
        return this.deviceSerialNo;
    }

    public DeviceState getDeviceState() {
        return this.deviceState;
    }

    public String getSceneSerialNo() {
        return this.sceneSerialNo;
    }

    public void setDeviceGroupState(DeviceState deviceGroupState) {
        this.deviceGroupState = deviceGroupState;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setDeviceState(DeviceState deviceState) {
        this.deviceState = deviceState;
    }

    public void setSceneSerialNo(String sceneSerialNo) {
        this.sceneSerialNo = sceneSerialNo;
    }
}
