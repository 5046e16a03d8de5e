/*
 * Wraps one FirmwareUpgradeInfoBean in a public mutable field, storing the reference with no null
 * check or copy.
 */
package com.elravo.phone.event;

import com.elravo.api.entity.FirmwareUpgradeInfoBean;

/**
 * 描述:发现升级
 */
public class FirmwareUpgradeInfoEvent {

    public FirmwareUpgradeInfoBean mFirmwareUpgradeInfoBean;

    public FirmwareUpgradeInfoEvent(FirmwareUpgradeInfoBean mFirmwareUpgradeInfoBean) {
        this.mFirmwareUpgradeInfoBean = mFirmwareUpgradeInfoBean;
    }
}
