/*
 * Shows a grid of scenes whose check boxes pick which scenes get interrupt rules. The checked
 * state is a list of scene serial numbers, filled from existing rules. The host activity's dialog
 * picks a sub-scene, and updateScene then adds that scene's number, while unchecking a box removes
 * it. After each change the adapter is told to check exactly those numbers. Scenes and rules may
 * arrive before the view exists; they are held until initData applies them.
 */
package com.elravo.phone.ui.fragment;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneInterruptModeBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.AddInterruptSceneActivity;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.ui.adapter.SceneSelectAdapter;

/**
 * The scenes to give interrupt rules: checking a scene asks the host for the sub-scene that
 * interrupts it, unchecking drops that pick.
 */
public final class SceneSelectFragment extends BaseFragment<AppActivity> {

    /**
     * Argument keys written by newInstance and read in initView, for the grid's column count and
     * the adapter's selection limit.
     */
    private static final String KEY_SPAN_COUNT = "spanCount";
    private static final String KEY_MAX_SELECT_COUNT = "maxSelectCount";

    private SceneSelectAdapter adapter;
    private List<SceneBean> scenes;
    /**
     * Serial numbers of the checked scenes. The list outlives adapter rebuilds, and the adapter is
     * always synced to it.
     */
    private final List<String> selectedSerialNos = new ArrayList<>();
    private AddInterruptSceneActivity hostActivity;

    public static SceneSelectFragment newInstance(int spanCount, int maxSelectCount) {
        // The values go into the arguments bundle, which the platform keeps when it recreates the
        // fragment.
        SceneSelectFragment fragment = new SceneSelectFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SPAN_COUNT, spanCount);
        args.putInt(KEY_MAX_SELECT_COUNT, maxSelectCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before the first check box tap, because the tap handler calls it without a null
     * check.
     */
    public void setHostActivity(AddInterruptSceneActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /**
     * The scenes of the rules already set start checked.
     */
    public void setSelectedRules(List<SceneInterruptModeBean.InterruptSceneBean> rules) {
        // Replaces the whole selection, and null leaves it empty. The list is not refreshed here;
        // the numbers show on the next showScenes or updateScene.
        selectedSerialNos.clear();
        if (rules != null) {
            for (SceneInterruptModeBean.InterruptSceneBean rule : rules) {
                selectedSerialNos.add(rule.getSceneSerialNo());
            }
        }
    }

    /**
     * Kept until the list exists when the view is not made yet.
     */
    public void setScenes(List<SceneBean> scenes) {
        this.scenes = scenes;
        if (adapter != null) {
            showScenes();
        }
    }

    /**
     * A sub-scene was picked for the scene: it stays checked.
     */
    public void updateScene(SceneBean scene) {
        // The guard makes repeated picks for one scene leave a single entry, so one later remove
        // is enough to uncheck it.
        if (!selectedSerialNos.contains(scene.getSceneSerialNo())) {
            selectedSerialNos.add(scene.getSceneSerialNo());
        }
        // Needs the view to exist, because adapter is only set in initView.
        adapter.selectBySerialNos(selectedSerialNos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_scene;
    }

    @Override
    public void initView() {
        RecyclerView sceneList = findViewById(R.id.scene_list);
        sceneList.setLayoutManager(new GridLayoutManager(getContext(), getInt(KEY_SPAN_COUNT)));
        adapter = new SceneSelectAdapter(getContext()).setSelectAct(true).setShowFloorRoom(true);
        adapter.setMaxSelectCount(getInt(KEY_MAX_SELECT_COUNT));
        adapter.setOnChildClickListener(R.id.checkbox, (recyclerView, childView, position) -> {
            SceneBean scene = adapter.getData().get(position);
            // Checking a box does not add the scene yet. Its number joins the list only when the
            // host reports a pick through updateScene.
            if (((CheckBox) childView).isChecked()) {
                hostActivity.showSceneDialog(scene);
            } else {
                // The number is removed both here and in the host, so the two lists agree.
                selectedSerialNos.remove(scene.getSceneSerialNo());
                hostActivity.removeSelectedScene(scene.getSceneSerialNo());
            }
        });
        sceneList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        if (scenes != null) {
            showScenes();
        }
    }

    private void showScenes() {
        // Scenes are loaded before the selection, so the serial numbers have rows to match.
        adapter.setScenes(scenes);
        adapter.selectBySerialNos(selectedSerialNos);
    }
}
