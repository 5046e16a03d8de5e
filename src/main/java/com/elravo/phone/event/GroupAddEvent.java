/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:管理结组
 *
 */
public class GroupAddEvent {

    public GroupAddEvent() {
    }
}
