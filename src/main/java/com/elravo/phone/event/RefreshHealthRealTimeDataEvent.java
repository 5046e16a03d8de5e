/*
 * Wraps one PushHealthRealTimeDataBean in a public mutable field, storing the reference with no
 * null check or copy.
 */
package com.elravo.phone.event;

import com.elravo.phone.bean.PushHealthRealTimeDataBean;

public class RefreshHealthRealTimeDataEvent {

    public PushHealthRealTimeDataBean mPushHealthRealTimeDataBean;

    public RefreshHealthRealTimeDataEvent(PushHealthRealTimeDataBean mPushHealthRealTimeDataBean) {
        this.mPushHealthRealTimeDataBean = mPushHealthRealTimeDataBean;
    }
}
