/*
 * Has the same shape as DeviceItemChangeEvent: a room serial number, a device serial number and a
 * favourite flag, set by the constructor in public mutable fields.
 */
package com.elravo.phone.event;

/**
 * 描述 设备喜欢状态回调更新状态
 */
public class DeviceLocalChangeEvent {
    public String roomSerialNo;
    public String deviceSerialNo;
    public boolean isFavourite;

    public DeviceLocalChangeEvent(String roomSerialNo, String deviceSerialNo, boolean isFavourite) {
        this.roomSerialNo = roomSerialNo;
        this.deviceSerialNo = deviceSerialNo;
        this.isFavourite = isFavourite;
    }
}
