/*
 * Shows, for one panel position of a controller, how many bindings each device category has
 * against its limit, and opens the binding picker for a tapped category. start packs the
 * KGXcollectionData into the launch Intent, and initView reads it back, so the screen must be
 * opened with that extra. Each onResume fetches all panel bind configs for the controller serial.
 * It keeps those whose panel index equals the data's fromPos, sorts them into six per-category
 * lists by bindUIType and refreshes the "bound/limit" labels. onClick hands the matching list,
 * limit and bind codes to KGXPanelBindDeviceActivity.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hjq.http.listener.HttpCallback;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.aop.ExecutionTrace;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.KGXcollectionData;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindConfigs;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 面板绑定配置界面
 */
public class KGXPanelBindConfigActivity extends AppActivity {

    private SettingBar lightConfig;

    private SettingBar airConditionerTypeBar;

    private SettingBar floorHeatingTypeBar;

    private SettingBar freshAirConfig;

    private SettingBar sceneConfig;

    private SettingBar curtainConfig;

    private ShapeLinearLayout curtainConfigShapeLayout;
    private ShapeLinearLayout lightConfigShapeLayout;
    private ShapeLinearLayout sceneConfigShapeLayout;

    private KGXcollectionData collectionData;

    private String typeName;

    /**
     * Per-category limits, shown as the denominator of each label and sent to the picker as
     * "count". initData lowers the air conditioner, fresh air and floor heating limits to 1,
     * leaving scene 12, light 64 and curtain 8.
     */
    private int sceneCount = 12;
    private int lightCount = 64;
    private int curtainCount = 8;
    private int airConditionerCount = 8;
    private int floorHeatingCount = 8;
    private int freshAirCount = 8;

    /**
     * One list per category, replaced with new lists on every successful fetch in onResume and
     * sent whole to the picker as the "data" extra.
     */
    private List<PanelBindConfig> sceneConfigs = new ArrayList<>();

    private List<PanelBindConfig> lightConfigs = new ArrayList<>();

    private List<PanelBindConfig> curtainConfigs = new ArrayList<>();

    private List<PanelBindConfig> airConditionerConfigs = new ArrayList<>();

    private List<PanelBindConfig> floorHeatingConfigs = new ArrayList<>();

    private List<PanelBindConfig> freshAirConfigs = new ArrayList<>();

    @ExecutionTrace
    public static void start(Context context, KGXcollectionData deviceCollectBean) {
        Intent intent = new Intent((context), KGXPanelBindConfigActivity.class);
        intent.putExtra("deviceCollectBean", deviceCollectBean);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kgxpanel_bind_config;
    }

    @Override
    public void initData() {
        airConditionerCount = 1;
        freshAirCount = 1;
        floorHeatingCount = 1;
    }

