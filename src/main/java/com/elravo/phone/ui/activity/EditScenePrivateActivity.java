/*
 * Editor for scene type 4. It reuses the cached draft for that type, or builds one that copies the
 * tasks, name, image and room from a cached type 1 draft, caches it and shows it through an
 * `EditPrivateSceneAdapter`. Before the base class submits, only the tasks are validated.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EditPrivateSceneAdapter;
import app.utils.SceneDetailStore;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class EditScenePrivateActivity extends EditSceneBaseActivity {

    private EditPrivateSceneAdapter privateAdapter;

    @Override
    public void initData() {
        sceneDetail = SceneDetailStore.get(4);
        if (sceneDetail == null) {
            sceneDetail = new SceneDetailBean();

            // A new draft gets its bound scene serial from the extras and its house from the
            // application's current house.
            sceneDetail.setBingSceneSerialNo(getString("bingSceneSerialNo"));
            sceneDetail.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            sceneDetail.setSceneType(4);
            SceneDetailBean smartSceneDetail = SceneDetailStore.get(1);
            if (smartSceneDetail != null) {
                // The list copy is shallow: removing tasks here leaves the type 1 list alone, but
                // the task objects are the same instances.
                sceneDetail.setSceneTasks(new ArrayList<>(smartSceneDetail.getSceneTasks()));
                sceneDetail.setName(smartSceneDetail.getName());
                sceneDetail.setImage(smartSceneDetail.getImage());
                sceneDetail.setRoomSerialNo(smartSceneDetail.getRoomSerialNo());
            }
            SceneDetailStore.put(sceneDetail);
        }

        // Favourite baseline fixed at false; room baseline taken from the draft as loaded.
        originalFavourite = false;
        originalRoomSerialNo = sceneDetail.getRoomSerialNo();

        // The adapter gets a non-null task list even when neither source supplied one.
        if (sceneDetail.getSceneTasks() == null) {
            sceneDetail.setSceneTasks(new ArrayList<>());
        }

        privateAdapter = new EditPrivateSceneAdapter(this, sceneDetail);
        recyclerView.setAdapter(privateAdapter);

        // An empty scene serial selects create mode, so submitting sends a create request.
        if (TextUtils.isEmpty(sceneDetail.getSceneSerialNo())) {
            // 没有sceneSerialNo，说明是创建模式
            isCreating = true;
        } else {
            isCreating = false;
        }

        setTitle(getString(R.string.task_item));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return privateAdapter;
    }

    @Override
    public boolean isValid() {
        // 只校验任务
        List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
        if (sceneTasks == null || sceneTasks.size() == 0) {
            toast(R.string.please_add_valid_task);
            return false;
        }
        boolean noValidTask = true;
        for (SceneDetailBean.SceneTaskBean sceneTaskBean : sceneTasks) {
            if (sceneTaskBean.getSceneTaskType() != 2) {
                noValidTask = false;
                break;
            }
        }
        if (noValidTask) {
            toast(R.string.please_add_valid_task);
            return false;
        }
        return true;
    }
}
