/*
 * Lets the user pick one device from the active devices of a room that match an environment type,
 * with a given device preselected, and returns the pick to the calling screen. initData reads the
 * device serial, room serial and environment type by key, loads the matching devices from the
 * device store and fills the adapter. onRightClick reads the adapter's current selection and sends
 * it back as the result.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.DeviceAdapter;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;

public class DataSourceDeviceActivity extends AppActivity {

    private RecyclerView recyclerView;
    public DeviceAdapter deviceAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_source_device;
    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        deviceAdapter = new DeviceAdapter(getContext());

        String deviceSerialNo = getString("device_serial_no");
        String roomSerialNo = getString("room_serial_no");
        int environmentType = getInt("environment_type");

        List<DeviceBean> list = DeviceDBManager.getInstance(getContext())
                .getActiveDevicesInRoomByEnvironment(roomSerialNo, environmentType);
        deviceAdapter.setData(list);
        deviceAdapter.selectBySerialNo(deviceSerialNo);
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onRightClick(View view) {
        // Return the chosen device and its room to the caller
        DeviceBean deviceBean = deviceAdapter.getSelectedDevice();
        // With nothing selected, the click does nothing: no result is set and the screen stays
        // open.
        if (deviceBean == null) {
            return;
        }

        Intent intent = new Intent();
        // The room name and serial come from the selected device itself, not from the values read
        // in initData.
        intent.putExtra("floor_room_name", RoomDBManager.getInstance(this).getRoomDisplayName(deviceBean.getRoomSerialNo()));
        intent.putExtra("room_serial_no", deviceBean.getRoomSerialNo());
        intent.putExtra("device_name", deviceBean.getName());
        intent.putExtra("device_serial_no", deviceBean.getDeviceSerialNo());
        // The caller receives RESULT_OK with these four extras, and this screen then closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
