/*
 * Shows a device's sensitivity setting as seconds in a settings row and edits it through
 * SensitivitySettingActivity. The starting value comes from the device's state settings. A tap
 * sends the current value and the device serial to that screen, and an OK result updates the
 * cached sensitivity field and the label. This view sends nothing to the server itself and does
 * not write the new value back into deviceBean.
 */
package com.elravo.phone.widget.setting;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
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

public class DeviceSettingInductionScope extends SettingBar implements View.OnClickListener {

    private DeviceBean deviceBean;
    private AppActivity activity;
    /**
     * Null means the device reported no value; in that case the label is left unset and the picker
     * receives 0.
     */
    private Integer sensitivity;

    public DeviceSettingInductionScope(AppActivity context, DeviceBean deviceBean, String titleString) {
        this(context, null, deviceBean, titleString);
    }

    public DeviceSettingInductionScope(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String titleString) {
        this(context, attrs, 0, deviceBean, titleString);
    }

    public DeviceSettingInductionScope(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String titleString) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, titleString);
    }

    public DeviceSettingInductionScope(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String titleString) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        this.activity = context;
        setLeftText(titleString);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        sensitivity = deviceBean.getStateData().getSettings().getSensitivity();
        if (sensitivity != null) {
            // For example, a sensitivity of 5 shows as "5s".
            setRightText(sensitivity + "s");
        }
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Unit 0 is the pixel unit in Android's TypedValue, so the 12dp size is converted to
        // pixels first.
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SensitivitySettingActivity.class);
        intent.putExtra("value", sensitivity == null ? 0 : sensitivity);
        intent.putExtra("deviceSerialNo", deviceBean.getDeviceSerialNo());
        activity.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as 0, so the row then shows "0s"; later taps pass this
                    // new value to the screen.
                    sensitivity = data.getIntExtra("sensitivity", 0);
                    setRightText(sensitivity + "s");
                }
            }
        });
    }
}
