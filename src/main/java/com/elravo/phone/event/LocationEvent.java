/*
 * Carries no data; the class type itself is the whole message.
 */
package com.elravo.phone.event;

/**
 * 描述:定位是否成功的
 *
 */
public class LocationEvent {

    public LocationEvent() {
    }
}
