/*
 * Read-only holder pairing a room type's name with its list of image strings; both are null on a
 * new instance.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * The pictures offered for one room type.
 */
public class RoomGalleryBean {

    private String roomTypeName;
    private List<String> images;

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public List<String> getImages() {
        return images;
    }
}
