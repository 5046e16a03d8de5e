/*
 * Edits the push-message action of either a scene draft (held in SceneDetailStore by scene type)
 * or a linkage draft (held in EditLinkageCache). initData finds the task whose serial number
 * matches the extra and preloads its message and receivers. loadMembers fetches the house members
 * asynchronously and labels the receiver bar, falling back to a default receiver. The receiver
 * dialog rebuilds the receivers list. On confirm, the task is created if no match was found, the
 * message and receivers are written into the shared draft in place, and the matching edit screen
 * opens.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.adapter.ReceiverAdapter;
import app.utils.EditLinkageCache;
import app.utils.SceneDetailStore;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.entity.SubMessagePeople;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomCheckListDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * 设置推送消息
 */
public final class PushMessageSettingActivity extends AppActivity {

    // 场景推送
    public static final int TYPE_PUSH = 1;
    // 联动推送
    public static final int TYPE_PUSH_LINKAGE = 2;

    /**
     * Read from the "type" extra. Any value other than TYPE_PUSH or TYPE_PUSH_LINKAGE loads and
     * writes no task, so confirming only finishes.
     */
    private int pushType;
    /**
     * Insertion index used when a new task is created. The default -1 appends to the end of the
     * task list.
     */
    private int position;
    /**
     * Key for SceneDetailStore. Also picks the edit screen to return to (1, 3 or 4); defaults to
     * 1.
     */
    private int sceneType;
    private List<MemberBean> members;
    private String serialNo;
    private EditText contentEdit;
    private SettingBar receiverBar;
    // 消息接收人员
    private List<SubMessagePeople> receivers;
    /**
     * Trimmed message text. Preloaded from the matched task, then overwritten from the field on
     * confirm.
     */
    private String content;
    /**
     * Created on the first receiver click and reused afterwards.
     */
    private BottomCheckListDialog receiverDialog;

    /**
     * Extra holding the serial number of the task to edit. If it is empty or matches nothing,
     * confirming creates a new task.
     */
    public final static String SN_KEY = "serial_no";
    private LinkageBean linkage;
    /**
     * Stays null until a task with a matching serial number is found or one is created in
     * onRightClick.
     */
    private LinkageBean.LinkageTask linkageTask;
    private SceneDetailBean sceneDetail;
    private SceneDetailBean.SceneTaskBean sceneTask;
    /**
     * The matched scene task's message object, reused on confirm so it is updated in place rather
     * than replaced.
     */
    private SceneDetailBean.ScenePushMessage scenePushMessage;


    @Override
    public int getLayoutId() {
        return R.layout.activity_push_message_setting;
    }

