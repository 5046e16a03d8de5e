/*
 * Holds one timed task record: serial numbers, integer type and state codes, date and time
 * strings, a logo, a title and a list of content lines. Most accessors pass values through
 * unchanged. getDate and getTime never return null: they trim the stored text and fall back to an
 * empty string when nothing is set, while the setters store the raw value.
 */
package com.elravo.api.entity;

import java.util.List;

public class TimesBean {

    private String date;
    private String dateTime;
    private String executionSerialNo;
    private int executionState;
    private int executionType;
    private String houseSerialNo;
    private String logo;
    private int taskType;
    private String time;    //执行的时间
    private String timeRecordSerialNo;
    private int timeType;

    private String title;
    /**
     * The list passed to setContent is kept and returned as the same reference, without copying.
     */
    private List<String> content;


    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getDate() {
        // Null becomes an empty string and surrounding whitespace is removed, so a stored value of
        // " Mon " comes back as "Mon".
        return date != null ? date.trim() : "";
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTime() {
        // Unlike getDate and getTime, this returns the value exactly as stored, so it may be null
        // or carry spaces.
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getExecutionSerialNo() {
        return executionSerialNo;
    }

    public void setExecutionSerialNo(String executionSerialNo) {
        this.executionSerialNo = executionSerialNo;
    }

    public int getExecutionState() {
        return executionState;
    }

    public void setExecutionState(int executionState) {
        this.executionState = executionState;
    }

    public int getExecutionType() {
        return executionType;
    }

    public void setExecutionType(int executionType) {
        this.executionType = executionType;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTime() {
        // Follows the same rule as getDate: null gives "" and a stored " 08:30 " comes back as
        // "08:30".
        return time != null ? time.trim() : "";
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeRecordSerialNo() {
        return timeRecordSerialNo;
    }

    public void setTimeRecordSerialNo(String timeRecordSerialNo) {
        this.timeRecordSerialNo = timeRecordSerialNo;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
