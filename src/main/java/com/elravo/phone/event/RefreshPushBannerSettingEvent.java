/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:通知PUSH广告页
 *
 */
public class RefreshPushBannerSettingEvent {

    public RefreshPushBannerSettingEvent() {
    }
}
