/*
 * Offers the kinds of task that can be added to a scene or an automation and sends each choice to
 * its editor page. The host passes type, sceneType and position as extras. These are kept on the
 * activity and forwarded to the chosen page so it knows where the new task goes. Delay tasks are
 * handled on this page instead: a bottom dialog returns a duration, which is written straight into
 * the cached automation or the stored scene before the matching edit page opens.
 */
package com.elravo.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import app.device.condition.display.AutomationTaskUtils;
import app.utils.EditLinkageCache;
import app.utils.SceneDetailStore;
import com.lxj.xpopup.XPopup;

import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomDelayTimeDialog;

import java.io.Serializable;
import java.util.Map;

/**
 * 添加任务页面，需要传递type  【场景/自动化】
 */
public class AddTaskActivity extends AppActivity {
    //1 代表场景加任务  2代表自动化加任务
    private int type;
    public static final int TYPE_SCENE = 1;
    public static final int TYPE_AUTOMATION = 2;
    private SettingBar oneKeySceneSetting;
    /**
     * Insertion index for the new task, read in initData with -1 when the extra is absent; it is
     * sent to every target page and to both delay helpers.
     */
    private int position;
    private BottomDelayTimeDialog delayTimeDialog;
    /**
     * Kind of scene being edited, 1 when the extra is absent; in the delay flow the values 1, 3
     * and 4 each open a different scene edit page.
     */
    private int sceneType;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_task:
                // The taskData extra received by this page is passed on unchanged to the device
                // action page; only this branch forwards it.
                Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("taskData");
                Intent intent = new Intent(this, DeviceActionActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                intent.putExtra("sceneType", sceneType);
                intent.putExtra("taskData", (Serializable) map);
                startActivity(intent);
                break;
            case R.id.linkage_task:
                Intent linkageStartStopIntent = new Intent(this, LinkageStartStopActivity.class);
                linkageStartStopIntent.putExtra("position", position);
                linkageStartStopIntent.putExtra("type", type);
                linkageStartStopIntent.putExtra("sceneType", sceneType);
                startActivity(linkageStartStopIntent);
                break;
            case R.id.one_key_scene_task:
                // Only the position is forwarded here, and initView shows this option only for
                // automations.
                Intent sceneIntent = new Intent(this, OnKeySceneSelectActivity.class);
                sceneIntent.putExtra("position", position);
                startActivity(sceneIntent);
                break;
            case R.id.delay_task:
                showDelayTimeDialog();
                break;
            case R.id.push_task:
                Intent pushIntent = new Intent(this, PushMessageSettingActivity.class);
                pushIntent.putExtra("position", position);
                pushIntent.putExtra("type", type);
                pushIntent.putExtra("sceneType", sceneType);
                startActivity(pushIntent);
                break;
        }
    }

    /**
     * 显示延时时间选择器
     */
    private void showDelayTimeDialog() {
        // The dialog and its listener are built once and reused on later clicks; the listener
        // reads type, sceneType and position when a time is selected, not when it was created.
        if (delayTimeDialog == null) {
            delayTimeDialog = new BottomDelayTimeDialog(this);
            delayTimeDialog.setDialogClickListener(new BottomDelayTimeDialog.TimeSelectListener() {
                @Override
                public void onTimeSelected(String time, int longTime) {
                    // longTime is passed to the helper unchanged, and the time string argument is
                    // not used.
                    delayTimeDialog.dismiss();
                    if (type == TYPE_AUTOMATION) {
                        //自动化
                        AutomationTaskUtils.addLinkageDelay(EditLinkageCache.get(), longTime, position);
                        startActivity(EditLinkageActivity.class);
                    } else if (type == TYPE_SCENE) {
                        //场景
                        AutomationTaskUtils.addSceneDelay(SceneDetailStore.get(sceneType), longTime, position);
                        //跳转到对应的场景动作编辑页面
                        switch (sceneType) {
                            // Any sceneType other than 1, 3 or 4 still gets the delay added to its
                            // store entry, but no page is opened.
                            case 1:
                                //普通场景
                                startActivity(EditSceneActivityNew.class);
                                break;
                            case 3:
                                //专用场景
                                startActivity(EditSceneIntentActivity.class);
                                break;
                            case 4:
                                //用户私有场景
                                startActivity(EditScenePrivateActivity.class);
                                break;
                        }
                    }
                }
            });
            // This runs only when the dialog is first created; the builder sets the dialog to
            // close on back press or on a touch outside it.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .dismissOnTouchOutside(true)
                    .asCustom(delayTimeDialog);
        }
        delayTimeDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void initView() {
        oneKeySceneSetting = findViewById(R.id.one_key_scene_task);
        // type has no explicit default here; a value other than 1 or 2 leaves the one-key option
        // as the layout sets it and matches neither delay branch.
        type = getInt("type");
        sceneType = getInt("sceneType", 1);
        switch (type) {
            case TYPE_SCENE:
                oneKeySceneSetting.setVisibility(View.GONE);
                break;
            case TYPE_AUTOMATION:
                oneKeySceneSetting.setVisibility(View.VISIBLE);
                break;
        }
        setOnClickListener(R.id.device_task, R.id.delay_task, R.id.push_task, R.id.linkage_task, R.id.one_key_scene_task);
    }

    @Override
    public void initData() {
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_task;
    }
}
