/*
 * Lists the trigger attributes of one device, found by the "device_serial_no" extra. The attribute
 * list comes from the control data of the device's type. Tapping an attribute hands its key, the
 * device and the "serial_no" extra to DeviceDisplayUtil, which opens the matching attribute
 * setting screen.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceDBManager;
import app.ui.adapter.DeviceStatusAdapter;
import app.device.condition.display.DeviceDisplayUtil;

import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceTriggerType;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

public final class SelectDeviceStatusActivity extends AppActivity {

    private DeviceBean device;
    private DeviceStatusAdapter adapter;
    private RecyclerView recyclerView;
    private String deviceSerialNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_status;
    }

    @Override
    public void initView() {
        deviceSerialNo = getString("device_serial_no");
        device = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo);
        // Without a name, the activity keeps its default title.
        if (device.getName() != null) {
            setTitle(device.getName());
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceStatusAdapter(getContext());
        recyclerView.setAdapter(adapter);


        // The trigger list depends on the device's type, not on the device itself.
        DeviceBaseConfigInfo baseConfigInfo = ControlDataLoader.load(getContext(), device.getDeviceType(), DeviceBaseConfigInfo.class);

        adapter.setData(baseConfigInfo.getTriggerData());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceTriggerType type = adapter.getData().get(position);
                // Read on every tap and forwarded unchanged with the trigger key and the device.
                String serialNo = SelectDeviceStatusActivity.this.getString("serial_no");

                DeviceDisplayUtil.startAttributeSettingActivity(getContext(), type.getKey(), device, serialNo);
            }
        });
    }

    @Override
    public void initData() {

    }
}
