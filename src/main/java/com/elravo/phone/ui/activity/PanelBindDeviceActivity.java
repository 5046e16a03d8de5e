/*
 * Edits which devices or scenes are bound to the numbered positions of a panel, up to the "count"
 * extra, then submits only what changed. initView shows a SceneFragment when the "type" extra is
 * "scene" and otherwise a SmartAppliancesFragment filtered by that type. initData loads the
 * existing PanelBindConfig list from the "data" extra and marks it as selected in the fragment.
 * addDevice, addScene and removeBinding edit the working list bindConfigs, and each new entry
 * takes the lowest free panel index counting from 1. onRightClick compares bindConfigs with
 * initialConfigs and passes the differing entries to PanelBindOperationActivity.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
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

public class PanelBindDeviceActivity extends AppActivity {
    /**
     * 最多能绑定的个数
     */
    private int maxCount;
    /**
     * 类型
     */
    private String type;
    private SmartAppliancesFragment smartAppliancesFragment;
    private SceneFragment sceneFragment;
    /**
     * Bindings as they were when the screen opened; only read, as the baseline for onRightClick.
     */
    private List<PanelBindConfig> initialConfigs;
    /**
     * Working list of bindings changed by addDevice, addScene and removeBinding.
     */
    private List<PanelBindConfig> bindConfigs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_bind_device;
    }

    @Override
    public void initView() {
        this.type = getString("type");
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The "type" extra must be present, or equals throws; a restored fragment is cast to the
        // class that matches the type.
        if (type.equals("scene")) {
            sceneFragment = restored != null ? (SceneFragment) restored : SceneFragment.newInstance(false, true, SceneFragment.TYPE_MAX_HINT, 2);
            if (restored == null) beginTransaction.add(R.id.fragment, sceneFragment);
        } else {
            smartAppliancesFragment = restored != null ? (SmartAppliancesFragment) restored : SmartAppliancesFragment.newInstance(SmartAppliancesFragment.SearchType.SEARCH_TYPE_DEVICETYPE, type, 3);
            smartAppliancesFragment.setBindMode(true);
            if (restored == null) beginTransaction.add(R.id.fragment, smartAppliancesFragment);
        }
        // Committed now so the fragment exists before initData calls setSelectedMap on it.
        beginTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void initData() {
        // Both fields read the same extra; whether the two lists are separate objects depends on
        // getSerializable, and onRightClick removes items from a copy of bindConfigs while comparing.
        this.initialConfigs = (List<PanelBindConfig>) getSerializable("data");
        this.bindConfigs = (List<PanelBindConfig>) getSerializable("data");
        this.maxCount = getInt("count");
        // Maps bind serial number to panel index for the fragment; if a serial number repeats, the
        // later entry wins.
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < bindConfigs.size(); i++) {
            PanelBindConfig panelBindConfig = bindConfigs.get(i);
            map.put(panelBindConfig.getBindSerialNo(), panelBindConfig.getPanelIndex());
        }
        if (type.equals("scene")) {
            sceneFragment.setSelectedMap(map);
        } else {
            smartAppliancesFragment.setSelectedMap(map);
        }
    }

    /**
     * A group device (deviceGroup 1) is keyed by its group serial number, any other device by its
     * own serial number; nothing happens if that key is already bound or the list already holds
     * maxCount entries.
     */
    public void addDevice(DeviceBean device) {
        if (findBindIndex(device.getDeviceGroup() != 1 ? device.getDeviceSerialNo() : device.getDeviceGroupSerialNo()) == -1) {
            if (bindConfigs.size() >= maxCount) {
                return;
            }
            PanelBindConfig panelBindConfig = new PanelBindConfig();
            panelBindConfig.setBindType(getBindType(device));
            if (device.getDeviceGroup() != 1) {
                panelBindConfig.setBindSerialNo(device.getDeviceSerialNo());
            } else {
                panelBindConfig.setBindType(12);
                panelBindConfig.setBindSerialNo(device.getDeviceGroupSerialNo());
            }
            // The panel serial, UI type and house serial are copied onto each new config, so one
            // screen binds to a single panel.
            panelBindConfig.setPanelSalveSn(getString("controllerSerialNo"));
            panelBindConfig.setBindUIType(getInt("bindUIType"));
            panelBindConfig.setDeviceName(device.getName());
            panelBindConfig.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
            // 查找第一个空闲的面板位置（从1开始）
            Integer num = -1;
            // Returns the lowest panel index from 1 to maxCount that no config uses. With indices
            // 1 and 3 taken and maxCount 4, i=0 finds 1 in use and i=1 finds 2 free, so num
            // becomes 2.
            for (int i = 0; i < maxCount; i++) {
                boolean isFind = false;
                for (PanelBindConfig config : bindConfigs) {
                    if (config.getPanelIndex() == i + 1) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    num = i + 1;
                    break;
                }
            }
            // num is also used as a list position: with three entries and num 2, the config is
            // inserted at list position 2, and when num is at least the list size it is appended.
            if (num >= bindConfigs.size()) {
                bindConfigs.add(panelBindConfig);
            } else {
                bindConfigs.add(num, panelBindConfig);
            }

            panelBindConfig.setPanelIndex(num);
            // The fragment is told which panel index to show next to the device's serial number.
            smartAppliancesFragment.updateSelected(device.getDeviceSerialNo(), num);
        }
    }

    /**
     * Maps a device to a bind type code, with the first match winning: groups give 12, some checks
     * read getDeviceType and others getType, and a device matching none gives -1.
     */
    public int getBindType(DeviceBean device) {
        if (device.getDeviceGroup() == 1) {
            return 12;
        }

        if ("breaker_light".equals(device.getDeviceType())) {
            return 1;
        } else if ("adjustLight".equals(device.getDeviceType())) {
            return 2;
        } else if ("airconditioner".equals(device.getType())) {
            return 3;
        } else if ("freshair".equals(device.getType())) {
            return 4;
        } else if ("curtain".equals(device.getType())) {
            return 5;
        } else if ("adjustcolor".equals(device.getDeviceType())) {
            return 6;
        } else if ("floorheating".equals(device.getType())) {
            return 8;
        } else if ("tctdl".equals(device.getDeviceType()) || "adjustLCT".equals(device.getDeviceType())) {
            return 9;
        }
        return -1;
    }

    /**
     * Returns the list position of the first config with that bind serial number, or -1; each
     * stored config must have a non-null bind serial number, since equals is called on it.
     */
    private int findBindIndex(String bindSerialNo) {
        for (int i = 0; i < bindConfigs.size(); i++) {
            if (bindConfigs.get(i).getBindSerialNo().equals(bindSerialNo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works like addDevice, but always uses bind type 7 and the scene's serial number, and updates
     * the scene fragment.
     */
    public void addScene(SceneBean scene) {
        if (findBindIndex(scene.getSceneSerialNo()) == -1) {
            if (bindConfigs.size() >= maxCount) {
                return;
            }
            PanelBindConfig panelBindConfig = new PanelBindConfig();
            panelBindConfig.setBindType(7);
            panelBindConfig.setBindSerialNo(scene.getSceneSerialNo());
            panelBindConfig.setPanelSalveSn(getString("controllerSerialNo"));
            panelBindConfig.setBindUIType(getInt("bindUIType"));
            panelBindConfig.setDeviceName(scene.getName());
            panelBindConfig.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
            // 查找第一个空闲的面板位置（从1开始）
            Integer num = -1;
            for (int i = 0; i < maxCount; i++) {
                boolean find = false;
                for (PanelBindConfig config : bindConfigs) {
                    if (config.getPanelIndex() == i + 1) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    num = i + 1;
                    break;
                }
            }
            if (num >= bindConfigs.size()) {
                bindConfigs.add(panelBindConfig);
            } else {
                bindConfigs.add(num, panelBindConfig);
            }

            panelBindConfig.setPanelIndex(num);
            sceneFragment.updateSelected(scene.getSceneSerialNo(), num);
        }
    }

    /**
     * A config is unchanged only when both its serial number and panel index match. The unmatched
     * initial entries (removed or moved) and the unmatched current entries (new or moved) are
     * sent. With A@1, B@2 at first and A@1, C@2 now, B@2 and C@2 are sent.
     */
    @Override
    public void onRightClick(View view) {
        // 对比初始绑定与当前绑定，找出有变化的配置
        ArrayList<PanelBindConfig> binder = new ArrayList<>();
        Boolean find;
        // Works on a copy so removing matched entries leaves bindConfigs unchanged.
        ArrayList<PanelBindConfig> current = new ArrayList<>(bindConfigs);
        for (PanelBindConfig panelBindConfigInit : initialConfigs) {
            find = false;
            for (PanelBindConfig panelBindConfigNew : current) {
                if (panelBindConfigInit.getBindSerialNo().equals(panelBindConfigNew.getBindSerialNo()) && panelBindConfigInit.getPanelIndex() == panelBindConfigNew.getPanelIndex()) {
                    find = true;
                    // Removing a match keeps one current entry from pairing with two initial ones;
                    // the break right after ends the inner loop before its iterator is used again.
                    current.remove(panelBindConfigNew);
                    break;
                }
            }
            if (!find) {
                binder.add(panelBindConfigInit);
            }
        }
        binder.addAll(current);
        // Nothing changed, so a message is shown and the screen stays open.
        if (binder.size() == 0) {
            toast("当前绑定未产生变化，无需重新进行绑定");
            return;
        }
        Intent intent = new Intent(this, PanelBindOperationActivity.class);
        // The extra key must match the one PanelBindOperationActivity reads.
        intent.putExtra("bingingDatas", binder);
        startActivity(intent);
    }

    /**
     * Save is enabled only when the given list is non-null and has at least one item.
     */
    public void updateRightButton(ArrayList<DeviceBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            getTitleBar().getRightView().setEnabled(false);
        } else {
            getTitleBar().getRightView().setEnabled(true);
        }
    }

    /**
     * Removes only the first config with that serial number; an unknown serial number leaves the
     * list as it is.
     */
    public void removeBinding(String deviceSerialNo) {
        for (int i = 0; i < bindConfigs.size(); i++) {
            if (bindConfigs.get(i).getBindSerialNo().equals(deviceSerialNo)) {
                bindConfigs.remove(i);
                break;
            }
        }
    }
}
