/*
 * Serializable record of one controller. It holds its serial numbers, MAC and SN, gateway and
 * house links, current and latest version, network details, mode and sort order, plus nested
 * device, product and protocol data. The 22-argument constructor fills only the scalar fields, so
 * deviceItems, productInfoDto, protocol and brandProtocols stay null after it until their setters
 * run. Most values are boxed, so null means unset; getStateType is the one getter that replaces
 * null with 0.
 */
package com.elravo.api.entity;

import java.io.Serializable;
import java.util.List;

public class ControllerBean implements Serializable {

    
    /**
     * A fixed id keeps earlier serialized instances readable after compatible class changes;
     * changing it makes that data fail to deserialize. Writing an instance whose nested objects
     * are set also requires their types to be Serializable, or it throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    
    //本地id
    private Long localId;
    //编码
    private String controllerSerialNo;
    //控制器母机序列号
    private String masterSerialNo;
    //控制器名称
    private String name;
    //控制器型号
    private String productModel;
    //关联网关编码
    private String gatewayId;
    //设备mac
    private String deviceMac;
    //设备sn码
    private String deviceSn;
    //关联产品信息编码
    private String productInfoSerialNo;
    //是否停用
    private Boolean isDisable;
    //设备列表
    private List<DeviceBean> deviceItems;
    //控制器产品信息
    private ControllerProductInfoBean productInfoDto;

    private String imageUrl;
    /*控制器版本*/
    private String version;
    //控制器设备ip地址
    private String ip;
    //是否子母帧模式
    private Boolean isSlave;
    //控制器模式
    private Integer stateType;
    // 动作所属系列编号
    private String seriesNumber;
    // 系列名称
    private String seriesName;
    //最新版本
    private String latestVersion;
    //动作编号
    private String codeNo;
    //房屋编码
    private String houseSerialNo;
    //控制器连接wifi
    private String ssid;
    //数据传输协议
    private ControllerProtocolBean protocol;
    //品牌协议
    private List<ControllerBrandProtocolBean> brandProtocols;

    /**
     * The only primitive instance field, so it reads 0 when never set.
     */
    private int sort;

    /**
     * The controller's bus parameters (baud rate, parity, stop bits) as the settings request
     * returns them; not stored in the local database.
     */
    private ControllerSettingDto controllerSettingDto;

    public ControllerSettingDto getControllerSettingDto() {
        return controllerSettingDto;
    }

    /**
     * Leaves every object field null and sort at 0.
     */
    public ControllerBean(){

    }

    /**
     * Takes the scalar values in field declaration order, skipping the list and nested bean
     * fields, which stay null. The order is positional, so swapping two String arguments still
     * compiles but stores values in the wrong fields.
     */
    public ControllerBean(Long localId, String controllerSerialNo, String masterSerialNo, String name, String productModel, String gatewayId, String deviceMac, String deviceSn, String productInfoSerialNo, Boolean isDisable, String imageUrl, String version, String ip, Boolean isSlave, Integer stateType, String seriesNumber, String seriesName, String latestVersion, String codeNo, String houseSerialNo, String ssid, int sort) {
        this.localId = localId;
        this.controllerSerialNo = controllerSerialNo;
        this.masterSerialNo = masterSerialNo;
        this.name = name;
        this.productModel = productModel;
        this.gatewayId = gatewayId;
        this.deviceMac = deviceMac;
        this.deviceSn = deviceSn;
        this.productInfoSerialNo = productInfoSerialNo;
        this.isDisable = isDisable;
        this.imageUrl = imageUrl;
        this.version = version;
        this.ip = ip;
        this.isSlave = isSlave;
        this.stateType = stateType;
        this.seriesNumber = seriesNumber;
        this.seriesName = seriesName;
        this.latestVersion = latestVersion;
        this.codeNo = codeNo;
        this.houseSerialNo = houseSerialNo;
        this.ssid = ssid;
        this.sort = sort;
    }

    public List<ControllerBrandProtocolBean> getBrandProtocols() {
        return brandProtocols;
    }

    public String getCodeNo() {
        return codeNo;
    }

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public List<DeviceBean> getDeviceItems() {
        return deviceItems;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSn() {
        return deviceSn;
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

    /**
     * Returns the boxed flag unchanged, null when unset, so unboxing it into a boolean throws
     * NullPointerException; isIsDisable returns the same value.
     */
    public Boolean getIsDisable() {
        return isDisable;
    }

    /**
     * Same null rule as getIsDisable; isIsSlave is a second accessor returning the same value.
     */
    public Boolean getIsSlave() {
        return isSlave;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public Long getLocalId() {
        return localId;
    }

    public String getMasterSerialNo() {
        return masterSerialNo;
    }

    public String getName() {
        return name;
    }

    public ControllerProductInfoBean getProductInfoDto() {
        return productInfoDto;
    }

    public String getProductInfoSerialNo() {
        return productInfoSerialNo;
    }

    public String getProductModel() {
        return productModel;
    }

    public ControllerProtocolBean getProtocol() {
        return protocol;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesNumber() {
        return seriesNumber;
    }

    public int getSort() {
        return sort;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getStateType() {
        // A null mode is reported as 0, so callers can unbox the result safely but cannot tell an
        // unset mode from an explicit 0. For example, setStateType(null) followed by
        // getStateType() gives 0.
        if (null == stateType){
            return 0;
        }
        return stateType;
    }

    public String getVersion() {
        return version;
    }

    public Boolean isIsDisable() {
        return isDisable;
    }

    public Boolean isIsSlave() {
        return isSlave;
    }

    public void setBrandProtocols(List<ControllerBrandProtocolBean> brandProtocols) {
        this.brandProtocols = brandProtocols;
    }

    public void setCodeNo(String codeNo) {
        this.codeNo = codeNo;
    }

    public void setControllerSerialNo(String controllerSerialNo) {
        this.controllerSerialNo = controllerSerialNo;
    }

    public void setDeviceItems(List<DeviceBean> deviceItems) {
        this.deviceItems = deviceItems;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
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

    public void setIsDisable(Boolean isDisable) {
        this.isDisable = isDisable;
    }

    public void setIsSlave(Boolean isSlave) {
        this.isSlave = isSlave;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setMasterSerialNo(String masterSerialNo) {
        this.masterSerialNo = masterSerialNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductInfoDto(ControllerProductInfoBean productInfoDto) {
        this.productInfoDto = productInfoDto;
    }

    public void setProductInfoSerialNo(String productInfoSerialNo) {
        this.productInfoSerialNo = productInfoSerialNo;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setProtocol(ControllerProtocolBean protocol) {
        this.protocol = protocol;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesNumber(String seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Stores null as given; only the getter maps it to 0.
     */
    public void setStateType(Integer stateType) {
        this.stateType = stateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
