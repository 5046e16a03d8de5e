/*
 * Holds one scan result for the add flow. The controller's own serial number, picture and device
 * list are read-only, while name, addStatus and masterControllers have setters, so the result is
 * updated in place as adding goes on. Each DeviceItem can also take a new name, picture, room and
 * linkType.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * A wireless controller found by a scan: its devices, the gateways (master controllers) that can
 * add it, and how far adding it has come (addStatus).
 */
public class ScanWirelessControllerBean {

    private String deviceSn;
    private String name;
    private String imageUrl;
    /**
     * Its values are not interpreted anywhere in this class.
     */
    private int addStatus;
    /**
     * The list itself has no setter, so edits go into its DeviceItem entries.
     */
    private List<DeviceItem> deviceItems;
    private List<MasterController> masterControllers;

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAddStatus() {
        return addStatus;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public List<DeviceItem> getDeviceItems() {
        return deviceItems;
    }

    public List<MasterController> getMasterControllers() {
        return masterControllers;
    }

    public void setMasterControllers(List<MasterController> masterControllers) {
        this.masterControllers = masterControllers;
    }

    /**
     * One device behind the controller; name, picture, room and linkType can be changed per item.
     */
    public static class DeviceItem {
        private String name;
        private String deviceType;
        private String imageUrl;
        private String roomSerialNo;
        private int linkType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRoomSerialNo() {
            return roomSerialNo;
        }

        public void setRoomSerialNo(String roomSerialNo) {
            this.roomSerialNo = roomSerialNo;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }
    }

    /**
     * A gateway that can take the controller, read-only and identified by controllerSerialNo, with
     * codeNo kept beside it.
     */
    public static class MasterController {
        private String controllerSerialNo;
        private String name;
        private String codeNo;

        public String getControllerSerialNo() {
            return controllerSerialNo;
        }

        public String getName() {
            return name;
        }

        public String getCodeNo() {
            return codeNo;
        }
    }
}
