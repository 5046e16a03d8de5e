/*
 * A settings row whose left label is whatever text the caller passes, and which opens
 * DeviceHiKallActivity for the device's house when tapped. The constructors chain down to the
 * five-argument one, which adds the default setting item style; unlike its sibling rows it sets no
 * right-hand text or colour.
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
import com.elravo.phone.ui.activity.DeviceHiKallActivity;

public class DeviceSettingAccess extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private AppActivity activity;
    private String deviceSerialNo;

    /**
     * stringID is the label text itself, not a resource id; it is passed straight to setLeftText.
     */
    public DeviceSettingAccess(AppActivity context, DeviceBean device,String stringID) {
        this(context, null, device,stringID);
    }

    public DeviceSettingAccess(AppActivity context, AttributeSet attrs, DeviceBean device,String stringID) {
        this(context, attrs, 0, device,stringID);
    }

    public DeviceSettingAccess(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device,String stringID) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device,stringID);
    }

    public DeviceSettingAccess(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device,String stringID) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        this.activity = context;


        setLeftText(stringID);

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        deviceSerialNo = device.getDeviceSerialNo();
        setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DeviceHiKallActivity.class);
        // The house serial is read from the bean at tap time under the key "houseSerialNo", which
        // the target activity must read under the same name.
        intent.putExtra("houseSerialNo",device.getHouseSerialNo());
        activity.startActivity(intent);
    }
}
