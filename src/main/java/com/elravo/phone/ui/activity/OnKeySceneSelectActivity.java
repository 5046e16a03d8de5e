/*
 * Edits the scene list of a "one key scene" task inside a linkage held in EditLinkageCache.
 * initData finds the task whose serial matches the "serial_no" extra and preselects its scenes in
 * the SceneFragment. syncSceneList uses that fragment, so initView must have run first. Save turns
 * the fragment's selection into scene entries and creates a task of type 5, and a linkage if
 * needed, when none matched. It then writes the list, icon name and briefing into the task, opens
 * EditLinkageActivity and finishes.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.utils.EditLinkageCache;

import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.fragment.SceneFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OnKeySceneSelectActivity extends AppActivity {
    public SceneFragment sceneFragment;
    private List<LinkageBean.LinkageTask.Scene> sceneList;

    private String serialNo;  //联动设备列表中的任务 serialNo
    private LinkageBean.LinkageTask linkageTask;

    private LinkageBean linkage;
    private FrameLayout sceneContainer;
    /**
     * This is the index at which a new task is inserted. The default of -1 appends it at the end.
     */
    private int position;


    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_manage;
    }


    @Override
    public void initData() {
        serialNo = getString("serial_no");

        // The cached linkage object is changed in place on save, so the edits are visible through
        // EditLinkageCache.
        linkage = EditLinkageCache.get();

        if (linkage != null) {
            List<LinkageBean.LinkageTask> linkageTasks = linkage.getLinkageTasks();
            // With no tasks or an empty serial, linkageTask stays null, and save creates a new
            // task.
            if (linkageTasks != null && linkageTasks.size() > 0 && !TextUtils.isEmpty(serialNo)) {

                for (LinkageBean.LinkageTask task : linkageTasks) {
                    // The first task with a matching serial is used.
                    if (!TextUtils.isEmpty(task.getTaskSerialNo()) && task.getTaskSerialNo().equals(serialNo)) {
                        linkageTask = task;
                        sceneList = task.getSceneList();
                        break;
                    }
                }
            }
        }



        syncSceneList();
    }


    @Override
    public void initView() {
        position = getInt("position", -1);
        sceneContainer = findViewById(R.id.scene_fragment_container);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        sceneFragment = (SceneFragment) fm.findFragmentById(R.id.scene_fragment_container);
        if (sceneFragment == null) {
            sceneFragment = SceneFragment.newInstance(true, true, SceneFragment.TYPE_MAX_HINT);
            fragmentTransaction.add(R.id.scene_fragment_container, sceneFragment);
        }
        sceneFragment.showMaxSceneHint();
        fragmentTransaction.commit();
        setTitle(R.string.one_key_scene);
        getTitleBar().setRightTitle(R.string.save);
        // Save stays disabled until syncSceneList finds preselected scenes.
        getTitleBar().getRightView().setEnabled(false);
    }

    @Override
    public void onRightClick(View view) {
        List<SceneBean> selectedSceneBeanList = sceneFragment.getSelectedSceneList();
        List<LinkageBean.LinkageTask.Scene> selectedSceneList = new ArrayList<>();
        // Only the scene serial number is copied into each new entry.
        for (SceneBean selectedLinkageBean : selectedSceneBeanList) {
            LinkageBean.LinkageTask.Scene scene = new LinkageBean.LinkageTask.Scene();
            scene.setSceneSerialNo(selectedLinkageBean.getSceneSerialNo());
            selectedSceneList.add(scene);
        }

        sceneList = selectedSceneList;


        if (linkageTask == null) {
            if (linkage == null) {
                linkage = new LinkageBean();
                EditLinkageCache.put(linkage);
            }

            List<LinkageBean.LinkageTask> linkageTasks = linkage.getLinkageTasks();
            // A missing task list is replaced and set back on the linkage, so the new task ends up
            // attached to it.
            if (linkageTasks == null) {
                linkageTasks = new ArrayList<>();
            }
            linkage.setLinkageTasks(linkageTasks);
            linkageTask = new LinkageBean.LinkageTask();
            linkageTask.setTaskSerialNo(UUID.randomUUID().toString());
            linkageTask.setTaskType(5);
            // The task is inserted before the task currently at this index. For example, position
            // 2 becomes the third entry, and List.add throws if position exceeds the list size.
            if (position >= 0) {
                linkageTasks.add(position, linkageTask);
            } else {
                linkageTasks.add(linkageTask);
            }
        }


        String url="icon_intelligent_scenes";
        // These values are written whether the task is new or existing, and they replace its
        // previous scene list.
        linkageTask.setSceneList(sceneList);
        linkageTask.setImageUrl(url);
        linkageTask.setBriefing("一键场景");
        startActivity(EditLinkageActivity.class);
        // Finishing here means that going back from EditLinkageActivity does not return to this
        // screen.
        finish();

    }


    private void syncSceneList() {
        // A null or empty scene list disables save, and nothing is preselected.
        if (sceneList != null && sceneList.size() > 0) {
            List<String> sceneSerialNos = new ArrayList<>();

            for (LinkageBean.LinkageTask.Scene scene : sceneList) {
                sceneSerialNos.add(scene.getSceneSerialNo());
            }

            sceneFragment.setSceneSerialNos(sceneSerialNos);
            getTitleBar().getRightView().setEnabled(true);
        } else {
            getTitleBar().getRightView().setEnabled(false);
        }

    }
}
