/*
 * A settings row showing a device's sensitivity in seconds and opening SensitivitySettingActivity
 * to change it. The current value and the device serial number go to that activity as extras. When
 * it returns RESULT_OK, the "sensitivity" extra replaces the cached value and the row text.
 * Neither the device bean nor the local store is updated here.
 */
package com.elravo.phone.widget.setting;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.SensitivitySettingActivity;

public class DeviceSettingSensitivity extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    /**
     * Cached from the bean at construction and replaced by each successful result; null when the
     * device has no sensitivity.
     */
    private Integer sensitivity;

    public DeviceSettingSensitivity(AppActivity context, DeviceBean deviceBean, String title) {
        this(context, null, deviceBean, title);
    }


    public DeviceSettingSensitivity(AppActivity context,
                                           @Nullable AttributeSet attrs,
                                           DeviceBean deviceBean, String title) {
        this(context, attrs, 0, deviceBean, title);
    }

    public DeviceSettingSensitivity(AppActivity context,
                                           @Nullable AttributeSet attrs,
                                           int defStyleAttr, DeviceBean deviceBean, String title) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
    }

    public DeviceSettingSensitivity(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;

        setLeftText(title);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));

        sensitivity = device.getSensitivity();
        // With no sensitivity the right text stays unset; a value of 5 shows as "5s".
        if (sensitivity != null) {
            setRightText(sensitivity + "s");
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SensitivitySettingActivity.class);
        // A null sensitivity is sent as 0.
        intent.putExtra("value", sensitivity == null ? 0 : sensitivity);
        intent.putExtra("deviceSerialNo", device.getDeviceSerialNo());
        activity.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as 0 and shows "0s"; the cached value changes, so the
                    // next tap sends it.
                    sensitivity = data.getIntExtra("sensitivity", 0);
                    setRightText(sensitivity + "s");
                }
            }
        });
    }
}
