/*
 * Holds a trigger state's key and display name, both read-only through getters.
 */
package com.elravo.api.entity;

/**
 * A state of a device that can start a linkage: its key and its name.
 */
public class DeviceTriggerType {

    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
