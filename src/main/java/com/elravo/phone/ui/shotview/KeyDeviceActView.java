/*
 * Action view with no layout, widgets or refresh logic of its own. Each time it is attached to a
 * window, it loads the custom key list for the device's serial number from DeviceCustomDBManager
 * and sets it on deviceBean, skipping this when deviceBean is null.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;

import app.data.store.DeviceCustomDBManager;

import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.phone.app.AppApplication;

import java.util.List;

public class KeyDeviceActView extends BaseDeviceActView{

    public KeyDeviceActView(Context context, String deviceType){
        super(context, deviceType);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (deviceBean != null){
            String serialNo = deviceBean.getDeviceSerialNo();

            List<DeviceCustomKeyBean> list = DeviceCustomDBManager.getInstance(AppApplication.getInstance())
                    .getCustomKeysByDevice(serialNo);
            deviceBean.setDeviceCustomKeys(list);
        }

    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void refreshState() {
    }
}
