/*
 * Holds one binding of a custom key, an int keyOperate paired with the name of the bound action,
 * and is the element type of DeviceCustomNewBean's keyBindList. The constructor sets both values,
 * and the setters can change them afterwards.
 */
package com.elravo.api.entity;

public class DeviceCustomNewBeanKeyBindBean {
    private int keyOperate;
    private String bindActionName;

    public DeviceCustomNewBeanKeyBindBean(int keyOperate, String bindActionName) {
        this.keyOperate = keyOperate;
        this.bindActionName = bindActionName;
    }

    public String getBindActionName() {
        return bindActionName;
    }

    public int getKeyOperate() {
        return keyOperate;
    }

    public void setBindActionName(String bindActionName) {
        this.bindActionName = bindActionName;
    }

    public void setKeyOperate(int keyOperate) {
        this.keyOperate = keyOperate;
    }
}
