/*
 * Holds one house transfer record: the house, the person who started the transfer and the
 * recipient, the start and acceptance times, whether the original members are kept, and a numeric
 * state next to its display text. It is a plain getter and setter holder with no logic; the times
 * stay strings, and nothing here parses or checks them.
 */
package com.elravo.api.entity;

/**
 * @des ApplyTransferBean
 */
public class ApplyTransferBean {

    

    private String congratulations;//祝贺页面配置
    private String content;//转赠说明
    private String createTime;//转赠发起时间
    private String houseName;//房屋名称
    private String houseSerialNo;//房屋编码
    private String initiatorName;//转赠人
    private String initiatorSerialNo;//转赠人编码
    /**
     * The field is named isKeepMember, but its accessors are isKeepMember() and setKeepMember(). A
     * mapper that works from fields therefore sees isKeepMember, while one that follows JavaBeans
     * accessors sees the property keepMember, so renaming either side can break one of the two.
     */
    private boolean isKeepMember;//是否保留原成员
    private String receiveTime;//转赠接受时间
    private String recipientName;//接受人姓名
    private String recipientPhone;//接受人手机号
    private String recipientSerialNo;//接受人编码
    /**
     * A primitive int, so an unset state reads as 0; stateShow is separate text, and nothing here
     * keeps it matching state.
     */
    private int state;//状态
    private String stateShow;//状态
    private String transferSerialNo;//转赠记录编码


    public String getCongratulations() {
        return congratulations;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public String getInitiatorSerialNo() {
        return initiatorSerialNo;
    }

    public boolean isKeepMember() {
        return isKeepMember;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public String getRecipientSerialNo() {
        return recipientSerialNo;
    }

    public int getState() {
        return state;
    }

    public String getStateShow() {
        return stateShow;
    }

    public String getTransferSerialNo() {
        return transferSerialNo;
    }

    public void setCongratulations(String congratulations) {
        this.congratulations = congratulations;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public void setInitiatorSerialNo(String initiatorSerialNo) {
        this.initiatorSerialNo = initiatorSerialNo;
    }

    /**
     * An instance whose setter was never called reports false.
     */
    public void setKeepMember(boolean keepMember) {
        isKeepMember = keepMember;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public void setRecipientSerialNo(String recipientSerialNo) {
        this.recipientSerialNo = recipientSerialNo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateShow(String stateShow) {
        this.stateShow = stateShow;
    }

    public void setTransferSerialNo(String transferSerialNo) {
        this.transferSerialNo = transferSerialNo;
    }
}
