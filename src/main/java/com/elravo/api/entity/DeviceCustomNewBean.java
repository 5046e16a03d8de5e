/*
 * Carries one custom key of a device: the device and key serial numbers, the key's index and name,
 * and the bindings attached to that key, each a DeviceCustomNewBeanKeyBindBean. All five values
 * come in through the single constructor, and the setters can later replace them one by one.
 */
package com.elravo.api.entity;

import java.util.List;

public class DeviceCustomNewBean {
    private String deviceSerialNo;
    private String customKeySerialNo;
    private int keyIndex;
    private String keyName;
    private List<DeviceCustomNewBeanKeyBindBean> keyBindList;

    /**
     * This is the only constructor, so every instance needs all five values at creation.
     * keyBindList is kept as the same list object passed in, so later changes to that list show
     * through getKeyBindList.
     */
    public DeviceCustomNewBean(String deviceSerialNo, String customKeySerialNo, int keyIndex, String keyName, List<DeviceCustomNewBeanKeyBindBean> keyBindList) {
        this.deviceSerialNo = deviceSerialNo;
        this.customKeySerialNo = customKeySerialNo;
        this.keyIndex = keyIndex;
        this.keyName = keyName;
        this.keyBindList = keyBindList;
    }

    public String getCustomKeySerialNo() {
        return customKeySerialNo;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public List<DeviceCustomNewBeanKeyBindBean> getKeyBindList() {
        return keyBindList;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setCustomKeySerialNo(String customKeySerialNo) {
        this.customKeySerialNo = customKeySerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setKeyBindList(List<DeviceCustomNewBeanKeyBindBean> keyBindList) {
        this.keyBindList = keyBindList;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
