/*
 * Lets the user pick one device as the environment data source for a room and saves that choice to
 * the server. If no area serial number is passed in, a new homepage environment entry is created
 * and the returned record is stored locally. Otherwise the existing entry is pointed at the chosen
 * device and only its stored device serial number is updated. Both requests show a wait dialog
 * while they run. On success the screen returns RESULT_OK with an intent that carries the device's
 * room and name details, then closes.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import app.data.store.RoomDBManager;
import app.data.store.SourceHomepageDBManager;
import app.device.condition.display.AutomationTaskUtils;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 房间环境数据源
 */
public class RoomEnvironmentDataSourceAcitvity extends DataSourceDeviceActivity {

    /**
     * 点击右上角，保存选中的设备作为数据源
     */
    @Override
    public void onRightClick(View view) {
        // 获取选中的设备
        DeviceBean item = this.deviceAdapter.getSelectedDevice();
        // With no device selected in the inherited device adapter, nothing is sent and the screen
        // stays open.
        if (item == null) {
            return;
        }
        final String roomSerialNo = getString("room_serial_no");
        final int environmentType = getInt("environment_type");
        final String areaSerialNo = getString("area_serial_no");
        // Declared final so both callbacks can capture it; the same object gets the device extras
        // below and is passed to every setResult call here.
        final Intent intent = new Intent();
        // The presence of an area serial number picks the request: null creates a new entry, any
        // value updates that existing entry.
        if (areaSerialNo == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("roomSerialNo", roomSerialNo);
            // The new entry is sent with area type 1, is flagged for the homepage, and its show
            // type is the environment type that was passed in.
            params.put("areaType", 1);
            params.put("deviceSerialNo", item.getDeviceSerialNo());
            params.put("areaShowType", environmentType);
            params.put("isHomePage", Boolean.TRUE);
            // The state name is derived from the same environment type, so the condition key
            // always matches the area show type sent above.
            params.put("stateName", AutomationTaskUtils.getConditionKey(environmentType));
            params.put("houseSerialNo", AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            LLHttpManager.addRoomEnvironemnt(this, params, new com.hjq.http.listener.HttpCallback<HttpData<SourceHomepageBean>>(this) {
                @Override
                public void onSucceed(HttpData<SourceHomepageBean> result) {
                    super.onSucceed(result);
                    SourceHomepageBean bean = result.getData();
                    // The server's response bean is saved whole, so the local homepage store holds
                    // the same record the server created.
                    SourceHomepageDBManager.getInstance(getContext()).saveHomepage(bean);
                    setResult(RESULT_OK, intent);
                    finish();
                    toast(R.string.set_success);
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }

                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    showWaitDialog();
                }
            });
        } else {
            LLHttpManager.setRoomEnvironemntFromDevice(this, areaSerialNo, item.getDeviceSerialNo(), new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    // The update call returns no data, so the local record keyed by the area
                    // serial number is edited in place with the new device serial number.
                    SourceHomepageDBManager.getInstance(getContext()).updateDeviceSerialNo(areaSerialNo, item.getDeviceSerialNo());
                    setResult(RESULT_OK, intent);
                    finish();
                    toast(R.string.set_success);
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }

                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onStart(Call call) {
                    showWaitDialog();
                }
            });
        }

        // The room's display name comes from the local room store, using the room of the selected
        // device rather than the room_serial_no value read above.
        intent.putExtra("floor_room_name", RoomDBManager.getInstance(this).getRoomDisplayName(item.getRoomSerialNo()));
        intent.putExtra("room_serial_no", item.getRoomSerialNo());
        intent.putExtra("device_name", item.getName());
        intent.putExtra("device_serial_no", item.getDeviceSerialNo());
        setResult(RESULT_OK, intent);
    }
}
