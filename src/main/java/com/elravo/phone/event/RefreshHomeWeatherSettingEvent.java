/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:首页天气推送刷新
 *
 */
public class RefreshHomeWeatherSettingEvent {

    public RefreshHomeWeatherSettingEvent() {
    }
}
