/*
 * Lists, adds and removes switch bindings for one device, device group or scene, chosen by the
 * type extra that the static start methods set. initView builds the dialogs and wires
 * OperateBindView. Its bind request goes to addBindSwitch, each core id it reports through
 * onCoreIdUpdate is checked with queryBindSwitch, and a state-7 answer opens the cover dialog,
 * whose choice is sent by enterswitchbind. initData loads the bindable actions and the existing
 * records, which updateListView groups by label for the adapter. Unbinding shows a wait dialog,
 * sends deleteBindSwitch and then repeats deleteBindSwitchQuery every two seconds through the
 * callback and runnable classes until removeBindingBySerial or the failure dialog ends it.
 */
package com.elravo.phone.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceCustomDBManager;
import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceDisplayUtil;
import app.ui.adapter.SwitchBindAdapter;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import com.elravo.phone.ui.dialog.WaitDialog;
import app.utils.SceneDetailStore;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindingData;
import com.elravo.api.entity.DeviceState;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.entity.SwitchBindActionBean;
import com.elravo.api.entity.SwitchBindBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.UISwitchBindBean;
import com.elravo.phone.widget.OperateBindView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开关绑定界面：绑定设备或场景
 */
public class SwitchBindActivity extends AppActivity {
    /**
     * 绑定类型-设备绑定
     */
    public static final int TYPE_DEVICE = 1;
    /**
     * 绑定类型-场景绑定
     */
    public static final int TYPE_SCENE = 2;
    /**
     * 绑定类型-设备组绑定
     */
    public static final int TYPE_DEVICE_GROUP = 3;

    private TitleBar titleBar2;
    private RecyclerView recyclerView;
    private OperateBindView operateBindView;

    /**
     * Built once in initView; the unbind callbacks close unbindWaitDialog only through
     * hideUnbindWaitDialog, and successDialog is driven from removeBindingBySerial.
     */
    private BaseDialog unbindWaitDialog, successDialog, coverDialog;
    /**
     * Package-private so DeleteBindSwitchCallback and DeleteBindSwitchQueryCallback can show it
     * directly when an unbind ends in failure.
     */
    BaseDialog failDialog;
    /**
     * Spins the wait icon; it is created on the first showUnbindWaitDialog call and reused after
     * that.
     */
    private ObjectAnimator animator;

