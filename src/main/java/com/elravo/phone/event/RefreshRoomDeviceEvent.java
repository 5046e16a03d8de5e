/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:更新房间数据
 *
 */
public class RefreshRoomDeviceEvent {

    public RefreshRoomDeviceEvent() {
    }
}
