/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:首页设备排序修改刷新
 *
 */
public class RefreshHomeDeviceSortSettingEvent {

    public RefreshHomeDeviceSortSettingEvent() {
    }
}
