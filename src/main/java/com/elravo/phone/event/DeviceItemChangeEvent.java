/*
 * Carries a room serial number, a device serial number and a favourite flag in public mutable
 * fields, all set by the constructor.
 */
package com.elravo.phone.event;

/**
 * 描述 设备喜欢状态回调更新状态
 */
public class DeviceItemChangeEvent {
    public String roomSerialNo;
    public String deviceSerialNo;
    public boolean isFavourite;

    public DeviceItemChangeEvent(String roomSerialNo, String deviceSerialNo, boolean isFavourite) {
        this.roomSerialNo = roomSerialNo;
        this.deviceSerialNo = deviceSerialNo;
        this.isFavourite = isFavourite;
    }
}
