/*
 * Shows a settings row titled by the caller that opens DeviceTravelActivity for this device when
 * tapped. Unlike the other setting rows here, it sets no right text, text style or layout
 * parameters of its own.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.DeviceTravelActivity;

public class DeviceSettingTravel extends SettingBar
        implements View.OnClickListener {
    private DeviceBean deviceBean;

    private AppActivity activity;
    private String title;
    private int interval = 20 * 1000;
    private long lastTime;

    public DeviceSettingTravel(AppActivity activity, DeviceBean deviceBean, String title) {
        this(activity, null, deviceBean, title);
    }

    public DeviceSettingTravel(AppActivity activity, AttributeSet attrs, DeviceBean deviceBean, String title) {
        this(activity, attrs, 0, deviceBean, title);
    }

    public DeviceSettingTravel(AppActivity activity, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
        this(activity, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
    }

    /**
     * The shorter constructors all come here with R.style.setting_item_style as the default style.
     * Only the left text and the click listener are set.
     */
    public DeviceSettingTravel(@NonNull AppActivity activity, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        this.activity = activity;
        setLeftText(title);

        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Passes only the device serial number to the started activity.
        DeviceTravelActivity.start(activity, deviceBean.getDeviceSerialNo());
    }



}
