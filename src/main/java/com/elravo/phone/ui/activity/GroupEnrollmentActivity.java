/*
 * Lets the user add one device to another group on the same controller. initData loads that
 * controller's group devices from the local database, removes the groups named in the
 * "containDevice" extra, and shows the rest under the single controller in the list adapter. The
 * right button sends a join request for the device from the "deviceSerialNo" extra and the first
 * selected group, then stores the new binding locally, posts a list refresh event and closes.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DeviceGroupListAdapter;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;

import com.hjq.http.listener.HttpCallback;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class GroupEnrollmentActivity extends AppActivity {
    private RecyclerView recyclerView;
    private DeviceGroupListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_group_list;
    }

    @Override
    public void initView() {
        setOnClickListener(R.id.btn_addOtherGroup);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DeviceGroupListAdapter(getContext(), true, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        String controllerSerialNo = getIntent().getStringExtra("controllerSerialNo");
        List<String> containDevice = getIntent().getStringArrayListExtra("containDevice");
        ControllerBean controller = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo(controllerSerialNo);
        List<DeviceBean> deviceBeans = DeviceDBManager.getInstance(getContext()).getGroupOneDevices(controllerSerialNo);
        // Example: groups [G1, G2, G3] and containDevice [G2] leave [G1, G3]; the break removes at
        // most one entry per listed serial, and the index is not advanced past a removed entry.
        for (int i = 0; i < containDevice.size(); i++) {
            String deviceSerialNo = containDevice.get(i);
            //从列表中排除已加入的组
            for (int j = 0; j < deviceBeans.size(); j++) {
                if (deviceSerialNo.equals(deviceBeans.get(j).getDeviceSerialNo())) {
                    deviceBeans.remove(j);
                    break;
                }
            }
        }
        // The adapter is given a one-item list holding only this controller, with the filtered
        // groups attached as its device items.
        controller.setDeviceItems(deviceBeans);
        List<ControllerBean> data = new ArrayList<>();
        data.add(controller);
        adapter.setData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightClick(View v) {
        // A null or empty selection only shows a hint and sends nothing.
        if (adapter.getSelectedDeviceList() == null || adapter.getSelectedDeviceList().size() == 0) {
            toast(R.string.please_select_room_hint);
        } else {
            String deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");
            // Only the first selected group is joined, even if several are selected.
            DeviceBean deviceBean = adapter.getSelectedDeviceList().get(0);
            LLHttpManager.groupJoinDevice(this, deviceBean.getDeviceSerialNo(), deviceSerialNo, new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onStart(Call call) {
                    showWaitDialog();
                }

                @Override
                public void onEnd(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onSucceed(HttpData<Void> result) {
                    toast(R.string.reset_success);
                    // The response carries no data, so the binding is built from values already
                    // known: the joined device and the chosen group's serial, type and name.
                    DeviceBindGroupBean bean = new DeviceBindGroupBean();
                    bean.setDeviceBindGroupSerialNo("");
                    bean.setDeviceSerialNo(deviceSerialNo);
                    bean.setDeviceName("");
                    bean.setDeviceType(deviceBean.getDeviceType());
                    bean.setDeviceGroupSerialNo(deviceBean.getDeviceSerialNo());
                    bean.setDeviceGroupName(deviceBean.getName());
                    DeviceGroupDBManager.getInstance(getContext()).saveBindingAsync(bean);
                    // The refresh event is posted before finish so lists already open can show the
                    // new membership.
                    EventBus.getDefault().post(new RefreshDeviceListEvent());
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        }
    }
}
