/*
 * Carries a list of device serial numbers; the constructor keeps the given list reference as is,
 * without copying it.
 */
package com.elravo.phone.event;

import java.util.List;

/**
 * 描述 设备喜欢状态回调更新状态
 */
public class DeviceListChangeEvent {
    public List<String> deviceSerialNos;

    public DeviceListChangeEvent(List<String> deviceSerialNos) {
        this.deviceSerialNos = deviceSerialNos;
    }
}
