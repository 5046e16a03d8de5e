/*
 * Shows a device's icon in a tappable settings row and lets the user pick a new one. A tap opens
 * DeviceIconSelectActivity with the device's type, device type and current image URL. When that
 * screen returns RESULT_OK, the chosen value is written into the shared deviceBean, and
 * modifyDevice sends that bean to the server. Only after the request succeeds does the row reload
 * the icon, save the bean to the local device store and post change events so other screens
 * refresh.
 */
package com.elravo.phone.widget.setting;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;
import com.elravo.phone.glide.ImageLoader;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.ui.activity.DeviceIconSelectActivity;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class DeviceSettingIcon extends LinearLayout {
    private AppActivity activity;
    private DeviceBean deviceBean;
    public ImageView deviceIcon;
    /**
     * Assigned only when getDeviceGroup() returns 1; for any other device it stays null, so
     * outside code must check it before use.
     */
    public TextView deviceNameText;

    /**
     * The shorter constructors all delegate down the chain with null attrs and zero styles; the
     * AppActivity serves as the view's Context and also hosts the picker and the wait dialog.
     */
    public DeviceSettingIcon(AppActivity activity, DeviceBean deviceBean) {
        this(activity, deviceBean, null);
    }

    public DeviceSettingIcon(AppActivity activity, DeviceBean deviceBean, @Nullable AttributeSet attrs) {
        this(activity, deviceBean, attrs, 0);
    }

    public DeviceSettingIcon(AppActivity activity, DeviceBean deviceBean, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(activity, deviceBean, attrs, defStyleAttr, 0);
    }

    public DeviceSettingIcon(AppActivity activity, DeviceBean deviceBean, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        this.activity = activity;
        this.deviceBean = deviceBean;

        // Inflates into this view and attaches the result, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.device_setting_icon, this, true);

        setBackgroundResource(R.drawable.setting_item_pressed_bg);
        //分组
        if (deviceBean.getDeviceGroup() == 1) {
            deviceNameText = findViewById(R.id.text_device);
            deviceNameText.setText(R.string.device_group_icon);
        }

        deviceIcon = findViewById(R.id.icon_device);
        // The row displays getOnImageUrl, while the picker receives and updates getImageUrl; after
        // a successful save the icon is reloaded from getOnImageUrl again.
        ImageLoader.with(deviceIcon).load(deviceBean.getOnImageUrl()).into(deviceIcon);

        int dp16 = getResources().getDimensionPixelSize(R.dimen.dp_16);
        int dp14 = getResources().getDimensionPixelSize(R.dimen.dp_14);
        setPadding(dp16, dp14, dp16, dp14);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DeviceIconSelectActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a picker instance already in the task
                // instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", deviceBean.getType());
                intent.putExtra("deviceType", deviceBean.getDeviceType());
                intent.putExtra("selectIcon", deviceBean.getImageUrl());
                activity.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String selectIcon = data.getStringExtra("DATA");
                            // The bean is changed before the request because modifyDevice sends
                            // the bean itself; data is read without a null check, so an OK result
                            // must carry an Intent.
                            deviceBean.setImageUrl(selectIcon);
                            modifyDevice();
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改设备
     */
    private void modifyDevice() {
        HttpCallback<HttpData<Void>> call = new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onEnd(Call call) {
                activity.hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                // The wait dialog is shown here and hidden in onEnd.
                activity.showWaitDialogDelayed(activity.getString(R.string.modifying));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                ImageLoader.with(deviceIcon).load(deviceBean.getOnImageUrl()).into(deviceIcon);
                // The bean is saved locally and broadcast only on success; onFail just defers to
                // the base callback.
                DeviceDBManager.getInstance(getContext()).saveDevice(deviceBean);
                // DeviceItemChangeEvent carries the room, the serial and the favourite flag for
                // list rows, while DeviceDetailChangeEvent carries only the serial for the detail
                // screen.
                EventBus.getDefault().post(new DeviceItemChangeEvent(deviceBean.getRoomSerialNo(), deviceBean.getDeviceSerialNo(), deviceBean.getIsFavourite()));
                EventBus.getDefault().post(new DeviceDetailChangeEvent(deviceBean.getDeviceSerialNo()));
                activity.toast(R.string.reset_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }
        };
        // A group value of 0 uses the single-device endpoint; any other value, not just 1, goes to
        // the group endpoint.
        if (deviceBean.getDeviceGroup() == 0)
            LLHttpManager.modifyDevice(activity, deviceBean, call);
        else
            LLHttpManager.modifyDeviceGroup(activity, deviceBean, call);
    }
}
