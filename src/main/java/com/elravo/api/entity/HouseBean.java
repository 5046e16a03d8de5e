/*
 * Plain data holder for a house, with a getter and setter for every column that HouseBeanDao reads
 * and writes. id is a boxed Long that stays null until the DAO inserts the house and writes the
 * row id back. newName is not a column, so it is never stored or loaded; it lives only on this
 * object until reName copies it into name.
 */
package com.elravo.api.entity;

/**
 * A house the user belongs to, as the server sends it and as the local database keeps it. roleType
 * is the user's role in it (0 the owner); type 1 marks the default house. newName holds an edited
 * name until the server accepts it (reName).
 */
public class HouseBean {

    /**
     * The local row id. Null means not yet in the database; it is set by HouseBeanDao after an
     * insert.
     */
    private Long id;
    private String houseSerialNo;
    private String name;
    /**
     * Has a setter but no getter and no database column, so a house loaded again from the database
     * always has it null.
     */
    private String newName;
    private String address;
    /**
     * Coordinates and range are primitives and default to 0 when never set; the DAO stores them as
     * such.
     */
    private double longitude;
    private double latitude;
    private int range;
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    private int roleType;
    private int type;
    private String createTime;

    /**
     * Needed by HouseBeanDao.readEntity, which creates an empty house and fills it through the
     * setters.
     */
    public HouseBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /** Takes the edited name as the house's name, once the server accepted it. */
    public void reName() {
        name = newName;
    }
}
