/*
 * Shows one controller's header (image, name, code and status) from the local controller store,
 * and a two-column grid of that controller's devices from the local device store. Tapping a device
 * flips its disabled flag in memory only. The title bar's right action sends the enabled and
 * disabled serial lists to the server; on success it writes each flag to the local device store
 * and closes the screen. The screen registers with the default EventBus in initView and
 * unregisters in onDestroy, and a RefreshDeviceListEvent reloads the grid from the store. start
 * passes launching through LogAspect's around advice, and launchWithIntent builds the Intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.hjq.toast.ToastUtils;
import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.glide.ImageLoader;
import app.activity.launch.LoadDeviceLauncher;
import app.ui.adapter.DeviceListAdapter2;
import app.ui.adapter.EnvironmentAdapter;

import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

public final class LoadDeviceActivity extends AppActivity implements OnRefreshLoadMoreListener, StatusCallback {

    /**
     * Values for the "type" extra. initView picks the title from them and falls back to
     * TYPE_LOAD_DEVICE when the extra is absent; any other value leaves the title unset.
     */
    public static final int TYPE_LOAD_DEVICE = 1;
    public static final int TYPE_BELONG_CONTROLLER = 2;

    private FragmentManager fragmentManager;
    private Fragment fragment;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ImageView controllerIcon;
    private TextView controllerNameView;
    private TextView controllerIdView;
    private TextView controllerStatusView;
    private RecyclerView environmentRecyclerView;
    private RecyclerView deviceRecyclerView;
    private View deviceViewContainer;

    private DeviceListAdapter2 deviceAdapter;
    private EnvironmentAdapter environmentAdapter;

    //单次获取分页数量
    private int pageIndex = 1, pageSize = 10;
    /**
     * Serial of the controller being shown. It is read from the Intent in initView and is the key
     * for both the controller lookup and the device lookup.
     */
    private String controllerSerialNo;
    private int refreshMode = 1;
    private int type;

    /**
     * Puts both values into the Intent under the keys that initView reads back with getString and
     * getInt.
     */
    public static final void launchWithIntent(Context context, java.lang.String controllerSerialNo, int type, JoinPoint joinPoint) {
        Intent intent =  new Intent(context, LoadDeviceActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        intent.putExtra("type", type);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK for startActivity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** start 方法的切点静态部分 */
    private static JoinPoint.StaticPart startJoinPoint;

    /** 获取切面方法注解属性 */
    private static Annotation startAnnotation;

    // 在类加载的时候通过静态代码块创建切点对象
    static {
        createJoinPoints();
    }

    /** 初始化 JoinPoints */
    private static void createJoinPoints() {
        // Built once at class load, so every call to start reuses the same static join point.
        Factory factory = new Factory("LoadDeviceActivity.java", LoadDeviceActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.LoadDeviceActivity", "android.content.Context:java.lang.String:int", "context:controllerSerialNo:type", "", "void"), 83);
    }

    @Log2
    public static void start(Context context, String controllerSerialNo, int type) {
        try {
            // The join point carries the arguments with type boxed. args repeats them with the
            // join point appended and goes to LoadDeviceLauncher, the closure the advice is given
            // to proceed with.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, controllerSerialNo, org.aspectj.runtime.internal.Conversions.intObject(type)});
            LogAspect aspect = LogAspect.aspectOf();
            Object[] args = {context, controllerSerialNo, org.aspectj.runtime.internal.Conversions.intObject(type), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LoadDeviceLauncher(args).linkClosureAndJoinPoint(65536);
            // The @Log2 annotation is found by reflection on the first call and cached in
            // startAnnotation for later calls.
            Annotation annotation = LoadDeviceActivity.startAnnotation;
            if ((annotation == null)) {
                annotation =  LoadDeviceActivity.class.getDeclaredMethod("start", Context.class, String.class, Integer.TYPE).getAnnotation(Log2.class);
                LoadDeviceActivity.startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log2) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws, checked exceptions included, without wrapping,
            // even though start declares no exceptions.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_device;
    }

    @Override
    public void initView() {
        // The right title is the save action, handled in onRightClick.
        getTitleBar().setRightTitle(R.string.save);
        // Pairs with the unregister in onDestroy; without that call the bus would keep a reference
        // to the destroyed screen.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        controllerSerialNo = getString("controllerSerialNo");
        type = getInt("type", TYPE_LOAD_DEVICE);
        switch (type) {
            case TYPE_LOAD_DEVICE:
                setTitle(R.string.load_device);
                break;
            case TYPE_BELONG_CONTROLLER:
                setTitle(R.string.belong_controller);
                break;
        }
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        controllerIcon = findViewById(R.id.icon_controller);
        controllerNameView = findViewById(R.id.tv_controller_name);
        controllerIdView = findViewById(R.id.tv_controller_id);
        controllerStatusView = findViewById(R.id.tv_controller_status);
        environmentRecyclerView = findViewById(R.id.environment_recycler_view);
        deviceRecyclerView = findViewById(R.id.load_device_recycler_view);
        deviceViewContainer = findViewById(R.id.device_view_container);
        // Both gestures are switched off, so the listener set next fires only if they are enabled
        // later.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        environmentAdapter = new EnvironmentAdapter(getContext());
        // Opening an environment item starts DeviceSettingActivity for that device's serial, with
        // false as the third argument.
        environmentAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceBean deviceBean = environmentAdapter.getData().get(position);
                DeviceSettingActivity.start(getContext(), deviceBean.getDeviceSerialNo(), false);
            }
        });
        environmentRecyclerView.setAdapter(environmentAdapter);
        environmentRecyclerView.setLayoutManager(manager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        deviceRecyclerView.setLayoutManager(gridLayoutManager);
        deviceAdapter = new DeviceListAdapter2(this);
        deviceAdapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceBean deviceBean = deviceAdapter.getData().get(position);
                // Flips only the in-memory flag; nothing is saved until the right-title action.
                // For example, a device with isDisable false becomes true and is redrawn through
                // notifyItemChanged.
                deviceAdapter.getData().get(position).setIsDisable(!deviceBean.getIsDisable());
                deviceAdapter.notifyItemChanged(position);
            }
        });
        deviceAdapter.setSelectable(true);
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    @Override
    public void initData() {
        // Needs controllerSerialNo, which initView sets first; the header fields below are filled
        // from this stored record.
        ControllerBean controllerBean = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo(controllerSerialNo);
        ImageLoader.with(controllerIcon).load(controllerBean.getImageUrl()).into(controllerIcon);
        controllerNameView.setText(controllerBean.getName());
        controllerIdView.setText(controllerBean.getCodeNo());
        // A disabled controller shows stop_using whatever its state, with enabled false and
        // selected true so the view's state styling can set it apart.
        if (controllerBean.isIsDisable()) {
            controllerStatusView.setText(R.string.stop_using);
            controllerStatusView.setEnabled(false);
            controllerStatusView.setSelected(true);
        } else {
            // stateType 1 shows online and enabled; 0 shows offline and 2 shows fault, both
            // disabled and unselected; any other value leaves the status view unchanged.
            switch (controllerBean.getStateType()) {
                case 1:
                    controllerStatusView.setText(R.string.online);
                    controllerStatusView.setEnabled(true);
                    controllerStatusView.setSelected(false);
                    break;
                case 0:
                    controllerStatusView.setText(R.string.offline);
                    controllerStatusView.setEnabled(false);
                    controllerStatusView.setSelected(false);
                    break;
                case 2:
                    controllerStatusView.setText(R.string.fault);
                    controllerStatusView.setEnabled(false);
                    controllerStatusView.setSelected(false);
                    break;
            }
        }
        loadDevices();
    }

    /**
     * Replaces the grid data with the controller's devices in the order the store's sorted query
     * returns. It hides the environment row on every load.
     */
    private void loadDevices() {
        List<DeviceBean> deviceBeans = DeviceDBManager.getInstance(getContext()).getDevicesByControllerSorted(controllerSerialNo);
        deviceAdapter.setData(deviceBeans);
        environmentRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        refreshMode = 2;
        pageIndex = 1;
        loadDevices();
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        refreshMode = 3;
        // Next page from the count already loaded; the float cast keeps the fraction. For example,
        // 25 items with pageSize 10 gives ceil(2.5) = 3, plus 1 = 4; 20 items give 3; an empty
        // grid gives 1.
        pageIndex = (int) Math.ceil((float) deviceAdapter.getData().size() / pageSize) + 1;
        loadDevices();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRightClick(View view) {
        //更新设备启用状态
        List<String> enabledDeviceSerials = new ArrayList<>();
        List<String> disabledDeviceSerials = new ArrayList<>();
        // Every device in the grid goes into exactly one list by its current flag, so together the
        // two lists cover the whole grid.
        for (DeviceBean deviceBean : deviceAdapter.getData()) {
            if (deviceBean.getIsDisable()) {
                disabledDeviceSerials.add(deviceBean.getDeviceSerialNo());
            } else {
                enabledDeviceSerials.add(deviceBean.getDeviceSerialNo());
            }
        }
        // The request is bound to an ApplicationLifecycle rather than to this activity, and the
        // wait dialog follows the onStart and onEnd callbacks.
        LLHttpManager.updateDeviceEables(new com.hjq.http.lifecycle.ApplicationLifecycle(), enabledDeviceSerials, disabledDeviceSerials, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // Local flags are written only after the server call succeeds, and then the screen
                // closes. On failure the store is left as it was, the message is toasted and the
                // screen stays open.
                for (String enabledDeviceSerial : enabledDeviceSerials) {
                    DeviceDBManager.getInstance(LoadDeviceActivity.this.getContext()).setDisabled(enabledDeviceSerial, false);
                }
                for (String disabledDeviceSerial : disabledDeviceSerials) {
                    DeviceDBManager.getInstance(LoadDeviceActivity.this.getContext()).setDisabled(disabledDeviceSerial, true);
                }
                hideWaitDialog();
                finish();
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(e.getMessage());
            }

        });
    }

    /**
     * Delivered on the main thread because loadDevices touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        loadDevices();
    }

    // 将受检异常不经包装直接抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
