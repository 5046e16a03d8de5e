/*
 * Shows a settings row whose left text is a title from the caller and which opens the device
 * sharing screen on a tap. The right text is styled here but never set.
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
import com.elravo.phone.ui.activity.DeviceShareActivity;

public class DeviceSettingShare extends SettingBar
        implements View.OnClickListener {
    private DeviceBean deviceBean;

    private AppActivity activity;

    public DeviceSettingShare(AppActivity activity, DeviceBean deviceBean, String name) {
        this(activity, null, deviceBean, name);
    }

    public DeviceSettingShare(AppActivity activity, AttributeSet attrs, DeviceBean deviceBean, String name) {
        this(activity, attrs, 0, deviceBean, name);
    }

    public DeviceSettingShare(AppActivity activity, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String name) {
        this(activity, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, name);
    }

    /**
     * Every shorter constructor ends here with R.style.setting_item_style as the default style.
     * The 12dp size is turned into pixels and passed with unit 0, which is
     * TypedValue.COMPLEX_UNIT_PX.
     */
    public DeviceSettingShare(@NonNull AppActivity activity, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String name) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        this.activity = activity;
        setLeftText(name);

        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(activity, 12));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts DeviceShareActivity from the hosting activity. This call passes no device
        // identifier.
        DeviceShareActivity.start(activity);
    }
}
