/*
 * Lists controllers and their device groups in one of two modes, chosen by the "viewType" extra.
 * Mode 1 shows every gateway controller from local storage, while any other value shows only the
 * controller named by "controllerSerialNo" with just the groups that "deviceSerialNo" is bound to.
 * initView reads viewType and builds the adapter, and initData, which needs both, fills it.
 * GroupAddEvent and RefreshDeviceListEvent re-run initData, so the list follows changes made on
 * other screens. Row buttons open a controller's device list, the add-other-group button opens
 * enrollment for the shown controller, and the right title action returns RESULT_OK once the
 * adapter reports a selection.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.DeviceGroupListLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import app.ui.adapter.DeviceGroupListAdapter;

import com.hjq.base.BaseRecyclerAdapter.OnItemChildClickListener;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.GroupAddEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceGroupListActivity extends AppActivity {

    private RecyclerView recyclerView;

    /**
     * Shown only when viewType is not 1, that is, when a single device's groups are listed.
     */
    private TextView addOtherGroupView;


    private DeviceGroupListAdapter adapter;
    private LinearLayout emptyLayout;

    /**
     * 分组方式，
     * 1：分组列表
     * 其他：当前设备所在的分组
     */
    public int viewType;
    /**
     * 当前设备的SN
     */
    private String deviceSerialNo;

    private static final JoinPoint.StaticPart START_PART = new Factory("DeviceGroupListActivity.java", DeviceGroupListActivity.class)
            .makeSJP("method-execution", new Factory("DeviceGroupListActivity.java", DeviceGroupListActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceGroupListActivity", "android.content.Context", "context", "", "void"), 0);

    /**
     * Same join-point wrapping as the other launchers. start passes no extras, so a screen opened
     * through it reads viewType as the default 1.
     */
    @Log2
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new DeviceGroupListLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceGroupListActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Without an Activity context, FLAG_ACTIVITY_NEW_TASK is needed for startActivity to be
     * accepted.
     */
    public static final void launchActivity(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceGroupListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_group_list;
    }

    @Override
    public void initView() {
        String title = getString(R.string.devicegroup_title);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Sets the right title text to empty, while onRightClick still handles clicks on that
        // action.
        getTitleBar().setRightTitle("");
        // Registration happens here and is paired with the unregister in onDestroy; without that
        // pairing, the bus would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);

        // Defaults to 1 when the extra is absent.
        viewType = getIntent().getIntExtra("viewType", 1);
        addOtherGroupView = (TextView) findViewById(R.id.btn_addOtherGroup);
        addOtherGroupView.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);
        setOnClickListener(R.id.btn_addOtherGroup);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_Noequipment);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new DeviceGroupListAdapter(getContext(), false, true);
        // The adapter gets the same mode, so its rows are rendered to match the list initData
        // loads.
        adapter.mode = viewType;
        // Both add_group and btn_add_group call openControllerDevices with the clicked row's
        // position.
        adapter.setOnChildClickListener(R.id.add_group, new OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                openControllerDevices(position);
            }
        });

        adapter.setOnChildClickListener(R.id.btn_add_group, new OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                openControllerDevices(position);
            }
        });
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void initData() {
        if (viewType == 1) {
            List<ControllerBean> controllers = ControllerDBManager.getInstance(getContext()).loadGatewayControllers();
            // When no gateway controllers are stored, only the visibility changes and the adapter
            // keeps whatever data it held before.
            if (controllers.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(controllers);
            }
        } else {
            // Builds a one-controller list. For example, if the device is bound to groups G1 and
            // G2, the loop collects [G1, G2]. getDevicesBySerials then loads those group records,
            // and they become the controller's only device items.
            deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");

            String controllerSerialNo = getIntent().getStringExtra("controllerSerialNo");
            ControllerBean controller = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo(controllerSerialNo);
            List<DeviceBindGroupBean> deviceBindGroupBeans = DeviceGroupDBManager.getInstance(getContext()).getBindingsByDevice(deviceSerialNo);
            List<String> deviceSerialNos = new ArrayList<>();
            for (int i = 0; i < deviceBindGroupBeans.size(); i++) {
                deviceSerialNos.add(deviceBindGroupBeans.get(i).getDeviceGroupSerialNo());
            }
            List<DeviceBean> deviceBeans = DeviceDBManager.getInstance(getContext()).getDevicesBySerials(deviceSerialNos);
            // Replaces the controller's items with just the bound groups, so openGroupEnrollment
            // and openDeviceGroup see this narrowed list.
            controller.setDeviceItems(deviceBeans);
            List<ControllerBean> controllerBeans = new ArrayList<>();
            controllerBeans.add(controller);
            adapter.setData(controllerBeans);
        }
    }


    public void openGroupEnrollment() {

        // Reads row 0, which in the non-1 mode is the single controller that initData put in the
        // adapter.
        ControllerBean controller = adapter.getData().get(0);
        List<DeviceBean> deviceBeans = controller.getDeviceItems();
        ArrayList<String> deviceSerialNos = new ArrayList<>();
        for (int i = 0; i < deviceBeans.size(); i++) {
            deviceSerialNos.add(deviceBeans.get(i).getDeviceSerialNo());
        }

        Intent intent = new Intent(getContext(), GroupEnrollmentActivity.class);
        intent.putExtra("deviceSerialNo", deviceSerialNo);
        intent.putExtra("controllerSerialNo", controller.getControllerSerialNo());
        // Serial numbers of the groups already shown for this device travel as the "containDevice"
        // string list.
        intent.putExtra("containDevice", deviceSerialNos);
        getContext().startActivity(intent);
    }

    /**
     * 打开所有的设备列表
     */

    public void openControllerDevices(int itemPosition) {
        ControllerBean controller = adapter.getData().get(itemPosition);
        // Passes an empty first argument, this controller's serial number and the current
        // viewType.
        GroupDeviceListActivity.start(getContext(), "", controller.getControllerSerialNo(), viewType);
    }

    /**
     * 选择某个主控中的某个分组
     */
    public void openDeviceGroup(int controllerPosition, int groupPostion) {
        // controllerPosition indexes the adapter rows and groupPostion indexes that controller's
        // device items. Both must be in range, or get throws IndexOutOfBoundsException.
        ControllerBean controller = adapter.getData().get(controllerPosition);
        DeviceBean groupBean = controller.getDeviceItems().get(groupPostion);
        GroupDeviceListActivity.startWithParams(getContext(), groupBean.getDeviceSerialNo(), controller.getControllerSerialNo(), deviceSerialNo, groupBean.getName(), viewType);
    }

    public void openDeviceSetting(DeviceBean groupBean) {
        // Opens settings for the group's serial number, with the flag set to true.
        DeviceSettingActivity.start(getContext(), groupBean.getDeviceSerialNo(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 组变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupAddEvent(GroupAddEvent event) {
        initData();
    }

    /**
     * 设备变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        initData();
    }

    /**
     * SingleClick sits on the view click handler, which only reacts to btn_addOtherGroup.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_addOtherGroup) {
            openGroupEnrollment();
        }
    }

    @Override
    public void onRightClick(View v) {
        List<DeviceBean> selectedDeviceList = adapter.getSelectedDeviceList();
        // Refuses to finish with an empty or missing selection; the RESULT_OK intent carries no
        // extras.
        if (selectedDeviceList == null || selectedDeviceList.size() == 0) {
            toast(R.string.please_select_room_hint);
            return;
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
