/*
 * Shows a settings row whose label comes from the caller and which opens DeviceSaveActivity for
 * the device when tapped. The constructor sets the label to the given string and a full-width
 * layout. Unlike the other rows, it sets no right text, color or size. The click builds an
 * explicit Intent with the serial number under the "deviceSerialNo" extra and starts it from the
 * activity passed in.
 */
package com.elravo.phone.widget.setting;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.DeviceSaveActivity;

public class DeviceSettingdoorPush extends SettingBar implements View.OnClickListener {
    private DeviceBean deviceBean;
    private AppActivity activity;
    private String deviceSerialNo;

    public DeviceSettingdoorPush(AppActivity context, DeviceBean deviceBean, String push) {
        this(context, null, deviceBean, push);
    }

    public DeviceSettingdoorPush(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String push) {
        this(context, attrs, 0, deviceBean, push);
    }

    public DeviceSettingdoorPush(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String push) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, push);
    }

    public DeviceSettingdoorPush(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String push) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        activity = context;
        // Takes a plain string, so the caller resolves any string resource before building the
        // row.
        setLeftText(push);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        deviceSerialNo = deviceBean.getDeviceSerialNo();
        setOnClickListener(this::onClick);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DeviceSaveActivity.class);
        // The target screen must read the serial number under this same "deviceSerialNo" key.
        intent.putExtra("deviceSerialNo", deviceBean.getDeviceSerialNo());
        activity.startActivity(intent);
    }
}
