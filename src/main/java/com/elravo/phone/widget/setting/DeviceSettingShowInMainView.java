/*
 * Shows a row with a switch that controls whether one device, or one device group, appears on the
 * home page. The constructor inflates the row layout into this view and sets the switch from the
 * bean's stored flag. A tap sends the switch's current checked state to the server. The
 * single-device or group endpoint is chosen by the bean's deviceGroup value. The bean counts as
 * the confirmed state: it is changed and saved only after the server reports success, and on
 * failure the switch is set back from it.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingShowInMainView extends LinearLayout {

    private final SwitchButton switchButton;
    public ImageView homeIcon;
    private AppActivity activity;
    private DeviceBean deviceBean;


    public DeviceSettingShowInMainView(AppActivity activity, DeviceBean deviceBean) {
        this(activity, deviceBean, null);
    }

    public DeviceSettingShowInMainView(AppActivity activity, DeviceBean deviceBean, @Nullable AttributeSet attrs) {
        this(activity, deviceBean, attrs, 0);
    }

    public DeviceSettingShowInMainView(AppActivity activity, DeviceBean deviceBean, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(activity, deviceBean, attrs, defStyleAttr, 0);
    }

    public DeviceSettingShowInMainView(AppActivity activity, DeviceBean deviceBean, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        this.activity = activity;
        this.deviceBean = deviceBean;
        // attachToRoot is true, so the layout's views become children of this LinearLayout.
        // findViewById below depends on this.
        LayoutInflater.from(getContext()).inflate(R.layout.device_setting_showinmainview, this ,true);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.dp_16);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.dp_14);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        setGravity(Gravity.CENTER_VERTICAL);

        switchButton = findViewById(R.id.btn_home_page_show_switch);
        // The initial state comes from the locally stored bean, not from a server query.
        switchButton.setChecked(deviceBean.getIsHomePage());
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request reads switchButton.isChecked() as the state the user asked for.
                sendHomePageSetting();
            }
        });

    }

    private void sendHomePageSetting() {

        // Both endpoints take a list of serial numbers. Here it holds just this device's serial.
        List<String> deviceList = new ArrayList<>();
        deviceList.add(deviceBean.getDeviceSerialNo());
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(activity ) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                // Only a response that reports success updates and saves the bean and posts the
                // change events.
                if (result.isRequestSucceed()){
                    deviceBean.setIsHomePage(switchButton.isChecked());
                    DeviceDBManager.getInstance(getContext()).saveDevice(deviceBean);
                    // Both events carry only identifiers and flags: the room serial and favourite
                    // flag for the device list, and the serial for detail views.
                    EventBus.getDefault().post(new RefreshDeviceListEvent(deviceBean.getRoomSerialNo(),deviceBean.getIsFavourite()));
                    EventBus.getDefault().post(new DeviceDetailChangeEvent(deviceBean.getDeviceSerialNo()));
                    activity.toast(R.string.set_success);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Puts the switch back to the last value the server confirmed, which is the one
                // held in the bean.
                switchButton.setChecked(deviceBean.getIsHomePage());
            }
        };
        // A deviceGroup of 0 uses the single-device endpoint and any other value uses the group
        // endpoint. Both get the same list, checked state and callback.
        if (deviceBean.getDeviceGroup()==0)
        LLHttpManager.deviceIsHomePage(activity,deviceList, switchButton.isChecked(), callback);
        else
        LLHttpManager.deviceGroupIsHomePage(activity,deviceList, switchButton.isChecked(), callback);
    }
}
