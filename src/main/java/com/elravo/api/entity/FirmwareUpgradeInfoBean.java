/*
 * Holds one firmware upgrade record as plain mutable fields with getters and setters and no
 * validation or parsing, so every time and version value stays as the string it was given. Every
 * field starts at the Java default except upgradeStateType, which starts at -1.
 */
package com.elravo.api.entity;

public class FirmwareUpgradeInfoBean {

    private String createTime;
    private String currentVersion;
    private String description;
    private String houseSerialNo;
    private String state;
    /**
     * Defaults to 0 until setStep is called, so a 0 here cannot be told apart from a step that was
     * never set.
     */
    private int step;
    private String updateTime;
    private String upgradeSerialNo;
    /**
     * Starts at -1 rather than 0, so a record whose state type was never assigned reads -1 and can
     * be told apart from one explicitly set to 0.
     */
    private int upgradeStateType = -1;
    private int upgradeType;
    private String upgradeVersion;



    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public String getState() {
        return state;
    }

    public int getStep() {
        return step;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpgradeSerialNo() {
        return upgradeSerialNo;
    }

    public int getUpgradeStateType() {
        return upgradeStateType;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpgradeSerialNo(String upgradeSerialNo) {
        this.upgradeSerialNo = upgradeSerialNo;
    }

    /**
     * Overwrites the -1 starting value; nothing here limits the range, so any int, including -1
     * again, is stored as given.
     */
    public void setUpgradeStateType(int upgradeStateType) {
        this.upgradeStateType = upgradeStateType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

}
