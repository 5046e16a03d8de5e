/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:推荐场景是否刷新
 *
 */
public class RefreshRecommendSceneSwitchEvent {

    public RefreshRecommendSceneSwitchEvent() {
    }
}
