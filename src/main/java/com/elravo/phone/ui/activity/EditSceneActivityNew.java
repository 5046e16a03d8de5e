/*
 * Sets up editing for a scene, either one already held by SceneDetailStore or a fresh default one,
 * and checks the scene before saving. On load, device tasks are reshaped for the adapter: the
 * colour components and the song fields are each folded into one JSON string. isValid unfolds them
 * back into the separate fields before the task list is accepted. initData fills the inherited
 * fields sceneDetail, originalFavourite, originalRoomSerialNo, isCreating and skipCleanup, and
 * attaches the adapter to the inherited recyclerView.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SceneEditAdapter;
import app.utils.SceneDetailStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditSceneActivityNew extends EditSceneBaseActivity {


    private SceneEditAdapter sceneAdapter;

    @Override
    public void initData() {
        // With no stored scene, a new one is made with the current house, a fixed room serial,
        // favourite on, scene type 1 and an empty task list, and is put in the store. Its image is
        // the first available scene icon, or stays unset when there are none.
        sceneDetail = SceneDetailStore.get(1);
        if (sceneDetail == null) {
            sceneDetail = new SceneDetailBean();
            sceneDetail.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            sceneDetail.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
            sceneDetail.setFavourite(true);
            sceneDetail.setSceneType(1);
            sceneDetail.setSceneTasks(new ArrayList<>());
            SceneDetailStore.put(sceneDetail);
            String[] icons = AppApplication.getInstance().getSceneIcons();
            if (icons.length > 0) {
                sceneDetail.setImage(icons[0]);
            }
        }
        // Snapshot of the favourite flag and room as loaded, taken before the adapter can change
        // them.
        originalFavourite = sceneDetail.getFavourite();
        originalRoomSerialNo = sceneDetail.getRoomSerialNo();
        if (sceneDetail.getSceneTasks() == null) {
            sceneDetail.setSceneTasks(new ArrayList<>());
        } else {
            //数据处理：颜色的红、绿、蓝三个字段合并成一个，
            //音乐的多个字段也合并成一个
            for (int i = 0; i < sceneDetail.getSceneTasks().size(); i++) {
                SceneDetailBean.SceneTaskBean taskBean = sceneDetail.getSceneTasks().get(i);
                // Only device tasks (type 1) are reshaped. Example: status {red: "255", green:
                // "0", blue: "10"} loses those three keys and gains colorValue, a JSON object
                // holding the same three values. The song fields likewise become songinfo, with
                // songid stored under musicid.
                if (taskBean.getSceneTaskType() == 1) {
                    Map<String, String> tmp = taskBean.getSceneDeviceInstruct().getDeviceItemStateData().getStatus();
                    // Only red is tested; green and blue are copied as found.
                    if (tmp.get("red") != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("red", tmp.get("red"));
                        obj.put("green", tmp.get("green"));
                        obj.put("blue", tmp.get("blue"));
                        tmp.remove("red");
                        tmp.remove("green");
                        tmp.remove("blue");
                        tmp.put("colorValue", obj.toString());
                    }
                    if (tmp.get("songid") != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("songname", tmp.get("songname"));
                        obj.put("songpicurl", tmp.get("songpicurl"));
                        obj.put("musicid", tmp.get("songid"));
                        tmp.remove("songname");
                        tmp.remove("songid");
                        tmp.remove("songpicurl");
                        tmp.put("songinfo", obj.toString());
                    }
                }
            }
        }
        // The adapter works on the reshaped scene, so it sees colorValue and songinfo rather than
        // the split fields.
        sceneAdapter = new SceneEditAdapter(this, sceneDetail);
        recyclerView.setAdapter(sceneAdapter);
        // A scene serial number marks an existing scene and selects edit mode; without one the
        // scene is being created.
        if (!TextUtils.isEmpty(sceneDetail.getSceneSerialNo())) {
            setTitle(getString(R.string.edit_scene));
            isCreating = false;
        } else {
            setTitle(getString(R.string.create_scene));
            isCreating = true;
        }
        // The isRecommendScene extra forces the edit title even when isCreating is true;
        // isCreating itself is left unchanged.
        skipCleanup = getBoolean("isRecommendScene");
        if (skipCleanup) {
            setTitle(getString(R.string.edit_scene));
        }

    }

    /**
     * Returns the adapter made in initData, so it is null before initData runs.
     */
    @Override
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return sceneAdapter;
    }

    @Override
    public boolean isValid() {
        // Checks run in order and stop at the first failure with its toast: name, then icon, then
        // a non-empty task list, then at least one task that is not type 2.
        if (TextUtils.isEmpty(sceneDetail.getName())) {
            toast(R.string.please_set_name);
            return false;
        }
        if (TextUtils.isEmpty(sceneDetail.getImage())) {
            toast(R.string.please_select_icon);
            return false;
        }
        List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
        if (sceneTasks == null || sceneTasks.size() == 0) {
            toast(R.string.please_add_valid_task);
            return false;
        }
        // Stays true only if every task has type 2, so tasks of types [2, 2] are rejected and
        // types [2, 1] pass.
        boolean onlyRunTimeTask = true;
        for (int i = 0; i < sceneTasks.size(); i++) {
            SceneDetailBean.SceneTaskBean task = sceneTasks.get(i);
            if (task.getSceneTaskType() != 2) {
                onlyRunTimeTask = false;
            }
            int taskType = task.getSceneTaskType();
            switch (taskType) {
                case 1:
                    SceneDetailBean.DeviceItemStateDataBean tmp = task.getSceneDeviceInstruct().getDeviceItemStateData();
                    // Reverses the load-time fold: colorValue is parsed with fastjson and split
                    // back into red, green and blue, and songinfo into songname, songpicurl and
                    // songid, which is read from musicid.
                    if (tmp.getStatus().get("colorValue") != null) {
                        JSONObject obj = JSON.parseObject(tmp.getStatus().get("colorValue"));
                        tmp.getStatus().put("red", obj.getString("red"));
                        tmp.getStatus().put("green", obj.getString("green"));
                        tmp.getStatus().put("blue", obj.getString("blue"));
                        tmp.getStatus().remove("colorValue");
                        sceneDetail.getSceneTasks().get(i).getSceneDeviceInstruct().setDeviceItemStateData(tmp);
                    }
                    if (tmp.getStatus().get("songinfo") != null) {
                        JSONObject obj = JSON.parseObject(tmp.getStatus().get("songinfo"));
                        tmp.getStatus().put("songname", obj.getString("songname"));
                        tmp.getStatus().put("songpicurl", obj.getString("songpicurl"));
                        tmp.getStatus().put("songid", obj.getString("musicid"));
                        tmp.getStatus().remove("songinfo");
                        sceneDetail.getSceneTasks().get(i).getSceneDeviceInstruct().setDeviceItemStateData(tmp);
                    }
                    break;
            }
        }
        // This check comes after the loop, so the tasks are already split back even when the
        // result is false.
        if (onlyRunTimeTask) {
            toast(R.string.please_add_valid_task);
            return false;
        }
        return true;
    }
}
