/*
 * Holds one scene's detail as plain fields: its identity, house, room and floor references,
 * display flags, an ordered list of SceneTaskBean entries, and switch bindings. Each SceneTaskBean
 * carries optional nested parts: a delay, a single-device instruction, a device-group instruction,
 * a push message and linkage entries. Both instruction types hold their target state in the shared
 * DeviceItemStateDataBean. The nested classes are pass-through holders and check nothing,
 * including which nested part of a task is set. The only accessors with logic are getSceneTasks,
 * which creates the task list on demand, and hasSceneTasks.
 */
package com.elravo.api.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneDetailBean {

    private String bingSceneSerialNo;
    private String houseName;
    private String houseSerialNo;
    private String image;
    /**
     * Primitive, so it reads false until set and is never null. isFavourite and isHide are Boolean
     * and stay null until set, and their getters pass that null straight through, so callers that
     * unbox them must check first.
     */
    private boolean isDisable;
    private Boolean isFavourite;
    private Boolean isHide;
    private Integer linkType;
    private String name;
    private String floorSerialNo;
    private String floorName;
    private String roomName;
    private String roomSerialNo;
    private String sceneSerialNo;
    /**
     * Null until getSceneTasks creates it or setSceneTasks assigns it; code that reads the field
     * directly must allow for null.
     */
    private List<SceneTaskBean> sceneTasks;
    private Integer sceneType;
    /**
     * A nullable Integer that is only stored; nothing in this class orders sceneTasks or any other
     * list by it.
     */
    private Integer sort;
    /**
     * Unlike sceneTasks, this list is never created on demand, so getSwitchBindList can return
     * null.
     */
    private List<SwitchBindBean> switchBindList;

    public String getBingSceneSerialNo() {
        return bingSceneSerialNo;
    }

    public Boolean getFavourite() {
        return isFavourite;
    }

    public Boolean getHide() {
        return isHide;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public String getImage() {
        return image;
    }

    public Integer getLinkType() {
        return linkType == null ? 0 : 1;
    }

    public String getName() {
        return name;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public String getSceneSerialNo() {
        return sceneSerialNo;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so a caller can add tasks to
     * the returned list and they are kept on this bean. The stored reference is returned, not a
     * copy, so every change the caller makes to the list changes this bean. After
     * setSceneTasks(null), the next call creates a fresh empty list.
     */
    public List<SceneTaskBean> getSceneTasks() {
        if (sceneTasks == null) {
            sceneTasks = new ArrayList<>();
            return sceneTasks;
        }
        return sceneTasks;
    }

    public Integer getSceneType() {
        return sceneType;
    }

    public Integer getSort() {
        return sort;
    }

    public List<SwitchBindBean> getSwitchBindList() {
        return switchBindList;
    }

    /**
     * Does not create the list the way getSceneTasks does, and returns false for both null and
     * empty. On a new bean it returns false, still false after getSceneTasks creates the empty
     * list, and true once one task has been added to that list.
     */
    public boolean hasSceneTasks() {
        return sceneTasks != null && !sceneTasks.isEmpty();
    }

    /**
     * The field is named isDisable, so the accessor pair is isDisable and setDisable rather than
     * following the other fields' names.
     */
    public boolean isDisable() {
        return isDisable;
    }

    public void setBingSceneSerialNo(String bingSceneSerialNo) {
        this.bingSceneSerialNo = bingSceneSerialNo;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setFavourite(Boolean favourite) {
        isFavourite = favourite;
    }

    public void setHide(Boolean hide) {
        isHide = hide;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLinkType(Integer linkType) {
        this.linkType = linkType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setFloorSerialNo(String floorSerialNo) {
        this.floorSerialNo = floorSerialNo;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public void setSceneSerialNo(String sceneSerialNo) {
        this.sceneSerialNo = sceneSerialNo;
    }

    /**
     * Stores the caller's list itself, so later getSceneTasks calls return that same list and
     * changes to it on either side are shared; passing null brings back the create-on-demand path.
     */
    public void setSceneTasks(List<SceneTaskBean> sceneTasks) {
        this.sceneTasks = sceneTasks;
    }

    public void setSceneType(Integer sceneType) {
        this.sceneType = sceneType;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setSwitchBindList(List<SwitchBindBean> switchBindList) {
        this.switchBindList = switchBindList;
    }


    /**
     * Target state shared by SceneDeviceGroupInstruct and SceneDeviceInstructBean: one attr string
     * plus a string-to-string status map. The no-argument constructor leaves both fields null.
     */
    public static class DeviceItemStateDataBean {

        private String attr;
        private Map<String, String> status;

        public DeviceItemStateDataBean() {
        }

        public String getAttr() {
            return attr;
        }

        public Map<String, String> getStatus() {
            return status;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public void setStatus(Map<String, String> status) {
            this.status = status;
        }


        /**
         * Keeps the given map reference as is, so later changes the caller makes to that map show
         * through getStatus.
         */
        public DeviceItemStateDataBean(String attr, Map<String, String> status) {
            this.attr = attr;
            this.status = status;
        }
    }

    /**
     * Instruction aimed at a device group by serial number; triggerTime is a nullable Integer and
     * stays null unless set.
     */
    public static class SceneDeviceGroupInstruct {

        private String deviceGroupSerialNo;
        private DeviceItemStateDataBean stateData;
        private Integer triggerTime;

        public String getDeviceGroupSerialNo() {
            return deviceGroupSerialNo;
        }

        public DeviceItemStateDataBean getStateData() {
            return stateData;
        }

        public Integer getTriggerTime() {
            return triggerTime;
        }

        public void setDeviceGroupSerialNo(String deviceGroupSerialNo) {
            this.deviceGroupSerialNo = deviceGroupSerialNo;
        }

        public void setStateData(DeviceItemStateDataBean stateData) {
            this.stateData = stateData;
        }

        public void setTriggerTime(Integer triggerTime) {
            this.triggerTime = triggerTime;
        }
    }

    /**
     * Same shape as SceneDeviceGroupInstruct, but aimed at a single device item and also carrying
     * a deviceType string.
     */
    public static class SceneDeviceInstructBean {

        private String deviceItemSerialNo;
        private DeviceItemStateDataBean deviceItemStateData;
        private String deviceType;
        private Integer triggerTime;

        public String getDeviceItemSerialNo() {
            return deviceItemSerialNo;
        }

        public DeviceItemStateDataBean getDeviceItemStateData() {
            return deviceItemStateData;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public Integer getTriggerTime() {
            return triggerTime;
        }

        public void setDeviceItemSerialNo(String deviceItemSerialNo) {
            this.deviceItemSerialNo = deviceItemSerialNo;
        }

        public void setDeviceItemStateData(DeviceItemStateDataBean deviceItemStateData) {
            this.deviceItemStateData = deviceItemStateData;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setTriggerTime(Integer triggerTime) {
            this.triggerTime = triggerTime;
        }
    }

    /**
     * Push-message task content: title, message and serial number, plus the SubMessagePeople
     * entries. That list is returned as stored and may be null.
     */
    public static class ScenePushMessage {

        private String message;
        private String serialNo;
        private List<SubMessagePeople> subMessagePeople;
        private String title;

        public String getMessage() {
            return message;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public List<SubMessagePeople> getSubMessagePeople() {
            return subMessagePeople;
        }

        public String getTitle() {
            return title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setSubMessagePeople(List<SubMessagePeople> subMessagePeople) {
            this.subMessagePeople = subMessagePeople;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Delay task holding a single nullable Integer, longTime, which is only stored here.
     */
    public static class SceneDelayedTask {

        private Integer longTime;

        public Integer getLongTime() {
            return longTime;
        }

        public void setLongTime(Integer longTime) {
            this.longTime = longTime;
        }
    }

    /**
     * One entry of the outer bean's sceneTasks list. It has a field for each kind of task part;
     * any of them may be null, and nothing here ties sceneTaskType to the part that is filled in.
     * sort and sceneTaskType are nullable Integers.
     */
    public static class SceneTaskBean {

        private String image;
        /**
         * Returned as stored; unlike the outer sceneTasks list it is never created on demand, so
         * it may be null.
         */
        private List<LinkageStartStop> linkageStartStops;
        private String name;
        private SceneDelayedTask sceneDelayedTask;
        private SceneDeviceGroupInstruct sceneDeviceGroupInstruct;
        private SceneDeviceInstructBean sceneDeviceInstruct;
        private Integer sceneId;
        private ScenePushMessage scenePushMessage;
        private String sceneTaskSerialNo;
        private Integer sceneTaskType;
        private Integer sort;
        /**
         * List of strings kept as given and returned by reference; null when never set.
         */
        private List<String> taskBriefing;
        private String taskSerialNo;

        public String getImage() {
            return image;
        }

        public List<LinkageStartStop> getLinkageStartStops() {
            return linkageStartStops;
        }

        public String getName() {
            return name;
        }

        public SceneDelayedTask getSceneDelayedTask() {
            return sceneDelayedTask;
        }

        public SceneDeviceGroupInstruct getSceneDeviceGroupInstruct() {
            return sceneDeviceGroupInstruct;
        }

        public SceneDeviceInstructBean getSceneDeviceInstruct() {
            return sceneDeviceInstruct;
        }

        public Integer getSceneId() {
            return sceneId;
        }

        public ScenePushMessage getScenePushMessage() {
            return scenePushMessage;
        }

        public String getSceneTaskSerialNo() {
            return sceneTaskSerialNo;
        }

        public Integer getSceneTaskType() {
            return sceneTaskType;
        }

        public Integer getSort() {
            return sort;
        }

        public List<String> getTaskBriefing() {
            return taskBriefing;
        }

        public String getTaskSerialNo() {
            return taskSerialNo;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLinkageStartStops(List<LinkageStartStop> linkageStartStops) {
            this.linkageStartStops = linkageStartStops;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSceneDelayedTask(SceneDelayedTask sceneDelayedTask) {
            this.sceneDelayedTask = sceneDelayedTask;
        }

        public void setSceneDeviceGroupInstruct(SceneDeviceGroupInstruct sceneDeviceGroupInstruct) {
            this.sceneDeviceGroupInstruct = sceneDeviceGroupInstruct;
        }

        public void setSceneDeviceInstruct(SceneDeviceInstructBean sceneDeviceInstruct) {
            this.sceneDeviceInstruct = sceneDeviceInstruct;
        }

        public void setSceneId(Integer sceneId) {
            this.sceneId = sceneId;
        }

        public void setScenePushMessage(ScenePushMessage scenePushMessage) {
            this.scenePushMessage = scenePushMessage;
        }

        public void setSceneTaskSerialNo(String sceneTaskSerialNo) {
            this.sceneTaskSerialNo = sceneTaskSerialNo;
        }

        public void setSceneTaskType(Integer sceneTaskType) {
            this.sceneTaskType = sceneTaskType;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public void setTaskBriefing(List<String> taskBriefing) {
            this.taskBriefing = taskBriefing;
        }

        public void setTaskSerialNo(String taskSerialNo) {
            this.taskSerialNo = taskSerialNo;
        }
    }


}
