/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:通知刷新场景联动
 */
public class RefreshLinkageEvent {

    public RefreshLinkageEvent() {
    }
}
