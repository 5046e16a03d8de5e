/*
 * Wraps a list of UniversalDeviceData actions; tgpActions is public, so it can be read or replaced
 * without the accessors.
 */
package com.elravo.api.entity;

import java.util.List;

public class UniversalDeviceAction {
    public List<UniversalDeviceData> tgpActions;

    public List<UniversalDeviceData> getTgpActions() {
        return tgpActions;
    }

    public void setTgpActions(List<UniversalDeviceData> tgpActions) {
        this.tgpActions = tgpActions;
    }
}