    /**
     * Every category bar opens the same picker with the controller serial; each branch adds the
     * category name, its limit, the bindUIType/bindType pair and the current list for that bar.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(this, KGXPanelBindDeviceActivity.class);
        intent.putExtra("controllerSerialNo", collectionData.getControllerSerialNo());
        if (v == sceneConfig) {
            intent.putExtra("type", "scene");
            intent.putExtra("count", sceneCount);
            intent.putExtra("bindUIType", 5);
            intent.putExtra("bindType", 7);
            intent.putExtra("data", (Serializable) sceneConfigs);
        } else if (v == lightConfig) {
            intent.putExtra("type", "light");
            intent.putExtra("count", lightCount);
            intent.putExtra("bindUIType", 1);
            intent.putExtra("bindType", 1);
            intent.putExtra("data", (Serializable) lightConfigs);
        } else if (v == curtainConfig) {
            intent.putExtra("type", "curtain");
            intent.putExtra("count", curtainCount);
            intent.putExtra("bindUIType", 4);
            intent.putExtra("bindType", 5);
            intent.putExtra("data", (Serializable) curtainConfigs);
        } else if (v == airConditionerTypeBar) {
            intent.putExtra("type", "airconditioner");
            intent.putExtra("count", airConditionerCount);
            intent.putExtra("bindUIType", 2);
            intent.putExtra("bindType", 3);
            intent.putExtra("fromPos", collectionData.getFromPos());
            intent.putExtra("data", (Serializable) airConditionerConfigs);
        } else if (v == freshAirConfig) {
            intent.putExtra("type", "freshair");
            intent.putExtra("count", freshAirCount);
            intent.putExtra("bindUIType", 3);
            intent.putExtra("bindType", 4);
            intent.putExtra("fromPos", collectionData.getFromPos());
            intent.putExtra("data", (Serializable) freshAirConfigs);
        } else if (v == floorHeatingTypeBar) {
            intent.putExtra("type", "floorheating");
            intent.putExtra("count", floorHeatingCount);
            intent.putExtra("bindUIType", 6);
            intent.putExtra("bindType", 8);
            intent.putExtra("fromPos", collectionData.getFromPos());
            intent.putExtra("data", (Serializable) floorHeatingConfigs);
        }

        startActivity(intent);
    }

    @Override
    public void initView() {
        // Must come before any use of collectionData, since onClick and onResume both read the
        // controller serial from it.
        collectionData = (KGXcollectionData) getSerializable("deviceCollectBean");

        sceneConfigShapeLayout = findViewById(R.id.scene_config_shape_layout);
        sceneConfig = findViewById(R.id.scene_config);
        lightConfigShapeLayout = findViewById(R.id.light_config_shape_layout);
        lightConfig = findViewById(R.id.light_config);
        curtainConfigShapeLayout = findViewById(R.id.curtain_config_shape_layout);
        curtainConfig = findViewById(R.id.curtain_config);

        airConditionerTypeBar = findViewById(R.id.air_conditioner_type);
        floorHeatingTypeBar = findViewById(R.id.floor_heating_type);
        freshAirConfig = findViewById(R.id.fresh_air_config);
        setOnClickListener(sceneConfig, lightConfig, curtainConfig, airConditionerTypeBar, (freshAirConfig), floorHeatingTypeBar);

        // Hiding these containers leaves their bars registered for clicks and still updated by
        // updateCountLabels.
        sceneConfigShapeLayout.setVisibility(View.GONE);
        lightConfigShapeLayout.setVisibility(View.GONE);
        curtainConfigShapeLayout.setVisibility(View.GONE);
    }

    /**
     * Fetching on every resume, not once, lets the labels reflect bindings changed in the picker
     * or its follow-up screens when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        //客户端请求接口
        LLHttpManager.getPanelBindConfig(getActivity(), collectionData.getControllerSerialNo(),
                new HttpCallback<HttpData<PanelBindConfigs>>(getActivity()) {
                    @Override
                    public void onSucceed(HttpData<PanelBindConfigs> data) {
                        super.onSucceed(data);
                        // Fresh lists are created before filling, so a second fetch does not
                        // append to the previous results.
                        lightConfigs = new ArrayList<>();
                        airConditionerConfigs = new ArrayList<>();
                        freshAirConfigs = new ArrayList<>();
                        curtainConfigs = new ArrayList<>();
                        sceneConfigs = new ArrayList<>();
                        floorHeatingConfigs = new ArrayList<>();
                        for (PanelBindConfig panelBindConfig : data.getData().getPanelBindConfigs()) {
                            // Only configs for this panel position count; e.g. with fromPos 2, a
                            // config with panelIndex 1 is skipped whatever its category. Types
                            // outside 1 to 6 are dropped too, and the values match those onClick
                            // sends per bar.
                            if (panelBindConfig.getPanelIndex() == collectionData.getFromPos()) {
                                if (panelBindConfig.getBindUIType() == 1) {
                                    lightConfigs.add(panelBindConfig);
                                } else if (panelBindConfig.getBindUIType() == 2) {
                                    airConditionerConfigs.add(panelBindConfig);
                                } else if (panelBindConfig.getBindUIType() == 3) {
                                    freshAirConfigs.add(panelBindConfig);
                                } else if (panelBindConfig.getBindUIType() == 4) {
                                    curtainConfigs.add(panelBindConfig);
                                } else if (panelBindConfig.getBindUIType() == 5) {
                                    sceneConfigs.add(panelBindConfig);
                                } else if (panelBindConfig.getBindUIType() == 6) {
                                    floorHeatingConfigs.add(panelBindConfig);
                                }
                            }
                        }
                        updateCountLabels();
                    }
                });
    }

    /**
     * Each label reads "bound/limit"; with no air conditioner bindings and the limit of 1 set in
     * initData, the air conditioner bar shows "0/1".
     */
    private void updateCountLabels() {
        sceneConfig.setRightText(sceneConfigs.size() + "/" + sceneCount);
        lightConfig.setRightText(lightConfigs.size() + "/" + lightCount);
        curtainConfig.setRightText(curtainConfigs.size() + "/" + curtainCount);
        airConditionerTypeBar.setRightText(airConditionerConfigs.size() + "/" + airConditionerCount);
        floorHeatingTypeBar.setRightText(floorHeatingConfigs.size() + "/" + floorHeatingCount);
        freshAirConfig.setRightText(freshAirConfigs.size() + "/" + freshAirCount);
    }

    //基础实体
    public static class PanelBindItem {

        /**
         * Plain holder that groups a scene, a device and the bind config for one item; all three
         * fields are public and start as null.
         */
        public SceneBean sceneBean;

        public DeviceBean deviceBean;

        public PanelBindConfig panelConfig;
    }


}
