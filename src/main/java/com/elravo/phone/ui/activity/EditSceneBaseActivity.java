/*
 * Base screen for editing one scene draft, shown as a list in a RecyclerView. A subclass fills
 * `sceneDetail`, the adapter, `isCreating` and the original values in its data setup, and supplies
 * validation. The base class edits device and group task states through a bottom dialog. The title
 * bar's right view being selected records that the draft has content, and `onBackPressed` reads
 * that flag to decide whether to ask before leaving. The right button validates, then sends a
 * create or save request; on success it stores the returned scene locally, clears the cached
 * draft, posts EventBus refresh events by scene type and finishes.
 */
package com.elravo.phone.ui.activity;

import org.greenrobot.eventbus.EventBus;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import com.elravo.phone.manager.ActivityStack;
import app.dialog.ConfirmDialog2;
import app.utils.SceneDetailStore;

import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.event.RefreshSceneIntentEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.ui.dialog.BottomDeviceDialog;
import com.elravo.phone.ui.shotview.MusicShotView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EditSceneBaseActivity extends AppActivity {

    public RecyclerView recyclerView;
    /**
     * Draft being edited, set by the subclass during data setup. `finish` reads its scene type, so
     * it must be non-null before the screen can close.
     */
    public SceneDetailBean sceneDetail;

    /**
     * 是否为创建
     */
    public boolean isCreating;

    /**
     * 为 true 时 finish 不清理缓存的场景数据
     */
    public boolean skipCleanup;

    /**
     * Baselines the subclass records when loading the draft. After a save, the code compares
     * against them to decide which favourite and refresh events to post.
     */
    public boolean originalFavourite;
    public String originalRoomSerialNo;

    /**
     * Last dialog opened by either task editor. `onActivityResult` forwards a picked song into it.
     */
    private BottomDeviceDialog deviceDialog;

    /**
     * Used to refresh one row after a dialog save, or all rows after a new intent.
     */
    public abstract RecyclerView.Adapter getAdapter();

    /**
     * Checked before any request is sent. The subclasses show a toast with the reason before
     * returning false.
     */
    public abstract boolean isValid();

    /**
     * Returns true as soon as the name, image or room serial is non-empty, or the task list has
     * entries; a null draft returns false. For example, an empty draft with one task gives true.
     */
    private boolean hasContent() {
        if (sceneDetail == null) return false;
        if (!TextUtils.isEmpty(sceneDetail.getName())) return true;
        if (!TextUtils.isEmpty(sceneDetail.getImage())) return true;
        if (!TextUtils.isEmpty(sceneDetail.getRoomSerialNo())) return true;
        // Switch bindings count toward content only while creating.
        if (isCreating) {
            List<?> switchBindList = sceneDetail.getSwitchBindList();
            if (switchBindList != null && switchBindList.size() > 0) return true;
        }
        List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
        return sceneTasks != null && !sceneTasks.isEmpty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_scene1;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts unselected, meaning no content yet, so a back press on an empty screen finishes
        // without asking.
        getTitleBar().getRightView().setSelected(false);
    }

    @Override
    public void finish() {
        // Drops the cached draft for this scene type so the next open starts fresh, unless
        // `skipCleanup` asks to keep it.
        if (!skipCleanup) {
            SceneDetailStore.clear(sceneDetail.getSceneType());
        }
        super.finish();
    }

    public void updateRightButton() {
        getTitleBar().getRightView().setSelected(hasContent());
    }

    /**
     * Does nothing if the task has no device instruction. Otherwise it looks the device up by
     * serial in the local database. The dialog's `onSave` writes the chosen status map back into
     * the instruction, redraws row `pos` and recomputes the content flag.
     */
    public void editDeviceTask(SceneDetailBean.SceneTaskBean sceneTask, final int pos) {
        final SceneDetailBean.SceneDeviceInstructBean sceneDeviceInstruct = sceneTask.getSceneDeviceInstruct();
        if (sceneDeviceInstruct == null) return;
        DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(sceneDeviceInstruct.getDeviceItemSerialNo());
        this.deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onSave(Map<String, String> statusJson, List<DeviceBean> updateDeviceList) {
                sceneDeviceInstruct.getDeviceItemStateData().setStatus(statusJson);
                getAdapter().notifyItemChanged(pos);
                updateRightButton();
            }
        };
        // Registers the dialog as a custom popup that closes on back and cannot be dragged. The
        // builder's result is not kept; the dialog is shown through its own `show`.
        new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(false).asCustom(deviceDialog);
        // Seeds the dialog with the status currently stored in the task.
        deviceDialog.setDevice(deviceBean, sceneDeviceInstruct.getDeviceItemStateData().getStatus());
        deviceDialog.show();
    }

    /**
     * Same flow as `editDeviceTask` for a device group. The group serial is looked up with
     * `findDeviceBySerial`, and the status is read from and written to the group's state data.
     */
    public void editDeviceGroupTask(SceneDetailBean.SceneTaskBean sceneTask, final int pos) {
        final SceneDetailBean.SceneDeviceGroupInstruct sceneDeviceGroupInstruct = sceneTask.getSceneDeviceGroupInstruct();
        if (sceneDeviceGroupInstruct == null) return;
        DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(sceneDeviceGroupInstruct.getDeviceGroupSerialNo());
        this.deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onSave(Map<String, String> statusJson, List<DeviceBean> updateDeviceList) {
                sceneDeviceGroupInstruct.getStateData().setStatus(statusJson);
                getAdapter().notifyItemChanged(pos);
                updateRightButton();
            }
        };
        new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(false).asCustom(deviceDialog);
        deviceDialog.setDevice(deviceBean, sceneDeviceGroupInstruct.getStateData().getStatus());
        deviceDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 音乐列表页的回调
        if (requestCode == MusicShotView.musicListRequestCode && resultCode == Activity.RESULT_OK) {
            JSONObject object = new JSONObject();
            try {
                object.put("songname", data.getStringExtra("musicName"));
                object.put("songpicurl", data.getStringExtra("picUrl"));
                object.put("musicid", data.getStringExtra("musicid"));
            } catch (JSONException e) {
                // A JSON error is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }
            deviceDialog.setMusicID_dialog(object);
        }
    }

    @Override
    public void onBackPressed() {
        String message;
        if (isCreating) {
            message = getString(R.string.create_back_hint);
        } else {
            message = getString(R.string.edit_back_hint);
        }
        if (getTitleBar().getRightView().isSelected()) {
            new ConfirmDialog2.Builder(this)
                    .setLeftButtonText(getString(R.string.cancel))
                    .setConfirmButtonText(getString(R.string.back))
                    // 提示内容
                    .setContentText(message)
                    .setStrongStyle(false)
                    // 设置监听器
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's back button goes through the same confirm logic.
        onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sceneDetail == null) return;
        SceneDetailBean latest = SceneDetailStore.get(sceneDetail.getSceneType());
        if (latest == null) return;
        sceneDetail = latest;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        updateRightButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick(View v) {
        if (!isValid()) return;

        if (isCreating) {
            LLHttpManager.sceneCreate(this, sceneDetail, new HttpCallback<HttpData<CreateSceneResult>>(this) {
                @Override
                public void onSucceed(HttpData<CreateSceneResult> data) {
                    super.onSucceed(data);
                    CreateSceneResult result = data.getData();
                    SceneBean sceneBean = result.getCreateSceneDto();
                    SceneDBManager.getInstance(getContext()).saveScene(sceneBean);
                    SceneDetailStore.clear(sceneDetail.getSceneType());
                    switch (sceneBean.getSceneType()) {
                        case 1: {
                            // 刷新智能列表
                            EventBus.getDefault()
                                    .post(new RefreshSceneEvent(sceneBean.getRoomSerialNo(), sceneBean.getIsFavourite()));
                            // 更新主页的state
                            if (sceneDetail.getFavourite() != null && sceneDetail.getFavourite()) {
                                EventBus.getDefault().post(new UpdateFavouriteEvent(UpdateFavouriteEvent.TYPE_ADD));
                            }
                            ActivityStack activityStack = ActivityStack.getInstance();
                            activityStack.finishActivity(AddConditionActivity.class);
                            activityStack.finishActivity(RecommendSceneDeviceActionActivity.class);
                            break;
                        }
                        case 3: {
                            // 刷新智能列表
                            EventBus.getDefault().post(new RefreshSceneIntentEvent());
                            break;
                        }
                    }
                    // `finish` clears the same store entry again unless `skipCleanup` is set.
                    finish();
                }
            });
        } else {
            LLHttpManager.sceneSave(this, sceneDetail, new HttpCallback<HttpData<CreateSceneResult>>(this) {
                @Override
                public void onSucceed(HttpData<CreateSceneResult> data) {
                    super.onSucceed(data);
                    CreateSceneResult result = data.getData();
                    SceneBean sceneBean = result.getCreateSceneDto();
                    SceneDBManager.getInstance(getContext()).saveScene(sceneBean);
                    SceneDetailStore.clear(sceneDetail.getSceneType());
                    switch (sceneBean.getSceneType()) {
                        case 1: {
                            // 更新主页的state
                            boolean favouriteChanged = originalFavourite != sceneDetail.getFavourite();
                            if (favouriteChanged) {
                                EventBus.getDefault().post(new UpdateFavouriteEvent(sceneDetail.getFavourite() ? UpdateFavouriteEvent.TYPE_ADD : UpdateFavouriteEvent.TYPE_CANCEL));
                            }
                            // 刷新智能列表
                            if (!sceneDetail.getRoomSerialNo().equals(originalRoomSerialNo)) {
                                EventBus.getDefault().post(new RefreshSceneEvent());
                            } else {
                                EventBus.getDefault().post(new RefreshSceneEvent(sceneBean.getRoomSerialNo(), favouriteChanged));
                            }
                            // Saving closes only `AddConditionActivity`, unlike creating.
                            ActivityStack.getInstance().finishActivity(AddConditionActivity.class);
                            break;
                        }
                        case 3: {
                            // 刷新智能列表
                            EventBus.getDefault().post(new RefreshSceneIntentEvent());
                            break;
                        }
                    }
                    finish();
                }
            });
        }
    }
}
