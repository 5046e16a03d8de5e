/*
 * The two-argument constructor sets a room serial number and a favourite flag and leaves isAll
 * false. The no-argument constructor sets isAll true and leaves roomSerialNo null and isFavourite
 * false.
 */
package com.elravo.phone.event;

/**
 * 描述:通知房间场景下需要更新刷新的通知
 *
 */
public class RefreshSceneEvent {

    public String roomSerialNo;
    public boolean isFavourite;
    public boolean isAll;

    public RefreshSceneEvent(String roomSerialNo, boolean isFavourite) {
        this.roomSerialNo = roomSerialNo;
        this.isFavourite = isFavourite;
    }

    public RefreshSceneEvent() {
        this.isAll = true;
    }
}
