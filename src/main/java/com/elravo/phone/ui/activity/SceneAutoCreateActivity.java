/*
 * Creates a batch of preset scenes for the rooms passed in the "rooms" extra, sending one request
 * at a time. initData reads templates keyed by room type from the SceneAutoCreate.json asset,
 * attaches each room's list under "data" and starts createNextScene. That method walks rooms and
 * templates through the shared roomIndex and taskIndex cursors, building each request from the
 * template and from devices in the local database. A success saves the scene and advances the
 * cursors, while a failure stops the chain and shows the retry/finish bar.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.ui.adapter.SceneAutoCreateAdapter;
import app.utils.AssetReader;
import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;

import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneAutoCreateInfo;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.manager.ActivityStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.hjq.http.listener.HttpCallback;
import org.greenrobot.eventbus.EventBus;

public class SceneAutoCreateActivity extends AppActivity {

    private RecyclerView roomRecyclerView;
    private SceneAutoCreateAdapter adapter;
    private LinearLayout bottomOperate;
    /**
     * Cursor over rooms; together with taskIndex it names the next template to create, and both
     * advance only after a success.
     */
    private int roomIndex = 0;
    /**
     * Position in the current room's template list, reset to 0 when moving to the next room.
     */
    private int taskIndex = 0;
    /**
     * Count of scenes created so far, used as each new scene's sort value: the first gets 0, the
     * second 1.
     */
    private int sortIndex = 0;
    private List<Map> rooms;


    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_auto_create;
    }

    @Override
    public void initData() {
        String json = new AssetReader().readAsset(getContext(), "SceneAutoCreate.json");
        Map<String, List<SceneAutoCreateInfo>> autoCreateInfos =
                new Gson().fromJson(json, new TypeToken<Map<String, List<SceneAutoCreateInfo>>>() {
                }.getType());
        // Each room map must hold roomType, roomSerialNo, name, floorSerialNo, floorName and
        // linkType, which are read here, in buildSceneDetail and in selectDevices.
        rooms = (List<Map>) getIntent().getSerializableExtra("rooms");
        for (Map roomInfo : rooms) {
            String roomType = roomInfo.get("roomType").toString();
            // Rooms of the same type receive the same list instance from the parsed map, so
            // setState on one template changes it for each of those rooms.
            roomInfo.put("data", autoCreateInfos.get(roomType));
        }
        // adapter is created in initView, which therefore must run before this.
        adapter.setData(rooms);
        createNextScene();
    }

    @Override
    public void initView() {
        bottomOperate = findViewById(R.id.bottom_operate);
        roomRecyclerView = findViewById(R.id.room_recycler_view);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SceneAutoCreateAdapter(getContext());
        roomRecyclerView.setAdapter(adapter);
        setOnClickListener(R.id.btn_retry, R.id.btn_finish);
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_retry:
                // The cursors were not moved by the failure, so createNextScene resends the
                // template that failed.
                bottomOperate.setVisibility(View.GONE);
                createNextScene();
                break;
            case R.id.btn_finish:
                // Closes the two earlier guide screens and this one without posting
                // RefreshSceneEvent, unlike the path after the last success.
                ActivityStack.getInstance().finishActivity(SelectFloorRoomActivity.class);
                ActivityStack.getInstance().finishActivity(SceneAddGuideActivity.class);
                finish();
                break;
        }
    }

    public void createNextScene() {
        Map roomInfo = rooms.get(roomIndex);
        List<SceneAutoCreateInfo> data = (List<SceneAutoCreateInfo>) roomInfo.get("data");
        SceneAutoCreateInfo sceneInfo = data.get(taskIndex);
        // State is 2 while the request runs, 1 after success and 3 after failure; the adapter is
        // refreshed after each change so the list shows it.
        sceneInfo.setState(2);
        adapter.notifyDataSetChanged();
        LLHttpManager.sceneCreate(this, buildSceneDetail(sceneInfo, roomInfo),
                new HttpCallback<HttpData<CreateSceneResult>>(this) {
                    @Override
                    public void onSucceed(HttpData<CreateSceneResult> dataDtoHttpData) {
                        super.onSucceed(dataDtoHttpData);
                        // Saved locally before advancing, so this scene stays in the database even
                        // if a later request fails.
                        SceneBean createSceneDto = dataDtoHttpData.getData().getCreateSceneDto();
                        SceneDBManager.getInstance(getContext())
                                .saveScene(createSceneDto);
                        sceneInfo.setState(1);
                        adapter.notifyDataSetChanged();
                        sortIndex++;
                        // With 2 rooms of 3 templates each, successes walk
                        // (0,0),(0,1),(0,2),(1,0),(1,1),(1,2); after (0,2) the room cursor moves,
                        // and after (1,2) both cursors are at their last values, so the batch
                        // ends.
                        if (roomIndex >= rooms.size() - 1 && taskIndex >= data.size() - 1) {
                            // Tells listeners that the scene list changed before closing the guide
                            // screens and this one.
                            EventBus.getDefault().post(new RefreshSceneEvent());
                            ActivityStack.getInstance().finishActivity(SelectFloorRoomActivity.class);
                            ActivityStack.getInstance().finishActivity(SceneAddGuideActivity.class);
                            finish();
                        } else if (taskIndex >= data.size() - 1) {
                            roomIndex++;
                            taskIndex = 0;
                            createNextScene();
                        } else {
                            taskIndex++;
                            createNextScene();
                        }
                    }

                    @Override
                    public void onFail(Exception exception) {
                        // The cursors stay unchanged for a retry; the list is refreshed inside
                        // showBottomOperate.
                        sceneInfo.setState(3);
                        showBottomOperate();
                    }
                });
    }

    public void showBottomOperate() {
        bottomOperate.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Name and image come from the template, house data from the application, and room and floor
     * data from the room map. Type is fixed at 1 and all three flags are false.
     */
    private SceneDetailBean buildSceneDetail(SceneAutoCreateInfo sceneInfo, Map roomInfo) {
        List<SceneAutoCreateInfo.AutoCreateTask> task = sceneInfo.getTask();
        SceneDetailBean sceneCreateData = new SceneDetailBean();
        sceneCreateData.setName(sceneInfo.getSceneName());
        sceneCreateData.setImage(sceneInfo.getImage());
        sceneCreateData.setFavourite(false);
        sceneCreateData.setHide(false);
        sceneCreateData.setDisable(false);
        sceneCreateData.setSceneType(1);
        sceneCreateData.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
        sceneCreateData.setHouseName(AppApplication.getInstance().getHouseBean().getName());
        sceneCreateData.setRoomSerialNo(roomInfo.get("roomSerialNo").toString());
        sceneCreateData.setRoomName(roomInfo.get("name").toString());
        sceneCreateData.setFloorSerialNo(roomInfo.get("floorSerialNo").toString());
        sceneCreateData.setFloorName(roomInfo.get("floorName").toString());
        // Parsed from the value's string form, so "2" and the number 2 both work, while
        // non-numeric text throws NumberFormatException.
        sceneCreateData.setLinkType(Integer.parseInt(roomInfo.get("linkType").toString()));
        sceneCreateData.setSort(sortIndex);
        sceneCreateData.setSceneTasks(buildSceneTasks(task, roomInfo));
        return sceneCreateData;
    }

    /**
     * Expands each template task into one scene task per selected device, in template order; a
     * task that selects no devices adds nothing.
     */
    private List<SceneDetailBean.SceneTaskBean> buildSceneTasks(
            List<SceneAutoCreateInfo.AutoCreateTask> autoCreateTasks, Map roomInfo) {
        ArrayList<SceneDetailBean.SceneTaskBean> sceneTasks = new ArrayList<>();
        for (SceneAutoCreateInfo.AutoCreateTask autoCreateTask : autoCreateTasks) {
            List<DeviceBean> selectedDevices = selectDevices(autoCreateTask, roomInfo);
            for (DeviceBean deviceBean : selectedDevices) {
                // Devices of type "tctdl" whose group is 0 are left out of the scene.
                if (deviceBean.getDeviceType().equals("tctdl") && deviceBean.getDeviceGroup() == 0) {
                    continue;
                }
                SceneDetailBean.SceneTaskBean taskBean = new SceneDetailBean.SceneTaskBean();
                taskBean.setName(deviceBean.getName());
                taskBean.setSceneTaskType(1);
                taskBean.setImage(deviceBean.getImageUrl());
                SceneDetailBean.SceneDeviceInstructBean deviceInstructBean = new SceneDetailBean.SceneDeviceInstructBean();
                deviceInstructBean.setDeviceItemSerialNo(deviceBean.getDeviceSerialNo());
                SceneDetailBean.DeviceItemStateDataBean stateDataBean = new SceneDetailBean.DeviceItemStateDataBean();
                // Devices that selectDevices flagged as unpicked get the template's alternative
                // action, and all others get the main action.
                if (deviceBean.getTemporary() != null && deviceBean.getTemporary().equals("1")) {
                    stateDataBean.setStatus(autoCreateTask.getOther_action());
                } else {
                    stateDataBean.setStatus(autoCreateTask.getAction());
                }
                deviceInstructBean.setDeviceItemStateData(stateDataBean);
                taskBean.setSceneDeviceInstruct(deviceInstructBean);
                sceneTasks.add(taskBean);
            }
        }
        return sceneTasks;
    }

    /**
     * Finds candidate devices of the task's device type, then narrows them to a random subset of
     * size num when num is below the candidate count.
     */
    private List<DeviceBean> selectDevices(SceneAutoCreateInfo.AutoCreateTask autoCreateTask, Map roomInfo) {
        List<DeviceBean> devices = new ArrayList<>();
        // A "roomType" search ignores the current room and gathers devices from every room of the
        // type in searchKey; with no such room the database is not queried and the list stays
        // empty.
        if (autoCreateTask.getSearchType().equals("roomType")) {
            List<RoomBean> roomBeans = RoomDBManager.getInstance(getContext())
                    .getRoomsByType(autoCreateTask.getSearchKey());
            List<String> serialNos = new ArrayList<>();
            for (RoomBean roomBean : roomBeans) {
                serialNos.add(roomBean.getRoomSerialNo());
            }
            devices = serialNos.isEmpty() ? devices : DeviceDBManager.getInstance(getContext())
                    .getDevicesByMainTypeAndRooms(autoCreateTask.getDevice(), serialNos, false, null, null);

        } else {
            // Room type "0" takes all active devices of the type without a room filter, while any
            // other room type limits the search to this room.
            if (roomInfo.get("roomType").equals("0")) {
                devices = DeviceDBManager.getInstance(getContext())
                        .getActiveDevicesByType(autoCreateTask.getDevice());
            } else {
                devices = DeviceDBManager.getInstance(getContext())
                        .getDevicesByMainTypeAndRooms(autoCreateTask.getDevice(), Collections.singletonList(roomInfo.get("roomSerialNo").toString()), false, null, null);
            }
        }
        // num 0 means all candidates, and a num at or above the count also returns all of them,
        // e.g. num 4 with 3 devices gives those 3 in the order returned.
        if (autoCreateTask.getNum() == 0 || autoCreateTask.getNum() >= devices.size()) {
            return devices;
        }
        List<DeviceBean> selectedDevices = new ArrayList<>();
        // Each pick is removed from the candidates, so no device is chosen twice.
        Random rand = new Random();
        for (int i = 0; i < autoCreateTask.getNum(); i++) {
            int index = rand.nextInt(devices.size()); // 生成0到list.size()-1的随机索引
            selectedDevices.add(devices.get(index)); // 将选中的元素添加到新列表
            devices.remove(index); // 从原列表中移除已选中元素
        }
        // When other_operation is "1", the unpicked devices are flagged so they get the
        // alternative action, and appended. For example, 5 candidates with num 2 give 2 random
        // picks followed by the other 3; otherwise the 2 picks alone.
        if (autoCreateTask.getOther_operation() != null
                &&  autoCreateTask.getOther_operation().equals("1")) {
            for (DeviceBean device : devices) {
                device.setTemporary("1");
            }
            selectedDevices.addAll(devices);
        }
        return selectedDevices;
    }
}
