/*
 * Lets the user choose what a panel slot is bound to and sends the difference from the stored
 * bindings to PanelBindOperationActivity. initView reads "type" and attaches either a scene list
 * or a device list fragment. initData then loads the incoming configs and marks their serials as
 * selected in that fragment, so initView must run first. The fragments call addScene, addDevice or
 * removeConfig to edit selectedConfigs, and the title bar's right button runs onRightClick, which
 * compares selectedConfigs with the baseline.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.fragment.SceneFragment;
import com.elravo.phone.ui.fragment.SmartAppliancesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KGXPanelBindDeviceActivity extends AppActivity {

    /**
     * Both are read from the same "data" extra; originalConfigs is the baseline for onRightClick
     * and selectedConfigs is what the fragments edit.
     */
    private List<PanelBindConfig> originalConfigs;
    private List<PanelBindConfig> selectedConfigs;

    // 场景列表
    private SceneFragment sceneFragment;

    // 设备列表
    private SmartAppliancesFragment smartAppliancesFragment;

    /**
     * type is the category name from the config screen; maxCount caps scene bindings in addScene;
     * fromPos is the panel index given to device bindings.
     */
    private String type;
    private int maxCount;
    private int fromPos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kgxpanel_bind_device;
    }

    @Override
    public void initData() {
        originalConfigs = (List<PanelBindConfig>) getSerializable("data");
        selectedConfigs = (List<PanelBindConfig>) getSerializable("data");
        maxCount = getInt("count");
        fromPos = getInt("fromPos");
        // Only the keys matter here; every value is 1 and each serial already bound is passed to
        // the fragment.
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < selectedConfigs.size(); i++) {
            map.put(selectedConfigs.get(i).getBindSerialNo(), 1);
        }
        if (type.equals("scene")) {
            sceneFragment.setSelectedMap(map);
        } else {
            smartAppliancesFragment.setSelectedMap(map);
        }
    }

    @Override
    public void initView() {
        type = getString("type");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        Fragment restored = supportFragmentManager.findFragmentById(R.id.fragment);
        if (type.equals("scene")) {
            sceneFragment = restored != null ? (SceneFragment) restored : SceneFragment.newInstance(false, true, SceneFragment.TYPE_MAX_HINT, 2);
            if (restored == null) fragmentTransaction.add(R.id.fragment, sceneFragment);
        } else {
            smartAppliancesFragment = restored != null ? (SmartAppliancesFragment) restored : SmartAppliancesFragment.newInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_DEVICETYPE, type, 4);
            // Device selection is single-choice, matching addDevice, which replaces the whole
            // selection.
            smartAppliancesFragment.setSelectable(true);
            smartAppliancesFragment.setMultiSelect(false);
            if (restored == null) fragmentTransaction.add(R.id.fragment, smartAppliancesFragment);
        }
        // Committing now attaches the fragment immediately, so it exists before initData calls
        // setSelectedMap on it.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * A device binding replaces any previous selection, so the list holds one entry afterwards.
     * Its bindType comes from getBindUIType, while bindUIType is copied from the extra the config
     * screen sent.
     */
    public void addDevice(DeviceBean deviceBean) {
        selectedConfigs.clear();

        Integer position = fromPos;
        {
            PanelBindConfig panelBindConfig = new PanelBindConfig();
            panelBindConfig.setBindType(getBindUIType(deviceBean));
            // Device groups are bound by group serial with bindType 12; other devices by their own
            // serial.
            if (deviceBean.getDeviceGroup() != 1) {
                panelBindConfig.setBindSerialNo(deviceBean.getDeviceSerialNo());
            } else {
                panelBindConfig.setBindType(12);
                panelBindConfig.setBindSerialNo(deviceBean.getDeviceGroupSerialNo());
            }

            panelBindConfig.setPanelSalveSn(getString("controllerSerialNo"));
            panelBindConfig.setBindUIType(getInt("bindUIType"));
            panelBindConfig.setDeviceName(deviceBean.getName());
            panelBindConfig.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
            panelBindConfig.setPanelIndex(position);
            selectedConfigs.add(panelBindConfig);
        }

        smartAppliancesFragment.updateSelected(deviceBean.getDeviceSerialNo(), 1);
    }

    /**
     * Adds a scene at the first free panel index unless the scene is already bound or maxCount
     * entries exist.
     */
    public void addScene(SceneBean sceneBean) {
        if (findConfigIndex(sceneBean.getSceneSerialNo()) != -1) {
            return;
        } else {
            if (selectedConfigs.size() >= maxCount) {
                return;
            }
        }

        PanelBindConfig panelBindConfig = new PanelBindConfig();
        panelBindConfig.setBindType(7);
        panelBindConfig.setBindSerialNo(sceneBean.getSceneSerialNo());
        panelBindConfig.setPanelSalveSn(getString("controllerSerialNo"));
        panelBindConfig.setBindUIType(getInt("bindUIType"));
        panelBindConfig.setDeviceName(sceneBean.getName());
        panelBindConfig.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());

        // 取第一个未被占用的面板位置（从 1 开始）
        Integer position = -1;
        // Scans indexes 1 to maxCount for one no entry uses; e.g. with entries at 1, 2 and 4 and
        // maxCount 12, the loop stops at i = 2 and position becomes 3.
        for (int i = 0; i < this.maxCount; i++) {
            boolean findOk = false;
            for (PanelBindConfig item : selectedConfigs) {
                if (item.getPanelIndex() == (i + 1)) {
                    findOk = true;
                    break;
                }
            }

            if (!findOk) {
                position = i + 1;
                break;
            }
        }

        // position doubles as the insertion index: with three entries and position 3 the config is
        // appended, while with entries at indexes 2 and 3 and position 1 it is inserted at list
        // index 1.
        if(position >=selectedConfigs.size()) {
            selectedConfigs.add(panelBindConfig);
        } else {
            selectedConfigs.add(position, panelBindConfig);
        }

        panelBindConfig.setPanelIndex(position);


        sceneFragment.updateSelected(sceneBean.getSceneSerialNo(), position);
    }

    /**
     * Checks run in this order, so a device group returns 12 before its type is examined.
     * deviceType is compared for lights and colour devices, type for climate and curtain devices.
     */
    public int getBindUIType(DeviceBean deviceBean) {
        if (deviceBean.getDeviceGroup() == 1) {
            return 12;
        } else if ("breaker_light".equals(deviceBean.getDeviceType())) {
            return 1;
        } else if ("adjustLight".equals(deviceBean.getDeviceType())) {
            return 2;
        } else if ("airconditioner".equals(deviceBean.getType())) {
            return 3;
        } else if ("freshair".equals(deviceBean.getType())) {
            return 4;
        } else if ("curtain".equals(deviceBean.getType())) {
            return 5;
        } else if ("adjustcolor".equals(deviceBean.getDeviceType())) {
            return 6;
        }else if ("floorheating".equals(deviceBean.getType())) {
            return 8;
        } else if ("tctdl".equals(deviceBean.getDeviceType())
                || "adjustLCT".equals(deviceBean.getDeviceType())) {
            return 9;
        }
        // Devices matching no case get -1, which addDevice stores as the bindType.
        return -1;
    }

    /**
     * Builds the changes to apply: baseline entries with no selected entry of the same serial and
     * panel index, then selected entries with no such baseline entry. For baseline A@1, B@2 and
     * selected A@1, C@2 the result is B@2, C@2.
     */
    @Override
    public void onRightClick(View view) {
        ArrayList<PanelBindConfig> operationDatas = new ArrayList<>();
        List<PanelBindConfig> remainingConfigs = new ArrayList<>(selectedConfigs);
        for (PanelBindConfig panelBindConfig : originalConfigs) {
            Boolean hasSame = false;
            //进行查询
            for (PanelBindConfig config : remainingConfigs) {
                if (panelBindConfig.getBindSerialNo().equals(config.getBindSerialNo()) && panelBindConfig.getPanelIndex() == config.getPanelIndex()) {
                    hasSame = true;
                    // Removing the matched entry stops it matching another original and leaves
                    // only new bindings for addAll; this edits a copy, not selectedConfigs.
                    remainingConfigs.remove(config);
                    break;
                }
            }
            if (!hasSame) {
                operationDatas.add(panelBindConfig);
            }
        }
        operationDatas.addAll(remainingConfigs);

        // No differences means nothing is sent and the user is told the binding is unchanged.
        if (operationDatas.size() == 0) {
            toast("当前绑定未产生变化，无需重新进行绑定");
            return;
        }
        Intent intent = new Intent(this, PanelBindOperationActivity.class);
        intent.putExtra("bingingDatas", operationDatas);
        startActivity(intent);
    }

    /**
     * The right button is enabled only when the list has at least one device; null counts as
     * empty.
     */
    public void updateRightButton(ArrayList<DeviceBean> deviceBeanArrayList) {
        if (deviceBeanArrayList == null || deviceBeanArrayList.size() == 0) {
            getTitleBar().getRightView().setEnabled(false);
        } else {
            getTitleBar().getRightView().setEnabled(true);
        }
    }

    /**
     * Returns the list index of the first entry with this bind serial, or -1.
     */
    private int findConfigIndex(String bindSerialNo) {
        for (int i = 0; i < selectedConfigs.size(); i++) {
            if (selectedConfigs.get(i).getBindSerialNo().equals(bindSerialNo)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Removes only the first entry with this serial, which frees its panel index for the next
     * addScene.
     */
    public void removeConfig(String sceneSerialNo) {
        for (int i = 0; i < selectedConfigs.size(); i++) {
            if (selectedConfigs.get(i).getBindSerialNo().equals(sceneSerialNo)) {
                selectedConfigs.remove(i);
                return;
            }
        }
    }
}
