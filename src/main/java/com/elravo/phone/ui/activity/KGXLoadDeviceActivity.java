/*
 * Shows the devices stored locally for one KGX controller entry in a two-column grid, where
 * tapping a cell flips that device's disabled flag in memory. The title-bar Save sends the allowed
 * and forbidden serial numbers in one request. After it succeeds, the flags are written to
 * DeviceDBManager, a RefreshFloorRoomEvent is posted and the screen closes. The list is loaded
 * from the database at start, on every RefreshDeviceListEvent, and from the refresh callbacks.
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.Log;
import app.ui.adapter.EnvironmentAdapter;
import app.ui.adapter.DeviceListAdapter2;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class KGXLoadDeviceActivity extends AppActivity
        implements OnRefreshLoadMoreListener, StatusCallback {


    /**
     * The type extra only chooses the title: "load device" or "belong controller".
     */
    public static final int TYPE_LOAD_DEVICE= 1;
    public static final int TYPE_BELONG_CONTROLLER= 2;


    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView environmentRecyclerView;
    private RecyclerView loadDeviceRecyclerView;
    private View containerView;

    private KGXcollectionData deviceCollect;
    private int pageIndex = 1;

    private EnvironmentAdapter environmentAdapter;
    private DeviceListAdapter2 loadDeviceAdapter;
    private int pageSize = 10;

    private final static int LOAD_MODE_DEFAULT = 1;
    private final static int LOAD_MODE_REFRESH_DATA = 2;
    private final static int LOAD_MODE_LOAD_MORE = 3;

    private int loadMode = LOAD_MODE_DEFAULT;
    private int type;
    private FragmentManager fragmentManager;
    private Fragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_device_kgx;
    }

    @Override
    public void initView() {

        getTitleBar().setRightTitle(R.string.save);
        // This is registered here and unregistered in onDestroy. A second register call on the
        // same instance would make EventBus throw.
        EventBus.getDefault().register(this);
        deviceCollect = ((KGXcollectionData) getSerializable("deviceCollectBean"));
        // Falls back to TYPE_LOAD_DEVICE when the extra is missing. Any other value leaves the
        // title unchanged.
        type = getInt("type",TYPE_LOAD_DEVICE);
        switch (type){
            case TYPE_LOAD_DEVICE:
                setTitle(R.string.load_device);
                break;
            case TYPE_BELONG_CONTROLLER:
                setTitle(R.string.belong_controller);
                break;
            default:
                break;
        }
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        environmentRecyclerView = findViewById(R.id.environment_recycler_view);
        loadDeviceRecyclerView = findViewById(R.id.load_device_recycler_view);
        containerView = findViewById(R.id.device_view_container);
        // Both refresh gestures are turned off, so onRefresh() and onLoadMore() run only if something else triggers
        // them.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        environmentAdapter = new EnvironmentAdapter(getContext());
        environmentAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View child, int position) {
                DeviceBean deviceBean = environmentAdapter.getData().get(position);
                // Opens the settings of the tapped environment device by serial number. The list
                // is hidden by loadDeviceList, so this runs only if it is shown again.
                DeviceSettingActivity.start(getContext(),deviceBean.getDeviceSerialNo(),false);
            }
        });
        environmentRecyclerView.setAdapter(environmentAdapter);
        environmentRecyclerView.setLayoutManager(linearLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        loadDeviceRecyclerView.setLayoutManager( gridLayoutManager);
        loadDeviceAdapter = new DeviceListAdapter2(this);
        loadDeviceAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View child, int position) {
                DeviceBean deviceBean = loadDeviceAdapter.getData().get(position);
                // Flips the flag on the adapter's own DeviceBean and redraws only that cell.
                // Nothing is stored until Save succeeds.
                loadDeviceAdapter.getData().get(position).setIsDisable(!deviceBean.getIsDisable());
                loadDeviceAdapter.notifyItemChanged(position);
            }
        });
        loadDeviceAdapter.setSelectable(true);
        loadDeviceRecyclerView.setAdapter(loadDeviceAdapter);
    }

    @Override
    public void initData() {
        loadDeviceList();
    }

    private void loadDeviceList() {
        // Filters by both the controller serial and the collection serial, so only devices under
        // this entry appear.
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesByCollect(deviceCollect.getControllerSerialNo(),deviceCollect.getDeviceCollectSerialNo());
        // The adapter's list is replaced by the query result. Toggles made before a reload, such
        // as on a RefreshDeviceListEvent, are not carried over.
        loadDeviceAdapter.setData(devices);
        environmentRecyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadMode = LOAD_MODE_REFRESH_DATA;
        // A refresh always starts again from the first page.
        pageIndex = 1;
        loadDeviceList();

    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadMode = LOAD_MODE_LOAD_MORE;
        // The next page number is found from the items already shown. With 23 items and pageSize
        // 10, ceil(2.3) = 3, so pageIndex becomes 4. With an empty list it becomes 1.
        pageIndex = ((int) Math.ceil((float) loadDeviceAdapter.getData().size() / pageSize)) + 1;
        loadDeviceList();
    }



    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        loadDeviceList();
    }

    @Override
    public void onRightClick(View view) {
        // Each device in the adapter goes into exactly one list. For example, with three devices
        // and only the second disabled, allow holds the first and third and forbid holds the
        // second.
        List<String> deviceNoAllowControls = new ArrayList<>();
        List<String> deviceNoForbidControls = new ArrayList<>();

        for (DeviceBean deviceBean : loadDeviceAdapter.getData()) {
            if (deviceBean.getIsDisable()) {
                deviceNoForbidControls.add(deviceBean.getDeviceSerialNo());
            } else {
                deviceNoAllowControls.add(deviceBean.getDeviceSerialNo());
            }
        }
        // The request is tied to the application lifecycle, not to this activity, so leaving the
        // screen does not stop it.
        LLHttpManager.updateDeviceEables(new com.hjq.http.lifecycle.ApplicationLifecycle(), deviceNoAllowControls, deviceNoForbidControls, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();

            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // The local flags are written only after the server accepts both lists, using the
                // same partition that was sent.
                for (String deviceNo : deviceNoAllowControls) {
                    DeviceDBManager.getInstance(getContext()).setDisabled(deviceNo, false);
                }
                for (String deviceNo : deviceNoForbidControls) {
                    DeviceDBManager.getInstance(getContext()).setDisabled(deviceNo, true);
                }

                // Lets floor and room screens reload before this screen closes.
                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                hideWaitDialog();
                finish();
            }

            @Override
            public void onFail(Exception e) {
                // On failure, the error message is passed to ToastUtils.u, and the screen stays open with
                // the user's toggles kept.
                ToastUtils.show(e.getMessage());

            }
        });
    }

    /**
     * Passes the entry and the mode. KGXControllerSettingActivity opens it with TYPE_LOAD_DEVICE.
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
     */
    @Log
    public static void start(Context context, KGXcollectionData deviceCollectBean,int type) {
        Intent intent = new Intent(context, KGXLoadDeviceActivity.class);
        intent.putExtra("deviceCollectBean", deviceCollectBean);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
