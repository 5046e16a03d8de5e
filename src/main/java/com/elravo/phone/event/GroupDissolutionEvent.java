/*
 * Carries one device serial number in a public mutable field and has no behavior of its own.
 */
package com.elravo.phone.event;

/**
 * 描述:解散组
 *
 */
public class GroupDissolutionEvent {

    public String deviceSerialNo;

    public GroupDissolutionEvent(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
}
