/*
 * Plain mutable record of a query with a code, a type, a state, remarks, request and response
 * payloads, and create and update times. Numeric fields are boxed Integer, so each reads null
 * until set. Both payloads and both times are kept as raw strings with no parsing or checks.
 */
package com.elravo.api.entity;

public class GloBaLoPeRationDeviceBean {

    private String createTime;
    private String queryCode;
    /**
     * Boxed like the other numeric fields, so a missing value stays null. Unboxing it to int
     * before it is set throws NullPointerException.
     */
    private Integer queryCodeLong;
    private Integer queryStateType;
    /**
     * Stored next to queryStateType but never derived from it. The two can disagree unless every
     * caller sets both.
     */
    private String queryStateTypeName;
    private Integer queryType;
    private String remarks;
    /**
     * Request and response bodies are kept as opaque strings, so any structure inside them has to
     * be parsed by the caller.
     */
    private String reqData;
    private String rspData;
    private String updateTime;



    public String getCreateTime() {
        return createTime;
    }

    public String getQueryCode() {
        return queryCode;
    }

    public Integer getQueryCodeLong() {
        return queryCodeLong;
    }

    public Integer getQueryStateType() {
        return queryStateType;
    }

    public String getQueryStateTypeName() {
        return queryStateTypeName;
    }

    public Integer getQueryType() {
        return queryType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReqData() {
        return reqData;
    }

    public String getRspData() {
        return rspData;
    }

    public String getUpdateTime() {
        return updateTime;
    }



    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public void setQueryCodeLong(Integer queryCodeLong) {
        this.queryCodeLong = queryCodeLong;
    }

    public void setQueryStateType(Integer queryStateType) {
        this.queryStateType = queryStateType;
    }

    public void setQueryStateTypeName(String queryStateTypeName) {
        this.queryStateTypeName = queryStateTypeName;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    public void setRspData(String rspData) {
        this.rspData = rspData;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
