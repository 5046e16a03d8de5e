/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:区域控制器刷新通知
 *
 */
public class RefreshControllerEvent {

    public RefreshControllerEvent() {
    }
}
