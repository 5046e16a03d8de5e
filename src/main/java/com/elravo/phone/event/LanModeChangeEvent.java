/*
 * Holds one boolean flag, fixed at construction and public, for whoever receives this event.
 */
package com.elravo.phone.event;

public class LanModeChangeEvent {
    public boolean isLanMode;

    public LanModeChangeEvent(boolean isLanMode) {
        this.isLanMode = isLanMode;
    }
}
