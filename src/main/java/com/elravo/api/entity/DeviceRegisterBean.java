/*
 * Holds registration data as four plain fields: an int state type and three strings, two of which
 * are times kept as text with no parsing.
 */
package com.elravo.api.entity;

public class DeviceRegisterBean {
    /**
     * An int, so it reads 0 when never set, while the three string fields read null.
     */
    private int addControllerStateType;
    private String createTime;
    private String queryCode;
    private String updateTime;

    public int getAddControllerStateType() {
        return addControllerStateType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getQueryCode() {
        return queryCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAddControllerStateType(int addControllerStateType) {
        this.addControllerStateType = addControllerStateType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
