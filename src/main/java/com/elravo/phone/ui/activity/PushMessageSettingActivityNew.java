/*
 * Lets the user write a push message and choose house members to receive it, then stores both as a
 * push task in the linkage held by LinkageManager and returns to the linkage editor. initData
 * looks up an existing task by the "serial_no" extra and prefills the content and receivers.
 * loadHouseMembers fetches the member list asynchronously, moves the logged-in user to the front
 * and fills in a receiver label through selectDefaultReceiver. The receiver dialog is built once
 * and reused, and its confirm replaces the receivers list. onRightClick validates the input,
 * creates a task when none was found, and writes the fields into it.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.elravo.phone.manager.LinkageManager;
import app.ui.adapter.ReceiverAdapter;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageNewBean;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;

/**
 * 联动推送消息设置
 */
public final class PushMessageSettingActivityNew extends AppActivity {
    private EditText contentEdit;
    private SettingBar receiverBar;

    /**
     * Created on the first call to showReceiverDialog and reused afterwards, so its adapter keeps
     * its state between openings.
     */
    private BottomCheckListDialog receiverDialog;

    private String pushContent;

    /**
     * Null means no receiver has been chosen or prefilled; selectDefaultReceiver uses that to
     * decide whether to pick the first member.
     */
    private List<SubMessagePeople> receivers;

    /**
     * The task being edited; when it stays null, onRightClick creates and inserts a new task.
     */
    private LinkageBean.LinkageTask linkageTask;

    private SceneDetailBean.SceneTaskBean sceneTask;
    /**
     * 待编辑的任务序号
     */
    private String serialNo;

    private SceneDetailBean.ScenePushMessage scenePushMessage;
    private List<MemberBean> members;

    private int sceneType;

    private SceneDetailBean sceneDetail;
    private LinkageNewBean linkageBean;
    /**
     * Insertion index for a new task, read from the "position" extra; -1 appends at the end.
     */
    private int position;

    /**
     * Checks the raw text length, so whitespace-only content enables the button; onRightClick
     * trims the text and rejects that case.
     */
    private void refreshConfirmEnabled() {
        TextView rightView = getTitleBar().getRightView();
        if (contentEdit.getText().length() > 0 && receivers != null && receivers.size() > 0) {
            rightView.setEnabled(true);
        } else {
            rightView.setEnabled(false);
        }
    }


