/*
 * Carries two string values, a bind type and a device id, next to the inherited Result fields.
 * Both stay null until set, and neither one is checked.
 */
package com.rich.czlylibary.bean;

public class QuerySmartDeviceIdInfo extends Result {
    private String bindType;
    private String smartDeviceId;

    public QuerySmartDeviceIdInfo() {
    }

    public String getBindType() {
        return this.bindType;
    }

    public String getSmartDeviceId() {
        return this.smartDeviceId;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setSmartDeviceId(String smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }
}
