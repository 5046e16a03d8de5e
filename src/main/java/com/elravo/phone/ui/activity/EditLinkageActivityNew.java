/*
 * Edits one linkage rule held in LinkageManager, which other screens read and change too. initData
 * takes the shared bean, or creates a blank one if there is none. It merges the per-type condition
 * lists into one flat conditions list for display. It also drops delay tasks and adds their
 * durations to the trigger times of the tasks after them. Conditions and tasks are edited in
 * separate activities or in bottom dialogs that work on the same bean, and onNewIntent reloads it
 * and redraws both lists. Saving in onRightClick checks the rule, rebuilds the per-type lists,
 * splits merged device status keys again and sends the bean; every finish call clears the shared
 * linkage.
 */
package com.elravo.phone.ui.activity;

import org.greenrobot.eventbus.EventBus;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.LinkageConditionAdapter;
import app.ui.adapter.LinkageTaskAdapter;
import com.elravo.phone.ui.dialog.MessageDialog;
import com.elravo.phone.ui.dialog.InputDialog;
import com.elravo.phone.ui.helper.DeviceConditionHelper;
import com.elravo.phone.manager.LinkageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshLinkageEvent;
import com.elravo.phone.ui.dialog.BottomDelayTimeDialog;
import com.elravo.phone.ui.dialog.BottomDeviceDialog;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.SceneTaskSortDialog;
import com.elravo.phone.ui.dialog.SelectDecideTypeDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 编辑联动
 */
public class EditLinkageActivityNew extends AppActivity {

    /**
     * The bean being edited is the object LinkageManager holds, so editor screens that change the
     * manager's bean change this one. onNewIntent reads it again.
     */
    private LinkageNewBean linkage;
    /**
     * Flat list of all conditions in display order. It is filled from the per-type lists on load
     * and reordered in place by sortConditions. linkage.getConditions points at this same list,
     * except while a save request is running.
     */
    private List<LinkageNewBean.LinkageBaseCondition> conditions;
    /**
     * After initData this is the linkage's own task list, with delay tasks already removed.
     * Sorting, removal and trigger-time edits all change this list in place, so the adapter, which
     * was given the same list, sees them.
     */
    private List<LinkageBean.LinkageTask> tasks;

    private SettingBar nameBar;
    private SettingBar roomBar;
    private TextView conditionTypeText;
    private ImageView addConditionButton;
    private ImageView addTaskButton;
    private View deleteView;
    private RecyclerView conditionListView;
    private RecyclerView taskListView;
    private LinkageConditionAdapter conditionAdapter;
    private LinkageTaskAdapter taskAdapter;

    /**
     * Shared by both delete dialogs and created the first time either one opens. Each show binds a
     * new listener and message, so one dialog serves both conditions and tasks.
     */
    private MessageDialog.Builder dialogBuilder;
    private BaseDialog confirmDialog;
    private SceneTaskSortDialog sceneTaskSortDialog;
    private BottomDelayTimeDialog delayTimeDialog;
    /**
     * A new instance is made each time a device or device-group task is opened. This field only
     * keeps the latest one.
     */
    private BottomDeviceDialog deviceDialog;
    // 联动名称编辑
    public BottomEditDialog nameDialog;
    // 选择联动条件关系类型
    private SelectDecideTypeDialog decideTypeDialog;

    /**
     * Only sortConditions writes this value and only onRightClick reads it. It is therefore up to
     * date after any change that ends by calling sortConditions.
     */
    private int decideType;// 0 可保存 1 缺少触发条件 2 仅有一条或条件

    // 编辑还是新增
    private boolean isCreating;

    /**
     * The adapter's delete callback stores the position here. The confirm listener runs later and
     * reads it to know which condition to remove.
     */
    private int selectedConditionPosition;
    /**
     * Same pattern as the condition position, for the task chosen for deletion.
     */
    private int selectedTaskPosition;

