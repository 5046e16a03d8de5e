/*
 * A settings row that shows a count of stored group bindings for one device and opens the group's
 * device list when tapped. The four constructors chain down to the five-argument one, which fills
 * in the default setting item style. The count is queried from the local group store once, during
 * construction, and set as the right-hand text with a unit suffix, so later binding changes are
 * not reflected until a new row is built.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import app.data.store.DeviceGroupDBManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.GroupDeviceListActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupSettingDevice extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private List<DeviceBindGroupBean> groupList;
    private AppActivity activity;

    public DeviceGroupSettingDevice(AppActivity context, DeviceBean device) {
        this(context, null, device);
    }

    public DeviceGroupSettingDevice(AppActivity context, AttributeSet attrs, DeviceBean device) {
        this(context, attrs, 0, device);
    }

    public DeviceGroupSettingDevice(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device);
    }

    public DeviceGroupSettingDevice(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        this.activity = context;
        List<String> deviceGroupIdList = new ArrayList<>();
        deviceGroupIdList.add(this.device.getDeviceSerialNo());
       // The device's own serial number goes in as the only group serial, so the row counts the
       // bindings stored under this device; with none stored the row reads 0 followed by the
       // suffix.
       groupList = DeviceGroupDBManager.getInstance(context).getBindingsByGroupSerialNos(deviceGroupIdList);

        setLeftText(R.string.devicegroup_setting_device);
       setRightText(groupList.size()+ "台");

        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is converted from dp first; 12 dp on a
        // density-3 screen becomes 36 px.
        this.setRightTextSize(0, DisplayUtils.dp2px(context, 12));

        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        GroupDeviceListActivity.start(activity,device.getDeviceSerialNo(),device.getControllerSerialNo(),1);
    }
}
