/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述 场景同意授权更新状态
 */
public class RefreshSceneIntentEvent {
    public RefreshSceneIntentEvent() {
    }
}