    private void loadHouseMembers() {
        LLHttpManager.getHouseMembers(this, AppApplication.getInstance().getHouseSerialNo(), new HttpCallback<HttpData<List<MemberBean>>>(null) {

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onSucceed(HttpData<List<MemberBean>> result) {
                // The matching member is renamed to the "oneself" string and moved to index 0, so
                // members.get(0) is the logged-in user when found; e.g. [A, B, Me] becomes [Me, A,
                // B]. The loop breaks after the move because the removal shifts the indices.
                members = result.getData();
                if (members != null) {
                    for (int i = 0; i < members.size(); i++) {
                        MemberBean bean = members.get(i);
                        if (bean.getUserPhone().equals(AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone())) {
                            bean.setMemberNickName(getString(R.string.oneself));
                            members.add(0, members.remove(i));
                            break;
                        }
                    }
                    // Called only when members is non-null, because selectDefaultReceiver reads
                    // members.get(0) when no receivers exist.
                    selectDefaultReceiver();
                }
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Requires members to be non-null and non-empty because of members.get(0); onClick only calls
     * this after members has loaded.
     */
    private void showReceiverDialog() {

        // 消息接收人
        if (receiverDialog == null) {
            receiverDialog = new BottomCheckListDialog(this);
            receiverDialog.setLabel(getString(R.string.select_receiver));//消息接收人
            receiverDialog.setDialogClickListener(new BottomCheckListDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    // Builds a fresh receivers list from the adapter's selected map on each
                    // confirm, so members deselected in the dialog drop out.
                    ReceiverAdapter adapter = (ReceiverAdapter) receiverDialog.getAdapter();
                    Map<String, MemberBean> selected = adapter.getSelectedMap();
                    if (receivers == null) {
                        receivers = new ArrayList<>();
                    } else {
                        receivers = new ArrayList<>();
                    }
                    if (selected != null && selected.size() > 0) {
                        Set<String> keys = selected.keySet();
                        MemberBean bean;
                        for (String key : keys) {
                            bean = selected.get(key);
                            SubMessagePeople people = new SubMessagePeople();
                            people.setUserName(bean.getUserNickName());
                            people.setUserSerialNo(bean.getUserSerialNo());
                            // Every receiver built in this class gets sub-message type "0", the
                            // same value used in selectDefaultReceiver.
                            people.setSubMessageType("0");
                            receivers.add(people);
                        }
                        // With one receiver the label shows that member's nickname; with more it
                        // shows a count, e.g. 3 selected gives how_many_people formatted with 3.
                        if (selected.size() == 1) {
                            for (String key : selected.keySet()) {
                                receiverBar.setRightText(selected.get(key).getMemberNickName());
                                break;
                            }
                        } else {
                            receiverBar.setRightText(getString(R.string.how_many_people, selected.size()));
                        }
                    } else {
                        // An empty selection clears the label and leaves receivers empty, so
                        // refreshConfirmEnabled disables the confirm button.
                        receiverBar.setRightText(null);
                        toast(R.string.select_receiver);
                    }
                    refreshConfirmEnabled();
                    receiverDialog.dismiss();
                }
            });
            ReceiverAdapter adapter = new ReceiverAdapter(this);
            receiverDialog.setAdapter(adapter);
            // Registers the dialog with XPopup only once, at creation, with back-press dismissal
            // and dragging enabled.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true)
                    .asCustom(receiverDialog);
        } // END if

        // Each opening reloads the adapter with the current members and preselects the first one,
        // usually the user, then marks the current receivers by their serial numbers.
        ReceiverAdapter adapter = (ReceiverAdapter) receiverDialog.getAdapter();
        adapter.setData(members);
        adapter.selectSingle(members.get(0).getUserSerialNo());
        if (receivers != null && receivers.size() > 0) {
            List<String> list = new ArrayList<>();
            for (SubMessagePeople receiver : receivers) {
                list.add(receiver.getUserSerialNo());
            }
            adapter.selectList(list);
        }
        receiverDialog.show();
    }

    /**
     * 默认选中第一个人
     */
    private void selectDefaultReceiver() {
        // A prefilled list from an edited task is only labelled: one receiver is matched to a
        // member by serial number, any other size shows the count, including 0 for an empty list.
        if (receivers != null) {
            //已选择的联系人
            if (receivers.size() == 1) {
                for (MemberBean member : members) {
                    if (member.getUserSerialNo().equals(receivers.get(0).getUserSerialNo())) {
                        receiverBar.setRightText(member.getMemberNickName());
                    }
                }
            } else {
                receiverBar.setRightText(getString(R.string.how_many_people, receivers.size()));//多人
            }
        } else {
            if (receivers == null) {
                receivers = new ArrayList<>();
            } else {
                receivers.clear();
            }
            // With no receivers, the first member, usually the logged-in user after
            // loadHouseMembers reorders the list, becomes the sole receiver.
            MemberBean memberBean = members.get(0);
            SubMessagePeople people = new SubMessagePeople();
            people.setUserName(memberBean.getUserNickName());
            people.setUserSerialNo(memberBean.getUserSerialNo());
            people.setSubMessageType("0");
            receivers.add(people);
            receiverBar.setRightText(memberBean.getMemberNickName());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_message_setting;
    }

    @Override
    public void initData() {
        // The member request is started before the task lookup below. When its response arrives,
        // selectDefaultReceiver reads whatever receivers the lookup set.
        loadHouseMembers();
        serialNo = getString("serial_no");
        linkageBean = LinkageManager.getLinkage();
        if (linkageBean != null) {
            List<LinkageBean.LinkageTask> linkageTasks = linkageBean.getLinkageTasks();
            if (linkageTasks != null && linkageTasks.size() > 0) {
                // Only an existing task whose serial number equals the "serial_no" extra is loaded
                // for editing. Without a match, linkageTask stays null and a new task is made on
                // save.
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageBean.LinkageTask task : linkageTasks) {
                        if (!TextUtils.isEmpty(task.getTaskSerialNo())) {
                            if (task.getTaskSerialNo().equals(serialNo)) {
                                linkageTask = task;
                                receivers = linkageTask.getSubMessagePeople();
                                pushContent = linkageTask.getMessage();
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Relies on initView having already assigned contentEdit.
        contentEdit.setText(pushContent);
    }

    @Override
    public void initView() {
        sceneType = getInt("sceneType", 1);
        position = getInt("position", -1);
        contentEdit = findViewById(R.id.edit_push_content);
        receiverBar = findViewById(R.id.setting_receiver);


        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmEnabled();
            }
        });

        // Taps on the receiver bar reach onClick.
        setOnClickListener(receiverBar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_receiver) {
            //成员未加载时先请求成员列表
            if (members == null) {
                // While members is still unloaded, a tap only starts another request, and the user
                // must tap again once it has loaded.
                loadHouseMembers();
            } else {
                showReceiverDialog();
            }
        }
    }

    @Override
    public void onRightClick(View view) {
        // Stores the trimmed content, so surrounding spaces are not saved.
        String content = contentEdit.getText() == null ? null : (contentEdit.getText().toString().trim());
        pushContent = content;
        if (TextUtils.isEmpty(content)) {
            toast(R.string.push_content_hint);
            return;
        }
        if (receivers == null || receivers.size() == 0) {
            toast(R.string.select_receiver);//消息接收人
            return;
        }


        if (linkageTask == null) {
            // When there is no shared linkage yet, one is created and registered with
            // LinkageManager, so the editor opened afterwards sees the new task.
            if (linkageBean == null) {
                linkageBean = new LinkageNewBean();
                LinkageManager.setLinkage(linkageBean);
            }
            List<LinkageBean.LinkageTask> linkageTasks = linkageBean.getLinkageTasks();
            if (linkageTasks == null) {
                linkageTasks = new ArrayList<>();
            }
            // Sets the list back on the linkage in case getLinkageTasks returned null and a new
            // list was created.
            linkageBean.setLinkageTasks(linkageTasks);
            linkageTask = new LinkageBean.LinkageTask();
            linkageTask.setTaskSerialNo(UUID.randomUUID().toString());
            linkageTask.setTaskType(3);
            if (position < 0)
                linkageTasks.add(linkageTask);
            else linkageTasks.add(position, linkageTask);
            // Sort is the 1-based position of the task in the list; e.g. inserting at position 2
            // gives sort 3, and appending to a list of 4 gives sort 5.
            linkageTask.setSort(linkageTasks.indexOf(linkageTask) + 1);
        }

        // These fields are written for both new and edited tasks, so an edited task takes the new
        // content and receivers.
        linkageTask.setTitle("");
        linkageTask.setMessage(pushContent);
        linkageTask.setSubMessagePeople(receivers);
        linkageTask.setImageUrl("icon_intelligent_action_push");
        linkageTask.setBriefing("推送消息");

        // Opens the linkage editor and closes this screen, so Back does not return to it.
        launchActivity(EditLinkageActivityNew.class);
        finish();

    }

}
