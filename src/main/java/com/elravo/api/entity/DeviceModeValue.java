/*
 * Holds one selectable value of a device mode: a display name, an integer value, an image
 * reference and a sort position, all readable and writable.
 */
package com.elravo.api.entity;

/**
 * One value a device mode can take (a speed, a mode, a direction): its name, its value, its icon
 * and its place in the list.
 */
public class DeviceModeValue {

    private String name;
    private int value;
    private String image;
    /**
     * A plain int; this class does no ordering itself, so code that wants list order has to sort
     * by it.
     */
    private int sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
