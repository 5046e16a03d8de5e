/*
 * Models one linkage in full: its identity values (bid, house, room and linkage serial numbers,
 * name, link and decide type ids), its tasks as LinkageBean.LinkageTask objects, and its
 * conditions. Conditions are held in two ways: seven typed lists split by kind, and one combined
 * list of the LinkageBaseCondition base type. The nested classes are the condition types; each
 * extends LinkageBaseCondition, which carries the type ids, grouping, ordering and icon shared by
 * all of them. No code here keeps the typed lists and the combined list in step, so only the ones
 * a caller fills hold data.
 */
package com.elravo.api.entity;

import app.config.release.AppConfig;

import java.io.Serializable;
import java.util.List;

public class LinkageNewBean {

    /**
     * Four of the seven typed lists (device state, air, humidity, temperature) share the element
     * type LinkageDeviceCondition, so the list a condition sits in, not its class, sets these four
     * apart.
     */
    private List<LinkageDeviceCondition> conditionDeviceStateList;
    private List<LinkageDeviceCondition> conditionEnvAirList;
    private List<LinkageDeviceCondition> conditionEnvHumidityList;
    private List<LinkageDeviceCondition> conditionEnvTemperatureList;
    /**
     * Weather, time and sun conditions each have their own subclass, with fields that only that
     * kind uses.
     */
    private List<LinkageWeatherCondition> conditionEnvWeatherList;
    private List<LinkageTimeCondition> conditionTimeList;
    private List<LinkageSunCondition> conditionEnvSunList;
    /**
     * bid is an int here, while LinkageBaseCondition.conditionBid is a separate long field.
     */
    private int bid;
    private int decideType;
    private String houseSerialNo;
    private int linkType;
    private String linkageSerialNo;
    private String name;
    private String roomSerialNo;
    /**
     * Tasks use LinkageBean.LinkageTask, a type nested in another class, so this bean depends on
     * LinkageBean.
     */
    private List<LinkageBean.LinkageTask> linkageTasks;
    /**
     * Holds conditions of any subclass under the base type; code that reads subclass fields must
     * check the runtime type and cast.
     */
    private List<LinkageBaseCondition> conditions;

    public int getBid() {
        return bid;
    }

    public List<LinkageBaseCondition> getConditions() {
        return conditions;
    }

    public List<LinkageDeviceCondition> getConditionDeviceStateList() {
        return conditionDeviceStateList;
    }

    public List<LinkageDeviceCondition> getConditionEnvAirList() {
        return conditionEnvAirList;
    }

    public List<LinkageDeviceCondition> getConditionEnvHumidityList() {
        return conditionEnvHumidityList;
    }

    public List<LinkageSunCondition> getConditionEnvSunList() {
        return conditionEnvSunList;
    }

    public List<LinkageDeviceCondition> getConditionEnvTemperatureList() {
        return conditionEnvTemperatureList;
    }

    public List<LinkageWeatherCondition> getConditionEnvWeatherList() {
        return conditionEnvWeatherList;
    }

    public List<LinkageTimeCondition> getConditionTimeList() {
        return conditionTimeList;
    }

