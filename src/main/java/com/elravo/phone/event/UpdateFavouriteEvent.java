/*
 * Holds an int type next to the constants TYPE_ADD (1) and TYPE_CANCEL (2). The constructor stores
 * any int without checking it against them.
 */
package com.elravo.phone.event;

/**
 * 描述:更新 喜欢房间
 *
 */
public class UpdateFavouriteEvent {

    public UpdateFavouriteEvent(int type) {
        this.type = type;
    }

    public final static int TYPE_ADD = 1;
    public final static int TYPE_CANCEL = 2;

    public int type;
}
