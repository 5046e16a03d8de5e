/*
 * Shows the devices of one controller collection in a two-column grid, read from the local device
 * database. Taps switch power, open or close curtains, or open a control panel or the settings
 * screen. The collection arrives in the start intent, and initData redraws the header and reloads
 * the list on every onResume. EventBus events, subscribed in initView and dropped in onDestroy,
 * patch or reload grid items. Device commands go through LLHttpManager and change the adapter's
 * copy of a device only on success. A control panel fragment slides up inside
 * device_view_container, and the back key slides it down before the screen closes.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.ExecutionTrace;
import com.elravo.phone.glide.ImageLoader;
import app.ui.adapter.DeviceListAdapter2;
import app.ui.adapter.EnvironmentAdapter;
import app.device.condition.display.DeviceDisplayUtil;
import app.data.store.DeviceDBManager;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceListChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class KGXControllerDeviceAcitvity extends AppActivity
        implements StatusCallback, OnRefreshLoadMoreListener  {

    /**
     * Both values travel as Serializable extras, so the list must be serializable at runtime or
     * the cast throws ClassCastException. FLAG_ACTIVITY_NEW_TASK is added only for non-Activity
     * contexts, because Android requires it when starting an activity from outside an activity.
     */
    @ExecutionTrace
    public static void start(Context context, KGXcollectionData collectionData,List<KGXcollectionData> deviceCollects) {
        Intent intent = new Intent(context,KGXControllerDeviceAcitvity.class);
        intent.putExtra("collectionData",collectionData);
        intent.putExtra("deviceCollects", (Serializable) deviceCollects);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Read from the "collectionData" extra. Its controller and collect serial numbers key the
     * database query in loadDevices, and its name, image and address fill the header.
     */
    private KGXcollectionData collection;
    /**
     * Not used here except to pass on unchanged to the controller settings screen.
     */
    private List<KGXcollectionData> deviceCollects;

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;

    private ImageView iconView;
    private TextView nameView;
    private TextView idView;

    private TextView statusView;

    private View settingButton;

    private RecyclerView environmentRecyclerView;
    private RecyclerView deviceRecyclerView;
    private EnvironmentAdapter environmentAdapter;
    private DeviceListAdapter2 deviceAdapter;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int loadType = 1;

    /**
     * Both animations are built on first use and then reused. The hide listener is attached only
     * once, when hideAnimation is created.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private FragmentManager fragmentManager;

    private View deviceViewContainer;

    /**
     * The panel fragment now in the container. closeDeviceView overwrites it with whatever the
     * fragment manager holds under the "device_view" tag.
     */
    private Fragment deviceFragment;


    @Override
    public int getLayoutId() {
        return R.layout.activity_kgx_controller_device;
    }

    @Override
    public void initView() {

        EventBus.getDefault().register(this);

        collection = getSerializable("collectionData");
        deviceCollects = (List<KGXcollectionData>) getIntent().getSerializableExtra("deviceCollects");

        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        iconView = findViewById(R.id.icon_controller);
        nameView = findViewById(R.id.tv_controller_name);
        idView = findViewById(R.id.tv_controller_id);

        statusView = findViewById(R.id.tv_controller_status);
        statusView.setVisibility(View.GONE);

        settingButton = findViewById(R.id.btn_setting);

        environmentRecyclerView = findViewById(R.id.environment_recycler_view);
        deviceRecyclerView = findViewById(R.id.load_device_recycler_view);

        deviceViewContainer = findViewById(R.id.device_view_container);

        // With both pull gestures off, user pulls do not trigger onRefresh or onLoadMore while
        // these stay disabled. The list is filled through loadDevices from initData and the
        // refresh event.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // 环境采集设备
        LinearLayoutManager environmentLayoutManager = new LinearLayoutManager(getContext());
        environmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        environmentAdapter = new EnvironmentAdapter(getContext());
        environmentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceBean deviceBean = environmentAdapter.getData().get(position);
                // Environment items always open settings with the extra false argument, never a
                // direct command.
                DeviceSettingActivity.start(getContext(),deviceBean.getDeviceSerialNo(),false);
            }
        });
        environmentRecyclerView.setAdapter(environmentAdapter);
        environmentRecyclerView.setLayoutManager(environmentLayoutManager);

        // 设备操作
        GridLayoutManager deviceLayoutManager = new GridLayoutManager(getContext(),2);
        deviceRecyclerView.setLayoutManager(deviceLayoutManager);
        deviceAdapter = new DeviceListAdapter2(this);
        deviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceBean deviceBean = deviceAdapter.getData().get(position);
                // A main control type of "0" makes a tap send a command directly. Any other value
                // opens a panel or settings instead. getMainControlType and getType must not be
                // null, since equals is called on them.
                if(deviceBean.getMainControlType().equals("0")) {
                    DeviceBean device = deviceAdapter.getData().get(position);
                    // 窗帘
                    if(device.getType().equals("curtain")) {
                        // Above 50 counts as open, and operateCurtain then sends the opposite end.
                        // For example, 80 gives isOpen true and sends 0, while 50 gives false and
                        // sends 100.
                        Boolean isOpen = device.getStrokePercentage() > 50;
                        operateCurtain(position, isOpen);
                        return;
                    }
                    // Only power 1 counts as on. Any other value is treated as off, so the tap
                    // sends power 1.
                    boolean isPowerOn = (device.getStateData().getStatus().getPower() == 1);
                    setDevicePower(position,!isPowerOn);
                } else {
                    // A control card value of 1 opens the slide-up panel built from the device.
                    // Otherwise the tap goes to the settings screen.
                    if(deviceBean.getHasControlCard() == 1) {
                        showDeviceFragment(DeviceDisplayUtil.createConditionItem(deviceBean,1));
                    } else {
                        DeviceSettingActivity.start(getContext(),deviceBean.getDeviceSerialNo());
                    }
                }
            }
        });
        // The operate button never sends a command. Without a control card, users whose house role
        // type is 2 get no reaction at all.
        deviceAdapter.setOnChildClickListener(R.id.btn_device_operate, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                DeviceBean deviceBean = deviceAdapter.getData().get(position);
                if(deviceBean.getHasControlCard() == 1) {
                    showDeviceFragment(DeviceDisplayUtil.createConditionItem(deviceBean,1));
                } else if (AppApplication.getInstance().getHouseBean().getRoleType() != 2) {
                    DeviceSettingActivity.start(getContext(),deviceBean.getDeviceSerialNo());
                }
            }
        });
        deviceRecyclerView.setAdapter(deviceAdapter);
        
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KGXControllerSettingActivity.start(getContext(),collection,deviceCollects);
            }
        });

    }

    //控制窗帘
    public void operateCurtain(final int position,final boolean isOpen) {
        // Sends {"status":{"strokepercentage":v}}, where v is 0 when isOpen is true and 100
        // otherwise.
        DeviceBean curtain = deviceAdapter.getData().get(position);
        Map<String, Object> status = new HashMap<>();
        status.put("strokepercentage",isOpen ?0:100);
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        // The wait dialog is shown on start and hidden on end. The instanceof checks guard the
        // casts to AppActivity.
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onStart(Call call) {
                if(getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if(getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(getContext() != null && getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // The row index captured when the request was sent is reused here, so this assumes
                // the list was not reordered or replaced before the response.
                deviceAdapter.getData().get(position).getStateData().getStatus().setStrokepercentage(isOpen ?0:100);
                deviceAdapter.notifyItemChanged(position);
            }
        };
        // The context is cast to LifecycleOwner, which throws ClassCastException if it is not one.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(),curtain.getDeviceSerialNo(),body,callback);

    }

    private void loadDevices() {
        // Replaces the adapter's whole list with the database rows for this controller and
        // collection. The environment strip is hidden on every load.
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesByCollect(collection.getControllerSerialNo(),collection.getDeviceCollectSerialNo());
        deviceAdapter.setData(devices);
        environmentRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Runs on every onResume, so changes made in settings screens show up after returning
        // here.
        setTitle(collection.getName());
        ImageLoader.with(iconView).load(collection.getImageUrl()).into(iconView);
        nameView.setText(collection.getName());
        idView.setText("地址："+collection.getProtocolAddress());
        loadDevices();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onBackPressed() {
        // The first back press only starts the panel's hide animation. A later press finds no
        // tagged fragment and closes the screen.
        if(closeDeviceView()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 重新加载
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadType = 2;
        pageIndex = 1;
        loadDevices();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadType = 3;
        // Derives the next page from rows already shown. For example, 25 rows with pageSize 10
        // gives ceil(2.5)=3, plus 1, so page 4.
        pageIndex = (int)Math.ceil((float)deviceAdapter.getData().size() / (float)pageSize) + 1;
        loadDevices();
    }


    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceItemChangeEvent event) {
        // Reloads one device from the database by serial. If no row is found, the grid is left as
        // it is.
        DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(event.deviceSerialNo);
        if(deviceBean != null) {
            deviceAdapter.updateDevice(deviceBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListChangeEvent(DeviceListChangeEvent event) {
        // A null or empty serial list is ignored. So is an empty database result, so the adapter
        // is never updated with nothing.
        if(event.deviceSerialNos != null && event.deviceSerialNos.size() > 0) {
            List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesBySerials(event.deviceSerialNos);
            if(devices != null && devices.size() != 0) {
                deviceAdapter.updateDevices(devices);
            }
    }}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
            // Rebuilds the whole list from the database, the same as on resume.
            loadDevices();
    }

    @Override
    public void onResume() {
        // The header and list are refreshed before the base onResume runs.
        initData();
        super.onResume();
    }

    public void showDeviceFragment(Fragment deviceFragment) {
        if(fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Any earlier panel is removed in the same transaction, so only one fragment sits under
        // the "device_view" tag.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(this.deviceFragment != null && this.deviceFragment.isAdded()) {
           transaction.remove(this.deviceFragment);
        }
        this.deviceFragment = deviceFragment;
        transaction.add(R.id.device_view_container,deviceFragment,"device_view");
        // The synchronous commit creates the fragment's view at once, so the content_view child
        // looked up below already exists. The state-loss variant avoids an exception if the state
        // was already saved.
        transaction.commitNowAllowingStateLoss();
        deviceViewContainer.setVisibility(View.VISIBLE);
        ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
        // If content_view has no child, the container becomes visible with no slide-in animation.
        if(contentView.getChildCount() > 0) {
            showDeviceView(contentView.getChildAt(0));
        }
    }

    /**
     * Returns true only when a tagged fragment exists and content_view has a child. The fragment
     * is removed later, when the hide animation ends.
     */
    public boolean closeDeviceView() {
        if(fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        deviceFragment = fragmentManager.findFragmentByTag("device_view");
        if (deviceFragment != null) {
            ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
            if(contentView.getChildCount() > 0) {
                hideDeviceView(contentView.getChildAt(0));
                return true;
            }
        }
        return false;
    }

    private void showDeviceView(View deviceView){
        if(showAnimation == null) {
            // Moves vertically from one full own-height below to its resting place over 300 ms, so
            // the panel slides up from the bottom.
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(300);
            showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        deviceView.setVisibility(View.VISIBLE);
        deviceView.startAnimation(showAnimation);
    }

    private void hideDeviceView(View deviceView) {
        if(hideAnimation == null) {
            // The reverse of the show animation: it moves from the resting place down by one
            // own-height, sliding the panel out.
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reads the fields when the animation ends, so it removes whichever fragment
                    // closeDeviceView last stored, then hides the container.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if(deviceFragment != null && deviceFragment.isAdded()) {
                        transaction.remove(deviceFragment);
                    }
                    transaction.commitNowAllowingStateLoss();
                    deviceViewContainer.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        deviceView.startAnimation(hideAnimation);
    }

    /**
     * 开关控制设备
     */
    private void setDevicePower(final int position,final boolean isPowerOn) {
        // The body sent below is {"status":{"power":1}} to switch on or {"status":{"power":0}} to
        // switch off.
        DeviceBean device = deviceAdapter.getData().get(position);

        Map<String, Object> status = new HashMap<>();
        status.put("power",isPowerOn ?1:0);

        Map<String, Object> body = new HashMap<>();
        body.put("status", status);

        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onStart(Call call) {
                if(getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if(getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onFail(Exception e) {
                if(getContext() != null && getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // On success only the local copy and its row are updated. The database is not
                // written here.
                deviceAdapter.getData().get(position).getStateData().getStatus().setPower(isPowerOn ?1:0);
                deviceAdapter.notifyItemChanged(position);
            }
        };

        // A device group value of 0 uses the single-device endpoint. Any other value sends the
        // same serial and body to the group endpoint.
        if(device.getDeviceGroup() == 0) {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(),device.getDeviceSerialNo(),body,callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(),device.getDeviceSerialNo(),body,callback);
        }
    }

}
