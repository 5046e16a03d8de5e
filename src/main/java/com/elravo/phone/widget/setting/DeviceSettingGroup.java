/*
 * A settings row labelled for device groups that opens the device group list screen for the bound
 * device. It shows no right-side value, and the bean is used only to fill the intent extras when
 * the row is tapped.
 */
package com.elravo.phone.widget.setting;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.DeviceGroupListActivity;

public class DeviceSettingGroup extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private AppActivity activity;

    public DeviceSettingGroup(AppActivity activity, DeviceBean deviceBean) {
        this(activity, null, deviceBean);
    }

    public DeviceSettingGroup(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingGroup(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingGroup(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;
        setLeftText(R.string.device_setting_group);
        // An empty right text leaves only the label visible on this row.
        setRightText("");
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // 跳转到设备分组列表
        Intent intent = new Intent(getContext(), DeviceGroupListActivity.class);
        // The extras carry a fixed view type of 2, the device serial number and its controller
        // serial number, in case the list screen needs them.
        intent.putExtra("viewType", 2);
        intent.putExtra("deviceSerialNo", device.getDeviceSerialNo());
        intent.putExtra("controllerSerialNo", device.getControllerSerialNo());
        // The activity is started from the view's context without extra flags, so that context
        // must be able to start activities.
        getContext().startActivity(intent);
    }
}
