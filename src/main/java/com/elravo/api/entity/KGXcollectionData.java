/*
 * Describes one collected item tied to a controller: its controller and collection serial numbers,
 * image URL, name, int type, int fromPos and protocol address. It implements Serializable and
 * every field is a String or int, so Java object serialization can write an instance directly.
 * Name and protocolAddress are the fields with setters; the others are read through getters.
 */
package com.elravo.api.entity;

import java.io.Serializable;

public class KGXcollectionData implements Serializable {

    private String controllerSerialNo;
    private String deviceCollectSerialNo;
    private String imageUrl;
    private String name;
    private int type;
    private int fromPos;
    private String protocolAddress;

    public String getControllerSerialNo() {
        return controllerSerialNo;
    }

    public String getDeviceCollectSerialNo() {
        return deviceCollectSerialNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getProtocolAddress() {
        return protocolAddress;
    }

    public int getType() {
        return type;
    }

    public int getFromPos() {
        return fromPos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProtocolAddress(String protocolAddress) {
        this.protocolAddress = protocolAddress;
    }
}
