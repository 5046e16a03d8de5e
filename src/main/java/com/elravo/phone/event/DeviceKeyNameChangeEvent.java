/*
 * Pairs a key index with a key name, both kept as strings in public mutable fields.
 */
package com.elravo.phone.event;

/**
 * 描述:推送变量发生改变的Key键
 *
 */
public class DeviceKeyNameChangeEvent {

    public String keyIndex;
    public String keyName;

    public DeviceKeyNameChangeEvent(String keyIndex, String keyName) {
        this.keyIndex = keyIndex;
        this.keyName = keyName;
    }
}
