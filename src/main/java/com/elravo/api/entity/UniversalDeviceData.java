/*
 * Describes one action of a universal device: the record and device it belongs to (local id,
 * serial numbers, house), what the action is (identifier, name, value, type), an optional range
 * with min and max, an enum flag, how it is displayed, and a combine key, name and sort order.
 * Instances are filled either all at once through the long constructor or field by field through
 * the no-arg constructor and setters.
 */
package com.elravo.api.entity;

public class UniversalDeviceData {
    /**
     * Boxed Long, so it stays null when the no-arg constructor is used and no id is set.
     */
    private Long localId;
    private String serialNo;
    private String deviceSerialNo;
    private String houseSerialNo;
    private String actionIdentifier;
    private String actionName;
    private String rangeIdentifier;
    /**
     * enable and isEnum are boxed Booleans left null unless set, while the int fields default to
     * 0.
     */
    private Boolean enable;
    private String rangeName;
    private String actionValue;
    private int actionType;
    /**
     * max and min are stored as given; nothing checks that min does not exceed max.
     */
    private int max;
    private int min;
    private Boolean isEnum;
    private String displayImage;
    private int displayStyle;
    /**
     * combineKey and combineName are stored as given; nothing here links them or checks that they
     * are set together.
     */
    private String combineKey;
    private String combineName;
    /**
     * sort is a plain int; this class only stores it and does no ordering itself.
     */
    private int sort;

    /**
     * Parameters follow field order. max comes before min and both are ints, so swapping them
     * still compiles and silently inverts the range.
     */
    public UniversalDeviceData(Long localId, String serialNo, String deviceSerialNo,
            String houseSerialNo, String actionIdentifier, String actionName,
            String rangeIdentifier, Boolean enable, String rangeName,
            String actionValue, int actionType, int max, int min, Boolean isEnum,
            String displayImage, int displayStyle, String combineKey, String combineName,
            int sort) {
        this.localId = localId;
        this.serialNo = serialNo;
        this.deviceSerialNo = deviceSerialNo;
        this.houseSerialNo = houseSerialNo;
        this.actionIdentifier = actionIdentifier;
        this.actionName = actionName;
        this.rangeIdentifier = rangeIdentifier;
        this.enable = enable;
        this.rangeName = rangeName;
        this.actionValue = actionValue;
        this.actionType = actionType;
        this.max = max;
        this.min = min;
        this.isEnum = isEnum;
        this.displayImage = displayImage;
        this.displayStyle = displayStyle;
        this.combineKey = combineKey;
        this.combineName = combineName;
        this.sort = sort;
    }
    /**
     * Leaves every field at its default (null objects, zero ints), to be filled through the
     * setters.
     */
    public UniversalDeviceData() {
    }


    public String getActionIdentifier() {
        return actionIdentifier;
    }

    public String getActionName() {
        return actionName;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getCombineKey() {
        return combineKey;
    }

    public String getCombineName() {
        return combineName;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public Boolean getEnable() {
        return enable;
    }

    /**
     * getEnum and getIsEnum both read isEnum, exposing the same value under two property names.
     */
    public Boolean getEnum() {
        return isEnum;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public Boolean getIsEnum() {
        return isEnum;
    }

    public Long getLocalId() {
        return localId;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public String getRangeIdentifier() {
        return rangeIdentifier;
    }

    public String getRangeName() {
        return rangeName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getSort() {
        return sort;
    }

    public void setActionIdentifier(String actionIdentifier) {
        this.actionIdentifier = actionIdentifier;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setCombineKey(String combineKey) {
        this.combineKey = combineKey;
    }

    public void setCombineName(String combineName) {
        this.combineName = combineName;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    /**
     * setEnum and setIsEnum both write isEnum, so whichever runs last wins.
     */
    public void setEnum(Boolean anEnum) {
        isEnum = anEnum;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setIsEnum(Boolean anEnum) {
        isEnum = anEnum;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setRangeIdentifier(String rangeIdentifier) {
        this.rangeIdentifier = rangeIdentifier;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
