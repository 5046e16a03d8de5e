/*
 * Adds a settings row that shows how many linkages a device has and, when tapped, opens
 * DeviceLinkageActivity for that device's serial number. The caller supplies the count, and it is
 * written once as the right text, so it does not change until a new row is built.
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
import com.elravo.phone.bean.WheelValueBean;
import com.elravo.phone.ui.activity.DeviceLinkageActivity;

public class DeviceSettingLinkage extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    private WheelValueBean selectedValue;
    private Integer linkageCount;

    public DeviceSettingLinkage(AppActivity activity, AttributeSet attrs, DeviceBean device, int linkageCount) {
        this(activity, attrs, 0, device, linkageCount);
    }

    public DeviceSettingLinkage(AppActivity context, AttributeSet attrs,
                                int defStyleAttr, DeviceBean device, int linkageCount) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device, linkageCount);
    }

    public DeviceSettingLinkage(AppActivity context, DeviceBean device, int linkageCount) {
        this(context, (AttributeSet) null, device, linkageCount);
    }

    /**
     * The left label is a fixed string resource here, not a caller-supplied string.
     */
    public DeviceSettingLinkage(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes,
                                DeviceBean device, int linkageCount) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        activity = context;
        setLeftText(R.string.device_setting_linkage);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        int btnPadding = DisplayUtils.dp2px(context, 12);
        setRightTextSize(0, btnPadding);
        // Appending "" makes text from the count, so 3 shows "3". A bare int would go to the
        // resource-id form, the same way setLeftText takes R.string ids.
        setRightText(linkageCount + "");

        setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {
        // Only the serial number is passed; the started activity gets nothing else from this row.
        DeviceLinkageActivity.start(activity, device.getDeviceSerialNo());
    }
}
