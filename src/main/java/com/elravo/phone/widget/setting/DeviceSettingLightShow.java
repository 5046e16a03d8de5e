/*
 * Adds a settings row that, when tapped, fetches the device's LED settings from the server and
 * opens DeviceLedSetActivity with them. The constructor stores the device and its serial number,
 * and onClick sends the request. Only a successful reply starts the activity, copying the
 * sleep-time fields, the sleep switch and the sync-all flag into intent extras. The start, end and
 * fail callbacks only call the base callback, so a failed request opens nothing.
 */
package com.elravo.phone.widget.setting;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hjq.http.listener.HttpCallback;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceLedSetBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.DeviceLedSetActivity;

import okhttp3.Call;

public class DeviceSettingLightShow extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private TranslateAnimation slideAnimation;
    private View containerView;

    private String deviceSerialNo;

    public DeviceSettingLightShow(AppActivity activity, AttributeSet attrs, DeviceBean device, String settingString) {
        this(activity, attrs, 0, device, settingString);
    }

    public DeviceSettingLightShow(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device, String settingString) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device, settingString);
    }

    public DeviceSettingLightShow(AppActivity context, DeviceBean device, String settingString) {
        this(context, (AttributeSet) null, device, settingString);
    }

    public DeviceSettingLightShow(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device, String settingString) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        activity = context;
        containerView = context.findViewById(R.id.device_view_container);
        setLeftText(settingString);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));


        // The serial number is read once here. Every later request uses this copy instead of
        // reading device again.
        deviceSerialNo = device.getDeviceSerialNo();
        setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {
        // Each tap sends a new request, so the activity opens with values from that reply rather
        // than values held on this row.
        LLHttpManager.getDeviceLedSet(activity, deviceSerialNo, new HttpCallback<HttpData<DeviceLedSetBean>>(activity) {

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<DeviceLedSetBean> data) {
                super.onSucceed(data);
                DeviceLedSetBean deviceLedSetBean = data.getData();
                Intent intent = new Intent(activity, DeviceLedSetActivity.class);
                // The serial number comes from the reply, while houseSerialNo comes from the
                // device held since construction.
                intent.putExtra("deviceSerialNo", deviceLedSetBean.getDeviceSerialNo());
                intent.putExtra("houseSerialNo", device.getHouseSerialNo());
                // These four extras need the reply to contain state data with settings. If either
                // level is null, a NullPointerException is thrown before the activity starts.
                intent.putExtra("startsleeptime", deviceLedSetBean.getStateData().getSettings().getStartsleeptime());
                intent.putExtra("endsleeptime", deviceLedSetBean.getStateData().getSettings().getEndsleeptime());
                intent.putExtra("waitsleeptime", deviceLedSetBean.getStateData().getSettings().getWaitsleeptime());
                intent.putExtra("enablesleep", deviceLedSetBean.getStateData().getSettings().getEnablesleep());
                // The sync-all flag is read from the top level of the reply, not from the settings
                // block.
                intent.putExtra("isSyncAll", deviceLedSetBean.getSyncAll());
                activity.startActivity(intent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }
}
