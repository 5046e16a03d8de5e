/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述 修改地址更新当前展示
 */
public class RefreshHouseEvent {
    public RefreshHouseEvent() {
    }
}
