/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:楼层房间是否需要刷新
 *
 */
public class RefreshFloorRoomEvent {

    public RefreshFloorRoomEvent() {
    }
}
