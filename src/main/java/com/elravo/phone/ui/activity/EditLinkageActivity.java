/*
 * Lets the user create or edit a linkage, a LinkageBean with a name, a room, a decide type, a list
 * of conditions and a list of tasks, and then save it to the server. initData takes the bean from
 * EditLinkageCache, or creates and caches a new one, and repacks colour and song fields of device
 * tasks for display. It then binds the bean's own condition and task lists to two adapters, so row
 * actions and dialogs change the bean directly. Add screens are opened without a result callback,
 * and onNewIntent rereads the cached bean when this activity is brought back. onRightClick
 * validates the bean, unpacks the status fields and calls create or edit, and finish always clears
 * the cache.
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
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.device.condition.display.DeviceDisplayUtil;
import app.utils.EditLinkageCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshLinkageEvent;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomDelayTimeDialog;
import com.elravo.phone.ui.dialog.BottomDeviceDialog;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.SceneTaskSortDialog;
import com.elravo.phone.ui.dialog.SelectDecideTypeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑联动
 */
public class EditLinkageActivity extends AppActivity {

    /**
     * Views looked up in initView; the name bar, room bar, condition type label, both add buttons
     * and the delete button all go to onClick.
     */
    private SettingBar nameBar;
    private SettingBar roomBar;
    private TextView conditionTypeView;
    private ImageView addConditionView;
    private ImageView addTaskView;
    private RecyclerView conditionList;
    private RecyclerView taskList;
    private View deleteView;

    /**
     * Both adapters are given the same list objects the bean holds, so a remove or reorder on
     * conditions or tasks changes the bean and shows after a notify call.
     */
    private LinkageConditionAdapter conditionAdapter;
    private LinkageTaskAdapter taskAdapter;

    /**
     * Built on the first delete request and shared by condition and task deletion; each request
     * replaces the button listener before showing, so the right button acts on whichever list
     * asked last.
     */
    private BaseDialog confirmDialog;
    private ConfirmDialog.ConfirmDialogBuilder confirmBuilder;

    //当前编辑的联动项
    private LinkageBean linkage;

    /**
     * True when the cached linkage has no serial number yet; it picks linkageCreate over
     * linkageEdit on save, hides the delete button and changes the back prompt.
     */
    private boolean isCreating;

    /**
     * Row index of the pending delete, stored by the adapter's delete callback and read when the
     * confirm dialog's right button is pressed.
     */
    private int taskPosition;
    private int conditionPosition;
    /**
     * The name, sort, delay and decide-type dialogs are built once and reused; deviceDialog is
     * rebuilt on every device task edit.
     */
    public BottomEditDialog nameDialog;
    private SceneTaskSortDialog taskSortDialog;
    private BottomDeviceDialog deviceDialog;
    private BottomDelayTimeDialog delayTimeDialog;
    private SelectDecideTypeDialog decideTypeDialog;

    /**
     * 1 shows the all-conditions label and 2 the one-condition label; 1 is also written into a
     * linkage whose decide type is 0.
     */
    private int decideType = 1;
    /**
     * Set in initData and onNewIntent to the list objects returned by the bean's getters.
     */
    private List<LinkageBean.LinkageCondition> conditions;
    private List<LinkageBean.LinkageTask> tasks;

    /**
     * The save button's selected state mirrors isLinkageValid; onBackPressed also reads this state
     * in edit mode.
     */
    private void refreshSaveButton() {
        getTitleBar().getRightView().setSelected(isLinkageValid());
    }


