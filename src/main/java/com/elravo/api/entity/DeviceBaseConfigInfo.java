/*
 * Holds a device's base configuration: type strings, int flags that choose which trigger options
 * show, and lists of setting, trigger and binding data. Every accessor stores or returns the value
 * as given, with no range check on the flags and no copy of the lists.
 */
package com.elravo.api.entity;

import java.util.List;

public class DeviceBaseConfigInfo {
    private String   type;
    private String   mainControlType;
    /**
     * These flag fields are int, not boolean, so any int is accepted and kept; unset ones read 0.
     */
    private int      hasCard; //是否支持卡模块
    private int      hasControlCard; //是否支持控制卡模块
    private int      isMission;//是否显示任务触发选项
    private int      isEnvironment;//是否显示环境触发选项
    private int      trigger;
    private int      environmentType; //环境类型
    /**
     * A list of string lists; null is kept as is, so callers must check before iterating either
     * level.
     */
    private List<List<String>> settingData;//触发设置类型
    private List<DeviceTriggerType> triggerData;//触发内容类型
    private List<DeviceBindingData>      bingingData;//绑定


    public int getEnvironmentType() {
        return environmentType;
    }

    public void setEnvironmentType(int environmentType) {
        this.environmentType = environmentType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMainControlType() {
        return mainControlType;
    }

    public void setMainControlType(String mainControlType) {
        this.mainControlType = mainControlType;
    }

    public int getHasCard() {
        return hasCard;
    }

    public void setHasCard(int hasCard) {
        this.hasCard = hasCard;
    }

    public int getHasControlCard() {
        return hasControlCard;
    }

    public void setHasControlCard(int hasControlCard) {
        this.hasControlCard = hasControlCard;
    }

    public int getIsMission() {
        return isMission;
    }

    public void setIsMission(int isMission) {
        this.isMission = isMission;
    }

    public int getIsEnvironment() {
        return isEnvironment;
    }

    public void setIsEnvironment(int isEnvironment) {
        this.isEnvironment = isEnvironment;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public List<List<String>> getSettingData() {
        return settingData;
    }

    public void setSettingData(List<List<String>> settingData) {
        this.settingData = settingData;
    }

    public List<DeviceTriggerType> getTriggerData() {
        return triggerData;
    }

    public void setTriggerData(List<DeviceTriggerType> triggerData) {
        this.triggerData = triggerData;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object; the bean
     * property name is bingingData, spelled as the field.
     */
    public List<DeviceBindingData> getBingingData() {
        return bingingData;
    }

    public void setBingingData(List<DeviceBindingData> bingingData) {
        this.bingingData = bingingData;
    }
}
