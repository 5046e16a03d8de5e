/*
 * Shows a read-only settings row with the measurement unit for the device's environment type. The
 * constructor sets the label and takes the right text from AutomationTaskUtils.getConditionUnit
 * for the bean's environment type. It then applies the secondary theme text color, a 12 dp text
 * size and a full-width layout. It registers no click listener.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import app.device.condition.display.AutomationTaskUtils;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WheelValueBean;

public class DeviceSettingUnit extends SettingBar {

    private WheelValueBean unitValue;
    private DeviceBean deviceBean;
    private AppActivity activity;
    private Integer unitIndex;

    public DeviceSettingUnit(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public DeviceSettingUnit(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingUnit(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingUnit(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        activity = context;
        setLeftText(R.string.device_setting_unit);
        // The unit text is computed once here; nothing in this class refreshes it later.
        setRightText(AutomationTaskUtils.getConditionUnit(deviceBean.getEnvironmentType()));
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The first argument 0 is TypedValue.COMPLEX_UNIT_PX, so the size already converted by
        // dp2px is applied as raw pixels.
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
    }

}
