/*
 * Holds one named integer setting of a product scheme. It is keyed by an int id, two serial-number
 * strings and a product info id, and carries a briefing plus creation and update times.
 */
package com.elravo.api.entity;

public class ProductSchemeConfig {

    /**
     * The int fields id, value and productInfoId read as 0 until set, so a stored 0 can't be told
     * apart from an unset value.
     */
    private int id;

    private String name;

    private int value;

    /**
     * serialNo and productSchemeConfigSerialNo are stored independently, and no code here keeps
     * them equal.
     */
    private String serialNo;

    private String productSchemeConfigSerialNo;

    private int productInfoId;

    private String briefing;

    /**
     * Times are kept as strings, and nothing here parses or orders them.
     */
    private String createTime;

    private String updateTime;

    public String getBriefing() {
        return briefing;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProductInfoId() {
        return productInfoId;
    }

    public String getProductSchemeConfigSerialNo() {
        return productSchemeConfigSerialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getValue() {
        return value;
    }

    public void setBriefing(String briefing) {
        this.briefing = briefing;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductInfoId(int productInfoId) {
        this.productInfoId = productInfoId;
    }

    public void setProductSchemeConfigSerialNo(String productSchemeConfigSerialNo) {
        this.productSchemeConfigSerialNo = productSchemeConfigSerialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