    /**
     * Chooses what a task row tap opens by task type: 1 and 9 edit device state in a bottom
     * dialog, 2 edits a delay, and 3, 4 and 5 open their settings screens with the task serial
     * number. Any other type does nothing. position is passed on so the dialogs can redraw just
     * that row.
     */
    private void openTaskDetail(int position) {
        LinkageBean.LinkageTask task = tasks.get(position);
        int type = task.getTaskType();
        switch (type) {
            case 1:
                editDeviceTask(task, position);
                break;
            case 2:
                editTaskDelay(task, position);
                break;
            case 3:
                Intent intent = new Intent(this, PushMessageSettingActivity.class);
                intent.putExtra("serial_no", task.getTaskSerialNo());
                intent.putExtra("type", PushMessageSettingActivity.TYPE_PUSH_LINKAGE);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, LinkageStartStopActivity.class);
                intent.putExtra("serial_no", task.getTaskSerialNo());
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, OnKeySceneSelectActivity.class);
                intent.putExtra("serial_no", task.getTaskSerialNo());
                startActivity(intent);
                break;
            case 9:
                editStateTask(task, position);
                break;
        }
    }

    /**
     * Opens the settings screen for a condition type, passing the condition's serial number.
     * Several types share a screen: 10 and 16 to 24 open HumanPresenceInductionActivity and 12 to
     * 14 open NoiseActivity. Type 11 and unlisted types do nothing.
     */
    private void openConditionDetail(LinkageBean.LinkageCondition condition) {
        Intent intent;
        switch (condition.getConditionType()) {
            case 1:
                intent = new Intent(this, EditTimeActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, TemperatureActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, HumidityActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, WeatherActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, AirQualityActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(this, SunriseSunsetActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 7:
                LocationActivity.start(this, condition.getConditionSerialNo(), 2);
                break;
            case 8:
                // Type 8 first looks the device up locally by its serial number; if
                // DeviceDBManager has no such device, nothing opens.
                DeviceDBManager manager = DeviceDBManager.getInstance(getContext());
                DeviceBean device = manager.findDeviceBySerial(condition.getDeviceSerialNo());
                if (device != null)
                    DeviceDisplayUtil.startAttributeSettingActivity(getContext(),condition.getStateName(), device, condition.getConditionSerialNo());
                break;
            case 9:
                intent = new Intent(this, HumanBodyInductionActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 10:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                intent = new Intent(this, HumanPresenceInductionActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
            case 12:
            case 13:
            case 14:
                intent = new Intent(this, NoiseActivity.class);
                intent.putExtra("serial_no", condition.getConditionSerialNo());
                startActivity(intent);
                break;
        }
    }

    //选择联动生效的房间
    private void selectRoom() {
        // With SINGLE_TOP and CLEAR_TOP, an existing SelectFloorRoomActivity in the task is
        // brought forward and the activities above it are closed, instead of a new copy being
        // stacked.
        Intent intent = new Intent(this, SelectFloorRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("roomSerialNo", linkage.getRoomSerialNo());
        intent.putExtra("linkType", linkage.getLinkType());

        intent.putExtra("title", getString(R.string.affiliation_room));
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // Only an OK result changes the bean; a cancelled pick leaves room and link type
                // as they were.
                if (resultCode == RESULT_OK) {
                    String serialNo = data.getStringExtra("serialNo");
                    // One fixed serial number sets link type 2 and any other sets 1. The serial is
                    // stored either way, and the room bar shows the name RoomDBManager gives for
                    // it.
                    if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
                        linkage.setLinkType(2);
                    } else {
                        linkage.setLinkType(1);
                    }
                    linkage.setRoomSerialNo(serialNo);

                    RoomDBManager manager = RoomDBManager.getInstance(getContext());
                    String roomName = manager.getRoomDisplayName(serialNo);
                    roomBar.setRightText(roomName);
                    refreshSaveButton();
                }
            }
        });
    }

    /**
     * Checks the same three rules as the start of onRightClick: a non-empty name, at least one
     * condition and at least one task. It skips the delay-only check, so a linkage whose only
     * tasks are delays lights the save button, yet saving it still shows please_add_valid_task.
     */
    private boolean isLinkageValid() {
        if (linkage == null)
            return false;
        if (TextUtils.isEmpty(linkage.getName()))
            return false;
        if (linkage.getLinkageConditions() == null || linkage.getLinkageConditions().size() == 0)
            return false;
        if (linkage.getLinkageTasks() == null || linkage.getLinkageTasks().size() == 0)
            return false;

        return true;
    }

    /**
     * The dialog is built once, and its confirm listener copies the text into both the name bar
     * and the bean. Each call preloads the current name, which onClick reads from the bar, and
     * caps input at 16 characters.
     */
    private void editLinkageName(String oldName) {
        if (nameDialog == null) {
            nameDialog = new BottomEditDialog(this);
            nameDialog.setLabel(getString(R.string.linkage_name));
            nameDialog.setHint(getString(R.string.please_enter_linkage_name));
            nameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    nameBar.setRightText(nameDialog.getText());
                    linkage.setName(nameDialog.getText());
                    refreshSaveButton();
                }
            });
            // The XPopup builder attaches popup behaviour to the dialog (back press dismisses it,
            // drag enabled); its return value is not kept, and show is called on the dialog
            // itself.
            new XPopup.Builder(this)
                .dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(nameDialog);
        }
        nameDialog.setText(oldName);
        nameDialog.setMaxLength(16);
        nameDialog.show();
    }

    /**
     * Moves one task to a new index. The wheel opens at position with tasks.size() choices, and a
     * selection removes the task and inserts it at the chosen index. Example: tasks A, B, C with
     * position 0 and selected 2; the remove leaves B, C and the insert at 2 gives B, C, A. The
     * listener is replaced on every call because it captures position.
     */
    private void showSortDialog(int position) {
        if (taskSortDialog == null) {
            taskSortDialog = new SceneTaskSortDialog(getActivity());
            new XPopup.Builder(this)
                .dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(taskSortDialog);
        }
        taskSortDialog.setDialogClickListener(new SceneTaskSortDialog.OnSortSelectedListener() {
            @Override
            public void onSelected(int selected) {
                taskSortDialog.dismiss();
                LinkageBean.LinkageTask task = tasks.get(position);
                tasks.remove(position);
                tasks.add(selected, task);

                taskAdapter.notifyDataSetChanged();
                // Closes any swiped-open rows so none stays open after the whole list is redrawn.
                taskAdapter.swipeItemManager.closeAll();
                refreshSaveButton();
            }
        });
        taskSortDialog.setWheelData(position, tasks.size());
        taskSortDialog.setLabel("滑动设定该设备在此场景/联动中的序号");
        taskSortDialog.show();
    }

    /**
     * Delay tasks keep milliseconds in longTime. The dialog opens at the current value, and a
     * selection writes the new value back and redraws only that row. The listener is set per call
     * because it captures this task and position.
     */
    private void editTaskDelay(LinkageBean.LinkageTask task, int position) {
        if (delayTimeDialog == null) {
            delayTimeDialog = new BottomDelayTimeDialog(this);
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true)
                .asCustom(delayTimeDialog);
        }
        delayTimeDialog.setDialogClickListener(new BottomDelayTimeDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String text, int millisecond) {
                delayTimeDialog.dismiss();
                task.setLongTime(millisecond);
                taskAdapter.notifyItemChanged(position);
                refreshSaveButton();
            }
        });
        delayTimeDialog.setMillisecond(task.getLongTime());
        delayTimeDialog.show();
    }

    private void showDeleteConditionConfirm() {
        if (confirmDialog == null) {
            confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            confirmDialog = confirmBuilder.create();
        }
        confirmBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog context) {
                confirmBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog context) {
                confirmBuilder.dismiss();
                // conditionPosition was set by the adapter's onDeleteClick just before this dialog
                // opened; since conditions is the bean's own list, the condition leaves the bean
                // too.
                conditions.remove(conditionPosition);
                conditionAdapter.notifyDataSetChanged();
                conditionAdapter.swipeItemManager.closeAll();
                refreshSaveButton();
            }
        });
        confirmBuilder.setContentText(getString(R.string.delete_condition_hint));
        confirmDialog.show();
    }

    private void showDeleteTaskConfirm() {
        if (confirmDialog == null) {
            confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            confirmDialog = confirmBuilder.create();
        }
        confirmBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog context) {
                confirmBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog context) {
                confirmBuilder.dismiss();
                // taskPosition comes from the task adapter's onDeleteClick, and the removal also
                // reaches the bean's task list.
                tasks.remove(taskPosition);
                taskAdapter.notifyDataSetChanged();
                taskAdapter.swipeItemManager.closeAll();
                refreshSaveButton();
            }
        });
        confirmBuilder.setContentText(getString(R.string.delete_task_hint));
        confirmDialog.show();
    }

    /**
     * A new BottomDeviceDialog is made on each call because onSave is overridden in an anonymous
     * subclass that captures this task's DeviceStateDataDTO. Saving replaces that DTO's status
     * map, so the task inside the linkage changes with no further copy, and then only its row is
     * redrawn.
     */
    private void editDeviceTask(LinkageBean.LinkageTask task, int position) {
        LinkageBean.LinkageTask.DeviceStateDataDTO deviceStateData = task.getDeviceStateData();

        DeviceDBManager manager = DeviceDBManager.getInstance(getContext());
        DeviceBean device = manager.findDeviceBySerial(task.getDeviceSerialNo());

        deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onSave(Map<String, String> statusJson,
                               List<DeviceBean> group) {
                deviceStateData.setStatus(statusJson);

                taskAdapter.notifyItemChanged(position);
                refreshSaveButton();
            }
        };
        new XPopup.Builder(this)
            .dismissOnBackPressed(Boolean.TRUE).enableDrag(false).asCustom(deviceDialog);
        deviceDialog.setDevice(device, deviceStateData.getStatus());
        deviceDialog.show();
    }

    /**
     * Type 9 tasks follow the same flow as editDeviceTask, but read getStateData and look the
     * device up by the group serial number.
     */
    private void editStateTask(LinkageBean.LinkageTask task, int position) {
        LinkageBean.LinkageTask.DeviceStateDataDTO stateData = task.getStateData();
        DeviceDBManager manager = DeviceDBManager.getInstance(getContext());
        DeviceBean device = manager.findDeviceBySerial(task.getDeviceGroupSerialNo());
        deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onSave(Map<String, String> statusJson,
                               List<DeviceBean> group) {
                stateData.setStatus(statusJson);

                taskAdapter.notifyItemChanged(position);
                refreshSaveButton();
            }
        };
        new XPopup.Builder(this)
            .dismissOnBackPressed(Boolean.TRUE).enableDrag(false).asCustom(deviceDialog);
        deviceDialog.setDevice(device, stateData.getStatus());
        deviceDialog.show();
    }

    /**
     * Built once, with the popup anchored to conditionTypeView. A selection stores the type in
     * both the field and the bean and updates the label for types 1 and 2. refreshSaveButton is
     * not called here, since isLinkageValid does not read the decide type.
     */
    private void selectDecideType() {
        if (decideTypeDialog == null) {
            decideTypeDialog = new SelectDecideTypeDialog(getContext());
            decideTypeDialog.setDialogClickListener(new SelectDecideTypeDialog.DecideTypeListener() {
                @Override
                public void onTypeSelected(int type) {
                    decideType = type;
                    switch (decideType) {
                        case 1:
                            conditionTypeView.setText(R.string.all_conditions_must_be_met);
                            break;
                        case 2:
                            conditionTypeView.setText(R.string.only_one_of_conditions_needs_to_be_met);
                            break;
                    }

                    linkage.setDecideType(decideType);
                }
            });
            new XPopup.Builder(getContext()).dismissOnBackPressed(Boolean.TRUE)
                .atView(conditionTypeView).asCustom(decideTypeDialog);
        }
        decideTypeDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_linkage;
    }

    /**
     * The title bar's right view is the save button; initView sets it unselected, and initData
     * does not call refreshSaveButton, so it stays off until the first edit.
     */
    @Override
    public void initView() {
        nameBar = findViewById(R.id.set_name);
        roomBar = findViewById(R.id.set_room);
        conditionTypeView = findViewById(R.id.btn_condition_type);
        addConditionView = findViewById(R.id.add_condition);
        addTaskView = findViewById(R.id.add_task);
        conditionList = findViewById(R.id.condition_list);
        taskList = findViewById(R.id.task_list);
        deleteView = findViewById(R.id.delete_linkage);

        setOnClickListener(nameBar, roomBar, conditionTypeView, addConditionView, addTaskView, deleteView);

        getTitleBar().getRightView().setSelected(false);
    }

    /**
     * Clears the cached linkage on every finish, including both back-prompt paths, so the next
     * visit starts from whatever the cache then holds.
     */
    @Override
    public void finish() {
        EditLinkageCache.clear();
        super.finish();
    }

    /**
     * The new bean is put in the cache straight away, so onNewIntent later reads this same object.
     * A decide type of 0 becomes the default 1, and the house serial number is always overwritten
     * with the current house's.
     */
    @Override
    public void initData() {
        linkage = EditLinkageCache.get();
        if (linkage == null) {
            linkage = new LinkageBean();
            EditLinkageCache.put(linkage);
        }
        if (linkage.getDecideType() == 0) {
            //fix 0 类型
            linkage.setDecideType(decideType);
        }

        nameBar.setRightText(linkage.getName());

        RoomDBManager manager = RoomDBManager.getInstance(getContext());
        String roomName = manager.getRoomDisplayName(linkage.getRoomSerialNo());
        roomBar.setRightText(roomName);

        decideType = linkage.getDecideType();
        switch (decideType) {
            case 1:
                conditionTypeView.setText(R.string.all_conditions_must_be_met);
                break;
            case 2:
                conditionTypeView.setText(R.string.only_one_of_conditions_needs_to_be_met);
                break;
        }
        linkage.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());

        // Empty lists replace null ones, so the adapters and fields hold the list objects inside
        // the bean and later adds, removals and moves change the bean itself.
        if(linkage.getLinkageConditions() == null){
            linkage.setLinkageConditions(new ArrayList<>());
        }
        if(linkage.getLinkageTasks() == null){
            linkage.setLinkageTasks(new ArrayList<>());
        }
        conditions = linkage.getLinkageConditions();
        conditionAdapter = new LinkageConditionAdapter();
        conditionAdapter.setConditions(conditions);
        conditionList.setLayoutManager(new LinearLayoutManager(getContext()));
        conditionList.setAdapter(conditionAdapter);
        conditionAdapter.setListener(new LinkageConditionAdapter.OnConditionActionListener() {
            @Override
            public void onItemClick(int position) {
                LinkageBean.LinkageCondition condition = conditionAdapter.getConditions().get(position);
                openConditionDetail(condition);
            }

            @Override
            public void onDeleteClick(int position) {
                conditionPosition = position;
                showDeleteConditionConfirm();
            }
        });

        tasks = linkage.getLinkageTasks();
        // Type 1 device tasks keep colour and song data as separate status entries, and these are
        // packed for display. If red is present, red, green and blue move into one JSON string
        // under colorValue. If songid is present, songname, songpicurl and songid move into one
        // JSON string under songinfo, with songid stored as musicid. For example, a status with
        // red 255, green 0 and blue 10 ends with a single colorValue entry holding those three
        // keys. onRightClick reverses both steps before upload.
        for (int i = 0; i < linkage.getLinkageTasks().size(); i++) {
            LinkageBean.LinkageTask task = linkage.getLinkageTasks().get(i);
            if (task.getTaskType() == 1) {
                Map<String, String> status = task.getDeviceStateData().getStatus();
                if (status.get("red") != null) {
                    JSONObject object = new JSONObject();
                    object.put("red", status.get("red"));
                    object.put("green", status.get("green"));
                    object.put("blue", status.get("blue"));
                    status.remove("red");
                    status.remove("green");
                    status.remove("blue");

                    status.put("colorValue", object.toString());
                }
                if (status.get("songid") != null) {
                    JSONObject object = new JSONObject();
                    object.put("songname", status.get("songname"));
                    object.put("songpicurl", status.get("songpicurl"));
                    object.put("musicid", status.get("songid"));

                    status.remove("songname");
                    status.remove("songid");
                    status.remove("songpicurl");

                    status.put("songinfo", object.toString());
                }
            }

        }
        taskAdapter = new LinkageTaskAdapter();
        taskAdapter.setTasks(tasks);
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        taskList.setAdapter(taskAdapter);

        taskAdapter.setListener(new LinkageTaskAdapter.TaskActionListener() {
            @Override
            public void onRowClick(int position) {
                openTaskDetail(position);
            }

            @Override
            public void onSortClick(int position) {
                showSortDialog(position);
            }

            @Override
            public void onDeleteClick(int position) {
                taskPosition = position;
                showDeleteTaskConfirm();
            }
        });

        // A linkage with no serial number has never been saved, so the screen is in create mode:
        // it shows the create title and hides the delete button.
        if (TextUtils.isEmpty(linkage.getLinkageSerialNo())) {
            setTitle(getString(R.string.create_linkage));
            isCreating = true;
            deleteView.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.edit_linkage));
            isCreating = false;
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title-bar back button goes through the same prompt logic as the system back key.
     */
    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    /**
     * Checks run in order: name, conditions, tasks, and then at least one task whose type is not
     * 2. For example, task types 2 and 2 leave onlyDelayTask true and show a toast, while types 2
     * and 1 set it to false.
     */
    @Override
    public void onRightClick(View v) {
        if (TextUtils.isEmpty(linkage.getName())) {
            toast(R.string.please_set_name);
            return;
        }
        List<LinkageBean.LinkageCondition> conditions = linkage.getLinkageConditions();
        if (conditions == null || conditions.size() == 0) {
            toast(R.string.please_add_linkage_condition);
            return;
        }
        List<LinkageBean.LinkageTask> tasks = linkage.getLinkageTasks();
        if (tasks == null || tasks.size() == 0) {
            toast(R.string.please_add_valid_task);
            return;
        }
        boolean onlyDelayTask = true;
        for (LinkageBean.LinkageTask task : tasks) {
            if (task.getTaskType() != 2) {
                onlyDelayTask = false;
            }
            // Reverses initData's packing, because the bean itself is what gets uploaded.
            // colorValue goes back to red, green and blue, and songinfo goes back to songname,
            // songpicurl and songid, with songid read from musicid. The packed keys are removed
            // afterwards.
            if (task.getTaskType() == 1) {// 修改颜色属性
                LinkageBean.LinkageTask.DeviceStateDataDTO deviceStateData = task.getDeviceStateData();
                if (deviceStateData.getStatus().get("colorValue") != null) {
                    JSONObject colorJson = JSON.parseObject(deviceStateData.getStatus().get("colorValue"));

                    deviceStateData.getStatus().put("red", colorJson.getString("red"));
                    deviceStateData.getStatus().put("green", colorJson.getString("green"));
                    deviceStateData.getStatus().put("blue", colorJson.getString("blue"));

                    deviceStateData.getStatus().remove("colorValue");
                }
                if (deviceStateData.getStatus().get("songinfo") != null) {
                    JSONObject colorJson = JSON.parseObject(deviceStateData.getStatus().get("songinfo"));

                    deviceStateData.getStatus().put("songname", colorJson.getString("songname"));
                    deviceStateData.getStatus().put("songpicurl", colorJson.getString("songpicurl"));
                    deviceStateData.getStatus().put("songid", colorJson.getString("musicid"));

                    deviceStateData.getStatus().remove("songinfo");
                }
            }
        }
        if (onlyDelayTask) {
            toast(R.string.please_add_valid_task);
            return;
        }

        // Every save marks the linkage as enabled.
        linkage.setIsDisable(false);
        // On success either call clears the cache, posts RefreshLinkageEvent on EventBus and
        // starts HomeActivity; this activity does not call finish here.
        if (isCreating) {
            LLHttpManager.linkageCreate(this, linkage, new HttpCallback<HttpData<LinkageBean>>(this) {

                @Override
                public void onSucceed(HttpData<LinkageBean> data) {
                    super.onSucceed(data);
                    EditLinkageCache.clear();
                    EventBus.getDefault().post(new RefreshLinkageEvent());
                    startActivity(HomeActivity.class);
                }
            });
        } else {
            LLHttpManager.linkageEdit(this, linkage, new HttpCallback<HttpData<LinkageBean>>(this) {

                @Override
                public void onSucceed(HttpData<LinkageBean> data) {
                    super.onSucceed(data);
                    EditLinkageCache.clear();
                    EventBus.getDefault().post(new RefreshLinkageEvent());
                    startActivity(HomeActivity.class);
                }
            });
        }
    }

    /**
     * Handles the six views registered in initView. The add buttons open AddConditionActivity and
     * AddTaskActivity without a result callback; this screen rereads the cached linkage in
     * onNewIntent.
     */
    @Override
    public void onClick(View v) {
        if (v == nameBar) {
            editLinkageName(nameBar.getRightText().toString().trim());
        } else if (v == roomBar) {
            selectRoom();
        } else if (v == conditionTypeView) {
            selectDecideType();
        } else if (v == addConditionView) {
            Intent intent = new Intent(this, AddConditionActivity.class);
            intent.putExtra("type", AddConditionActivity.TYPE_CONDITION);
            startActivity(intent);
        } else if (v == addTaskView) {
            Intent intent = new Intent(this, AddTaskActivity.class);
            intent.putExtra("type", AddTaskActivity.TYPE_AUTOMATION);
            startActivity(intent);
        } else if (v == deleteView) {
            // The delete button is visible only in edit mode, so the linkage has a serial number
            // to send. On success the cache is cleared and HomeActivity is started; unlike save,
            // no RefreshLinkageEvent is posted.
            showConfirmDialog(getString(R.string.delete_linkage_hint),
                getString(R.string.cancel), getString(R.string.delete_text), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog context) {
                        context.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseDialog context) {
                        context.dismiss();
                        LLHttpManager.deleteLinkage((LifecycleOwner) getActivity(), linkage.getLinkageSerialNo(), new HttpCallback<HttpData<Void>>(null) {

                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                EditLinkageCache.clear();
                                startActivity(HomeActivity.class);
                            }
                        });
                    }
                });
        }
    }

    @Override
    public void onBackPressed() {
        // The message is chosen by mode: create_back_hint when creating, edit_back_hint when
        // editing.
        int resId = isCreating ? R.string.create_back_hint : R.string.edit_back_hint;
        String message = getString(resId);
        if (!isCreating) {
            // In edit mode the save button's selected state decides: if an edit has left the
            // linkage valid, a prompt appears; otherwise the screen closes at once.
            if (getTitleBar().getRightView().isSelected()) {
                new ConfirmDialog2.Builder(this)
                    .setLeftButtonText(getString(R.string.cancel))
                    .setConfirmButtonText(getString(R.string.back))
                    .setContentText(message)
                    .setCancelable(true)
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog context) {
                            context.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog context) {
                            context.dismiss();
                            finish();
                        }
                    }).show();
            } else {
                finish();
            }
        } else {
            // In create mode the screen closes at once only when name, conditions and tasks are
            // all empty; the lists are non-null after initData. In every other case it prompts,
            // and confirming calls finish, which clears the cache.
            if (linkage != null && TextUtils.isEmpty(linkage.getName()) && linkage.getLinkageConditions().size() <= 0 && linkage.getLinkageTasks().size() <= 0) {
                finish();
            } else {
                new ConfirmDialog2.Builder(this)
                    .setLeftButtonText(getString(R.string.cancel))
                    .setConfirmButtonText(getString(R.string.back))
                    .setContentText(message)
                    .setCancelable(true)
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog context) {
                            context.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog context) {
                            context.dismiss();
                            finish();
                        }
                    }).show();
            }
        }
    }

    /**
     * Runs when the running activity is reached again. It rereads the linkage from the cache and
     * redraws both lists and the save button state.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        linkage = EditLinkageCache.get();
        conditions = linkage.getLinkageConditions();
        tasks = linkage.getLinkageTasks();
        conditionAdapter.notifyDataSetChanged();
        taskAdapter.notifyDataSetChanged();
        refreshSaveButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