    /**
     * Replaced with a new instance on every updateListView call rather than updated in place.
     */
    private SwitchBindAdapter adapter;
    /**
     * 绑定记录列表
     */
    private List<SwitchBindBean> switchBindList;
    /**
     * 绑定设备的绑定数据
     */
    private List<DeviceBindingData> bindingDataList;
    /**
     * 绑定类型：TYPE_DEVICE or TYPE_SCENE or TYPE_DEVICE_GROUP
     */
    private int type;
    /**
     * Serial number of the bound target, read in initData from deviceSerialNo or sceneSerialNo; it
     * is both the key for the list query and the bind target in onBind.
     */
    private String sn;
    /**
     * Record returned with bind state 7, kept until the user confirms the cover;
     * replacePendingBean then puts it into switchBindList.
     */
    private SwitchBindBean pendingBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_bind;
    }

    @Override
    public void initView() {
        // -1 marks a missing extra; the start methods below set 1 or 3 for devices and 2 for
        // scenes.
        type = getInt("type", -1);
        if (type == -1) {
            finish();
            return;
        }

        titleBar2 = findViewById(R.id.title_bar);
        titleBar2.setRightTitleColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        titleBar2.setRightTitle(R.string.new_create);
        // The new button stays hidden until records exist; initData and updateListView make it
        // visible again.
        titleBar2.getRightView().setVisibility(View.GONE);
        titleBar2.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                // Routes through onClick, so the title button and the add button share one path
                // for opening the panel.
                findViewById(R.id.add_switch_binding).performClick();
            }
        });

        operateBindView = findViewById(R.id.operate_bind_view);
        operateBindView.setCallback(new OperateBindView.BindCallback() {
            @Override
            public void onBind(String statusKey, String statusValueName, Object statusValueIndex, int bindActionType, int actionType) {
                // Builds a request with exactly one SwitchBindActionBean; which fields are filled
                // depends on type.
                SwitchBindBean bean = new SwitchBindBean();
                List<SwitchBindActionBean> bindAction = new ArrayList<>();
                bindAction.add(new SwitchBindActionBean());
                if (type == TYPE_DEVICE) {
                    bindAction.get(0).setDeviceState(new DeviceState());
                    bindAction.get(0).getDeviceState().setStatus(new DeviceState.StatusDTO(1));
                    try {
                        // The status field is chosen by name at run time: statusKey must match a
                        // declared field of the status class. Otherwise the stack trace is printed
                        // and the request still goes out with the status as built by StatusDTO(1).
                        Field f = bindAction.get(0).getDeviceState().getStatus().getClass().getDeclaredField(statusKey);
                        f.setAccessible(true);
                        // statusValueIndex must be an Integer here; a ClassCastException from this
                        // cast is not among the caught exceptions.
                        f.set(bindAction.get(0).getDeviceState().getStatus(), (Integer) statusValueIndex);
                    } catch (NoSuchFieldException | IllegalAccessException e1) {
                        e1.printStackTrace();
                    }
                    bindAction.get(0).setDeviceSerialNo(sn);
                    bean.setBindAction(bindAction);
                    bean.setHouseSerialNo(getString("houseSerialNo"));
                    bean.setBindType(type);
                    bean.setBindActionType(bindActionType);
                    bean.setActionType(actionType);
                    bean.setBindActionName(statusValueName);
                    bean.setBindSerialNo(sn);
                } else if (type == TYPE_SCENE) {
                    // 添加的是 执行的绑定项
                    if (!TextUtils.isEmpty(sn)) {
                        // With an empty scene serial, the request carries no bind action at all.
                        bindAction.get(0).setSceneSerialNo(sn);
                        bean.setBindAction(bindAction);
                    }
                    bean.setHouseSerialNo(getString("houseSerialNo"));
                    bean.setBindType(type);
                    // Scene bindings have a single execute action, so both action codes are fixed
                    // at 0 and no action name is sent.
                    bean.setBindActionType(0);
                    bean.setActionType(0);
                    bean.setBindSerialNo(sn);

                } else if (type == TYPE_DEVICE_GROUP) {
                    // Same as the device branch, but the status goes into the group state field
                    // instead of the device state.
                    bindAction.get(0).setDeviceGroupState(new DeviceState());
                    bindAction.get(0).getDeviceGroupState().setStatus(new DeviceState.StatusDTO(1));
                    try {
                        Field f = bindAction.get(0).getDeviceGroupState().getStatus().getClass().getDeclaredField(statusKey);
                        f.setAccessible(true);
                        f.set(bindAction.get(0).getDeviceGroupState().getStatus(), (Integer) statusValueIndex);
                    } catch (NoSuchFieldException | IllegalAccessException e1) {
                        e1.printStackTrace();
                    }
                    bindAction.get(0).setDeviceSerialNo(sn);
                    bean.setBindAction(bindAction);
                    bean.setHouseSerialNo(getString("houseSerialNo"));
                    bean.setBindType(type);
                    bean.setBindActionType(bindActionType);
                    bean.setActionType(actionType);
                    bean.setBindActionName(statusValueName);
                    bean.setBindSerialNo(sn);
                }

                // Success only hands the server's core id to OperateBindView, which starts its
                // bind flow; a response without data or core id ends the flow with no message.
                LLHttpManager.addBindSwitch(SwitchBindActivity.this, bean, new HttpCallback<HttpData<SwitchBindBean>>(SwitchBindActivity.this) {
                    @Override
                    public void onSucceed(HttpData<SwitchBindBean> result) {
                        super.onSucceed(result);
                        if (result.getData() != null && result.getData().getCoreId() != null) {
                            operateBindView.startBind(result.getData().getCoreId());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }

            @Override
            public void onCoreIdUpdate(String coreId) {
                // Each response's bind state decides what the panel and the list do next.
                LLHttpManager.queryBindSwitch(SwitchBindActivity.this, coreId, new HttpCallback<HttpData<SwitchBindBean>>(SwitchBindActivity.this) {
                    @Override
                    public void onSucceed(HttpData<SwitchBindBean> result) {
                        super.onSucceed(result);
                        if (result.getData() != null) {
                            switch (result.getData().getBindSateType()) {
                                case 2://绑定成功
                                    operateBindView.onBindSuccess();
                                    // Appends the new record to the local list, so the screen
                                    // updates without reloading from the server.
                                    switchBindList.add(result.getData());
                                    updateListView(switchBindList);
                                    setResult(RESULT_OK);
                                    break;
                                case 7://已绑定，询问是否覆盖
                                    // Holding the record here is what lets replacePendingBean, via
                                    // state 6 or the cover dialog's confirm button, apply it
                                    // later.
                                    pendingBean = result.getData();
                                    operateBindView.onAlreadyBound();
                                    coverDialog.show();
                                    break;
                                // States 3 and 4 leave the list unchanged and ask the panel for a
                                // new bind attempt.
                                case 3:
                                case 4:
                                    operateBindView.onRebindRequired();
                                    break;
                                case 5://设备不存在
                                    toast("设备不存在");
                                    // Closes the screen without running the cover handling below.
                                    finish();
                                    break;
                                // State 6 means the cover went through on the server; the pending
                                // record is applied locally, as on the cover dialog's confirm
                                // path.
                                case 6:
                                    operateBindView.onCoverSuccess();
                                    replacePendingBean();
                                    updateListView(switchBindList);
                                    setResult(RESULT_OK);
                                    break;
                                // Unlisted states are ignored, leaving the panel as it is.
                                default://其他
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        });
        // Scenes get their own empty-state picture and text.
        if (type != TYPE_SCENE)
            setImageViewDrawable(R.id.img_switch_binging_empty, AppApplication.getInstance().getThemeDrawable(R.attr.icon_me_switchthebinding));
        else
            setImageViewDrawable(R.id.img_switch_binging_empty, AppApplication.getInstance().getThemeDrawable(R.attr.icon_me_switchthebinding_2));
        setTextViewResource(R.id.tv_switch_binging_empty, type != TYPE_SCENE ? R.string.switch_binding_empty_by_device : R.string.switch_binding_empty_by_scenes);
        // The empty view is shown from the start; the list call in initData hides it once records
        // arrive.
        setViewVisibility(R.id.empty_group, View.VISIBLE);

        // showUnbindWaitDialog looks up this dialog's icon_wait view to animate it.
        unbindWaitDialog = new WaitDialog.Builder(this)
                .setMessage(R.string.unbind_running)
                .create();
        successDialog = new ConfirmDialog2.Builder(this)
                .setHintText(getString(R.string.unbind_switch_success))
                .setConfirmButtonText(getResources().getString(R.string.common_confirm))
                .setIcon(R.attr.icon_remind_correct)
                .create();
        // Shown by the unbind callbacks when the server reports state 3 or 4, or when a request
        // fails.
        failDialog = new ConfirmDialog2.Builder(this)
                .setHintText(getString(R.string.unbind_switch_failed))
                .setContentText(getString(R.string.please_after_try))
                .setIcon(R.attr.icon_remind_fail)
                .setConfirmButtonText(getResources().getString(R.string.common_confirm))
                .setConfirmButtonBackground(R.drawable.btn_secondary_color1_4dp)
                .create();

        // Opened on bind state 7: the left button declines the cover, the right one confirms it.
        coverDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                .setContentText(R.string.switch_binding_cover_tip)
                .setRightButtonText(R.string.fugai)
                .setRightButtonBackground(R.drawable.btn_theme_round_4dp)
                .setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog dialog) {
                        // Sends 0 for the current bind's core id and, on success, closes the bind
                        // panel without touching the list.
                        LLHttpManager.enterswitchbind(SwitchBindActivity.this, operateBindView.coreId, 0, new HttpCallback<HttpData<Void>>(SwitchBindActivity.this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);

                                operateBindView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onRightClick(BaseDialog dialog) {
                        // Sends 1; on success the pending record replaces the matching one or is
                        // appended, and the caller gets RESULT_OK.
                        LLHttpManager.enterswitchbind(SwitchBindActivity.this, operateBindView.coreId, 1, new HttpCallback<HttpData<Void>>(SwitchBindActivity.this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);

                                operateBindView.onCoverSuccess();
                                replacePendingBean();
                                updateListView(switchBindList);
                                setResult(RESULT_OK);
                            }
                        });
                    }
                })
                .create();

        recyclerView = findViewById(R.id.recycler_view);
        // Clicks on the add button arrive in onClick below.
        setOnClickListener(R.id.add_switch_binding);
    }


    @Override
    public void initData() {
        // Starts empty so the bind callbacks can add to it even before the server list arrives.
        switchBindList = new ArrayList<>();
        if (TYPE_DEVICE == type || TYPE_DEVICE_GROUP == type) {
            sn = getString("deviceSerialNo");
            // The device must exist in the local database; its type selects the control data that
            // lists the bindable actions.
            DeviceBean deviceBean = DeviceDBManager.getInstance(this).findDeviceBySerial(sn);

            DeviceBaseConfigInfo deviceBaseInfo = ControlDataLoader.load(getContext(), deviceBean.getDeviceType(), DeviceBaseConfigInfo.class);

            bindingDataList = deviceBaseInfo.getBingingData();

            // A type with no binding data cannot be bound, so the screen closes; the logged value
            // is the deviceType extra.
            if (bindingDataList == null || bindingDataList.size() == 0) {
                Log.e("无法设置开关绑定的设备类型", getString("deviceType"));
                finish();
                return;
            }
            String deviceType = deviceBean.getDeviceType();
            // For these three type strings, custom keys are loaded from the local store into the
            // bean, and setInfoBean is not called.
            if (deviceType.equals("wireless_433_key_3") || deviceType.equals("wireless_315_key_3") || deviceType.equals("infra-red_key_9")) {
                loadDeviceCustomKeys(deviceBean);
            } else {
                operateBindView.setInfoBean(bindingDataList);
            }
        } else if (TYPE_SCENE == type) {
            sn = getString("sceneSerialNo");
            // Scenes get no action choices in the panel, and bindingDataList holds one entry named
            // execute.
            operateBindView.setInfoBean(null);
            bindingDataList = new ArrayList<>();
            DeviceBindingData data = new DeviceBindingData();
            data.setName("execute");
            bindingDataList.add(data);
        }

        // Loads the existing records for sn; an empty result keeps the empty view and the empty
        // list set up above.
        LLHttpManager.getSwitchBind(this, sn, new HttpCallback<HttpData<List<SwitchBindBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<SwitchBindBean>> result) {
                super.onSucceed(result);
                if (result.getData().size() > 0) {
                    // The visibility changes are posted to run on the UI thread after this
                    // callback returns.
                    titleBar2.post(new Runnable() {

                        @Override
                        public void run() {
                            titleBar2.getRightView().setVisibility(View.VISIBLE);
                            findViewById(R.id.empty_group).setVisibility(View.GONE);
                        }
                    });
                    // The server list replaces the local one, so later adds and removals act on
                    // it.
                    switchBindList = result.getData();
                    updateListView(switchBindList);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

    /**
     * 根据绑定记录的 actionType 查找对应的绑定方式，未找到时返回 -1
     *
     * @param switchBindBean 绑定数据-绑定记录
     */
    private int findBindingType(SwitchBindBean switchBindBean) {
        // Returns the binding type of the first entry whose actionType matches; updateListView
        // uses only 1 and 0 and skips -1 and any other value.
        for (DeviceBindingData item : bindingDataList) {
            if (switchBindBean.getActionType() == item.getActionType()) {
                return item.getBingingType();
            }
        }
        return -1;
    }

    /**
     * 是否自定义设备
     */
    private boolean isCustomDevice(DeviceBean deviceBean) {
        // Comparing with "1".equals makes a null entry count as not custom.
        if ("1".equals(DeviceDisplayUtil.findDeviceTypeByStringType(deviceBean.getDeviceType()).getDeviceTypeInfo("custom"))) {
            return true;
        }
        return false;
    }

    /**
     * 加载设备自定义按钮
     */
    private void loadDeviceCustomKeys(DeviceBean deviceBean) {
        // Custom keys are stored on the bean itself, fetched by its serial number from the local
        // custom-key store.
        deviceBean.setDeviceCustomKeys(DeviceCustomDBManager.getInstance(getContext()).getCustomKeysByDevice(deviceBean.getDeviceSerialNo()));
    }

    /**
     * 根据绑定数据获取执行动作的名称
     *
     * @param bindSwitchData 绑定数据-绑定记录
     * @return 绑定动作名称
     */
    private String getBindActionName(SwitchBindBean bindSwitchData) {
        // An empty string makes updateListView skip the record.
        if (bindingDataList == null || bindingDataList.isEmpty()) {
            return "";
        }
        for (DeviceBindingData data : bindingDataList) {
            if (data.getActionType() == bindSwitchData.getActionType()) {
                // This local list shadows the field and holds the values under the matched action.
                List<DeviceBindingData.Data> bindingDataList = data.getData();
                for (DeviceBindingData.Data dataBean : bindingDataList) {
                    if (dataBean.getBindActionType() == bindSwitchData.getBindActionType()) {
                        int id = 0;
                        try {
                            // getIdentifier returns 0 when no string resource has that name, and
                            // getString(0) then throws NotFoundException, so the raw name is shown
                            // instead.
                            id = getResources().getIdentifier(dataBean.getName(), "string", getContext().getPackageName());
                            return getResources().getString(id);
                        } catch (Resources.NotFoundException e) {
                            return dataBean.getName();
                        }
                    }
                }
            }
        }
        // No match on action type or on bind action type gives an empty name, which drops the
        // record from the grouped list.
        return "";
    }

    /**
     * 获取绑定记录对应的单位
     */
    private String getBindUnit(SwitchBindBean bindSwitchData) {
        if (bindingDataList == null || bindingDataList.isEmpty()) {
            return "";
        }
        for (DeviceBindingData data : bindingDataList) {
            if (data.getActionType() == bindSwitchData.getActionType()) {
                // Unit of the first entry whose actionType matches the record.
                return data.getUnit();
            }
        }
        return "";
    }

    /**
     * 更新绑定记录 适配器数据，包括空界面处理
     *
     * @param switchBindList 绑定记录
     */
    private void updateListView(List<SwitchBindBean> switchBindList) {

        // Builds one UI group per distinct label; the adapter shows each group together with its
        // records.
        List<UISwitchBindBean> uiDataList = new ArrayList<>();

        // Scenes always produce exactly one group labelled with the execute string, even when the
        // record list is empty, so the empty view is hidden for scenes after any update.
        if (type == TYPE_SCENE) {
            UISwitchBindBean bindBean = new UISwitchBindBean();
            bindBean.setBindActionName(getString(R.string.execute));
            bindBean.setSwitchBindBeans(switchBindList);
            uiDataList.add(bindBean);

        } else if (type == TYPE_DEVICE || type == TYPE_DEVICE_GROUP) { // 设备绑定时 需要条件判断
            // Returns before touching any view, so the empty view and the list keep their previous
            // state.
            if (bindingDataList == null || switchBindList == null) {
                return;
            }
            // LinkedHashMap keeps the groups in the order their first record appears in
            // switchBindList.
            Map<String, ArrayList<SwitchBindBean>> dataMap = new LinkedHashMap<>();
            for (SwitchBindBean bean : switchBindList) {

                String key = "";
                // 按绑定方式生成分组名称：1 为数值加单位，0 为动作名称
                if (1 == findBindingType(bean)) {
                    // Value bindings are grouped by value plus unit, e.g. bindActionType 30 with
                    // unit % gives the label 30%.
                    key = bean.getBindActionType() + getBindUnit(bean);
                } else if (findBindingType(bean) == 0) {
                    key = getBindActionName(bean);
                }
                // Records without a label, including those whose action type matches no binding
                // data, are left off the screen but stay in switchBindList.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                ArrayList<SwitchBindBean> valueList = dataMap.get(key);
                if (valueList == null) {
                    valueList = new ArrayList<>();
                    valueList.add(bean);
                    dataMap.put(key, valueList);
                } else {
                    valueList.add(bean);
                }
            }

            for (String key : dataMap.keySet()) {
                UISwitchBindBean bindBean = new UISwitchBindBean();
                bindBean.setBindActionName(key);
                bindBean.setSwitchBindBeans(dataMap.get(key));
                uiDataList.add(bindBean);
            }
        }

        // With no groups, the empty view returns and the new button is hidden; otherwise the list
        // and the new button are shown.
        if (uiDataList.isEmpty()) {
            setViewVisibility(R.id.empty_group, View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            titleBar2.getRightView().setVisibility(View.GONE);
        } else {
            setViewVisibility(R.id.empty_group, View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            titleBar2.getRightView().setVisibility(View.VISIBLE);
        }

        // A tap on a record in the adapter opens the unbind confirmation for that record.
        adapter = new SwitchBindAdapter(SwitchBindActivity.this, uiBean -> {
            showUnbindConfirm(uiBean);
        });
        adapter.setData(uiDataList);
        recyclerView.setAdapter(adapter);

        if (type == TYPE_SCENE) {
            // Writes the current list into the stored scene detail chosen by the sceneType extra
            // (default 1), so that entry holds the same list as this screen.
            SceneDetailBean sceneDetailBean = SceneDetailStore.get(getInt("sceneType", 1));
            if (sceneDetailBean != null) {
                sceneDetailBean.setSwitchBindList(switchBindList);
            }
        }
    }

    /**
     * Puts pendingBean, set by a state-7 response, into switchBindList: each record whose first
     * switch action has an equal state is replaced, and if none matches, it is appended.
     * pendingBean needs at least one switch action with a non-null state.
     */
    public void replacePendingBean() {
        boolean replace = false;
        for (int i = 0; i < switchBindList.size(); i++) {
            SwitchBindBean oldBean = switchBindList.get(i);
            if (pendingBean.getSwitchAction().get(0).getState().equals(oldBean.getSwitchAction().get(0).getState())) {
                switchBindList.set(i, pendingBean);
                replace = true;
            }
        }
        if (!replace) {
            switchBindList.add(pendingBean);
        }
    }

    /**
     * 显示解绑确认提示
     */
    private void showUnbindConfirm(SwitchBindBean bean) {
        // Only the right button starts the unbind; both buttons close the dialog first.
        showIconDialog(R.attr.icon_remind_hint,
                getString(R.string.hint_notice),
                getString(R.string.unbind_warning_tip),
                getString(R.string.close),
                getString(R.string.ok), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseDialog dialog) {
                        dialog.dismiss();
                        deleteBindSwitch(bean);
                    }
                });
    }

    /**
     * 显示解绑的等待弹窗
     */
    private void showUnbindWaitDialog() {
        unbindWaitDialog.show();
        if (animator == null) {
            // Built after show from the dialog's icon_wait view: one full turn per 1000 ms,
            // repeated 1000 times in RESTART mode, so about 1001 seconds of spinning at most.
            animator = ObjectAnimator.ofFloat(unbindWaitDialog.findViewById(R.id.icon_wait), "rotation", 0, 360).setDuration(1000);
            animator.setRepeatCount(1000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        } else {
            // Later shows cancel and restart the existing animator, so the spin begins again from
            // 0 degrees.
            animator.cancel();
            animator.start();
        }
    }

    /**
     * 隐藏解绑的等待弹窗
     */
    void hideUnbindWaitDialog() {
        // animator is non-null here because the dialog can only be showing after showUnbindWaitDialog
        // has created it.
        if (unbindWaitDialog.isShowing()) {
            animator.cancel();
            unbindWaitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_switch_binding) {
            // Only opens the bind panel; another click while it is open does nothing.
            if (operateBindView.getVisibility() == View.GONE) {
                operateBindView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bind panel and leaves the screen only when the panel is
        // already hidden.
        if (operateBindView.getVisibility() == View.VISIBLE) {
            operateBindView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @param deviceSerialNo 设备或设备组 serialNo
     * @param houseSerialNo  房屋 serialNo
     * @param deviceType     设备类型
     * @param deviceGroup    0 为设备绑定，其他为设备组绑定
     */
    public static void startForDevice(Context context, String deviceSerialNo, String houseSerialNo, String deviceType, int deviceGroup) {
        Intent intent = new Intent(context, SwitchBindActivity.class);
        intent.putExtra("deviceType", deviceType);
        // deviceGroup 0 gives TYPE_DEVICE; any other value, e.g. 1, gives TYPE_DEVICE_GROUP.
        intent.putExtra("type", deviceGroup == 0 ? TYPE_DEVICE : TYPE_DEVICE_GROUP);
        intent.putExtra("deviceSerialNo", deviceSerialNo);
        intent.putExtra("houseSerialNo", houseSerialNo);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param sceneSerialNo 场景 serialNo
     * @param houseSerialNo 房屋 serialNo
     */
    public static void startForScene(Context context, String sceneSerialNo, String houseSerialNo) {
        Intent intent = new Intent(context, SwitchBindActivity.class);
        intent.putExtra("type", TYPE_SCENE);
        intent.putExtra("sceneSerialNo", sceneSerialNo);
        intent.putExtra("houseSerialNo", houseSerialNo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param sceneSerialNo 场景 serialNo
     * @param houseSerialNo 房屋 serialNo
     */
    public static void startForSceneResult(BaseActivity activity, String sceneSerialNo, String houseSerialNo,
                                           int sceneType, BaseActivity.OnActivityCallback callback) {
        Intent intent = new Intent(activity, SwitchBindActivity.class);
        intent.putExtra("type", TYPE_SCENE);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("sceneSerialNo", sceneSerialNo);
        intent.putExtra("houseSerialNo", houseSerialNo);
        // The sceneType extra selects which SceneDetailStore entry updateListView writes into;
        // setResult(RESULT_OK) is called after each add, cover or removal.
        activity.startActivityForResult(intent, callback);
    }


    /**
     * 请求删除绑定的开关
     *
     * @param bean 要删除的绑定数据
     */
    private void deleteBindSwitch(SwitchBindBean bean) {
        // The wait dialog goes up first, so the callbacks can close it through
        // hideUnbindWaitDialog on every outcome.
        showUnbindWaitDialog();
        List<String> sns = new ArrayList<>();
        // Sent as a one-element list of binding serials.
        sns.add(bean.getSwitchBindSerialNo());
        // This activity serves both as the screen the callback updates and as the HTTP lifecycle
        // listener.
        LLHttpManager.deleteBindSwitch(this, sns, new DeleteBindSwitchCallback(this, this, bean));
    }

    /**
     * 请求删除绑定查询
     */
    void deleteBindSwitchQuery(SwitchBindBean bean, QueryCodeResultBean data) {
        // Queries with the query code from the latest response; each answer goes to a fresh
        // DeleteBindSwitchQueryCallback, which may schedule the next query.
        LLHttpManager.deleteBindSwitchQuery(this, data.getQueryCode(), new DeleteBindSwitchQueryCallback(this, this, bean));
    }

    void removeBindingBySerial(String sn) {
        // Removes records with a matching binding serial; each record's serial must be non-null
        // for the equals call.
        for (int i = 0; i < switchBindList.size(); i++) {
            if (switchBindList.get(i).getSwitchBindSerialNo().equals(sn)) {
                switchBindList.remove(i);
            }
        }
        // Refreshes the view, sets RESULT_OK for the caller, then replaces the wait dialog with
        // the success countdown.
        updateListView(switchBindList);
        setResult(RESULT_OK);
        hideUnbindWaitDialog();
        successDialog.startCountdown(3, new BaseDialog.CountdownListener() {
            @Override
            public void onCountdown(int number) {
                TextView title = successDialog.getContentView().findViewById(R.id.tv_content);
                // Each tick writes the remaining number into the dialog's tv_content view through
                // the few_second_try format.
                title.setText(String.format(getString(R.string.few_second_try), number + ""));
            }
        });
    }
}
