/*
 * Groups execution records into two lists plus a count, each with plain accessors. Both lists hold
 * BeforeTimeRecords. count is a separate Integer that is never computed from the list sizes, so it
 * can differ from them.
 */
package com.elravo.api.entity;

import java.util.List;

public class HikallBean {

    /**
     * Declared with the BeforeTimeRecords element type, not AfterTimeRecords, so entries in both
     * lists share one shape.
     */
    private List<BeforeTimeRecords> afterTimeRecords;
    private List<BeforeTimeRecords> beforeTimeRecords;
    /**
     * A boxed Integer that stays null until set, and it is not kept in step with either list.
     */
    private Integer count;



    public List<BeforeTimeRecords> getAfterTimeRecords() {
        return afterTimeRecords;
    }

    public List<BeforeTimeRecords> getBeforeTimeRecords() {
        return beforeTimeRecords;
    }

    public Integer getCount() {
        return count;
    }

    public void setAfterTimeRecords(List<BeforeTimeRecords> afterTimeRecords) {
        this.afterTimeRecords = afterTimeRecords;
    }

    public void setBeforeTimeRecords(List<BeforeTimeRecords> beforeTimeRecords) {
        this.beforeTimeRecords = beforeTimeRecords;
    }

    public void setCount(Integer count) {
        this.count = count;
    }


    /**
     * A non-static inner class, so each instance belongs to an enclosing HikallBean. Outside code
     * must create it through an existing HikallBean instance (outer.new BeforeTimeRecords()), and
     * it cannot be built without one.
     */
    public class BeforeTimeRecords {

        /**
         * Typed as Object, so any value can be stored, and callers must check its runtime type
         * before casting.
         */
        private Object content;
        private String createTime;
        /**
         * date, dateTime and time are three independent strings. Setting one never updates the
         * others, and none is parsed here.
         */
        private String date;
        private String dateTime;
        private String executionSerialNo;
        /**
         * Boxed Integers, like taskType, so each reads null until it is set.
         */
        private Integer executionState;
        private Integer executionType;
        private String houseSerialNo;
        private String logo;
        private Integer taskType;
        private String time;
        private String timeRecordSerialNo;
        private String title;


            public BeforeTimeRecords() {

        }

        public Object getContent() { return content; }

        public String getCreateTime() {
            return createTime;
        }

        public String getDate() {
            return date;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getExecutionSerialNo() {
            return executionSerialNo;
        }

        public Integer getExecutionState() {
            return executionState;
        }

        public Integer getExecutionType() {
            return executionType;
        }

        public String getHouseSerialNo() {
            return houseSerialNo;
        }

        public String getLogo() {
            return logo;
        }

        public Integer getTaskType() {
            return taskType;
        }

        public String getTime() {
            return time;
        }

        public String getTimeRecordSerialNo() {
            return timeRecordSerialNo;
        }

        public String getTitle() {
            return title;
        }



        public void setContent(Object content) { this.content = content; }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setExecutionSerialNo(String executionSerialNo) {
            this.executionSerialNo = executionSerialNo;
        }

        public void setExecutionState(Integer executionState) {
            this.executionState = executionState;
        }

        public void setExecutionType(Integer executionType) {
            this.executionType = executionType;
        }

        public void setHouseSerialNo(String houseSerialNo) {
            this.houseSerialNo = houseSerialNo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTaskType(Integer taskType) {
            this.taskType = taskType;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeRecordSerialNo(String timeRecordSerialNo) {
            this.timeRecordSerialNo = timeRecordSerialNo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Adds no fields or methods, so it behaves exactly like BeforeTimeRecords. It is also inner,
     * and creating one needs an enclosing HikallBean.
     */
    public class AfterTimeRecords extends BeforeTimeRecords{
        public AfterTimeRecords(){

        }
    }
}
