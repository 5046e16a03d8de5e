/*
 * Summarises one linkage for display in a list: its name, version, the serial numbers of the
 * linkage and its room, an int link type, a task device count, a disabled flag, and icon name
 * lists for its conditions and tasks. Every member is a plain accessor with no checks or copying,
 * so values such as taskDeviceCount are stored exactly as given.
 */
package com.elravo.api.entity;

import java.util.List;

public class LinkageListBean {

    private String name;
    private int version;
    private String linkageSerialNo;
    private String roomSerialNo;
    private int linkType;
    private int taskDeviceCount;
    /**
     * The boolean follows the is-prefix convention: it is read with isDisable() and written with
     * setDisable(boolean), and it starts as false.
     */
    private boolean isDisable;
    /**
     * Both icon lists are stored and returned as the same objects, so they are null until set, and
     * a caller's later changes to a list show in this bean.
     */
    private List<String> conditionIcons;
    private List<String> taskIcons;

    public List<String> getConditionIcons() {
        return conditionIcons;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkageSerialNo() {
        return linkageSerialNo;
    }

    public String getName() {
        return name;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public int getTaskDeviceCount() {
        return taskDeviceCount;
    }

    public List<String> getTaskIcons() {
        return taskIcons;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setConditionIcons(List<String> conditionIcons) {
        this.conditionIcons = conditionIcons;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkageSerialNo(String linkageSerialNo) {
        this.linkageSerialNo = linkageSerialNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public void setTaskDeviceCount(int taskDeviceCount) {
        this.taskDeviceCount = taskDeviceCount;
    }

    public void setTaskIcons(List<String> taskIcons) {
        this.taskIcons = taskIcons;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