    @Override
    public void initView() {
        pushType = getInt("type");
        sceneType = getInt("sceneType", 1);
        position = getInt("position", -1);

        contentEdit = findViewById(R.id.edit_push_content);

        receiverBar = findViewById(R.id.setting_receiver);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the confirm button after every edit, including the setText in
                // initData.
                updateConfirmButton();
            }
        });

        // Clicks on the receiver bar are handled in onClick.
        setOnClickListener(receiverBar);
    }

    @Override
    public void initData() {
        // The member request runs asynchronously. Its success callback labels the receiver bar
        // from whatever receivers holds at that moment.
        loadMembers();

        serialNo = getString(SN_KEY);

        // Scene mode: take the draft for this sceneType, then use only the first task whose serial
        // number equals serialNo.
        if (pushType == TYPE_PUSH) {
            sceneDetail = SceneDetailStore.get(sceneType);
            if (sceneDetail != null) {
                List<SceneDetailBean.SceneTaskBean> sceneTaskList = sceneDetail.getSceneTasks();
                if (sceneTaskList != null && sceneTaskList.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                    for (SceneDetailBean.SceneTaskBean sceneTaskBean : sceneTaskList) {
                        if (!TextUtils.isEmpty(sceneTaskBean.getSceneTaskSerialNo()) && sceneTaskBean.getSceneTaskSerialNo().equals(serialNo)) {
                            sceneTask = sceneTaskBean;
                            scenePushMessage = sceneTask.getScenePushMessage();
                            // A matched task may carry no push message. In that case receivers and
                            // content stay null, and a message object is created on confirm.
                            if (scenePushMessage != null) {
                                receivers = scenePushMessage.getSubMessagePeople();
                                content = scenePushMessage.getMessage();
                            }
                            break;
                        }
                    }
                }
            }
        } else if (pushType == TYPE_PUSH_LINKAGE) {
            // Linkage mode uses the single cached linkage draft, with no scene-type key.
            linkage = EditLinkageCache.get();
            if (linkage != null) {
                List<LinkageBean.LinkageTask> tasks = linkage.getLinkageTasks();
                if (tasks != null && tasks.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                    for (LinkageBean.LinkageTask task : tasks) {
                        if (!TextUtils.isEmpty(task.getTaskSerialNo()) && task.getTaskSerialNo().equals(serialNo)) {
                            linkageTask = task;
                            receivers = task.getSubMessagePeople();
                            content = linkageTask.getMessage();
                            break;
                        }
                    }
                }
            }
        }
        // A null content leaves the field empty. Setting the text also triggers
        // updateConfirmButton through the watcher.
        contentEdit.setText(content);
    }

    @Override
    public void onRightClick(View view) {
        // Trimmed, so whitespace-only input such as "  " becomes "" and is rejected with a toast.
        content = contentEdit.getText() == null ? null : contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(R.string.push_content_hint);
            return;
        }
        if (receivers == null || receivers.size() == 0) {
            toast(R.string.select_receiver);
            return;
        }
        if (pushType == TYPE_PUSH) {
            // No existing task matched. If there is no draft, a new one is registered in the store
            // so the edit screen can read it; the task list is created if missing and set back on
            // the draft.
            if (sceneTask == null) {
                if (sceneDetail == null) {
                    sceneDetail = new SceneDetailBean();
                    SceneDetailStore.put(sceneDetail);
                }
                List<SceneDetailBean.SceneTaskBean> activitAutomationTasks = sceneDetail.getSceneTasks();
                if (activitAutomationTasks == null) {
                    activitAutomationTasks = new ArrayList<>();
                }
                sceneDetail.setSceneTasks(activitAutomationTasks);
                sceneTask = new SceneDetailBean.SceneTaskBean();
                // A fresh serial number, so reopening this screen with SN_KEY can find the task
                // again.
                sceneTask.setSceneTaskSerialNo(UUID.randomUUID().toString());
                sceneTask.setSceneTaskType(3);
                // List.add(index, …) shifts later tasks back and throws IndexOutOfBoundsException
                // if position exceeds the list size.
                if (position < 0) {
                    activitAutomationTasks.add(sceneTask);
                } else {
                    activitAutomationTasks.add(position, sceneTask);
                }
            }
            // A matched task without a message gets a new message object here.
            if (scenePushMessage == null) {
                scenePushMessage = new SceneDetailBean.ScenePushMessage();
            }
            scenePushMessage.setMessage(content);

            // 推送标题为空
            scenePushMessage.setTitle("");
            // 把组装的人员集合数据设置进去推送消息里面去
            scenePushMessage.setSubMessagePeople(receivers);

            // 把推送消息设置进去场景任务里面去
            sceneTask.setScenePushMessage(scenePushMessage);
            // Fixed icon name and display name shown for push tasks in the task list.
            sceneTask.setImage("icon_intelligent_action_push");
            sceneTask.setName("推送消息");

            // 根据场景类型返回对应的编辑页面
            if (sceneType == 1) {
                // Values 1, 3 and 4 each open their own edit screen. Any other sceneType opens
                // none, but the draft is still updated and the activity finishes.
                startActivity(EditSceneActivityNew.class);
            } else if (sceneType == 3) {
                startActivity(EditSceneIntentActivity.class);
            } else if (sceneType == 4) {
                startActivity(EditScenePrivateActivity.class);
            }

        } else if (pushType == TYPE_PUSH_LINKAGE) {
            // Same create-if-missing flow as the scene branch, against the linkage cache.
            if (linkageTask == null) {
                if (linkage == null) {
                    linkage = new LinkageBean();
                    EditLinkageCache.put(linkage);
                }
                List<LinkageBean.LinkageTask> tasks = linkage.getLinkageTasks();
                if (tasks == null) {
                    tasks = new ArrayList<>();
                }
                linkage.setLinkageTasks(tasks);
                linkageTask = new LinkageBean.LinkageTask();
                linkageTask.setTaskSerialNo(UUID.randomUUID().toString());
                linkageTask.setTaskType(3);
                if (position < 0) {
                    tasks.add(linkageTask);
                } else {
                    tasks.add(position, linkageTask);
                }
                // Sort is the 1-based position of the new task after insertion. For example,
                // inserting at position 0 gives sort 1. Only this task's sort is set here.
                linkageTask.setSort(tasks.indexOf(linkageTask)+1);
            }
            // 设置标题
            linkageTask.setTitle("");
            // 设置消息
            linkageTask.setMessage(content);
            // 把组装的人员集合数据设置进去推送消息里面去
            linkageTask.setSubMessagePeople(receivers);
            // 设置图标和简介
            linkageTask.setImageUrl("icon_intelligent_action_push");
            linkageTask.setBriefing("推送消息");
            startActivity(EditLinkageActivity.class);
        }
        // No result is returned. Changes reach the edit screen only through the shared draft
        // objects.
        finish();
    }

    /**
     * 刷新确定按钮
     */
    private void updateConfirmButton() {
        TextView confirmButton = getTitleBar().getRightView();
        // Uses the untrimmed length. The button is enabled only when the field has any characters
        // and at least one receiver is set.
        boolean hasText = contentEdit.getText().length() > 0;
        boolean notEmpty = receivers != null && receivers.size() > 0;
        confirmButton.setEnabled(hasText && notEmpty);
    }


    /**
     * 加载该家庭内的家庭成员
     */
    private void loadMembers() {
        // Requests the members of the current house. The callback runs after initData has started
        // the lookup.
        LLHttpManager.getHouseMembers(this, AppApplication.getInstance().getHouseSerialNo(), new HttpCallback<HttpData<List<MemberBean>>>(null) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<List<MemberBean>> data) {
                members = data.getData();
                if (members != null) {
                    for (int i = 0; i < members.size(); i++) {
                        MemberBean member = members.get(i);
                        // Moves the logged-in user to index 0 and renames them with the "oneself"
                        // string. For example, [A, Me, B] becomes [Me, A, B]. The first member is
                        // what the dialog and the default receiver use. The loop breaks right
                        // away, so the index shift from remove/add does not matter.
                        if (member.getUserPhone().equals(AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone())) {
                            member.setMemberNickName(getString(R.string.oneself));
                            members.add(0, members.remove(i));
                            break;
                        }
                    }
                    // Runs only when the response has a list. On failure members stays null, and
                    // the next receiver click retries the load.
                    updateReceiverLabel();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 显示接收人员列表
     */
    private void showReceiverDialog() {
        // The dialog and its listener are built once. Every later call reloads the members and the
        // selection into the same adapter.
        if (receiverDialog == null) {
            receiverDialog = new BottomCheckListDialog(this);
            receiverDialog.setLabel(getString(R.string.select_receiver));
            receiverDialog.setDialogClickListener(new BottomCheckListDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    // Replaces receivers with a new list built from the adapter's selected map.
                    // Earlier entries are discarded, not merged.
                    ReceiverAdapter adapter = (ReceiverAdapter) receiverDialog.getAdapter();
                    Map<String, MemberBean> maps = adapter.getSelectedMap();
                    if (receivers == null) {
                        receivers = new ArrayList<>();
                    } else {
                        receivers = new ArrayList<>();
                    }
                    if (maps != null && maps.size() > 0) {
                        for (String key : maps.keySet()) {
                            MemberBean bean = maps.get(key);
                            SubMessagePeople subMessagePeople = new SubMessagePeople();
                            subMessagePeople.setUserName(bean.getUserNickName());
                            subMessagePeople.setUserSerialNo(bean.getUserSerialNo());
                            // Same message type "0" as the default receiver built in
                            // updateReceiverLabel.
                            subMessagePeople.setSubMessageType("0");
                            receivers.add(subMessagePeople);
                        }
                        // One selection shows that member's nickname. Two or more show the count,
                        // e.g. 3 selected gives how_many_people with 3.
                        if (maps.size() == 1) {
                            Iterator<String> iterator = maps.keySet().iterator();
                            while (iterator.hasNext()) {
                                MemberBean member = maps.get(iterator.next());
                                receiverBar.setRightText(member.getMemberNickName());
                            }
                        } else {
                            receiverBar.setRightText(getString(R.string.how_many_people, maps.size()));
                        }
                    } else {
                        // An empty selection clears the label and leaves receivers empty, so
                        // updateConfirmButton below disables confirm.
                        receiverBar.setRightText(null);
                        toast(R.string.select_receiver);
                    }
                    updateConfirmButton();
                    receiverDialog.dismiss();
                }
            });
            ReceiverAdapter adapter = new ReceiverAdapter(this);
            receiverDialog.setAdapter(adapter);
            // Attaches the popup behaviour (back-press dismiss, drag) to receiverDialog. The
            // builder result is not kept; the dialog is shown below.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(receiverDialog);
        }
        ReceiverAdapter adapter = (ReceiverAdapter) receiverDialog.getAdapter();
        adapter.setData(members);
        // 默认选择第一个
        adapter.selectSingle(members.get(0).getUserSerialNo());
        if (receivers != null && receivers.size() > 0) {
            List<String> userSerialNos = new ArrayList<>();
            for (SubMessagePeople subMessagePeople : receivers) {
                userSerialNos.add(subMessagePeople.getUserSerialNo());
            }
            adapter.selectList(userSerialNos);
        }
        receiverDialog.show();
    }

    /**
     * 更新接收人员标签
     */
    private void updateReceiverLabel() {
        // Receivers already set (from the loaded task) are only labelled. A non-empty list that is
        // not of size 1, or an empty list, shows the count, e.g. 0 or 2.
        if (receivers != null) {
            if (receivers.size() == 1) {
                // Every member is scanned. If no serial number matches, the label is left
                // unchanged.
                for (MemberBean item : members) {
                    if (item.getUserSerialNo().equals(receivers.get(0).getUserSerialNo())) {
                        receiverBar.setRightText(item.getMemberNickName());
                    }
                }
            } else {
                receiverBar.setRightText(getString(R.string.how_many_people, receivers.size()));
            }
        } else {
            // 设置默认接收人员
            if (receivers == null) {
                receivers = new ArrayList<>();
            } else {
                receivers.clear();
            }
            // 默认选择第一个
            MemberBean item = members.get(0);
            SubMessagePeople subMessagePeople = new SubMessagePeople();
            subMessagePeople.setUserName(item.getUserNickName());
            subMessagePeople.setUserSerialNo(item.getUserSerialNo());
            subMessagePeople.setSubMessageType("0");
            receivers.add(subMessagePeople);
            receiverBar.setRightText(item.getMemberNickName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_receiver) {
            // members is null while the first load is pending or after it failed. The click starts
            // a new load instead of opening the dialog, so a second tap is needed.
            if (members == null) {
                loadMembers();
            } else {
                showReceiverDialog();
            }
        }
    }
}
