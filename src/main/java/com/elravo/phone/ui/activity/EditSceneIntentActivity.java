/*
 * Editor for scene type 3. It reuses the draft cached for that type, or builds one from the intent
 * extras, the current house and the tasks and room of any cached type 1 draft. It caches that
 * draft, wires an `EditSceneAdapter`, and before submitting requires a name, an icon and at least
 * one task whose type is not 2.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EditSceneAdapter;
import app.utils.SceneDetailStore;

import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class EditSceneIntentActivity extends EditSceneBaseActivity {

    private EditSceneAdapter intentAdapter;

    @Override
    public void initData() {
        sceneDetail = SceneDetailStore.get(3);
        if (sceneDetail == null) {
            sceneDetail = new SceneDetailBean();

            // A new draft takes its bound scene serial from the extras and its house from the
            // application's current house.
            sceneDetail.setBingSceneSerialNo(getString("bingSceneSerialNo"));
            sceneDetail.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            sceneDetail.setSceneType(3);
            SceneDetailBean smartSceneDetail = SceneDetailStore.get(1);
            if (smartSceneDetail != null) {
                // Copies the type 1 task list into a new `ArrayList`, so adding or removing tasks
                // here leaves the other draft's list unchanged. The task objects themselves are
                // shared.
                sceneDetail.setSceneTasks(new ArrayList<>(smartSceneDetail.getSceneTasks()));
                sceneDetail.setRoomSerialNo(smartSceneDetail.getRoomSerialNo());
            }
            SceneDetailStore.put(sceneDetail);

            // An icon URL passed as an extra is applied only to a newly built draft.
            String selectIconUrl = getString("selectIconUrl");
            if (!TextUtils.isEmpty(selectIconUrl)) {
                sceneDetail.setImage(selectIconUrl);
            }
        }

        // The favourite baseline is always false here. The room baseline is whatever the draft
        // holds now.
        originalFavourite = false;
        originalRoomSerialNo = sceneDetail.getRoomSerialNo();

        // Guarantees a non-null task list before the adapter receives the draft.
        if (sceneDetail.getSceneTasks() == null) {
            sceneDetail.setSceneTasks(new ArrayList<>());
        }

        intentAdapter = new EditSceneAdapter(this, sceneDetail);
        recyclerView.setAdapter(intentAdapter);

        // A missing scene serial means the scene was never created, so the base class sends a
        // create request.
        if (TextUtils.isEmpty(sceneDetail.getSceneSerialNo())) {
            // 没有sceneSerialNo，说明是创建模式
            isCreating = true;
        } else {
            isCreating = false;
        }

        setTitle(getString(R.string.scene_intent));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return intentAdapter;
    }

    @Override
    public boolean isValid() {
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
