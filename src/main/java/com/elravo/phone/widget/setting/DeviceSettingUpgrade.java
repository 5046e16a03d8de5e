/*
 * Shows a settings row with the device's firmware version that opens the firmware update screen
 * when tapped. The constructor sets the label and puts the bean's version string on the right in
 * the secondary theme color at 12 dp. It also registers the click handler. onClick starts
 * FirmwareUpdateActivity with the activity passed in, the device serial number and the fixed
 * argument 1.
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
import com.elravo.phone.ui.activity.FirmwareUpdateActivity;

public class DeviceSettingUpgrade extends SettingBar implements  View.OnClickListener {
    private DeviceBean deviceBean;
    private AppActivity activity;

    public DeviceSettingUpgrade(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public DeviceSettingUpgrade(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingUpgrade(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingUpgrade(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        activity = context;
        setLeftText(R.string.firmware_update);
        // The version is read once at construction; this class does not refresh it after an
        // update.
        setRightText(this.deviceBean.getVersion());
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        // The serial number is read from the bean at click time rather than cached.
        FirmwareUpdateActivity.start(activity, deviceBean.getDeviceSerialNo(),1);
    }
}
