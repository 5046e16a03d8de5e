/*
 * Carries one device serial number in a public mutable field and has no behavior of its own.
 */
package com.elravo.phone.event;

/**
 * 描述:推送变量发生改变的Key键
 *
 */
public class DeviceKeyChangeEvent {

    public String deviceSerialNo;

    public DeviceKeyChangeEvent(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
}
