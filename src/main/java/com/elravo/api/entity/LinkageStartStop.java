/*
 * Holds one entry that links a task to another linkage: a few string identifiers, the linkage
 * name, and a disable flag. It is used as an element of LinkageBean.LinkageTask's start and stop
 * list.
 */
package com.elravo.api.entity;

public class LinkageStartStop {

    private String id;
    private String linkageName;
    private String linkageSerialNo;
    private String serialNo;
    /**
     * The flag defaults to false. Because the field is named isDisable, its accessors are
     * isDisable() and setDisable().
     */
    private boolean isDisable;
    private String taskStartStopId;

    public String getId() {
        return id;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public String getLinkageSerialNo() {
        return linkageSerialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public String getTaskStartStopId() {
        return taskStartStopId;
    }

    /**
     * Assigns through the bare field name, since the parameter is named disable and does not
     * shadow the field.
     */
    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public void setLinkageSerialNo(String linkageSerialNo) {
        this.linkageSerialNo = linkageSerialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setTaskStartStopId(String taskStartStopId) {
        this.taskStartStopId = taskStartStopId;
    }

}
