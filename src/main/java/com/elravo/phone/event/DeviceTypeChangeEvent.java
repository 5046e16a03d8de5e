/*
 * Carries one device serial number in a public mutable field and has no behavior of its own.
 */
package com.elravo.phone.event;

/**
 * 描述设备设备类型修改回调绘制UI界面
 *
 */
public class DeviceTypeChangeEvent {

    public String deviceSerialNo;

    public DeviceTypeChangeEvent(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
}
