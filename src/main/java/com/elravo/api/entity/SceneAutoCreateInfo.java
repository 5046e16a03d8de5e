/*
 * Holds the input for creating a scene automatically: a scene name, an image string, an integer
 * state and a list of AutoCreateTask entries. Each entry pairs a target device with a search key
 * and type, a count and two loosely typed action maps. Every member is a plain field with a getter
 * and setter, so these objects carry data without any checks.
 */
package com.elravo.api.entity;

import java.util.List;
import java.util.Map;

public class SceneAutoCreateInfo {

    private String image;
    private String sceneName;
    /**
     * Starts at 0 explicitly, so a new object reports state 0 until setState is called.
     */
    private int state = 0;

    /**
     * Null until setTask is called; getTask returns the stored list itself, so callers that change
     * that list change this object's tasks.
     */
    private List<AutoCreateTask> task;

    public String getImage() {
        return image;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getState() {
        return state;
    }

    public List<AutoCreateTask> getTask() {
        return task;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTask(List<AutoCreateTask> task) {
        this.task = task;
    }

    /**
     * Static nested, so tasks can be built without an outer SceneAutoCreateInfo; action and
     * other_action are raw Maps, so their keys and values are not type-checked.
     */
    public static class AutoCreateTask {
        private String device;
        private int deviceType;
        private String searchKey;
        private String searchType;
        private Map action;
        private int num;
        private Map other_action;
        private String other_operation;

        public Map getAction() {
            return action;
        }

        public String getDevice() {
            return device;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public int getNum() {
            return num;
        }

        public Map getOther_action() {
            return other_action;
        }

        public String getOther_operation() {
            return other_operation;
        }

        public String getSearchKey() {
            return searchKey;
        }

        public String getSearchType() {
            return searchType;
        }

        public void setAction(Map action) {
            this.action = action;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOther_action(Map other_action) {
            this.other_action = other_action;
        }

        public void setOther_operation(String other_operation) {
            this.other_operation = other_operation;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }
    }
}
