/*
 * Holds one protocol entry with the brand it belongs to: a display name and an int value for each
 * of brand and protocol, plus an id and a serial string. The get/set pairs store and return values
 * without checks, and the int fields read 0 until set.
 */
package com.elravo.api.entity;

public class ControllerProtocolBean {

    private String brandName;
    private int brandValue;
    private int id;
    private String protocolName;
    private String protocolSerialNo;
    private int protocolValue;

    public String getBrandName() {
        return brandName;
    }

    public int getBrandValue() {
        return brandValue;
    }

    public int getId() {
        return id;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolSerialNo() {
        return protocolSerialNo;
    }

    public int getProtocolValue() {
        return protocolValue;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandValue(int brandValue) {
        this.brandValue = brandValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void setProtocolSerialNo(String protocolSerialNo) {
        this.protocolSerialNo = protocolSerialNo;
    }

    public void setProtocolValue(int protocolValue) {
        this.protocolValue = protocolValue;
    }

}
