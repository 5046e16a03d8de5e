/*
 * Shows one controller's header (icon, name, code and status) from the local controller store and
 * a two-column grid of its devices from the local device store, and reloads both on every resume.
 * Tapping a device either toggles its power through an HTTP call and patches that row, or opens a
 * device fragment that slides up inside device_view_container. A back press, or certain device
 * events, slide that fragment down and remove it. EventBus events keep the grid in step with
 * device changes while the activity is registered, from initView until onDestroy. The show and
 * hide paths share the fragment manager, the current fragment and two cached animations.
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ControllerDeviceLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.glide.ImageLoader;
import app.ui.adapter.DeviceListAdapter2;
import app.ui.adapter.EnvironmentAdapter;
import app.device.condition.display.DeviceDisplayUtil;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceListChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 类似智能主机主界面
 */
public final class ControllerDeviceAcitvity extends AppActivity
        implements OnRefreshLoadMoreListener, StatusCallback {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ImageView iconView;
    private TextView nameView;
    private TextView idView;
    private TextView statusView;
    private View settingView;
    private RecyclerView environmentRecycler;
    private RecyclerView deviceRecycler;
    private View deviceContainer;

    private EnvironmentAdapter environmentAdapter;
    private DeviceListAdapter2 deviceAdapter;

    private FragmentManager fragmentManager;

    private String controllerSerialNo;

    /**
     * The fragment now shown in the device container. showDeviceFragment replaces it,
     * hideDeviceFragment reloads it from the manager by tag, and the hide animation's end callback
     * removes whatever it points to at that moment.
     */
    private Fragment deviceFragment;

    /**
     * Each animation is built on first use and then reused for every show or hide, so the hide
     * listener is attached only once.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Paging values: onRefresh writes mode 2 and page 1, and onLoadMore writes mode 3 and the next
     * page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int refreshMode = 1;


    /**
     * Static join point that describes start(Context, String) as a method execution; its declared
     * parameter types and names must match start's signature if that changes.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("ControllerDeviceAcitvity.java", ControllerDeviceAcitvity.class)
            .makeSJP("method-execution", new Factory("ControllerDeviceAcitvity.java", ControllerDeviceAcitvity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ControllerDeviceAcitvity", "android.content.Context:java.lang.String", "context:controllerSerialNo", "", "void"), 0);

    @Log2
    public static void start(Context context, String controllerSerialNo) {
        ProceedingJoinPoint joinPoint = new ControllerDeviceLauncher(new Object[]{context, controllerSerialNo,
                Factory.makeJP(START_PART, null, null, context, controllerSerialNo)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ControllerDeviceAcitvity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; any other Throwable, including a
            // NoSuchMethodException from the reflective lookup, is wrapped in
            // IllegalStateException.
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, String controllerSerialNo, JoinPoint joinPoint) {
        // The serial number travels as the "controllerSerialNo" extra; initView reads it back under the
        // same key, so both sides must change together.
        Intent intent = new Intent(context, ControllerDeviceAcitvity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_device;
    }

    @Override
    public void initView() {
        // Registers for the @Subscribe event handlers below; onDestroy unregisters, so the two calls
        // must stay paired.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        controllerSerialNo = getString("controllerSerialNo");

        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        iconView = findViewById(R.id.icon_controller);
        nameView = findViewById(R.id.tv_controller_name);
        idView = findViewById(R.id.tv_controller_id);
        statusView = findViewById(R.id.tv_controller_status);
        settingView = findViewById(R.id.btn_setting);
        environmentRecycler = findViewById(R.id.environment_recycler_view);
        deviceRecycler = findViewById(R.id.load_device_recycler_view);
        deviceContainer = findViewById(R.id.device_view_container);

        // Both pull gestures are off, so with this setup the user cannot trigger the refresh or
        // load-more callbacks even though the listener is attached.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Environment tiles scroll horizontally, and a tap opens that device's settings screen
        // with the extra argument false.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        environmentAdapter = new EnvironmentAdapter(getContext());
        environmentAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceBean deviceBean = environmentAdapter.getData().get(position);
                DeviceSettingActivity.start(getContext(), deviceBean.getDeviceSerialNo(), false);
            }
        });
        environmentRecycler.setAdapter(environmentAdapter);
        environmentRecycler.setLayoutManager(layoutManager);

        // Devices are laid out two per row.
        deviceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        deviceAdapter = new DeviceListAdapter2(this);
        deviceAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceBean deviceBean = deviceAdapter.getData().get(position);
                // A device whose main control type is "0" toggles power in place. A current power
                // of 1 counts as on, so a device at 1 is sent 0 and a device at 0 is sent 1. Any
                // other type opens the device's condition view in the sliding fragment.
                if (deviceBean.getMainControlType().equals("0")) {
                    boolean isOpen = deviceAdapter.getData().get(position).getStateData().getStatus().getPower()== 1;
                    setDevicePower(position, !isOpen);
                } else {
                    showDeviceFragment(DeviceDisplayUtil.createConditionItem(deviceBean, 1));
                }
            }
        });
        // The operate button on each card opens the condition fragment when the device's control
        // card value is 1; otherwise it opens the device settings screen.
        deviceAdapter.setOnChildClickListener(R.id.btn_device_operate, new com.hjq.base.BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                DeviceBean deviceBean = deviceAdapter.getData().get(position);
                if(deviceBean.getHasControlCard()==1){
                    showDeviceFragment(DeviceDisplayUtil.createConditionItem(deviceBean, 1));
                }else{
                    DeviceSettingActivity.start(getContext(), deviceBean.getDeviceSerialNo());
                }
            }
        });
        deviceRecycler.setAdapter(deviceAdapter);

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerSettingActivity.start(getContext(), controllerSerialNo);
            }
        });
    }

    /**
     * Runs from onResume each time: it rebuilds the header from the stored controller and reloads
     * the grid. It reads controllerSerialNo, so initView must have run first.
     */
    @Override
    public void initData() {
        // 查询此智能主机和下面的所有设备
        ControllerBean controllerBean = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo(controllerSerialNo);
        setTitle(controllerBean.getName());
        ImageLoader.with(iconView).load(controllerBean.getImageUrl()).into(iconView);
        nameView.setText(controllerBean.getName());
        idView.setText(controllerBean.getCodeNo());

        //0离线，1在线",2故障
        if(controllerBean.isIsDisable()){
            statusView.setText(R.string.stop_using);
            statusView.setEnabled(false);
            statusView.setSelected(true);
        }else{
            // A stateType other than 0, 1 or 2 matches no case, so the label keeps the text and
            // state it had before.
            switch (controllerBean.getStateType()){
                case 1:
                    statusView.setText(R.string.online);
                    statusView.setEnabled(true);
                    statusView.setSelected(false);

                    break;
                case 2:
                    statusView.setText(R.string.fault);
                    statusView.setEnabled(false);
                    statusView.setSelected(false);
                    break;
                case 0:
                    statusView.setText(R.string.offline);
                    statusView.setEnabled(false);
                    statusView.setSelected(false);
                    break;
            }
        }

        // 加载设备
        refreshDeviceList();
    }

    /**
     * Replaces the grid's whole data set with this controller's devices read from the local store,
     * so any per-row value changed in memory is overwritten by the stored one.
     */
    private void refreshDeviceList() {
        // 加载设备
        List<DeviceBean> deviceBeans = DeviceDBManager.getInstance(getContext()).getDevicesByControllerAndLoad(controllerSerialNo, 0);
        deviceAdapter.setData(deviceBeans);
        // The environment row stays hidden even though its adapter is set up in initView.
        environmentRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While a device fragment is showing, back slides it away instead of leaving the screen;
        // hideDeviceFragment returns false when nothing is showing, and back then proceeds
        // normally.
        if (hideDeviceFragment()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshMode = 2;
        pageIndex = 1;
        refreshDeviceList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshMode = 3;
        // Next page from the count already loaded. With 23 devices and a page size of 10, 23 / 10f
        // = 2.3, ceil gives 3, so pageIndex becomes 4. The float division keeps the fraction;
        // integer division would give 2.
        pageIndex = ((Double) Math.ceil(deviceAdapter.getData().size() / (float) pageSize)).intValue() + 1;
        refreshDeviceList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceItemChangeEvent event) {
        // If the device is no longer in the store, the device fragment closes (whichever device it
        // shows) and the grid is left as it is. Otherwise only that device's row is updated.
        DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(event.deviceSerialNo);
        if (deviceBean == null) {
            hideDeviceFragment();
            return;
        }
        deviceAdapter.updateDevice(deviceBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        refreshDeviceList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListChangeEvent(DeviceListChangeEvent event) {
        List<String> list = event.deviceSerialNos;
        // A null or empty serial list is ignored outright.
        if (list == null || list.size() <= 0) {
            return;
        }
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesBySerials(event.deviceSerialNos);
        // If none of the given serials map to active devices, the open fragment is closed instead
        // of rows being updated.
        if (devices == null || devices.size() == 0) {
            hideDeviceFragment();
            return;
        }
        deviceAdapter.updateDevices(devices);
    }

    @Override
    public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onResume() {
        // initData runs on every resume, so edits made on the settings screens show up when returning
        // here.
        initData();
        super.onResume();
    }

    /**
     * Keeps at most one fragment under the device_view tag by removing the previous one in the
     * same transaction that adds the new one.
     */
    public void showDeviceFragment(Fragment fragment) {
        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (deviceFragment != null && deviceFragment.isAdded())
            transaction.remove(deviceFragment);
        deviceFragment = fragment;
        transaction.add(R.id.device_view_container, deviceFragment, "device_view");
        // The synchronous commit attaches the fragment's views before content_view is searched
        // below, so the child lookup sees them.
        transaction.commitNowAllowingStateLoss();
        deviceContainer.setVisibility(View.VISIBLE);
        ViewGroup contentView = deviceContainer.findViewById(R.id.content_view);
        // If content_view has no child, the container becomes visible without the slide-in.
        if (contentView.getChildCount() > 0) {
            View view = contentView.getChildAt(0);
            playShowAnimation(view);
        }
    }

    /**
     * Returns true as soon as the slide-out starts. The fragment is removed and the container
     * hidden only when the animation ends, in the listener set in playHideAnimation.
     */
    public boolean hideDeviceFragment() {
        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        // Re-read by tag from the fragment manager, so the fragment is found even when the field
        // has not been set on this instance.
        deviceFragment = fragmentManager.findFragmentByTag("device_view");
        if (deviceFragment == null) return false;
        ViewGroup contentView = deviceContainer.findViewById(R.id.content_view);
        if (contentView.getChildCount() <= 0) return false;
        View view = contentView.getChildAt(0);
        playHideAnimation(view);
        return true;
    }

    /**
     * Slides the view from one of its own heights below its resting place up to that place over
     * 300 ms.
     */
    private void playShowAnimation(View view) {
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
            );
            showAnimation.setDuration(300);
            showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(showAnimation);
    }

    /**
     * Mirror of the show animation: slides from rest down by one of its own heights over 300 ms.
     */
    private void playHideAnimation(View view) {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits until the slide ends, so the view stays on screen while it
                    // moves. The container is then set to GONE.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (deviceFragment != null && deviceFragment.isAdded())
                        transaction.remove(deviceFragment);
                    transaction.commitNowAllowingStateLoss();
                    deviceContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(hideAnimation);
    }

    /**
     * Sends {"status": {"power": 1 or 0}} for the device at position. Only on success does it
     * write the same value into the in-memory row and redraw just that row.
     */
    private void setDevicePower(int position, boolean isOpen) {
        DeviceBean deviceBean = deviceAdapter.getData().get(position);
        Map<String, Object> status = new HashMap<>();
        // 修改状态关闭或打开
        int powerVal;
        if (isOpen) powerVal = 1;
        else powerVal = 0;
        status.put("power", powerVal);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        // getContext() must return a LifecycleOwner or this cast throws ClassCastException. The
        // wait dialog is shown in onStart and hidden in onEnd, and a failure shows the
        // exec_failure toast.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), deviceBean.getDeviceSerialNo(), data, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // Because the row is changed only after success, the grid shows the last power
                // state the server accepted.
                deviceAdapter.getData().get(position).getStateData().getStatus().setPower(powerVal);
                deviceAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Exception e) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    com.hjq.toast.ToastUtils.show(R.string.exec_failure);
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        });
    }

}
