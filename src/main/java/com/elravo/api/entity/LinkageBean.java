/*
 * Models an automation rule as a header (names, serial numbers, type codes, flags) plus a list of
 * LinkageCondition entries and a list of LinkageTask entries. The nested static classes are plain
 * holders with accessors, except that both image getters build a full address from a fixed base,
 * AppConfig.getThemePath() and the stored name. LinkageTask can also hold scenes, LinkageStartStop
 * entries and two separate DeviceStateDataDTO status maps. Setters store lists and maps by
 * reference, with no checks.
 */
package com.elravo.api.entity;

import app.config.release.AppConfig;

import java.util.List;
import java.util.Map;

public class LinkageBean {

    /**
     * Kept separate from LinkageCondition.decideType. Nothing here links or checks the two values.
     */
    private int decideType;
    private String houseSerialNo;
    private boolean isDisable;
    private boolean isHide;
    private int linkType;
    /**
     * Stores the caller's list reference, so changes made through getLinkageConditions or by the
     * original owner show up here. It stays null until set.
     */
    private List<LinkageCondition> linkageConditions;
    private int linkageSateType;
    private String linkageSerialNo;
    private List<LinkageTask> linkageTasks;
    private String name;
    private String roomSerialNo;



    public int getDecideType() {
        return decideType;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public int getLinkType() {
        return linkType;
    }

    public List<LinkageCondition> getLinkageConditions() {
        return linkageConditions;
    }

    public int getLinkageSateType() {
        return linkageSateType;
    }

    public String getLinkageSerialNo() {
        return linkageSerialNo;
    }

    public List<LinkageTask> getLinkageTasks() {
        return linkageTasks;
    }

    public String getName() {
        return name;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    /**
     * The doubled "Is" comes from pairing the getter prefix with a field already named isDisable.
     * isIsHide below follows the same pattern.
     */
    public boolean isIsDisable() {
        return isDisable;
    }

    public boolean isIsHide() {
        return isHide;
    }



    public void setDecideType(int decideType) {
        this.decideType = decideType;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setIsDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Stores the argument named type in linkType. The name differs, but the field set is linkType.
     */
    public void setLinkType(int type) {
        this.linkType = type;
    }

    public void setLinkageConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
    }

    public void setLinkageSateType(int linkageSateType) {
        this.linkageSateType = linkageSateType;
    }

    public void setLinkageSerialNo(String linkageSerialNo) {
        this.linkageSerialNo = linkageSerialNo;
    }

    public void setLinkageTasks(List<LinkageTask> linkageTasks) {
        this.linkageTasks = linkageTasks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }


    /**
     * Static nested class, so it can be created without a LinkageBean. It carries the fields for
     * every condition type at once, and each unused field simply keeps its Java default.
     */
    public static class LinkageCondition {
        private String areaCoding;
        private String areaName;
        private int areaType;
        private int ariGradeType;
        /**
         * beginValue and endValue are independent ints. Nothing here requires beginValue to be at
         * most endValue.
         */
        private int beginValue;
        private String briefing;
        private String conditionSerialNo;
        private int conditionType;
        private int decideType;
        private String deviceSerialNo;
        private int endValue;
        /**
         * The seven weekday booleans are independent and each defaults to false. Any combination,
         * including none or all seven, can be stored.
         */
        private boolean friday;
        /**
         * hour and minute are stored without range checks, so values outside a clock's range are
         * kept as given.
         */
        private int hour;
        private String imageUrl;
        /**
         * Both coordinates default to 0.0 when never set.
         */
        private double latitude;
        private String linkageSettingsId;
        private int logicType;
        private double longitude;
        private int minute;
        private boolean monday;
        /**
         * The field is named isReverse, so its accessors are isReverse() and setReverse().
         */
        private boolean isReverse;
        private boolean saturday;
        private int scopeLong;
        private int sort;
        private String stateName;
        private String stateValue;
        private int sunPositionType;
        private boolean sunday;
        private boolean thursday;
        private int timeLong;
        private int timingType;
        private boolean tuesday;
        private List<WeatherValueBean> weatherKeyValue;
        private boolean wednesday;



        public String getAreaCoding() {
            return areaCoding;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getAreaType() {
            return areaType;
        }

        public int getAriGradeType() {
            return ariGradeType;
        }

        public int getBeginValue() {
            return beginValue;
        }

        public String getBriefing() {
            return briefing;
        }

        public String getConditionSerialNo() {
            return conditionSerialNo;
        }

        public int getConditionType() {
            return conditionType;
        }

        public int getDecideType() {
            return decideType;
        }

        public String getDeviceSerialNo() {
            return deviceSerialNo;
        }

        public int getEndValue() {
            return endValue;
        }

        public int getHour() {
            return hour;
        }

        /**
         * Returns a built address, not the stored value. It joins the fixed base, the current
         * AppConfig.getThemePath() result, the stored name and "_linkage.png". With a theme path
         * of "t/" and a name of "door", it returns ".../theme/t/door_linkage.png". A null name
         * becomes the text "null" inside the address.
         */
        public String getImageUrl() {
            return "https://assets.cdn.example/production/app/images/theme/" + AppConfig.getThemePath() +
                    imageUrl + "_linkage.png";
        }

        public double getLatitude() {
            return latitude;
        }

        public String getLinkageSettingsId() {
            return linkageSettingsId;
        }

        public int getLogicType() {
            return logicType;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getMinute() {
            return minute;
        }

        public boolean isMonday() {
            return monday;
        }

        public boolean isReverse(){
            return isReverse;
        }

        public boolean isSaturday() {
            return saturday;
        }

        public int getScopeLong() {
            return scopeLong;
        }

        public int getSort() {
            return sort;
        }

        public String getStateName() {
            return stateName;
        }

        public String getStateValue() {
            return stateValue;
        }

        public int getSunPositionType() {
            return sunPositionType;
        }

        public boolean isSunday() {
            return sunday;
        }

        public boolean isThursday() {
            return thursday;
        }

        public int getTimeLong() {
            return timeLong;
        }

        public int getTimingType() {
            return timingType;
        }

        public boolean isTuesday() {
            return tuesday;
        }

        public List<WeatherValueBean> getWeatherKeyValue() {
            return weatherKeyValue;
        }

        public boolean isWednesday() {
            return wednesday;
        }

        public boolean isFriday() {
            return friday;
        }



        public void setAreaCoding(String areaCoding) {
            this.areaCoding = areaCoding;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }

        public void setAriGradeType(int ariGradeType) {
            this.ariGradeType = ariGradeType;
        }

        public void setBeginValue(int beginValue) {
            this.beginValue = beginValue;
        }

        public void setBriefing(String briefing) {
            this.briefing = briefing;
        }

        public void setConditionSerialNo(String conditionSerialNo) {
            this.conditionSerialNo = conditionSerialNo;
        }

        public void setConditionType(int conditionType) {
            this.conditionType = conditionType;
        }

        public void setDecideType(int decideType) {
            this.decideType = decideType;
        }

        public void setDeviceSerialNo(String deviceSerialNo) {
            this.deviceSerialNo = deviceSerialNo;
        }

        public void setEndValue(int endValue) {
            this.endValue = endValue;
        }

        public void setFriday(boolean friday) {
            this.friday = friday;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        /**
         * Stores only the bare name. getImageUrl adds the base, theme path and suffix on every
         * read, so the result changes if the theme path changes.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLinkageSettingsId(String linkageSettingsId) {
            this.linkageSettingsId = linkageSettingsId;
        }

        public void setLogicType(int logicType) {
            this.logicType = logicType;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public void setMonday(boolean monday) {
            this.monday = monday;
        }

        public void setReverse(boolean reverse){
            isReverse = reverse;
        }

        public void setSaturday(boolean saturday) {
            this.saturday = saturday;
        }

        public void setScopeLong(int scopeLong) {
            this.scopeLong = scopeLong;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public void setStateValue(String stateValue) {
            this.stateValue = stateValue;
        }

        public void setSunPositionType(int sunPositionType) {
            this.sunPositionType = sunPositionType;
        }

        public void setSunday(boolean sunday) {
            this.sunday = sunday;
        }

        public void setThursday(boolean thursday) {
            this.thursday = thursday;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        public void setTimingType(int timingType) {
            this.timingType = timingType;
        }

        public void setTuesday(boolean tuesday) {
            this.tuesday = tuesday;
        }

        public void setWeatherKeyValue(List<WeatherValueBean> weatherKeyValue) {
            this.weatherKeyValue = weatherKeyValue;
        }

        public void setWednesday(boolean wednesday) {
            this.wednesday = wednesday;
        }

    }


    /**
     * Static nested class that carries one task's target (device, device group or scenes), its
     * message and recipients, its timing values and two status maps.
     */
    public static class LinkageTask {
        private String briefing;
        private int code;
        private String deviceGroupSerialNo;
        private String deviceSerialNo;
        /**
         * deviceStateData and stateData are two independent DeviceStateDataDTO fields. Setting one
         * leaves the other untouched.
         */
        private DeviceStateDataDTO deviceStateData;
        private String deviceType;
        private String imageUrl;
        private String linkageSettingsId;
        /**
         * Holds LinkageStartStop entries, each naming another linkage with its own disable flag.
         */
        private List<LinkageStartStop> linkageStartStop;
        private int longTime;
        private String message;
        private List<Scene> sceneList;
        private int sort;
        private DeviceStateDataDTO stateData;
        private List<SubMessagePeople> subMessagePeople;
        private String taskSerialNo;
        private int taskType;
        private String title;
        private int triggerTime;



        public String getBriefing() {
            return briefing;
        }

        public int getCode() {
            return code;
        }

        public String getDeviceGroupSerialNo() {
            return deviceGroupSerialNo;
        }

        public String getDeviceSerialNo() {
            return deviceSerialNo;
        }

        public DeviceStateDataDTO getDeviceStateData() {
            return deviceStateData;
        }

        public String getDeviceType() {
            return deviceType;
        }

        /**
         * Builds the address the same way as LinkageCondition.getImageUrl, with the same base and
         * suffix, so an image name gives the same address in either class.
         */
        public String getImageUrl() {
            return "https://assets.cdn.example/production/app/images/theme/" + AppConfig.getThemePath() +
                    imageUrl + "_linkage.png";
        }

        public String getLinkageSettingsId() {
            return linkageSettingsId;
        }

        public List<LinkageStartStop> getLinkageStartStop() {
            return linkageStartStop;
        }

        public int getLongTime() {
            return longTime;
        }

        public String getMessage() {
            return message;
        }

        public List<Scene> getSceneList() {
            return sceneList;
        }

        public int getSort() {
            return sort;
        }

        public DeviceStateDataDTO getStateData() {
            return stateData;
        }

        public List<SubMessagePeople> getSubMessagePeople() {
            return subMessagePeople;
        }

        public String getTaskSerialNo() {
            return taskSerialNo;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getTitle() {
            return title;
        }

        public int getTriggerTime() {
            return triggerTime;
        }



        public void setBriefing(String briefing) {
            this.briefing = briefing;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDeviceGroupSerialNo(String deviceGroupSerialNo) {
            this.deviceGroupSerialNo = deviceGroupSerialNo;
        }

        public void setDeviceSerialNo(String deviceSerialNo) {
            this.deviceSerialNo = deviceSerialNo;
        }

        public void setDeviceStateData(DeviceStateDataDTO deviceStateData) {
            this.deviceStateData = deviceStateData;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        /**
         * Stores the bare name only, and getImageUrl expands it on each read.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkageSettingsId(String linkageSettingsId) {
            this.linkageSettingsId = linkageSettingsId;
        }

        public void setLinkageStartStop(List<LinkageStartStop> linkageStartStop) {
            this.linkageStartStop = linkageStartStop;
        }

        public void setLongTime(int longTime) {
            this.longTime = longTime;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSceneList(List<Scene> sceneList) {
            this.sceneList = sceneList;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStateData(DeviceStateDataDTO stateData) {
            this.stateData = stateData;
        }

        public void setSubMessagePeople(List<SubMessagePeople> subMessagePeople) {
            this.subMessagePeople = subMessagePeople;
        }

        public void setTaskSerialNo(String taskSerialNo) {
            this.taskSerialNo = taskSerialNo;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTriggerTime(int triggerTime) {
            this.triggerTime = triggerTime;
        }


        /**
         * Four string identifiers with accessors and no behavior.
         */
        public static class Scene {
            private String id;
            private String sceneSerialNo;
            private String serialNo;
            private String taskSceneId;


            public String getId() {
                return id;
            }

            public String getSceneSerialNo() {
                return sceneSerialNo;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public String getTaskSceneId() {
                return taskSceneId;
            }



            public void setId(String id) {
                this.id = id;
            }

            public void setSceneSerialNo(String sceneSerialNo) {
                this.sceneSerialNo = sceneSerialNo;
            }

            public void setSerialNo(String serialNo) {
                this.serialNo = serialNo;
            }

            public void setTaskSceneId(String taskSceneId) {
                this.taskSceneId = taskSceneId;
            }

        }


        /**
         * Wraps a string-to-string status map. It has no no-argument constructor, so it can only
         * be created through the one-map constructor.
         */
        public static class DeviceStateDataDTO {
            private Map<String, String> status;


            /**
             * Keeps the given map reference, and a null map is accepted. Changes to the caller's
             * map remain visible through getStatus.
             */
            public DeviceStateDataDTO(Map<String, String> status) {
                this.status = status;
            }

            public Map<String, String> getStatus() {
                return status;
            }

            /**
             * Replaces the stored map reference without copying it.
             */
            public void setStatus(Map<String, String> status) {
                this.status = status;
            }
        }
    }


}
