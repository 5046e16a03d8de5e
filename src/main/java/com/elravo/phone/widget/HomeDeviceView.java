/*
 * Provides the standard small device card. It adds a value line on top of the base card: panel
 * status text for non-environment devices, and a sensor reading with its unit for the rest. Power
 * changes the server confirms are stored on the device, saved locally and redrawn.
 */
package com.elravo.phone.widget;

import android.content.Context;

import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceDisplayUtil;

import com.elravo.phone.R;

public class HomeDeviceView extends HomeDeviceBaseView {

    public HomeDeviceView(Context context) {
        super(context, null);
    }

    public HomeDeviceView(Context context, int type) {
        super(context, type);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // This override runs inside the base constructor, so the offline text is set once, right
        // after inflation.
        super.initView();

        offlineText.setText(R.string.offline);
    }

    @Override
    public void applySwitch(boolean open) {
        // Applied only after the server accepts the power change, then saved so later list loads
        // show it; the card shows it at once.
        device.setIsOpen(open);
        DeviceDBManager.getInstance(getContext()).saveDevice(device);
        refresh();
    }


    @Override
    public void refresh() {
        super.refresh();

        // isEnvironment 0 selects the panel status text; any other value shows the sensor value
        // followed by its unit.
        if (device.getIsEnvironment() == 0) {
            valueText.setText(DeviceDisplayUtil.getSmartPanelStatusText(device));
        } else {
            String valueText = DeviceDisplayUtil.getSensorValueText(device) + DeviceDisplayUtil.getSensorUnit(device);
            // The local string shadows the field, so the view is reached through this.
            this.valueText.setText(valueText);
        }
    }

    @Override
    public int getLayoutId(){
        return R.layout.home_device_item;
    }
}