    @Override
    public void initData() {
        // Reuses a linkage that the caller placed in LinkageManager, which is the edit case. If
        // there is none, a blank bean is created and registered, so editor screens opened later
        // find the same object.
        linkage = LinkageManager.getLinkage();
        if (linkage == null) {
            linkage = new LinkageNewBean();
            LinkageManager.setLinkage(linkage);
        }

        nameBar.setRightText(linkage.getName());
        // The room name is looked up in the local room database by the linkage's room serial.
        String floorName = RoomDBManager.getInstance(getContext()).getRoomDisplayName(linkage.getRoomSerialNo());
        roomBar.setRightText(floorName);

        // 条件类型默认显示为如果
        conditionTypeText.setText("如果");
        // The house serial is replaced with the current house's serial every time, whatever the
        // loaded bean held.
        linkage.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        // Each null list is replaced with an empty one so later code can add to it. Each list that
        // exists is appended to conditions in a fixed order: time, weather, temperature, humidity,
        // air, sun, then device state. sortConditions sets the final order.
        if (linkage.getLinkageTasks() == null) {
            linkage.setLinkageTasks(new ArrayList<>());
        }
        if (linkage.getConditionTimeList() == null) {
            linkage.setConditionTimeList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionTimeList());
        }
        if (linkage.getConditionEnvWeatherList() == null) {
            linkage.setConditionEnvWeatherList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionEnvWeatherList());
        }
        if (linkage.getConditionEnvTemperatureList() == null) {
            linkage.setConditionEnvTemperatureList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionEnvTemperatureList());
        }
        if (linkage.getConditionEnvHumidityList() == null) {
            linkage.setConditionEnvHumidityList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionEnvHumidityList());
        }
        if (linkage.getConditionEnvAirList() == null) {
            linkage.setConditionEnvAirList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionEnvAirList());
        }
        if (linkage.getConditionEnvSunList() == null) {
            linkage.setConditionEnvSunList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionEnvSunList());
        }
        if (linkage.getConditionDeviceStateList() == null) {
            linkage.setConditionDeviceStateList(new ArrayList<>());
        } else {
            conditions.addAll(linkage.getConditionDeviceStateList());
        }
        // The linkage gets the same list object, so later changes to conditions are what
        // isLinkageComplete and onRightClick see.
        linkage.setConditions(conditions);

        conditionAdapter = new LinkageConditionAdapter();
        conditionAdapter.targetSerialNo = getString("targetSerialNo");
        conditionListView.setLayoutManager(new LinearLayoutManager(getContext()));
        conditionListView.setAdapter(conditionAdapter);
        // This must follow the adapter's creation, because sortConditions ends by calling setData
        // on conditionAdapter.
        sortConditions();

        conditionAdapter.setOnItemActionListener(new LinkageConditionAdapter.OnItemActionListener() {
            @Override
            public void onEdit(int position) {
                LinkageNewBean.LinkageBaseCondition condition = conditionAdapter.getData().get(position);
                openConditionEditor(condition, position);
            }

            @Override
            public void onDelete(int position) {
                selectedConditionPosition = position;
                showDeleteConditionDialog();
            }

            @Override
            public void onSwitchOperator(int position) {
                LinkageNewBean.LinkageBaseCondition condition = conditionAdapter.getData().get(position);
                // Flips the operator between 1 (and) and 2 (or). A non-trigger condition then
                // moves between the and-group and the or-group when resorted. For a trigger
                // condition, sortConditions sets the operator again from the trigger count, so the
                // flip does not last.
                condition.setOperatorTypeId(condition.getOperatorTypeId() == 1 ? 2 : 1);
                sortConditions();

                conditionAdapter.notifyDataSetChanged();
            }
        });

        // 处理延迟任务
        List<LinkageBean.LinkageTask> list = new ArrayList<>();
        int totalDelay = 0;
        // Tasks are walked in stored order, and totalDelay adds up the longTime of every delay
        // task (type 2) seen so far.
        for (int i = 0; i < linkage.getLinkageTasks().size(); i++) {
            LinkageBean.LinkageTask linkageTask = linkage.getLinkageTasks().get(i);
            // 设备任务：合并颜色与歌曲信息
            if (linkageTask.getTaskType() == 1 && linkageTask.getDeviceStateData() != null) {
                Map<String, String> map = linkageTask.getDeviceStateData().getStatus();
                // Only the presence of "red" is checked. The three colour keys are collapsed into
                // one "colorValue" JSON string; for example red 255, green 0, blue 0 become a
                // single entry holding those three values. onRightClick splits them back before
                // saving.
                if (map.get("red") != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("red", map.get("red"));
                    jsonObject.put("green", map.get("green"));
                    jsonObject.put("blue", map.get("blue"));
                    map.remove("red");
                    map.remove("green");
                    map.remove("blue");
                    map.put("colorValue", jsonObject.toString());
                }
                // The song fields are packed into one "songinfo" JSON string, and songid is stored
                // there under the name musicid. The save path reverses this renaming.
                if (map.get("songid") != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("songname", map.get("songname"));
                    jsonObject.put("songpicurl", map.get("songpicurl"));
                    jsonObject.put("musicid", map.get("songid"));
                    map.remove("songname");
                    map.remove("songid");
                    map.remove("songpicurl");
                    map.put("songinfo", jsonObject.toString());
                }
            }
            // Example: device(0), delay(longTime 3000), device(0), delay(2000), push(0) become
            // device at 0, device at 3000 and push at 5000. Delay tasks also get shifted here, but
            // they are then left out of the list.
            linkageTask.setTriggerTime(linkageTask.getTriggerTime() + totalDelay);

            if (linkageTask.getTaskType() == 2) {
                totalDelay = totalDelay + linkageTask.getLongTime();
            } else {
                list.add(linkageTask);
            }
        }
        // The filtered list replaces the linkage's task list, so tasks, the adapter and the saved
        // bean all share it.
        linkage.setLinkageTasks(list);
        tasks = linkage.getLinkageTasks();

        taskAdapter = new LinkageTaskAdapter();
        taskAdapter.targetSerialNo = getString("targetSerialNo");
        taskAdapter.editable = true;
        taskAdapter.setData(tasks);
        taskListView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskListView.setAdapter(taskAdapter);
        taskAdapter.setOnItemActionListener(new LinkageTaskAdapter.OnItemActionListener() {
            @Override
            public void onEdit(int position) {
                openTaskEditor(position);
            }

            @Override
            public void onSort(int position) {
                showTaskSortDialog(position);
            }

            @Override
            public void onDelete(int position) {
                selectedTaskPosition = position;
                showDeleteTaskDialog();
            }

            @Override
            public void onDelayTime(int position) {
                showDelayTimeDialog(position);
            }
        });

        // An empty serial means the linkage does not exist on the server yet. The delete row is
        // hidden because there is nothing to delete.
        if (TextUtils.isEmpty(linkage.getLinkageSerialNo())) {
            // 如果联动serial_no为空 则是新增
            setTitle(getString(R.string.create_linkage));
            isCreating = true;
            deleteView.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.edit_linkage));
            isCreating = false;
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        // initData reads these views, so they must be bound before it runs.
        nameBar = findViewById(R.id.set_name);
        roomBar = findViewById(R.id.set_room);
        conditionTypeText = findViewById(R.id.btn_condition_type);
        addConditionButton = findViewById(R.id.add_condition);
        addTaskButton = findViewById(R.id.add_task);
        conditionListView = findViewById(R.id.condition_list);
        taskListView = findViewById(R.id.task_list);
        deleteView = findViewById(R.id.delete_linkage);
        setOnClickListener(nameBar, roomBar, addConditionButton, addTaskButton, deleteView);

        // The selected state of the title bar's right view marks whether the rule is complete. It
        // starts unselected, refreshRightViewSelection updates it, and onBackPressed reads it.
        getTitleBar().getRightView().setSelected(false);
    }

    private void refreshRightViewSelection() {
        // Called after each edit so the save button's look follows isLinkageComplete.
        getTitleBar().getRightView().setSelected(isLinkageComplete());
    }

    private void openTaskEditor(int position) {
        LinkageBean.LinkageTask linkageTask = tasks.get(position);

        // Device and device-group tasks are edited in place through a bottom dialog. Push,
        // start-stop and scene tasks open another screen with the task serial. Any other task type
        // does nothing.
        switch (linkageTask.getTaskType()) {
            default:
                break;
            case 1: // 设备
                showTaskDeviceDialog(linkageTask, position);
                break;
            case 9: // 设备组
                showTaskGroupDeviceDialog(linkageTask, position);
                break;
            case 3: {// 推送
                Intent intent = new Intent(this, PushMessageSettingActivityNew.class);
                intent.putExtra("serial_no", linkageTask.getTaskSerialNo());
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }
            case 4: {// 启停
                Intent intent = new Intent(this, LinkageStartStopActivityNew.class);
                intent.putExtra("serial_no", linkageTask.getTaskSerialNo());
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }
            case 5: {// 情景
                Intent intent = new Intent(this, OnKeySceneSelectActivityNew.class);
                intent.putExtra("serial_no", linkageTask.getTaskSerialNo());
                startActivity(intent);
                break;
            }
        }
    }

    private void openConditionEditor(LinkageNewBean.LinkageBaseCondition condition, int position) {
        // Each editor screen gets isAdd false and the list position. The weather screen is the
        // only one that gets no condition object. Types 12 to 14 share the temperature screen, and
        // environmentalType passes the type id on. Type ids not listed here do nothing.
        switch (condition.getConditionTypeId()) {
            case 2:// 温度
            case 3:// 湿度
            case 12:
            case 13:
            case 14:
            {
                Intent intent = new Intent(this, TemperatureActivityNew.class);
                intent.putExtra("condition", condition);
                intent.putExtra("isAdd", false);
                intent.putExtra("environmentalType", condition.getConditionTypeId());
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 4: {// 天气
                Intent intent = new Intent(this, WeatherActivityNew.class);
                intent.putExtra("isAdd", false);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 5: {// 空气质量
                Intent intent = new Intent(this, AirQualityActivityNew.class);
                intent.putExtra("condition", condition);
                intent.putExtra("isAdd", false);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 6: { // 日出日落
                Intent intent = new Intent(this, SunriseSunSetActivityNew.class);
                intent.putExtra("condition", condition);
                intent.putExtra("isAdd", false);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 1: {// 时间
                Intent intent = new Intent(this, EditTimeActivityNew.class);
                intent.putExtra("condition", condition);
                intent.putExtra("isAdd", false);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 8: {// 设备
                // Device conditions are cast to the device subtype. The device is found in the
                // local database by serial, and DeviceConditionHelper decides how to edit it.
                LinkageNewBean.LinkageDeviceCondition linkageDeviceCondition = (LinkageNewBean.LinkageDeviceCondition) condition;
                DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(linkageDeviceCondition.getDeviceSerialNo());
                DeviceConditionHelper.editCondition(getContext(), linkageDeviceCondition.getStateName(), deviceBean, linkageDeviceCondition, position);
                break;
            }
            case 9: {// 人体感应
                Intent intent = new Intent(this, HumanBodyInductionActivityNew.class);
                intent.putExtra("condition", condition);
                intent.putExtra("isAdd", false);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case 10:// 人在人不在
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                Intent intent = new Intent(this, HumanPresenceInductionActivityNew.class);
                intent.putExtra("condition", condition);
                intent.putExtra("isAdd", false);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_linkage_new;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The shared linkage is read again and tasks is pointed at its task list, so additions
        // made by other screens show up. sortConditions then reorders conditions and recomputes
        // decideType before both lists redraw.
        linkage = LinkageManager.getLinkage();
        tasks = linkage.getLinkageTasks();
        sortConditions();
        conditionAdapter.refresh();
        taskAdapter.notifyDataSetChanged();
        refreshRightViewSelection();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // While editing, the confirm prompt appears only if the title bar marks the rule as
        // complete; otherwise the screen just closes.
        String message = getString(isCreating ? R.string.create_back_hint : R.string.edit_back_hint);
        if (!isCreating) {
            if (getTitleBar().getRightView().isSelected()) {
                new InputDialog.Builder(this)
                        .setCancel(getString(R.string.cancel))
                        .setConfirm(getString(R.string.back))
                        .setMessage(message)
                        .setAutoDismiss(true)
                        .setListener(new InputDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                EditLinkageActivityNew.this.finish();
                            }
                        }).show();
            } else {
                finish();
            }
        } else {
            // While creating, the prompt is skipped only when the linkage has no name, no
            // conditions and no tasks. A null linkage also gets the prompt.
            if (linkage == null || !(TextUtils.isEmpty(linkage.getName()) && linkage.getConditions().size() <= 0 && linkage.getLinkageTasks().size() <= 0)) {
                new InputDialog.Builder(this)
                        .setCancel(getString(R.string.cancel))
                        .setConfirm(getString(R.string.back))
                        .setMessage(message)
                        .setAutoDismiss(true)
                        .setListener(new InputDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                EditLinkageActivityNew.this.finish();
                            }
                        }).show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit runs through here, including after a save or a delete. The shared linkage is
        // cleared so the next screen does not see leftover state.
        LinkageManager.clearLinkage();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view == nameBar) {
            showNameDialog(nameBar.getRightText().toString().trim());
        } else if (view == roomBar) {
            selectRoom();
        } else if (view == addConditionButton) {
            // The add screens get type 1 for conditions and 2 for tasks. The results come back
            // through the shared linkage and onNewIntent.
            Intent intent = new Intent(this, AddConditionActivityNew.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (view == addTaskButton) {
            Intent intent = new Intent(this, AddTaskActivityNew.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (view == deleteView) {
            showMessageDialog(getString(R.string.delete_linkage_hint), getString(R.string.cancel),
                    getString(R.string.delete_text), new MessageDialog.OnListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            dialog.dismiss();
                            // Only onSucceed clears the linkage and closes the screen. If the
                            // delete fails, the screen stays open.
                            LLHttpManager.deleteLinkage((LifecycleOwner) EditLinkageActivityNew.this.getActivity(), linkage.getLinkageSerialNo(), new HttpCallback<HttpData<Void>>(null) {
                                @Override
                                public void onSucceed(HttpData<Void> result) {
                                    super.onSucceed(result);
                                    LinkageManager.clearLinkage();
                                    EditLinkageActivityNew.this.finish();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View view) {
        // The checks run in order, and the first one that fails shows its message and stops the
        // save. Room is not checked.
        if (TextUtils.isEmpty(linkage.getName())) {
            toast(R.string.please_set_name);
            return;
        }

        List<LinkageNewBean.LinkageBaseCondition> list = linkage.getConditions();
        if (list == null || list.size() == 0) {
            toast(R.string.please_add_linkage_condition);
            return;
        }

        List<LinkageBean.LinkageTask> taskList = linkage.getLinkageTasks();
        if (taskList == null || taskList.size() == 0) {
            toast(R.string.please_add_valid_task);
            return;
        }

        if (decideType == 1) {
            toast("条件里必须有一条变为作为触发条件，请重新修改条件项，在进行保存");
            return;
        }

        if (decideType == 2) {
            toast("当前条件里仅存在一条处于或条件，请移除此条或新增至少一条处于或条件后再进行保存");
            return;
        }

        // The per-type lists are rebuilt from the flat list each time, so removed or regrouped
        // conditions do not remain. Ids 2, 3 and 5 are cast to the device condition class. Any id
        // not handled above, such as 8, 9 or 12, goes to the device-state list.
        linkage.setConditionTimeList(new ArrayList<>());
        linkage.setConditionEnvWeatherList(new ArrayList<>());
        linkage.setConditionEnvTemperatureList(new ArrayList<>());
        linkage.setConditionEnvHumidityList(new ArrayList<>());
        linkage.setConditionEnvAirList(new ArrayList<>());
        linkage.setConditionEnvSunList(new ArrayList<>());
        linkage.setConditionDeviceStateList(new ArrayList<>());
        for (LinkageNewBean.LinkageBaseCondition baseCondition : linkage.getConditions()) {
            if (baseCondition.getConditionTypeId() == 1) {
                linkage.getConditionTimeList().add((LinkageNewBean.LinkageTimeCondition) baseCondition);
            } else if (baseCondition.getConditionTypeId() == 4) {
                linkage.getConditionEnvWeatherList().add((LinkageNewBean.LinkageWeatherCondition) baseCondition);
            } else if (baseCondition.getConditionTypeId() == 2) {
                linkage.getConditionEnvTemperatureList().add((LinkageNewBean.LinkageDeviceCondition) baseCondition);
            } else if (baseCondition.getConditionTypeId() == 3) {
                linkage.getConditionEnvHumidityList().add((LinkageNewBean.LinkageDeviceCondition) baseCondition);
            } else if (baseCondition.getConditionTypeId() == 5) {
                linkage.getConditionEnvAirList().add((LinkageNewBean.LinkageDeviceCondition) baseCondition);
            } else if (baseCondition.getConditionTypeId() == 6) {
                linkage.getConditionEnvSunList().add((LinkageNewBean.LinkageSunCondition) baseCondition);
            } else {
                linkage.getConditionDeviceStateList().add((LinkageNewBean.LinkageDeviceCondition) baseCondition);
            }
        }
        // Every save sends decide type 3, whatever the local decideType was.
        linkage.setDecideType(3);

        // hasDelay stays true only if every task has type 2. For example [2, 2] is rejected, while
        // [2, 1] passes.
        boolean hasDelay = true;
        for (LinkageBean.LinkageTask task2 : taskList) {
            if (task2.getTaskType() != 2) {
                hasDelay = false;
            }
            // This undoes the merge done on load. colorValue becomes red/green/blue again, and
            // songinfo's musicid becomes songid. Device tasks without state data are skipped.
            if (task2.getTaskType() == 1 && task2.getDeviceStateData() != null) {
                LinkageBean.LinkageTask.DeviceStateDataDTO deviceStateDataDTO = task2.getDeviceStateData();
                if (deviceStateDataDTO.getStatus().get("colorValue") != null) {
                    // colorValue is parsed back and its parts are stored as strings under red,
                    // green and blue again.
                    JSONObject colorObject = JSON.parseObject(deviceStateDataDTO.getStatus().get("colorValue"));
                    deviceStateDataDTO.getStatus().put("red", colorObject.getString("red"));
                    deviceStateDataDTO.getStatus().put("green", colorObject.getString("green"));
                    deviceStateDataDTO.getStatus().put("blue", colorObject.getString("blue"));
                    deviceStateDataDTO.getStatus().remove("colorValue");
                }
                if (deviceStateDataDTO.getStatus().get("songinfo") != null) {
                    JSONObject songinfoObject = JSON.parseObject(deviceStateDataDTO.getStatus().get("songinfo"));
                    deviceStateDataDTO.getStatus().put("songname", songinfoObject.getString("songname"));
                    deviceStateDataDTO.getStatus().put("songpicurl", songinfoObject.getString("songpicurl"));
                    deviceStateDataDTO.getStatus().put("songid", songinfoObject.getString("musicid"));
                    deviceStateDataDTO.getStatus().remove("songinfo");
                }
            }
        }

        if (hasDelay) {
            toast(R.string.please_add_valid_task);
            return;
        }

        // The unified list is swapped for an empty one just before sending, so only the per-type
        // lists go in the request. The on-screen conditions list is kept and restored on failure.
        linkage.setConditions(new ArrayList<>());
        LLHttpManager.linkageEditNew(this, linkage, new HttpCallback<HttpData<LinkageNewBean>>(this) {
            @Override
            public void onSucceed(HttpData<LinkageNewBean> result) {
                super.onSucceed(result);
                LinkageManager.clearLinkage();
                // Subscribers to RefreshLinkageEvent are told to reload after a successful save.
                EventBus.getDefault().post(new RefreshLinkageEvent());
                EditLinkageActivityNew.this.finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The flat list that was emptied before sending is put back, so the screen can be
                // edited and saved again.
                linkage.setConditions(conditions);
            }
        });
    }

    private void selectRoom() {
        Intent intent = new Intent(this, SelectFloorRoomActivity.class);
        // With these flags, an existing room picker instance is reused instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("roomSerialNo", linkage.getRoomSerialNo());
        intent.putExtra("linkType", linkage.getLinkType());
        intent.putExtra("title", getString(R.string.affiliation_room));
        intent.putExtra("selectType", 2);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK) {
                    String selectedRoomSerialNo = data.getStringExtra("serialNo");
                    // A returned serial equal to this fixed constant sets link type 2; any other
                    // serial sets 1. The serial itself is stored in both cases.
                    if ("00000000-0000-0000-0000-000000000000".equals(selectedRoomSerialNo)) {
                        linkage.setLinkType(2);
                    } else {
                        linkage.setLinkType(1);
                    }
                    linkage.setRoomSerialNo(selectedRoomSerialNo);
                    String name = RoomDBManager.getInstance(EditLinkageActivityNew.this.getContext()).getRoomDisplayName(selectedRoomSerialNo);
                    roomBar.setRightText(name);
                    refreshRightViewSelection();
                }
            }
        });
    }

    /**
     * Checks only the name, a non-empty condition list and a non-empty task list. The trigger and
     * or-count rules are checked only when saving.
     */
    private boolean isLinkageComplete() {
        if (linkage == null) {
            return false;
        }
        if (TextUtils.isEmpty(linkage.getName())) {
            return false;
        }
        List<LinkageNewBean.LinkageBaseCondition> conditionItems = linkage.getConditions();
        if (conditionItems == null || conditionItems.size() == 0) {
            return false;
        }
        List<LinkageBean.LinkageTask> taskItems = linkage.getLinkageTasks();
        if (taskItems == null || taskItems.size() == 0) {
            return false;
        }
        return true;
    }

    private void sortConditions() {
        // A condition with action type 1 is a trigger, whatever its operator. Others go to the
        // and-group if the operator is 1, and to the or-group otherwise.
        List<LinkageNewBean.LinkageBaseCondition> triggerList = new ArrayList<>();
        List<LinkageNewBean.LinkageBaseCondition> andList = new ArrayList<>();
        List<LinkageNewBean.LinkageBaseCondition> orList = new ArrayList<>();

        for (LinkageNewBean.LinkageBaseCondition condition : conditions) {
            if (condition.getActionTypeId() == 1) {// 触发条件
                triggerList.add(condition);
            } else if (condition.getOperatorTypeId() == 1) {// 逻辑与
                andList.add(condition);
            } else {
                orList.add(condition);
            }
        }

        // Example: with triggers A and B, both get operator 2 and line types 2 (first) and 3
        // (last). With a single trigger it gets operator 1 and line type 0. All triggers get group
        // 10.
        for (int i = 0; i < triggerList.size(); i++) {
            LinkageNewBean.LinkageBaseCondition condition = triggerList.get(i);
            if (triggerList.size() > 1) {
                condition.setOperatorTypeId(2);
                if (i == 0) {
                    condition.setLineType(2);
                } else if (i == triggerList.size() - 1) {
                    condition.setLineType(3);
                } else {
                    condition.setLineType(1);
                }
            } else {
                condition.setOperatorTypeId(1);
                condition.setLineType(0);
            }
            condition.setGroupNum(10); // 设置触发条件分组
        }

        for (int i = 0; i < andList.size(); i++) {
            LinkageNewBean.LinkageBaseCondition condition = andList.get(i);
            condition.setLineType(0);
            condition.setGroupNum(20); // 设置且条件分组
        }

        // Or-conditions D, E, F get line types 2, 1, 3. A single or-condition gets 0. Each gets
        // group 30.
        for (int i = 0; i < orList.size(); i++) {
            LinkageNewBean.LinkageBaseCondition condition = orList.get(i);
            condition.setGroupNum(30); // 设置或条件分组
            if (i == 0 && i == orList.size() - 1) {
                condition.setLineType(0);
            } else if (i == 0) {
                condition.setLineType(2);
            } else if (i == orList.size() - 1) {
                condition.setLineType(3);
            } else {
                condition.setLineType(1);
            }
        }

        // A missing trigger is checked first, so a list with no trigger and one or-condition
        // reports 1, not 2.
        if (triggerList.size() == 0) {
            decideType = 1; // 没有触发条件
        } else if (orList.size() == 1) {
            decideType = 2; // 只有一条或条件
        } else {
            decideType = 0;
        }

        // The list is cleared and refilled instead of being replaced, so the linkage's reference
        // to it stays valid.
        conditions.clear();
        conditions.addAll(triggerList);
        conditions.addAll(andList);
        conditions.addAll(orList);
        conditionAdapter.setData(conditions);
        conditionAdapter.refresh();
    }

    private void showNameDialog(String name) {
        // The dialog is built once and attached to XPopup. Later calls only refresh its text and
        // the 16-character limit. On confirm, the name bar and the linkage both take the entered
        // text.
        if (nameDialog == null) {
            nameDialog = new BottomEditDialog(this);
            nameDialog.setLabel(getString(R.string.linkage_name));
            nameDialog.setHint(getString(R.string.please_enter_linkage_name));
            nameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    nameBar.setRightText(nameDialog.getText());
                    linkage.setName(nameDialog.getText());
                    refreshRightViewSelection();
                }
            });
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(nameDialog);
        }
        nameDialog.setText(name);
        nameDialog.setMaxLength(16);
        nameDialog.show();
    }

    private void showTaskSortDialog(int position) {
        if (sceneTaskSortDialog == null) {
            sceneTaskSortDialog = new SceneTaskSortDialog(getActivity());
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(sceneTaskSortDialog);
        }

        // A new listener is set on every call so it uses this call's position. The dialog reports
        // a position starting at 1, which the listener converts back.
        sceneTaskSortDialog.setDialogClickListener(new SceneTaskSortDialog.DialogClickListener() {
            @Override
            public void onConfirm(int orderIndex) {
                sceneTaskSortDialog.dismiss();
                // This is a remove then insert at orderIndex. The range given to the dialog starts
                // at 1, so orderIndex - 1 is the list index.
                LinkageBean.LinkageTask task = tasks.get(position);
                tasks.remove(position);
                tasks.add(orderIndex - 1, task);
                taskAdapter.notifyDataSetChanged();
                taskAdapter.refreshItems();
                refreshRightViewSelection();
            }
        });

        // Finds the run of tasks whose trigger time equals the chosen task's, so the task can only
        // move among them. Example: times [0, 0, 3000, 3000, 3000, 5000] with position 3 give
        // indices 2 to 4, shown as 3 to 5. This assumes equal times are next to each other, as
        // applyTriggerTime's sort keeps them.
        int blockFirstIndex = 0;
        int blockLastIndex = 0;
        int taskDelay = tasks.get(position).getTriggerTime();
        boolean isDeviceBlock = false;
        for (int i = 0; i < tasks.size(); i++) {
            int delay = tasks.get(i).getTriggerTime();
            if (delay == taskDelay && !isDeviceBlock) {
                blockFirstIndex = i;
                isDeviceBlock = true;
            }
            if (isDeviceBlock && delay != taskDelay) {
                blockLastIndex = i - 1;
                break;
            }
            // A run that reaches the end of the list has no later task with a different time, so
            // its last index is set here.
            if (isDeviceBlock && i == tasks.size() - 1) {
                blockLastIndex = i;
            }
        }
        // 序号从1开始
        sceneTaskSortDialog.setSortRange(position, blockFirstIndex + 1, blockLastIndex + 1);
        sceneTaskSortDialog.setLabel("滑动设定该设备在此场景/联动中的序号");
        sceneTaskSortDialog.show();
    }

    private void showDeleteConditionDialog() {
        if (confirmDialog == null) {
            dialogBuilder = new MessageDialog.Builder(getActivity());
            confirmDialog = dialogBuilder.create();
        }
        // The listener is set each time because the shared dialog may last have been set up for
        // deleting a task.
        dialogBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialogBuilder.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                dialogBuilder.dismiss();
                // The condition is removed and the rest are resorted, so line types and decideType
                // are recomputed.
                conditions.remove(selectedConditionPosition);
                sortConditions();
                conditionAdapter.notifyDataSetChanged();
                conditionAdapter.notifyDataSetChanged();
                refreshRightViewSelection();
            }
        });
        dialogBuilder.setMessage(getString(R.string.delete_condition_hint));
        confirmDialog.show();
    }

    private void showDeleteTaskDialog() {
        if (confirmDialog == null) {
            dialogBuilder = new MessageDialog.Builder(getActivity());
            confirmDialog = dialogBuilder.create();
        }
        dialogBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialogBuilder.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                dialogBuilder.dismiss();
                // Removes the task at the stored position. Trigger times of the remaining tasks
                // are not changed.
                tasks.remove(selectedTaskPosition);
                taskAdapter.notifyDataSetChanged();
                taskAdapter.notifyDataSetChanged();
                refreshRightViewSelection();
            }
        });
        dialogBuilder.setMessage(getString(R.string.delete_task_hint));
        confirmDialog.show();
    }

    private void showTaskDeviceDialog(LinkageBean.LinkageTask task, int position) {
        // The status map is replaced on this task's state data object, which is the one sent when
        // saving.
        LinkageBean.LinkageTask.DeviceStateDataDTO stateData = task.getDeviceStateData();
        DeviceBean device = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(task.getDeviceSerialNo());
        deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onStatusSelected(Map<String, String> stateMap, List<DeviceBean> devices) {
                stateData.setStatus(stateMap);
                taskAdapter.notifyItemChanged(position);
                refreshRightViewSelection();
            }
        };
        new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(false).asCustom(deviceDialog);
        deviceDialog.setDeviceStatus(device, stateData.getStatus());
        deviceDialog.show();
    }

    private void showTaskGroupDeviceDialog(LinkageBean.LinkageTask task, int position) {
        // Group tasks use getStateData and the group serial. The colour and song key handling in
        // initData and onRightClick only touches getDeviceStateData on type 1 tasks.
        LinkageBean.LinkageTask.DeviceStateDataDTO stateData = task.getStateData();
        DeviceBean deviceGroup = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(task.getDeviceGroupSerialNo());
        deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onStatusSelected(Map<String, String> stateMap, List<DeviceBean> devices) {
                stateData.setStatus(stateMap);
                taskAdapter.notifyItemChanged(position);
                refreshRightViewSelection();
            }
        };
        new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(false).asCustom(deviceDialog);
        deviceDialog.setDeviceStatus(deviceGroup, stateData.getStatus());
        deviceDialog.show();
    }

    public void showDelayTimeDialog(int position) {
        // The dialog is created once and given the task's current trigger time each time. Only the
        // longTime value from confirm is applied.
        if (delayTimeDialog == null) {
            delayTimeDialog = new BottomDelayTimeDialog(this);
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(delayTimeDialog);
        }

        LinkageBean.LinkageTask task = tasks.get(position);
        delayTimeDialog.setDialogClickListener(new BottomDelayTimeDialog.DialogClickListener() {
            @Override
            public void onConfirm(String time, int longTime) {
                delayTimeDialog.dismiss();
                applyTriggerTime(position, longTime);
            }
        });
        delayTimeDialog.setMillisecond(task.getTriggerTime());
        delayTimeDialog.show();
    }

    private void applyTriggerTime(int position, int longTime) {
        LinkageBean.LinkageTask task = tasks.get(position);
        // After the new time is set, the whole list is sorted by trigger time and then by sort
        // value. Example: times [0, 0, 3000] with the first task set to 5000 end in the order
        // second, third, first.
        task.setTriggerTime(longTime);

        // 重新排序并刷新列表
        tasks.sort(new Comparator<LinkageBean.LinkageTask>() {
            @Override
            public int compare(LinkageBean.LinkageTask o1, LinkageBean.LinkageTask o2) {
                int diff = o1.getTriggerTime() - o2.getTriggerTime();
                if (diff == 0) {
                    diff = o1.getSort() - o2.getSort();
                }
                return diff;
            }
        });

        taskAdapter.notifyDataSetChanged();
    }
}
