/*
 * Holds one switch binding as a mutable data object: serial numbers for the house, the switch and
 * the bound target, integer type and state codes, and two separate action lists. The outer fields
 * are private and each has a getter and setter that stores or returns the value with no checks, so
 * nulls and any int value pass through unchanged. The nested SwitchActionBean pairs a device
 * serial number with a DeviceState and renders them as one dash-joined string.
 */
package com.elravo.api.entity;

import java.util.List;

public class SwitchBindBean {
    private int actionType;

    private int bindActionType;
    private int bindSateType;
    private int bindType;
    private int state;

    /**
     * Holds SwitchBindActionBean entries, a type distinct from the nested SwitchActionBean kept in
     * switchAction; the two lists are stored and returned independently of each other.
     */
    private List<SwitchBindActionBean> bindAction;
    private String bindActionName;
    private String bindSerialNo;

    private String houseSerialNo;
    private String id;
    private String coreId;

    private String switchName;
    private String switchSerialNo;
    public void setSwitchSerialNo(String switchSerialNo) {
        this.switchSerialNo = switchSerialNo;
    }

    public String getSwitchSerialNo() {
        return switchSerialNo;
    }

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    /**
     * Its public fields are assigned directly, since there is no constructor or setter.
     */
    public static class SwitchActionBean {
        public String deviceSerialNo;
        public DeviceState deviceState;

        // 格式：设备编号-键索引-键操作
        public String getState() {
            // The parts are joined by string concatenation, so a null key_index or key_operate
            // appears as the text null; for example, serial A1 with index 2 and operate 1 gives
            // A1-2-1. A null deviceState throws NullPointerException here.
            return deviceSerialNo + "-" + deviceState.key_index + "-" + deviceState.key_operate;
        }
    }

    /**
     * Both fields are Integer rather than int, so either can stay null when not filled.
     */
    public static class DeviceState {
        public Integer key_index;
        public Integer key_operate;
    }

    private String switchBindSerialNo;
    private String switchActionName;

    /**
     * The list reference given to setSwitchAction is kept as is and handed back by
     * getSwitchAction, so a change made through either reference shows up in this bean.
     */
    private List<SwitchActionBean> switchAction;
    private String taskID;


    public String getSwitchBindSerialNo() {
        return switchBindSerialNo;
    }

    public void setSwitchBindSerialNo(String switchBindSerialNo) {
        this.switchBindSerialNo = switchBindSerialNo;
    }

  public String getSwitchActionName() {
        return switchActionName;
    }

    public void setSwitchActionName(String switchActionName) {
        this.switchActionName = switchActionName;
    }

    public List<SwitchActionBean> getSwitchAction() {
        return switchAction;
    }

    public void setSwitchAction(List<SwitchActionBean> switchAction) {
        this.switchAction = switchAction;
    }

    public String getTaskId() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }


    public List<SwitchBindActionBean> getBindAction() {
        return bindAction;
    }

    public void setBindAction(List<SwitchBindActionBean> bindAction) {
        this.bindAction = bindAction;
    }

    public String getBindActionName() {
        return bindActionName;
    }

    public void setBindActionName(String bindActionName) {
        this.bindActionName = bindActionName;
    }

    public int getBindActionType() {
        return bindActionType;
    }

    public void setBindActionType(int bindActionType) {
        this.bindActionType = bindActionType;
    }

    public int getBindSateType() {
        return bindSateType;
    }

    public void setBindSateType(int bindSateType) {
        this.bindSateType = bindSateType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getBindSerialNo() {
        return bindSerialNo;
    }

    public void setBindSerialNo(String bindSerialNo) {
        this.bindSerialNo = bindSerialNo;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    /**
     * This int state is separate from the String getState of the nested SwitchActionBean.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }

}
