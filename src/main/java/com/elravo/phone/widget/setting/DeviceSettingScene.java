/*
 * A settings row that shows a count passed in at construction and, when tapped, opens
 * DeviceSceneActivity for the device's serial number. The count is fixed once set; nothing here
 * refreshes it. Every constructor chains down to the last one, which applies
 * R.style.setting_item_style.
 */
package com.elravo.phone.widget.setting;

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
import com.elravo.phone.ui.activity.DeviceSceneActivity;

public class DeviceSettingScene extends SettingBar implements View.OnClickListener {
    public DeviceSettingScene(AppActivity context, DeviceBean deviceBean, int num) {
        this(context, null, deviceBean, num);
    }

    public DeviceSettingScene(AppActivity context,
                                     @Nullable AttributeSet attrs,
                                     DeviceBean deviceBean,
                                     int num) {
        this(context, attrs, 0, deviceBean, num);
    }

    public DeviceSettingScene(AppActivity context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr, DeviceBean deviceBean, int num) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, num);
    }

    /**
     * Assigned only in the last constructor, which all the others reach.
     */
    private DeviceBean device;
    private AppActivity activity;
    public DeviceSettingScene(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, int num) {
        super(context, attrs, defStyleAttr, defStyleRes);
        device = deviceBean;
        activity = context;
        setLeftText(R.string.device_setting_scene);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        // The count is shown as plain text, for example 3 becomes "3".
        setRightText(num+"");
        setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the serial number is passed; the activity works out the scenes itself.
        DeviceSceneActivity.start(activity, device.getDeviceSerialNo());
    }
}
