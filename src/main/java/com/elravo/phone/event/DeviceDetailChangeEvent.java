/*
 * Carries one device serial number in a public, mutable field and has no behavior of its own.
 */
package com.elravo.phone.event;

/**
 * @Describe 改变布局样式
 */
public class DeviceDetailChangeEvent {

    public String deviceSerialNo;

    public DeviceDetailChangeEvent(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
}
