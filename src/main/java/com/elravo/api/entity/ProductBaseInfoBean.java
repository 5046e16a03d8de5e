/*
 * Describes a product or controller in a house: codes and serial numbers, MAC, device serial,
 * gateway id, IP, image URL, model, supplier, version, disable and slave flags, a state type and
 * untyped device items. It has only the implicit no-argument constructor and plain accessors, so
 * every field starts null and holds exactly what is set.
 */
package com.elravo.api.entity;

public class ProductBaseInfoBean {
    private String codeNo;
    
    /**
     * controllerSerialNo and productInfoSerialNo are separate identifiers, and nothing here links
     * them.
     */
    private String controllerSerialNo;
    
    /**
     * Typed as Object[], so the elements carry no structure here and callers must check and cast
     * each one. The getter returns this array itself.
     */
    private Object[] deviceItems;
    
    private String deviceMac;
    
    private String deviceSn;
    
    private String gatewayId;
    
    private String houseSerialNo;
    
    private String imageUrl;
    
    /**
     * Stored as text with no format check.
     */
    private String ip;
    
    /**
     * isDisable and isSlave are nullable Booleans exposed as getDisable/getSlave and
     * setDisable/setSlave, so their bean property names are disable and slave. Unboxing a null
     * read into a boolean throws NullPointerException.
     */
    private Boolean isDisable;
    
    private Boolean isSlave;
    
    private String name;
    
    private String productInfoSerialNo;
    
    private String productModel;
    
    /**
     * This is an Integer, so unlike the int stateType in ProtocolSwitchResultBean.Controller it
     * can be null when unset.
     */
    private Integer stateType;
    
    private String supplier;
    
    private String version;

    public String getCodeNo() {
        return codeNo;
    }

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public Object[] getDeviceItems() {
        return deviceItems;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public Boolean getDisable() {
        return isDisable;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getProductInfoSerialNo() {
        return productInfoSerialNo;
    }

    public String getProductModel() {
        return productModel;
    }

    public Boolean getSlave() {
        return isSlave;
    }

    public Integer getStateType() {
        return stateType;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getVersion() {
        return version;
    }

    public void setCodeNo(String codeNo) {
        this.codeNo = codeNo;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public void setDeviceItems(Object[] deviceItems) {
        this.deviceItems = deviceItems;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDisable(Boolean disable) {
        isDisable = disable;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductInfoSerialNo(String productInfoSerialNo) {
        this.productInfoSerialNo = productInfoSerialNo;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setSlave(Boolean slave) {
        isSlave = slave;
    }

    public void setStateType(Integer stateType) {
        this.stateType = stateType;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
