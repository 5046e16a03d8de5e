/*
 * Plain data holder for one product's details in the add-device flow: identifiers, name, model,
 * description, logo, ordering and state, with a getter and setter for each field.
 */
package com.elravo.phone.bean;

public class AddDeviceInfoBean {

    private String id;
    private String createTime;
    private String seriesId;
    private String manufactorInfoId;
    private String name;
    private String productModel;
    private String introduce;
    private String logo;
    /**
     * sort and state are plain ints with no range checked here; they default to 0 when never set.
     */
    private int sort;
    private int state;
    /**
     * The getter is named isIsSlave and the setter setIsSlave; both put a prefix on the field name
     * isSlave.
     */
    private boolean isSlave;
    private String serialNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getManufactorInfoId() {
        return manufactorInfoId;
    }

    public void setManufactorInfoId(String manufactorInfoId) {
        this.manufactorInfoId = manufactorInfoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isIsSlave() {
        return isSlave;
    }

    public void setIsSlave(boolean isSlave) {
        this.isSlave = isSlave;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
