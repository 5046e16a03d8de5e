/*
 * A settings row that lets the user mark one device, or one device group, as a favourite through a
 * switch. Flipping the switch sends the requested state to the server. On success the local
 * database and the device bean are updated, and events go out so that device lists, detail screens
 * and favourite views refresh. On failure the switch goes back to the value still held in the
 * bean.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.data.store.DeviceDBManager;

import com.hjq.http.listener.HttpCallback;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingCommon extends LinearLayout {

    private DeviceBean device;
    public ImageView imageView;
    private final SwitchButton favouriteSwitch;
    private AppActivity activity;

    public DeviceSettingCommon(AppActivity activity, DeviceBean deviceBean) {
        this(activity, deviceBean, null);
    }

    public DeviceSettingCommon(AppActivity activity, DeviceBean deviceBean, @Nullable AttributeSet attrs) {
        this(activity, deviceBean, attrs, 0);
    }

    public DeviceSettingCommon(AppActivity activity, DeviceBean deviceBean, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(activity, deviceBean, attrs, defStyleAttr, 0);
    }

    public DeviceSettingCommon(AppActivity activity, DeviceBean deviceBean, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        this.activity = activity;
        this.device = deviceBean;
        // The layout is attached to this row, so it must be inflated before findViewById can find
        // the switch below.
        LayoutInflater.from(getContext()).inflate(R.layout.device_setting_common, this, true);

        // 设置内边距

        int dp_16 = getResources().getDimensionPixelSize(R.dimen.dp_16);
        int dp_14 = getResources().getDimensionPixelSize(R.dimen.dp_14);
        setPadding(dp_16, dp_14, dp_16, dp_14);
        setGravity(Gravity.CENTER_VERTICAL);
        // 初始化布局
        favouriteSwitch = (SwitchButton) findViewById(R.id.btn_set_common_switch);
        // The bean's flag sets the starting state. The same flag is what the switch reverts to on
        // failure, because the bean only changes after a successful request.
        favouriteSwitch.setChecked(device.getIsFavourite());
        favouriteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFavourite();
            }
        });
    }

    /**
     * Reads the switch's current checked state as the requested value and sends it for the single
     * serial number of the bound device.
     */
    private void submitFavourite(){
        // This local map is named device and hides the field, which is why the field is always
        // reached through this.device below.
        Map<String, Object> device = new HashMap<>();
        boolean isFavourite = favouriteSwitch.isChecked();
        device.put("isFavourite", isFavourite);
        List<String> serialNos = new ArrayList<>();
        serialNos.add(this.device.getDeviceSerialNo());
        HttpCallback httpCallback = new HttpCallback<HttpData<Void>>(this.activity) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                if (result.isRequestSucceed()) {
                    // This must be computed before the bean is updated. It compares the requested
                    // value with the previous one. For example, previous false and requested true
                    // gives isChange true, which is passed on in RefreshDeviceListEvent.
                    boolean isChange = isFavourite != DeviceSettingCommon.this.device.getIsFavourite();
                    // The database is written first, so the sort value read back on the next lines
                    // comes from the updated record.
                    DeviceDBManager.getInstance(getContext()).setFavouritesBatch(isFavourite, serialNos);
                    DeviceSettingCommon.this.device.setIsFavourite(isFavourite);
                    DeviceSettingCommon.this.device.setSort(DeviceDBManager.getInstance(getContext()).getDeviceBySerial(serialNos.get(0)).getSort());
                    DeviceSettingCommon.this.activity.toast(R.string.set_success);
                    // Three events are posted: the room's device list, this device's detail, and
                    // an add or cancel notice chosen by the requested value.
                    EventBus.getDefault().post(new RefreshDeviceListEvent(DeviceSettingCommon.this.device.getRoomSerialNo(), isChange));
                    EventBus.getDefault().post(new DeviceDetailChangeEvent(DeviceSettingCommon.this.device.getDeviceSerialNo()));
                    // 通知更新收藏
                    EventBus.getDefault().post(new UpdateFavouriteEvent(isFavourite ? UpdateFavouriteEvent.TYPE_ADD : UpdateFavouriteEvent.TYPE_CANCEL));
                }
            }
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Puts the switch back to the bean's flag, which still holds the last value the
                // server accepted.
                favouriteSwitch.setChecked(DeviceSettingCommon.this.device.getIsFavourite());
            }
        };
        // A device group of 0 means a single device, sent under deviceSerialNoList. Any other
        // value uses the group endpoint and the deviceGroupSerialNos key, with the same
        // one-element list.
        if (this.device.getDeviceGroup() == 0) {
            device.put("deviceSerialNoList", serialNos);
            LLHttpManager.deviceIsFavourite(activity, device, httpCallback);
        } else {
            device.put("deviceGroupSerialNos", serialNos);
            LLHttpManager.deviceGroupIsFavourite(activity, device, httpCallback);
        }
    }
}
