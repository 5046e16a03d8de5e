/*
 * Shows each environment type in a room next to the homepage display settings matched to it, and
 * lets the user turn each display on or off or choose its data source. initData loads the room's
 * environment devices and homepage records from local stores, pairs them by type, and gives the
 * list to the adapter. The switch sends the new flag to the server and saves it locally only on
 * success. The data-source button opens a picker and reloads the list when that screen returns
 * RESULT_OK.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.DeviceDBManager;
import app.data.store.SourceHomepageDBManager;
import app.ui.adapter.HomepageDeviceAdapter;

import com.hjq.base.BaseActivity;
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;

import okhttp3.Call;

public class RoomEnviromentActivity extends AppActivity {
    private String roomSerialNo;
    private RecyclerView recyclerView;
    private HomepageDeviceAdapter environmentAdapter;
    /**
     * The list handed to the adapter. Adapter positions from the child-click callbacks are used as
     * indexes into it.
     */
    private List<DeviceBean> devices;

    @Override
    public int getLayoutId() {
        return R.layout.room_enviroment_activity;
    }

    @Override
    public void initView() {
        roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        recyclerView = (RecyclerView) findViewById(R.id.enviroment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        environmentAdapter = new HomepageDeviceAdapter(this);
        recyclerView.setAdapter(environmentAdapter);
        // The child listeners are registered once here and route the row position to
        // toggleEnvironment or openDataSource. They read the devices list, which initData fills
        // later.
        environmentAdapter.setOnChildClickListener(R.id.btn_homepage_show_switch, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView1, View childView, int position) {
                toggleEnvironment(position, ((SwitchButton) childView).isChecked());
            }
        });
        environmentAdapter.setOnChildClickListener(R.id.btn_data_source, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView1, View childView, int position) {
                openDataSource(position);
            }
        });
    }

    private void toggleEnvironment(int adapterPosition, boolean isChecked) {
        // The adapter position indexes devices, which setData got from the last initData call. The two
        // lists must stay the same.
        final DeviceBean deviceBean = devices.get(adapterPosition);
        final SourceHomepageBean homepage = deviceBean.getHomepage();
        // A type with no matched homepage cannot be toggled. The user gets a hint and no request
        // is sent.
        if (homepage == null) {
            toast(R.string.enviroment_unset_hit);
            return;
        }
        LLHttpManager.setRoomEnvironemntIsOn(this, homepage.getSerialNo(), isChecked, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                // The local flag is only written after the server confirms. On failure the error is
                // shown and the row is rebound from its saved state.
                SourceHomepageDBManager.getInstance(getContext()).updateHomepageFlag(homepage.getSerialNo(), isChecked);
                toast(R.string.set_success);
            }

            @Override
            public void onFail(Exception exception) {
                toast(exception.getMessage());
                environmentAdapter.notifyItemChanged(adapterPosition);
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

        });
    }

    /**
     * Passes the room serial number and the row's environment type. The device and area serial
     * numbers are added only when a homepage is already matched, so the picker sees them as absent
     * for an unset type.
     */
    private void openDataSource(int adapterPosition) {
        final DeviceBean deviceBean = devices.get(adapterPosition);
        Intent intent = new Intent(this, RoomEnvironmentDataSourceAcitvity.class);
        intent.putExtra("room_serial_no", roomSerialNo);
        intent.putExtra("environment_type", deviceBean.getEnvironmentType());
        SourceHomepageBean homepageBean = deviceBean.getHomepage();
        if (homepageBean != null) {
            intent.putExtra("device_serial_no", homepageBean.getDeviceSerialNo());
            intent.putExtra("area_serial_no", homepageBean.getSerialNo());
        }
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // Only an OK result reloads both local lists and rebinds the adapter. A cancel
                // leaves the rows as they were.
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Both lists are read again on every call, so each pass starts from the current contents
        // of the store.
        devices = DeviceDBManager.getInstance(getContext()).getEnvironmentTypesInRoom(roomSerialNo);
        List<SourceHomepageBean> homepageBeans = SourceHomepageDBManager.getInstance(getContext()).getHomepagesByRoom(roomSerialNo);
        for (int i = 0; i < devices.size(); i++) {
            DeviceBean deviceBean = devices.get(i);
            for (int j = 0; j < homepageBeans.size(); j++) {
                SourceHomepageBean homepageBean = homepageBeans.get(j);
                // The homepage's show type is converted with Integer.valueOf and compared with the
                // device's environment type. The break keeps the first matching homepage when more
                // than one has the same type.
                if (Integer.valueOf(homepageBean.getAreaShowType()) == deviceBean.getEnvironmentType()) {
                    deviceBean.setHomePage(homepageBean);
                    break;
                }
            }
        }
        // The adapter receives the same list instance stored in devices, which keeps adapter
        // positions and devices indexes in step.
        environmentAdapter.setData(devices);
    }


}
