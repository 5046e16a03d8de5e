/*
 * A settings row labelled for switching a device's binding, which on tap hands the device to
 * SwitchBindActivity. The constructors chain down to the five-argument one, which supplies the
 * default setting item style. Right-hand colour and size are set, but no right-hand text, so the
 * row shows only its label.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.SwitchBindActivity;

public class DeviceSettingBinding extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private AppActivity activity;

    public DeviceSettingBinding(AppActivity context, DeviceBean device) {
        this(context, null, device);
    }

    public DeviceSettingBinding(AppActivity context, AttributeSet attrs, DeviceBean device) {
        this(context, attrs, 0, device);
    }

    public DeviceSettingBinding(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device);
    }

    public DeviceSettingBinding(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        this.activity = context;

        setLeftText(R.string.switch_binding);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.setRightTextSize(0, DisplayUtils.dp2px(context, 12));

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Serial, house serial, type and device group value are all read from the bean at tap
        // time, so edits made to the same bean before the tap are picked up.
        SwitchBindActivity.startForDevice(activity, device.getDeviceSerialNo(), device.getHouseSerialNo(),device.getDeviceType(),device.getDeviceGroup());
    }
}