    public int getDecideType() {
        return decideType;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkageSerialNo() {
        return linkageSerialNo;
    }

    public List<LinkageBean.LinkageTask> getLinkageTasks() {
        return linkageTasks;
    }

    public String getName() {
        return name;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Each typed setter stores the given list object itself with no copy and leaves the combined
     * conditions list untouched.
     */
    public void setConditionDeviceStateList(List<LinkageDeviceCondition> conditionDeviceStateList) {
        this.conditionDeviceStateList = conditionDeviceStateList;
    }

    public void setConditionEnvAirList(List<LinkageDeviceCondition> conditionEnvAirList) {
        this.conditionEnvAirList = conditionEnvAirList;
    }

    public void setConditionEnvHumidityList(List<LinkageDeviceCondition> conditionEnvHumidityList) {
        this.conditionEnvHumidityList = conditionEnvHumidityList;
    }

    public void setConditionEnvSunList(List<LinkageSunCondition> conditionEnvSunList) {
        this.conditionEnvSunList = conditionEnvSunList;
    }

    public void setConditionEnvTemperatureList(List<LinkageDeviceCondition> conditionEnvTemperatureList) {
        this.conditionEnvTemperatureList = conditionEnvTemperatureList;
    }

    public void setConditionEnvWeatherList(List<LinkageWeatherCondition> conditionEnvWeatherList) {
        this.conditionEnvWeatherList = conditionEnvWeatherList;
    }

    public void setConditionTimeList(List<LinkageTimeCondition> conditionTimeList) {
        this.conditionTimeList = conditionTimeList;
    }

    /**
     * Replaces only the combined list; the seven typed lists keep whatever they held.
     */
    public void setConditions(List<LinkageBaseCondition> conditions) {
        this.conditions = conditions;
    }

    public void setDecideType(int decideType) {
        this.decideType = decideType;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkageSerialNo(String linkageSerialNo) {
        this.linkageSerialNo = linkageSerialNo;
    }

    public void setLinkageTasks(List<LinkageBean.LinkageTask> linkageTasks) {
        this.linkageTasks = linkageTasks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    /**
     * Base of every condition type. Its fields are public as well as having accessors, so a direct
     * read of the icon field gives the stored name, while getIcon() builds a URL from it. It
     * implements Serializable, and its four subclasses inherit that. LinkageNewBean itself does
     * not implement Serializable, so Java serialization can write condition objects but not a
     * whole linkage. For the subclasses, any List stored in a field must also be serializable at
     * runtime for writing to succeed.
     */
    public static class LinkageBaseCondition implements Serializable {
        /**
         * The four ints and the long default to 0 until set, and no setter checks its value
         * against a range.
         */
        public int conditionTypeId;
        public int operatorTypeId;
        public int actionTypeId;
        public long conditionBid;
        public int lineType;
        public String icon;//图标名称，不含地址前缀
        public int groupNum;//群组的数组下标
        /**
         * sort is stored as given; nothing in this class reorders any list by it, so whatever
         * consumes these conditions must apply that ordering.
         */
        public int sort;

        public void setGroupNum(int groupNum) {
            this.groupNum = groupNum;
        }

        public int getGroupNum() {
            return groupNum;
        }

        public void setActionTypeId(int actionTypeId) {
            this.actionTypeId = actionTypeId;
        }

        public void setConditionBid(long conditionBid) {
            this.conditionBid = conditionBid;
        }

        public void setConditionTypeId(int conditionTypeId) {
            this.conditionTypeId = conditionTypeId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Does not return the stored field: it builds a URL from a fixed prefix, the result of
         * AppConfig.getThemePath(), the stored name and the "_linkage.png" suffix. If icon is null, the word "null"
         * ends up in the URL, and because the getter and setter differ, reading and writing back
         * through them stacks up prefixes.
         */
        public String getIcon() {
            // For an icon set to "fan", the string ends with the theme path followed by
            // "fan_linkage.png". The theme path goes in exactly as returned, with no separator
            // added on either side, so any slash must come from getThemePath() itself.
            return "https://assets.example/production/app/images/theme/" + AppConfig.getThemePath() + icon + "_linkage.png";
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public int getLineType() {
            return lineType;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getSort() {
            return sort;
        }

        public void setOperatorTypeId(int operatorTypeId) {
            this.operatorTypeId = operatorTypeId;
        }

        public int getActionTypeId() {
            return actionTypeId;
        }

        public long getConditionBid() {
            return conditionBid;
        }

        public int getConditionTypeId() {
            return conditionTypeId;
        }

        public int getOperatorTypeId() {
            return operatorTypeId;
        }
    }

    /**
     * Condition type used by the device state, air, humidity and temperature lists. Alongside a
     * device serial number, description and state name, it holds an area code, name and type id
     * with latitude and longitude. It also keeps two double bounds, beginValue and endValue, and
     * an int compareTypeId. Both bounds default to 0.0, and nothing here requires beginValue <=
     * endValue.
     */
    public static class LinkageDeviceCondition extends LinkageBaseCondition {

        private String areaCode;
        private String areaName;
        private int areaTypeId;
        private double beginValue;
        private int compareTypeId;
        private String description;
        private String deviceSerialNo;
        private double endValue;
        /**
         * Latitude and longitude are primitive doubles, so an unset position reads as 0.0, 0.0
         * rather than null, and these fields alone cannot tell "unset" apart from that point.
         */
        private double latitude;
        private double longitude;
        private String stateName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getAreaTypeId() {
            return areaTypeId;
        }

        public double getBeginValue() {
            return beginValue;
        }

        public int getCompareTypeId() {
            return compareTypeId;
        }

        public String getDescription() {
            return description;
        }

        public String getDeviceSerialNo() {
            return deviceSerialNo;
        }

        public double getEndValue() {
            return endValue;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getStateName() {
            return stateName;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAreaTypeId(int areaTypeId) {
            this.areaTypeId = areaTypeId;
        }

        public void setBeginValue(double beginValue) {
            this.beginValue = beginValue;
        }

        public void setCompareTypeId(int compareTypeId) {
            this.compareTypeId = compareTypeId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDeviceSerialNo(String deviceSerialNo) {
            this.deviceSerialNo = deviceSerialNo;
        }

        public void setEndValue(double endValue) {
            this.endValue = endValue;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }
    }

    /**
     * Condition type for the weather list. Like the device and sun conditions, it declares its own
     * area code, name, latitude and longitude, because these fields live in each subclass rather
     * than in the base; code that handles location must therefore cast to the concrete type. In
     * place of numeric bounds, it holds weatherKeyValue, a list of WeatherValueBean kept as the
     * same object passed to its setter.
     */
    public static class LinkageWeatherCondition extends LinkageBaseCondition {
        private String areaCode;
        private String areaName;
        private int areaTypeId;
        private double latitude;
        private double longitude;
        private List<WeatherValueBean> weatherKeyValue;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getAreaTypeId() {
            return areaTypeId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public List<WeatherValueBean> getWeatherKeyValue() {
            return weatherKeyValue;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAreaTypeId(int areaTypeId) {
            this.areaTypeId = areaTypeId;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setWeatherKeyValue(List<WeatherValueBean> weatherKeyValue) {
            this.weatherKeyValue = weatherKeyValue;
        }

    }

    /**
     * Condition type for the time list. It holds from and to times as separate hour and minute
     * ints, a repeat type id, repeat from and to times kept as strings with no parsing, and a list
     * of repeat week days. The setters store values as given, so out-of-range input such as
     * setFromHour(25) or setToMinute(-1) is kept unchanged.
     */
    public static class LinkageTimeCondition extends LinkageBaseCondition {

        private int fromHour;
        private int fromMinute;
        private String repeatFromTime;
        private String repeatToTime;
        private int repeatTypeId;
        private int toHour;
        private int toMinute;
        /**
         * Week days are boxed Integers in a list held by reference, and the list is null until
         * setRepeatWeekDays is called.
         */
        private List<Integer> repeatWeekDays;

        public int getFromHour() {
            return fromHour;
        }

        public int getFromMinute() {
            return fromMinute;
        }

        public String getRepeatFromTime() {
            return repeatFromTime;
        }

        public String getRepeatToTime() {
            return repeatToTime;
        }

        public int getRepeatTypeId() {
            return repeatTypeId;
        }

        public int getToHour() {
            return toHour;
        }

        public int getToMinute() {
            return toMinute;
        }

        public List<Integer> getRepeatWeekDays() {
            return repeatWeekDays;
        }

        public void setFromHour(int fromHour) {
            this.fromHour = fromHour;
        }

        public void setFromMinute(int fromMinute) {
            this.fromMinute = fromMinute;
        }

        public void setRepeatFromTime(String repeatFromTime) {
            this.repeatFromTime = repeatFromTime;
        }

        public void setRepeatToTime(String repeatToTime) {
            this.repeatToTime = repeatToTime;
        }

        public void setRepeatTypeId(int repeatTypeId) {
            this.repeatTypeId = repeatTypeId;
        }

        public void setToHour(int toHour) {
            this.toHour = toHour;
        }

        public void setToMinute(int toMinute) {
            this.toMinute = toMinute;
        }

        public void setRepeatWeekDays(List<Integer> repeatWeekDays) {
            this.repeatWeekDays = repeatWeekDays;
        }
    }

    /**
     * Condition type for the sun list. It has the same repeat fields as LinkageTimeCondition
     * (repeat type id, from and to time strings, week day list) but declares them separately,
     * since the two classes are siblings under the base. Each of its from and to ends is a
     * direction type id plus a toward type id and minute count. Unlike the device and weather
     * conditions, it has no areaTypeId.
     */
    public static class LinkageSunCondition extends LinkageBaseCondition {

        private String areaCode;
        private String areaName;
        private int directionFromTypeId;
        private int directionToTypeId;
        private double latitude;
        private double longitude;
        private String repeatFromTime;
        private String repeatToTime;
        private int repeatTypeId;
        /**
         * The toward minute values are plain ints with no range or sign check.
         */
        private int towardFromMinute;
        private int towardFromTypeId;
        private int towardToMinute;
        private int towardToTypeId;
        /**
         * Held by reference like the other lists here, and null until setRepeatWeekDays is called.
         */
        private List<Integer> repeatWeekDays;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getDirectionFromTypeId() {
            return directionFromTypeId;
        }

        public int getDirectionToTypeId() {
            return directionToTypeId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getRepeatFromTime() {
            return repeatFromTime;
        }

        public String getRepeatToTime() {
            return repeatToTime;
        }

        public int getRepeatTypeId() {
            return repeatTypeId;
        }

        public int getTowardFromMinute() {
            return towardFromMinute;
        }

        public int getTowardFromTypeId() {
            return towardFromTypeId;
        }

        public int getTowardToMinute() {
            return towardToMinute;
        }

        public int getTowardToTypeId() {
            return towardToTypeId;
        }

        public List<Integer> getRepeatWeekDays() {
            return repeatWeekDays;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setDirectionFromTypeId(int directionFromTypeId) {
            this.directionFromTypeId = directionFromTypeId;
        }

        public void setDirectionToTypeId(int directionToTypeId) {
            this.directionToTypeId = directionToTypeId;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setRepeatFromTime(String repeatFromTime) {
            this.repeatFromTime = repeatFromTime;
        }

        public void setRepeatToTime(String repeatToTime) {
            this.repeatToTime = repeatToTime;
        }

        public void setRepeatTypeId(int repeatTypeId) {
            this.repeatTypeId = repeatTypeId;
        }

        public void setTowardFromMinute(int towardFromMinute) {
            this.towardFromMinute = towardFromMinute;
        }

        public void setTowardFromTypeId(int towardFromTypeId) {
            this.towardFromTypeId = towardFromTypeId;
        }

        public void setTowardToMinute(int towardToMinute) {
            this.towardToMinute = towardToMinute;
        }

        public void setTowardToTypeId(int towardToTypeId) {
            this.towardToTypeId = towardToTypeId;
        }

        public void setRepeatWeekDays(List<Integer> repeatWeekDays) {
            this.repeatWeekDays = repeatWeekDays;
        }
    }


}
