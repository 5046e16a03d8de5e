/*
 * Holds eight plain fields, six strings and two ints, with getters and setters and no other logic.
 */
package com.elravo.api.entity;

public class FirmwareUpgradeBean {

    private String controllerSerialNo;
    private String currentVersion;
    private String description;
    private String serialNo;
    private String state;
    private int step;
    private String upgradeVersion;
    /**
     * Starts at -1 while step starts at 0, so an instance whose state type was never set reads -1.
     */
    private int stateType = -1;

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getState() {
        return state;
    }

    public int getStateType() {
        return stateType;
    }

    public int getStep() {
        return step;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
