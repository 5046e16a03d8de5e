/*
 * Entity for a room, held both as a server reply and as a local database row. The persisted fields
 * go through the all-fields constructor and the setters, and the transient ones carry what the
 * screens compute for the room. getDevices loads the room's devices lazily through the DaoSession
 * attached by __setDaoSession, matching on roomSerialNo, and caches that list on the instance.
 */
package com.elravo.api.entity;

import app.data.store.dao.DaoSession;

import java.util.List;

/**
 * A room of the current house, as the server sends it and as RoomBeanDao stores it. deviceSize,
 * sceneSize, devices and scenes are what the screens count and list in the room; they are not
 * stored.
 */
public class RoomBean {
    /**
     * Boxed so it can be null, which the all-fields constructor also accepts.
     */
    private Long id;
    private String roomSerialNo;
    private String roomName;
    private String roomTypeId;
    private String floorSerialNo;
    private String floorName;
    private String houseSerialNo;
    private String houseName;
    /**
     * Its accessors keep this spelling, getIsDeafultFloor and setIsDeafultFloor, so anything
     * reading the flag by name must use it too.
     */
    private boolean isDeafultFloor;
    private String createTime;
    private int sort;
    private int linkType;
    private String picUrl;
    private transient int deviceSize;
    private transient int sceneSize;
    private transient List<DeviceBean> devices;
    private transient List<SceneBean> scenes;
    /** The session the entity was loaded with (null when built by hand). */
    private transient DaoSession daoSession;

    public RoomBean() {
    }

    /**
     * Sets only the thirteen persisted fields, in declaration order; the counts stay 0, the lists
     * null and no session is attached.
     */
    public RoomBean(Long id, String roomSerialNo, String roomName, String roomTypeId, String floorSerialNo, String floorName, String houseSerialNo, String houseName, boolean isDeafultFloor, String createTime, int sort, int linkType, String picUrl) {
        this.id = id;
        this.roomSerialNo = roomSerialNo;
        this.roomName = roomName;
        this.roomTypeId = roomTypeId;
        this.floorSerialNo = floorSerialNo;
        this.floorName = floorName;
        this.houseSerialNo = houseSerialNo;
        this.houseName = houseName;
        this.isDeafultFloor = isDeafultFloor;
        this.createTime = createTime;
        this.sort = sort;
        this.linkType = linkType;
        this.picUrl = picUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getFloorSerialNo() {
        return floorSerialNo;
    }

    public void setFloorSerialNo(String floorSerialNo) {
        this.floorSerialNo = floorSerialNo;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public boolean getIsDeafultFloor() {
        return isDeafultFloor;
    }

    public void setIsDeafultFloor(boolean isDeafultFloor) {
        this.isDeafultFloor = isDeafultFloor;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Set on its own, so it can differ from getDevices().size().
     */
    public int getDeviceSize() {
        return deviceSize;
    }

    public void setDeviceSize(int deviceSize) {
        this.deviceSize = deviceSize;
    }

    public int getSceneSize() {
        return sceneSize;
    }

    public void setSceneSize(int sceneSize) {
        this.sceneSize = sceneSize;
    }

    /** The room's devices, loaded once from the session the room was read with (greenDAO's to-many relation). */
    public List<DeviceBean> getDevices() {
        // Loads only when nothing is cached and a session is attached, then keeps the result, so
        // later changes to the room's devices are not seen until setDevices(null) clears the
        // cache. On a hand-built room with no session this returns null unless setDevices was
        // called.
        if (devices == null && daoSession != null) {
            devices = daoSession.getDeviceBeanDao().queryByRoomSerialNo(roomSerialNo);
        }
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    /**
     * Unlike getDevices this never loads from the session; it stays null until setScenes is
     * called.
     */
    public List<SceneBean> getScenes() {
        return scenes;
    }

    public void setScenes(List<SceneBean> scenes) {
        this.scenes = scenes;
    }

    /**
     * Attaches the session getDevices loads from; until it is set, getDevices only returns what
     * setDevices stored.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
