/*
 * A settings row showing the name of the controller a device belongs to. The controller is looked
 * up once, from the local database, when the row is built. Tapping the row opens the
 * device-loading screen for that controller. When the device has no controller serial, or the
 * lookup finds nothing, the right text is left unset and tapping does nothing.
 */
package com.elravo.phone.widget.setting;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.store.ControllerDBManager;

import app.core.base.DisplayUtils;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.LoadDeviceActivity;

public class DeviceSettingCoor extends SettingBar implements View.OnClickListener {

    private ControllerBean controller;
    private DeviceBean device;
    private AppActivity activity;

    public DeviceSettingCoor(AppActivity activity, DeviceBean deviceBean) {
        this(activity, null, deviceBean);
    }

    public DeviceSettingCoor(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingCoor(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingCoor(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;
        // The lookup is skipped for a null or empty serial, so controller stays null in that case.
        if (!TextUtils.isEmpty(device.getControllerSerialNo())) {
            this.controller = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo(device.getControllerSerialNo());
        }
        setLeftText(R.string.belong_controller);
        if (this.controller != null) {
            // The name is read only here, so a rename made later is not shown until the row is
            // rebuilt.
            setRightText(this.controller.getName());
        }

        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setLineSize(1);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 跳转到设备界面
        if (this.controller != null) {
            // Passes the controller's own serial number, not the device's, together with the
            // belong-controller mode.
            LoadDeviceActivity.start(activity, controller.getControllerSerialNo(), LoadDeviceActivity.TYPE_BELONG_CONTROLLER);
        }
    }

}
