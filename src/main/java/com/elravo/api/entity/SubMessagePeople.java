/*
 * Recipient entry for a scene push message; ScenePushMessage in SceneDetailBean keeps a list of
 * these.
 */
package com.elravo.api.entity;

/**
 * Every field is a String with no default, so each reads null until set. scenePushMessageId,
 * serialNo, userSerialNo and the type strings are only stored. Nothing here checks their format or
 * links them to other records.
 */
public class SubMessagePeople {

    private String code;
    private String id;
    private String scenePushMessageId;
    private String serialNo;
    private String subMessageType;
    private String taskType;
    private String userName;
    private String userSerialNo;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getScenePushMessageId() {
        return scenePushMessageId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSubMessageType() {
        return subMessageType;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSerialNo() {
        return userSerialNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScenePushMessageId(String scenePushMessageId) {
        this.scenePushMessageId = scenePushMessageId;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSubMessageType(String subMessageType) {
        this.subMessageType = subMessageType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSerialNo(String userSerialNo) {
        this.userSerialNo = userSerialNo;
    }
}
