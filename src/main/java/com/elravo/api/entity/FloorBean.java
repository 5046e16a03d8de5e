/*
 * Describes one floor of a house, with identifiers, display fields and an optional list of
 * RoomBean objects. The room list starts null and is created only when addRoom is first called.
 * getRoomNames reads that list without changing it. The seven-argument constructor fills
 * everything except rooms and picUrl.
 */
package com.elravo.api.entity;

import java.util.ArrayList;
import java.util.List;

public class FloorBean {

    private String createTime;
    private String floorName;
    private String floorSerialNo;
    private String houseSerialNo;
    private Long id;
    private List<RoomBean> rooms;
    private int sort;
    private int type;
    private String picUrl;


    /**
     * Leaves rooms null, so getRooms returns null until addRoom or setRooms runs.
     */
    public FloorBean() {}

    /**
     * Creates the list on first use and then appends, so duplicates are kept and insertion order
     * is preserved. After setRooms, the item goes into the caller's list.
     */
    public void addRoom(RoomBean room) {
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        rooms.add(room);
    }


    public String getCreateTime() {
        return createTime;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getFloorSerialNo() {
        return floorSerialNo;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public Long getId() {
        return id;
    }

    /**
     * Always returns a new list, empty when rooms is null or empty, so callers need no null check.
     * Names follow room order and may include null names. For rooms named "Hall" and "Kitchen", it
     * returns ["Hall", "Kitchen"].
     */
    public List<String> getRoomNames() {
        List<String> roomNames = new ArrayList<>();
        if (rooms == null || rooms.isEmpty()) {
            return roomNames;
        }
        for (RoomBean room : rooms) {
            roomNames.add(room.getRoomName());
        }
        return roomNames;
    }

    /**
     * Returns the stored list itself, or null if no room was ever added or set, so changes made by
     * the caller alter this floor.
     */
    public List<RoomBean> getRooms()
    {
        return this.rooms;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorSerialNo(String floorSerialNo) {
        this.floorSerialNo = floorSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stores the given reference as is. Passing null resets the floor to having no room list.
     */
    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }



    /**
     * Leaves rooms and picUrl null. They must be filled through addRoom, setRooms or setPicUrl.
     */
    public FloorBean(Long id, String floorSerialNo, String houseSerialNo, String floorName, int type, String createTime, int sort) {
        this.id = id;
        this.floorSerialNo = floorSerialNo;
        this.houseSerialNo = houseSerialNo;
        this.floorName = floorName;
        this.type = type;
        this.createTime = createTime;
        this.sort = sort;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
