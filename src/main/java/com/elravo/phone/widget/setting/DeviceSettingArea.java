/*
 * A settings row that shows which room a device belongs to and lets the user move it. Tapping
 * opens SelectFloorRoomActivity for a result; on OK, the chosen room, room name and floor pass
 * through updateBelong into saveAffiliation, which posts the change to the server. Only after the
 * server reports success are the DeviceBean fields rewritten, saved to the local device store and
 * the right-hand text refreshed, so a failed request leaves both the bean and the row as they
 * were. The callback reaches the row's device and activity through the static getters.
 */
package com.elravo.phone.widget.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.activity.SelectFloorRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * 设备的所属房间设置
 */
public class DeviceSettingArea extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private AppActivity activity;

    public DeviceSettingArea(AppActivity context, DeviceBean device) {
        this(context, null, device);
    }

    public DeviceSettingArea(AppActivity context, AttributeSet attrs, DeviceBean device) {
        this(context, attrs, 0, device);
    }

    public DeviceSettingArea(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device);
    }

    public DeviceSettingArea(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        this.activity = context;

        setLeftText(R.string.affiliation_room);
        // The label is looked up from the room store by serial rather than taken from the bean's
        // room name, the same way it is refreshed after a save.
        setRightText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(device.getRoomSerialNo()));
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing picker instance is brought forward instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("roomSerialNo", device.getRoomSerialNo());
        intent.putExtra("title", getResources().getString(R.string.affiliation_room));

        activity.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any other result, such as a cancel, leaves the device untouched. The extra keys
                // read below must match those the picker sets.
                if (resultCode == Activity.RESULT_OK) {
                    String roomSerialNo = data.getStringExtra("serialNo");
                    String roomName = data.getStringExtra("roomName");
                    String floorSerialNo = data.getStringExtra("floorSerialNo");
                    updateBelong(DeviceSettingArea.this, roomSerialNo, roomName, floorSerialNo);
                }
            }
        });
    }

    private static void updateBelong(DeviceSettingArea area, String roomSerialNo, String roomName, String floorSerialNo) {
        area.saveAffiliation(roomSerialNo, roomName, floorSerialNo);
    }

    private void saveAffiliation(final String serialNo, final String roomName, final String floorSerialNo) {
        Map<String, Object> body = new HashMap<>();
        // linkType is sent as "type" and, on success, stored on the device, so the request and the
        // local copy hold the same value. The fixed serial below selects type 2 with the current
        // house as target; every other serial selects type 1 with that room as target.
        int linkType;
        if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
            linkType = 2;
            body.put("type", linkType);
            body.put("targetSerialNo", AppApplication.getInstance().getHouseBean().getHouseSerialNo());
        } else {
            linkType = 1;
            body.put("type", linkType);
            body.put("targetSerialNo", serialNo);
        }
        List<String> list = new ArrayList<>();
        list.add(device.getDeviceSerialNo());

        // A final copy is handed to the callback, which writes it to the device after success.
        final int callbackLinkType = linkType;
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                // Nothing is changed or toasted unless the response flags success.
                if (data.isRequestSucceed()) {
                    // Compared before the setters below overwrite the room; picking the same room
                    // again still saves and toasts but posts no events.
                    boolean changed = !getDevice(DeviceSettingArea.this).getRoomSerialNo().equals(serialNo);
                    getDevice(DeviceSettingArea.this).setRoomSerialNo(serialNo);
                    getDevice(DeviceSettingArea.this).setLinkType(callbackLinkType);
                    getDevice(DeviceSettingArea.this).setRoomName(roomName);

                    // An empty floor serial clears both floor fields; otherwise the floor's name
                    // and serial are copied from the local floor store.
                    if (TextUtils.isEmpty(floorSerialNo)) {
                        getDevice(DeviceSettingArea.this).setFloorName(null);
                        getDevice(DeviceSettingArea.this).setFloorSerilaNo(null);
                    } else {
                        FloorBean floor = FloorDBManager.getInstance(DeviceSettingArea.this.getContext()).findFloorBySerialNo(floorSerialNo);
                        getDevice(DeviceSettingArea.this).setFloorName(floor.getFloorName());
                        getDevice(DeviceSettingArea.this).setFloorSerilaNo(floor.getFloorSerialNo());
                    }
                    // Saved before the text refresh, which reads the room name back from the room
                    // store by serial.
                    DeviceDBManager.getInstance(DeviceSettingArea.this.getContext()).saveDevice(getDevice(DeviceSettingArea.this));
                    DeviceSettingArea.this.setRightText(RoomDBManager.getInstance(DeviceSettingArea.this.getContext()).getRoomDisplayName(getDevice(DeviceSettingArea.this).getRoomSerialNo()));
                    if (changed) {
                        // Both events go out only when the room actually changed, so other screens
                        // are notified only of real moves.
                        EventBus.getDefault().post(new RefreshDeviceListEvent());
                        EventBus.getDefault().post(new DeviceDetailChangeEvent(getDevice(DeviceSettingArea.this).getDeviceSerialNo()));
                    }
                    getActivity(DeviceSettingArea.this).toast(R.string.set_success);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onStart(Call call) {
                // The wait dialog is shown with no message while the request runs.
                getActivity(DeviceSettingArea.this).showWaitDialogDelayed(null);
            }
        };
        // A device group value of 0 sends the single serial to the device endpoint under
        // "deviceSerialNoList"; any other value sends the same serial to the group endpoint under
        // "deviceGroupSerialNos", both sharing one callback.
        if (device.getDeviceGroup() == 0) {
            body.put("deviceSerialNoList", list);
            LLHttpManager.deviceBelong(activity, body, callback);
        } else {
            body.put("deviceGroupSerialNos", list);
            LLHttpManager.deviceGroupBelong(activity, body, callback);
        }

    }

    /**
     * These static getters are how the anonymous callback reaches the row's fields.
     */
    private static DeviceBean getDevice(DeviceSettingArea deviceSettingArea) {
        return deviceSettingArea.device;
    }

    private static AppActivity getActivity(DeviceSettingArea deviceSettingArea) {
        return deviceSettingArea.activity;
    }
}
