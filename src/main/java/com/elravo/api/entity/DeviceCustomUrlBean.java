/*
 * Wraps a list of custom key entries behind one getter and one setter; the list is null until set,
 * and the setter keeps the reference it is given.
 */
package com.elravo.api.entity;

import java.util.List;

public class DeviceCustomUrlBean {
    private List<DeviceCustomKeyBean> deviceCustomKeys;

    public List<DeviceCustomKeyBean> getDeviceCustomKeys() {
        return deviceCustomKeys;
    }

    public void setDeviceCustomKeys(List<DeviceCustomKeyBean> deviceCustomKeys) {
        this.deviceCustomKeys = deviceCustomKeys;
    }
}
