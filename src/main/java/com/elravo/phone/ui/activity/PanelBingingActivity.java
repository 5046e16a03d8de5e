/*
 * Lets the user pick a device, device group or scene and bind it to one key of a wall panel, then
 * follows the bind until the server reports a result. Two fragments in a pager offer the targets,
 * and an area dialog narrows them. onDeviceSelected or onSceneSelected fill operateBindView and
 * record the target in bindType, bindSerialNo and bindName. When operateBindView reports a chosen
 * action, the code sends either a PanelBindConfig (bingingType 1) or a quick-switch-bind parameter
 * map, then polls the returned task id through onCoreIdUpdate. With operateType 1 the map goes
 * back to the caller as a result and nothing is sent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.PanelBindingStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.data.store.DeviceCustomDBManager;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.ui.fragment.SceneListFragment;
import app.ui.fragment.SceneListFragment2;
import com.elravo.api.control.ControlDataLoader;

import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindingData;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.DeviceState;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindStatusBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SwitchBindActionBean;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceKeyNameChangeEvent;
import com.elravo.phone.ui.dialog.AreaSelectDialog;
import com.elravo.phone.widget.OperateBindView;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelBingingActivity extends AppActivity {

    private String panelSerialNo;
    /**
     * Panel key index, 1 to 4 when launched from PanelKeyBindActivity and 1 when the extra is
     * missing. It is sent as switchKeyIndex and also builds the key name "按键" + index.
     */
    private int panelIndex;
    private ViewPager viewPager;
    private ViewPagerIndicator tabIndicator;
    private SceneListFragment sceneFragment;
    private SceneListFragment2 deviceFragment;
    private OperateBindView operateBindView;
    /**
     * Bind target, written only by onDeviceSelected or onSceneSelected: the device, device-group
     * or scene serial number that matches bindType.
     */
    private String bindSerialNo;
    /**
     * 1 device, 2 scene, 3 device group; sendBindAction branches on it, and the panel-bind path
     * maps 2 to config type 7 and any other value to 11.
     */
    private int bindType;
    private TextView selectAreaView;
    public AreaSelectDialog areaSelectDialog;
    private String bindName;
    /**
     * Counts polling rounds that ended in state 1 or a failed request. It is reset to 0 when a new
     * quick-bind task starts, and the task is given up once the count exceeds 2.
     */
    private int retryCount;

    /**
     * Tab labels for the indicator; the array length also fixes the pager's page count at two.
     */
    private String[] titles = new String[]{"设备", "场景"};

    // 为1时通过setResult返回绑定数据，不直接提交
    private int operateType = 0;
    //1为面板绑定
    private int bingingType = 0;

    /**
     * Static join-point descriptor that marks start(Context) as a method execution; start hands it
     * to Factory.makeJP on every call.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("PanelBingingActivity.java", PanelBingingActivity.class)
            .makeSJP("method-execution", new Factory("PanelBingingActivity.java", PanelBingingActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.PanelBingingActivity", "android.content.Context", "context", "", "void"), 0);

    @Log
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new PanelBindingStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    PanelBingingActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens this screen without extras, so initView falls back to panelIndex 1, operateType 0 and
     * bingingType 0. A non-Activity context has no task to start into, hence
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PanelBingingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The extras are read before initViewPager because SceneListFragment.newInstance receives
        // bingingType.
        panelIndex = getIntent().getIntExtra("panelIndex", 1);//按钮索引
        panelSerialNo = getIntent().getStringExtra("panelSerialNo");//面板serialNo
        operateType = getIntent().getIntExtra("operateType", 0);
        bingingType = getIntent().getIntExtra("bingingType", 0);
        viewPager = findViewById(R.id.view_pager);
        tabIndicator = findViewById(R.id.tab_bar);
        initViewPager();

        selectAreaView = findViewById(R.id.select_area);
        operateBindView = findViewById(R.id.operate_bind_view);
        operateBindView.setNoNextStep(true);
        operateBindView.setShowChildView(bingingType != 1);
        operateBindView.setCallback(new OperateBindView.BindCallback() {
            @Override
            public void onBind(String key, String keyName, Object value, int bindActionType, int actionType) {
                if (bingingType == 1) { //面板绑定
                    PanelBindConfig panelBindConfig = new PanelBindConfig();
                    panelBindConfig.setBindSerialNo(bindSerialNo);
                    panelBindConfig.setPanelSalveSn(panelSerialNo);
                    panelBindConfig.setPanelIndex(panelIndex);
                    panelBindConfig.setDeviceName(bindName);
                    panelBindConfig.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
                    if (bindType == 2) {
                        panelBindConfig.setBindType(7);
                    } else {
                        panelBindConfig.setBindType(11);
                        List<String> cmds = new ArrayList<>();
                        cmds.add(key);
                        panelBindConfig.setCommands(cmds);
                    }
                    LLHttpManager.panelBind(getActivity(), panelBindConfig, new com.hjq.http.listener.HttpCallback<HttpData<PanelBindConfig>>(getActivity()) {
                        @Override
                        public void onSucceed(HttpData<PanelBindConfig> data) {
                            super.onSucceed(data);
                            // The serial number returned in the config becomes the task id that
                            // operateBindView starts tracking.
                            operateBindView.startBind(data.getData().getSerialNo());
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                } else {
                    sendBindAction(key, keyName, value, bindActionType, actionType);
                }
            }

            @Override
            public void onCoreIdUpdate(String taskId) {
                if (bingingType == 1) { //面板绑定查询结果
                    LLHttpManager.checkPanelBindingStatus(getActivity(), 1, taskId, new com.hjq.http.listener.HttpCallback<HttpData<PanelBindStatusBean>>(getActivity()) {
                        @Override
                        public void onSucceed(HttpData<PanelBindStatusBean> data) {
                            super.onSucceed(data);
                            if (data.getData().status == 1) {
                                operateBindView.onBindSuccessWithCallback(new OperateBindView.TickCallback() {
                                    @Override
                                    public void onTick(int value) {

                                    }
                                });
                            }
                        }
                    });
                } else {
                    queryBindSwitch(taskId);
                }
            }
        });
        setOnClickListener(selectAreaView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_binging;
    }

    @Override
    public void initData() {
        // The label reads unlimited until a selection in the area dialog replaces it with the
        // dialog title.
        selectAreaView.setText(getString(R.string.unlimited_area));
    }

    private void initViewPager() {
        // The list is filled only after setAdapter, and the adapter reads it lazily in getItem, so
        // both fragments must be added before the pager first asks for a page.
        List<Fragment> fragments = new ArrayList<>();
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
        // pages stop at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // tabIndicator draws the titles from the titles array, so the adapter supplies
                // none.
                return null;
            }
        });
        tabIndicator.setupViewpager(viewPager);
        tabIndicator.setTitles(titles);
        // Both fragments are given this activity. Page 0 is sceneFragment and page 1 is
        // deviceFragment, in the order they are added below.
        deviceFragment = SceneListFragment2.newInstance(false, false, SceneListFragment2.TYPE_SELECT);
        deviceFragment.setPanelActivity(this);
        sceneFragment = SceneListFragment.newInstance(this, bingingType);
        fragments.add(sceneFragment);
        fragments.add(deviceFragment);

        viewPager.setCurrentItem(0);
    }

    /**
     * Looks the device up again in the local database by serial, so the stored record decides the
     * device type and the group flag, while the passed bean supplies the serials and the name. The
     * device type selects the bindable actions loaded through ControlDataLoader. A stored device
     * with deviceGroup 1 is bound through its group serial as bindType 3; any other is bound
     * through its own serial as bindType 1.
     */
    public void onDeviceSelected(DeviceBean deviceBean) {
        DeviceBean device = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceBean.getDeviceSerialNo());
        final List<DeviceBindingData> bindingData = ControlDataLoader.load(getContext(), device.getDeviceType(), DeviceBaseConfigInfo.class).getBingingData();
        operateBindView.setInfoBean(bindingData);
        operateBindView.setActionStr(getString(R.string.device_action));
        operateBindView.setVisibility(View.VISIBLE);
        if (device.getDeviceGroup() == 1) { //设备组
            bindType = 3;
            bindSerialNo = deviceBean.getDeviceGroupSerialNo();
        } else { //设备
            bindType = 1;
            bindSerialNo = deviceBean.getDeviceSerialNo();
        }
        bindName = deviceBean.getName();
    }

    /**
     * A scene offers a single action: one "Binging_Operation" entry that holds one "execute" item,
     * shown in operateBindView. The scene serial becomes the bind target, with bindType 2.
     */
    public void onSceneSelected(SceneBean mSceneBean) {
        List<DeviceBindingData> dataArrayList = new ArrayList<>();
        DeviceBindingData data = new DeviceBindingData();
        data.setName("Binging_Operation");
        List<DeviceBindingData.Data> payloadData = new ArrayList<>();
        DeviceBindingData.Data item = new DeviceBindingData.Data();
        item.setName("execute");
        payloadData.add(item);
        data.setData(payloadData);
        dataArrayList.add(data);
        operateBindView.setInfoBean(dataArrayList);
        operateBindView.setActionStr(getString(R.string.scene_action));
        operateBindView.setVisibility(View.VISIBLE);
        bindType = 2;
        bindSerialNo = mSceneBean.getSceneSerialNo();
        bindName = mSceneBean.getName();
    }

    /**
     * Builds the quick-bind request map for the selected target. Device and group targets
     * (bindType 1 and 3) write value into the field of a fresh status object whose name equals
     * key, and forward actionType and bindActionType. A scene forces both of those to 0.
     */
    private void sendBindAction(String key, String keyName, Object value, int bindActionType, int actionType) {
        HashMap<String, Object> params = new HashMap<>();
        // For panelIndex 2 the name is "按键2".
        params.put("name", "按键" + panelIndex);
        params.put("info", bindName);
        params.put("houseSerialNo", AppApplication.getInstance().getHouseSerialNo());
        params.put("switchSerialNo", panelSerialNo);
        params.put("switchKeyOpreate", 1);
        params.put("switchKeyIndex", panelIndex);
        params.put("bindSerialNo", bindSerialNo);
        params.put("bindType", bindType);
        SwitchBindActionBean action = new SwitchBindActionBean();

        if (bindType == 1) {
            action.setDeviceState(new DeviceState());
            action.getDeviceState().setStatus(new DeviceState.StatusDTO(1));

            // 按状态名反射写入状态值
            try {
                // Reflection lets any status field be set by name. key must match a field declared
                // on the status class, and value must be an Integer because the cast sits outside
                // the caught exceptions. An unknown key only prints the stack trace, and the
                // action is still built and sent.
                Field field = action.getDeviceState().getStatus().getClass().getDeclaredField(key);
                field.setAccessible(true);
                field.set(action.getDeviceState().getStatus(), (Integer) value);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
            action.setDeviceSerialNo(bindSerialNo);
            params.put("actionType", actionType);
            params.put("bindActionType", bindActionType);
            params.put("bindAction", action);
        } else if (bindType == 2) { //场景
            // An empty scene serial leaves the scene serial unset on the action.
            if (!TextUtils.isEmpty(bindSerialNo)) {
                action.setSceneSerialNo(bindSerialNo);
            }
            //场景传 "actionType":0,"bindActionType":0
            params.put("actionType", 0);
            params.put("bindActionType", 0);
            params.put("bindAction", action);
        } else if (bindType == 3) { //设备组
            action.setDeviceGroupState(new DeviceState());
            action.getDeviceGroupState().setStatus(new DeviceState.StatusDTO(1));

            try {
                // Same write-by-field-name as the device case, but applied to the group state.
                Field field = action.getDeviceGroupState().getStatus().getClass().getDeclaredField(key);
                field.setAccessible(true);
                field.set(action.getDeviceGroupState().getStatus(), (Integer) value);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
            action.setDeviceSerialNo(bindSerialNo);
            params.put("actionType", actionType);
            params.put("bindActionType", bindActionType);
            params.put("bindAction", action);
        }

        // With operateType 1 the caller gets the whole map as the "data" result extra, and no
        // request is made.
        if (operateType == 1) {
            Intent intent = new Intent();
            intent.putExtra("data", params);
            PanelBingingActivity.this.setResult(RESULT_OK, intent);
            finish();
        } else {
            showWaitDialog();
            LLHttpManager.addQuickBindSwitch(this, params, new com.hjq.http.listener.HttpCallback<HttpData<Map>>(PanelBingingActivity.this) {
                @Override
                public void onSucceed(HttpData<Map> data) {
                    super.onSucceed(data);
                    // Without a taskId in the response there is nothing to poll, so only the wait
                    // dialog is closed.
                    if (data.getData() == null || data.getData().get("taskId") == null) {
                        hideWaitDialog();
                    } else {
                        // Resetting here gives each new task a full set of polling retries.
                        retryCount = 0;
                        operateBindView.startBind(data.getData().get("taskId").toString());
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        }
    }

    private void queryBindSwitch(String taskId) {
        LLHttpManager.queryQuickBindSwitch(this, taskId, panelSerialNo, panelIndex + "", new com.hjq.http.listener.HttpCallback<HttpData<SwitchBindBean>>(this) {

            @Override
            public void onSucceed(HttpData<SwitchBindBean> data) {
                super.onSucceed(data);
                if (data.getData() != null) {
                    // State 2 is success and goes on to save the key name; 3 and 4 fail; 5 closes
                    // the screen; 6 and 7 only stop polling.
                    switch (data.getData().getState()) {
                        case 2://成功
                            saveCustomKeyName();
                            break;
                        case 1://轮询
                            // After state-1 retries run out, the wait dialog is closed and a
                            // failure is shown. A request error that runs them out does the
                            // same.
                            if (retryCount > 2) {
                                // Example: after a reset, three state-1 replies raise retryCount
                                // to 1, 2 and 3, and the fourth reply sees 3 and gives up.
                                operateBindView.cancelBindRetry();
                                hideWaitDialog();
                                toastBindFailed();
                            } else {
                                retryCount++;
                            }
                            break;
                        case 3:
                        case 4://失败
                            hideWaitDialog();
                            operateBindView.cancelBindRetry();
                            toastBindFailed();
                            break;
                        case 5://设备不存在
                            hideWaitDialog();
                            operateBindView.cancelBindRetry();
                            toast("设备不存在");
                            finish();
                            operateBindView.cancelBindRetry();
                            break;
                        case 6:
                            operateBindView.cancelBindRetry();
                            break;
                        case 7:
                            operateBindView.cancelBindRetry();
                            break;
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // Shares retryCount with the state-1 branch, so failed requests and pending
                // replies count toward the same limit.
                if (retryCount > 2) {
                    operateBindView.cancelBindRetry();
                    hideWaitDialog();
                    toastBindFailed();
                } else {
                    retryCount++;
                }
            }
        });
    }

    private void toastBindFailed() {
        toast("绑定失败");
    }

    /**
     * Runs after a successful quick bind and names the panel key after the bound target
     * (bindName). Each key returned is stored locally and announced with a
     * DeviceKeyNameChangeEvent before the screen closes.
     */
    public void saveCustomKeyName() {
        DeviceCustomKeyBean customKeyBean = new DeviceCustomKeyBean();
        customKeyBean.setDeviceSerialNo(panelSerialNo);
        customKeyBean.setCustomKeySerialNo("");
        customKeyBean.setKeyIndex("" + panelIndex);

        LLHttpManager.saveCustomKeyName((LifecycleOwner) getContext(), customKeyBean, bindName, new com.hjq.http.listener.HttpCallback<HttpData<List<DeviceCustomKeyBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<DeviceCustomKeyBean>> data) {
                super.onSucceed(data);

                for (DeviceCustomKeyBean deviceCustomKeyBean : data.getData()) {
                    DeviceCustomDBManager.getInstance(getContext()).saveCustomKey(deviceCustomKeyBean);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceKeyNameChangeEvent(deviceCustomKeyBean.getKeyIndex(), deviceCustomKeyBean.getKeyName()));
                }
                operateBindView.cancelBindRetry();
                hideWaitDialog();
                toast("绑定成功");
                finish();
            }

            @Override
            public void onFail(Exception e) {
                hideWaitDialog();
                operateBindView.cancelBindRetry();
                toastBindFailed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the area label is registered for clicks in initView.
        if (v == selectAreaView) {
            showAreaSelectDialog(selectAreaView);
        }
    }

    private void showAreaSelectDialog(View atView) {
        // The dialog is built once and reused, but the floors are reloaded on every open.
        if (areaSelectDialog == null) {
            areaSelectDialog = new AreaSelectDialog(getContext(), AreaSelectDialog.MODE_DEVICE) {
                @Override
                public void onSelectionChanged(List<DeviceBean> devices, List<SceneBean> scenes) {
                    List<DeviceBean> temp = devices;
                    // Panel binding lists only devices whose device type is "tctdl" or
                    // "adjustLight", or whose type is "curtain". Other binding types see every
                    // device in the area.
                    if (bingingType == 1) {
                        temp = new ArrayList<>();
                        for (DeviceBean deviceBean : devices) {
                            if (deviceBean.getDeviceType().equals("tctdl") || deviceBean.getDeviceType().equals("adjustLight") || deviceBean.getType().equals("curtain")) {
                                temp.add(deviceBean);
                            }
                        }
                    }
                    sceneFragment.setDevices(temp);
                    deviceFragment.updateScenes(scenes);
                    selectAreaView.setText(areaSelectDialog.getTitle());
                }
            };
            // Anchored to the tapped view and shifted 50 dp upward.
            new com.lxj.xpopup.XPopup.Builder(getContext()).dismissOnBackPressed(true).atView(atView).offsetX(app.core.base.DisplayUtils.dp2px(getContext(), 0)).offsetY(-app.core.base.DisplayUtils.dp2px(getContext(), 50)).asCustom(areaSelectDialog);
        }
        List<FloorBean> floorbeans = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        // The first entry returned for display is dropped before the list reaches the dialog, so
        // the list must not be empty.
        floorbeans.remove(0);
        areaSelectDialog.setFloors(floorbeans);
        areaSelectDialog.show();
    }
}
