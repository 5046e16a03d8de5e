/*
 * Lets the user pick exactly one scene or one device as a panel binding's target, then performs
 * the bind. initView reads the config from "panelBindConfig", reuses or adds the matching list
 * fragment, and wires the OperateBindView callbacks. initData then preselects the current target
 * and sets whether the title bar's right button is enabled; it relies on initView's fields.
 * Pressing the right button writes the chosen serial number and bind type into
 * panelHelper.bindConfig and shows OperateBindView. That view's onBind sends panelBind, and each
 * reported core id triggers a status check whose success opens PanelBindConfigActivity.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.http.listener.HttpCallback;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindStatusBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.PanelBindSelectStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.fragment.SceneFragment;
import com.elravo.phone.ui.fragment.SmartAppliancesFragment;
import app.device.condition.display.PanelBindingInfo;
import com.elravo.phone.widget.OperateBindView;

import java.util.ArrayList;
import java.util.List;

public class PanelBindSelectActivity extends AppActivity {
    /**
     * Created in initView, because the choice of fragment depends on it. onRightClick changes its
     * bindConfig, and panelBind sends it.
     */
    private PanelBindingInfo panelHelper;
    /**
     * Only one of these two fragments is set, chosen by isSceneBinding; the other stays null.
     * Every later use checks isSceneBinding first and touches only the fragment that was set.
     */
    private SmartAppliancesFragment smartAppliancesFragment;
    private SceneFragment sceneFragment;
    private OperateBindView operateBindView;

    /**
     * Static description of start(Context, PanelBindConfig) for the logging join point. Its
     * strings must match start's real signature.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("PanelBindSelectActivity.java", PanelBindSelectActivity.class)
            .makeSJP("method-execution", new Factory("PanelBindSelectActivity.java", PanelBindSelectActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.PanelBindSelectActivity", "android.content.Context:com.elravo.api.entity.PanelBindConfig", "context:panelBindConfig", "", "void"), 0);

    @Log
    public static void start(Context context, PanelBindConfig panelBindConfig) {
        ProceedingJoinPoint joinPoint = new PanelBindSelectStarter(new Object[]{context, panelBindConfig,
                Factory.makeJP(START_PART, null, null, context, panelBindConfig)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    PanelBindSelectActivity.class.getDeclaredMethod("start", Context.class, PanelBindConfig.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, PanelBindConfig panelBindConfig, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PanelBindSelectActivity.class);
        // The key must match the key initView reads.
        intent.putExtra("panelBindConfig", panelBindConfig);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_bind_select;
    }

    /**
     * The current target is preselected only when the bind state is 2 and the matching scene or
     * device bean is present. For example, state 2 with sceneBean set gives a one-element list
     * holding its serial, and the right button is enabled. In every other case the button stays
     * disabled until the user picks something.
     */
    @Override
    public void initData() {
        //已绑定
        if (panelHelper.isSceneBinding()) {
            List<String> bindingId = new ArrayList<>();
            if (panelHelper.bindConfig.getBindSateType() == 2 && panelHelper.sceneBean != null) {
                bindingId.add(panelHelper.sceneBean.getSceneSerialNo());
            }
            // The list holds at most one entry, matching single-select mode.
            if (bindingId.size() > 0) {
                getTitleBar().getRightView().setEnabled(true);
                sceneFragment.setSceneSerialNos(bindingId);
            } else {
                getTitleBar().getRightView().setEnabled(false);
            }
        } else {
            List<DeviceBean> bindingDevices = new ArrayList<>();
            if (panelHelper.bindConfig.getBindSateType() == 2 && panelHelper.deviceBean != null) {
                bindingDevices.add(panelHelper.deviceBean);
            }
            if (bindingDevices.size() > 0) {
                smartAppliancesFragment.setSelectedDevices(bindingDevices);
                getTitleBar().getRightView().setEnabled(true);
            } else {
                getTitleBar().getRightView().setEnabled(false);
            }

        }
    }

    @Override
    public void initView() {
        // Read here rather than in initData because the fragment chosen below depends on it.
        PanelBindConfig panelBindConfig = (PanelBindConfig) getIntent().getSerializableExtra("panelBindConfig");
        panelHelper = new PanelBindingInfo(getContext(), panelBindConfig);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (panelHelper.isSceneBinding()) {
            sceneFragment = restored != null ? (SceneFragment) restored : SceneFragment.newInstance(true, true, SceneFragment.TYPE_MAX_HINT);
            sceneFragment.setSingleSelect(true);
            if (restored == null) fragmentTransaction.add(R.id.fragment, sceneFragment);
        } else {
            if (restored != null) {
                smartAppliancesFragment = (SmartAppliancesFragment) restored;
            } else if (!TextUtils.isEmpty(panelHelper.getBindUITypeKey())) {
                smartAppliancesFragment = SmartAppliancesFragment.newSearchInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_DEVICETYPE, panelHelper.getBindUITypeKey());
            } else {
                smartAppliancesFragment = SmartAppliancesFragment.newSearchInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_ALL, panelHelper.getBindUITypeKey());
            }
            // These flags are applied to restored fragments as well, so selection behaves the same
            // after the activity is recreated.
            smartAppliancesFragment.setSelectable(true);
            smartAppliancesFragment.setSingleSelect(true);
            if (restored == null) fragmentTransaction.add(R.id.fragment, smartAppliancesFragment);
        }
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // initData calls its selection setters. The allowing-state-loss variant does not throw if
        // the state has already been saved.
        fragmentTransaction.commitNowAllowingStateLoss();

        operateBindView = findViewById(R.id.operate_bind_view);
        //界面动态绑定变化
        operateBindView.setInfoBean(null);
        operateBindView.setBindType(1);
        operateBindView.setCallback(new OperateBindView.BindCallback() {
            @Override
            public void onBind(String statusKey, String statusValueName, Object statusValue, int bindActionType, int actionType) {
                // Sends bindConfig as onRightClick last set it.
                LLHttpManager.panelBind(getActivity(), panelHelper.bindConfig, new HttpCallback<HttpData<PanelBindConfig>>(getActivity()) {
                    @Override
                    public void onSucceed(HttpData<PanelBindConfig> result) {
                        super.onSucceed(result);
                        // startBind is called only when the response carries a config; null data
                        // does nothing here.
                        if (result.getData() != null) {
                            operateBindView.startBind(result.getData().getSerialNo());
                        }
                    }
                });
            }

            @Override
            public void onCoreIdUpdate(String coreId) {
                // Uses query type 1 with the reported core id, whereas the unbind flow queries
                // with type 0 and a serial number.
                LLHttpManager.checkPanelBindingStatus(getActivity(), 1, coreId, new HttpCallback<HttpData<PanelBindStatusBean>>(getActivity()) {
                    @Override
                    public void onSucceed(HttpData<PanelBindStatusBean> result) {
                        super.onSucceed(result);
                        if (result.getData() != null && result.getData().status == 1) {
                            operateBindView.onBindSuccessWithCallback(new OperateBindView.TickCallback() {
                                @Override
                                public void onTick(int time) {
                                    // Every tick delivered here opens PanelBindConfigActivity,
                                    // whatever the time value is.
                                    startActivity(PanelBindConfigActivity.class);
                                }
                            });
                        }

                    }
                });
            }
        });
    }

    /**
     * Enables the right button only for a non-empty device selection; null counts as empty.
     */
    public void updateRightEnabled(ArrayList<DeviceBean> selectedDevices) {
        if (selectedDevices == null || selectedDevices.size() == 0) {
            getTitleBar().getRightView().setEnabled(false);
        } else {
            getTitleBar().getRightView().setEnabled(true);
        }
    }

    @Override
    public void onRightClick(View view) {
        // Takes the first selected item. This relies on the button being enabled only when
        // something is selected, and on single-select mode allowing at most one item.
        if (panelHelper.isSceneBinding()) {
            List<SceneBean> sceneList = sceneFragment.getSelectedSceneList();
            SceneBean sceneBean = sceneList.get(0);
            panelHelper.bindConfig.setBindSerialNo(sceneBean.getSceneSerialNo());
            // Scenes always bind with type 7, while devices get their type from getDeviceBindType.
            panelHelper.bindConfig.setBindType(7);
        } else {
            List<DeviceBean> selectedDevices = smartAppliancesFragment.getSelectedDevices();
            DeviceBean deviceBean = selectedDevices.get(0);
            panelHelper.bindConfig.setBindSerialNo(deviceBean.getDeviceSerialNo());
            int bindType = panelHelper.getDeviceBindType(deviceBean);
            panelHelper.bindConfig.setBindType(bindType);
        }
        // This only reveals the bind view; the request itself is sent later from its onBind
        // callback.
        operateBindView.setVisibility(View.VISIBLE);
    }
}
