/*
 * Describes one panel binding within a house: bind, state and UI type codes, a bind serial number,
 * a slave serial, a panel index, a device name, a creation time, a list of command strings and the
 * bindStatus progress. It is Serializable, so it can be written with Java object serialization.
 * All values are stored as given.
 */
package com.elravo.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
 * removing or retyping members makes instances serialized earlier fail to deserialize.
 */
public class PanelBindConfig implements Serializable {

    private String serialNo;

    /**
     * bindSateType and bindStatus are separate ints, and setting one does not change the other.
     */
    private int bindSateType;

    private String bindSerialNo;

    private String houseSerialNo;

    private int bindType;

    private String panelSalveSn;

    private int panelIndex;

    private int bindUIType;

    private String deviceName;

    private String createTime;

    /**
     * Serialization succeeds only if the runtime class of this list is itself Serializable, as
     * ArrayList is. The getter returns this same list.
     */
    private List<String> commands;

    /**
     * Progress of this config on the bind screen: 0 waiting, 1 binding, 2 bound, 3 failed.
     */
    private int bindStatus;

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBindSateType() {
        return bindSateType;
    }

    public String getBindSerialNo() {
        return bindSerialNo;
    }

    public int getBindType() {
        return bindType;
    }

    public int getBindUIType() {
        return bindUIType;
    }

    public List<String> getCommands() {
        return commands;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public int getPanelIndex() {
        return panelIndex;
    }

    public String getPanelSalveSn() {
        return panelSalveSn;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setBindSateType(int bindSateType) {
        this.bindSateType = bindSateType;
    }

    public void setBindSerialNo(String bindSerialNo) {
        this.bindSerialNo = bindSerialNo;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBindUIType(int bindUIType) {
        this.bindUIType = bindUIType;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public void setPanelIndex(int panelIndex) {
        this.panelIndex = panelIndex;
    }

    public void setPanelSalveSn(String panelSalveSn) {
        this.panelSalveSn = panelSalveSn;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
