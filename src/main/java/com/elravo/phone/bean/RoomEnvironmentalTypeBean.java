package com.elravo.phone.bean;

import java.util.List;

/**
 * Groups environmental entries under a room, identified by its serial number and floor-room name.
 * Each EnvironmentalType entry ties a device name and serial number to an int type, an int icon
 * and a type name. Both classes are plain holders that store what they are given and do no checks.
 */
public class RoomEnvironmentalTypeBean {

    /**
     * Stays null until it is set, so callers must check for null before iterating.
     */
    private List<EnvironmentalType> environmentalTypes;
    private String floorRoomName;
    private String roomSerialNo;

    public List<EnvironmentalType> getEnvironmentalTypes() {
        return environmentalTypes;
    }

    public String getFloorRoomName() {
        return floorRoomName;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setEnvironmentalTypes(List<EnvironmentalType> environmentalTypes) {
        this.environmentalTypes = environmentalTypes;
    }

    public void setFloorRoomName(String floorRoomName) {
        this.floorRoomName = floorRoomName;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    /**
     * One room entry; when a room holds several of them, they may name different devices.
     */
    public static class EnvironmentalType {

        private String deviceName;
        private String deviceSerialNo;
        /**
         * The type is kept both as this int and as the readable typeName, and nothing here keeps
         * the two consistent.
         */
        private int type;
        /**
         * The icon is stored as an int rather than as an image path.
         */
        private int typeIcon;
        private String typeName;

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceSerialNo() {
            return deviceSerialNo;
        }

        public int getType() {
            return type;
        }

        public int getTypeIcon() {
            return typeIcon;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceSerialNo(String deviceSerialNo) {
            this.deviceSerialNo = deviceSerialNo;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTypeIcon(int typeIcon) {
            this.typeIcon = typeIcon;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
