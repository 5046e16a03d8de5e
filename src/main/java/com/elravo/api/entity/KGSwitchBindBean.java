/*
 * Holds one binding record between a switch and a bound target as eight plain properties. One side
 * has the switch key, name and action name; the other has the bound serial number, action name,
 * action type and int bind type; an action type is kept as well. There is no explicit constructor,
 * so a new instance starts with every string null and bindType 0 until the setters fill them.
 */
package com.elravo.api.entity;

public class KGSwitchBindBean {

    private String actionType;
    private String bindActionName;
    private String bindActionType;
    private String bindSerialNo;
    /**
     * bindType is the only int among the properties and the rest are strings, so 0 rather than
     * null is its unset value.
     */
    private int bindType;
    private String swicthActionName;
    private String switchKey;
    private String switchName;

    public String getActionType() {
        return actionType;
    }

    public String getBindActionName() {
        return bindActionName;
    }

    public String getBindActionType() {
        return bindActionType;
    }

    public String getBindSerialNo() {
        return bindSerialNo;
    }

    public int getBindType() {
        return bindType;
    }

    public String getSwicthActionName() {
        return swicthActionName;
    }

    public String getSwitchKey() {
        return switchKey;
    }

    public String getSwitchName() {
        return switchName;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBindActionName(String bindActionName) {
        this.bindActionName = bindActionName;
    }

    public void setBindActionType(String bindActionType) {
        this.bindActionType = bindActionType;
    }

    public void setBindSerialNo(String bindSerialNo) {
        this.bindSerialNo = bindSerialNo;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setSwicthActionName(String swicthActionName) {
        this.swicthActionName = swicthActionName;
    }

    public void setSwitchKey(String switchKey) {
        this.switchKey = switchKey;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }
}
