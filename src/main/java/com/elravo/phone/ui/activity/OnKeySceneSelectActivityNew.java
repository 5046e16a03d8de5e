/*
 * Lets the user pick the scenes for a one-key-scene task inside the linkage obtained from
 * LinkageManager, then returns to the linkage editor. initView places a selectable SceneFragment.
 * initData finds the task whose task serial number equals the "serial_no" extra and preselects
 * that task's scenes. onRightClick rebuilds the task's scene list from the fragment's selection,
 * creating the linkage and the task when none exists, then starts EditLinkageActivityNew and
 * finishes.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.elravo.phone.manager.LinkageManager;

import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.fragment.SceneFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OnKeySceneSelectActivityNew extends AppActivity {
    /**
     * Task serial number from the "serial_no" extra; when it is empty no existing task is looked
     * up.
     */
    private String serialNo;
    private LinkageNewBean linkageBean;
    /**
     * Stays null until initData finds a matching task or onRightClick creates one; onRightClick
     * treats null as a new task.
     */
    private LinkageBean.LinkageTask linkageTask;
    /**
     * Scenes of the found task; null or empty keeps Save disabled.
     */
    private List<LinkageBean.LinkageTask.Scene> scenes;
    private FrameLayout sceneContainer;

    public SceneFragment sceneFragment;
    /**
     * Insertion index for a newly created task, from the "position" extra; -1 when absent, which
     * means append.
     */
    private int position;
    /**
     * Sends the serial numbers of the current scenes to the fragment as its selection and enables
     * Save only when at least one scene exists; it uses sceneFragment, so initView must have
     * assigned it.
     */
    private void updateSaveEnabled(){
        if (scenes != null && scenes.size() > 0){
            List<String> list = new ArrayList<>();
            for (LinkageBean.LinkageTask.Scene deviceLink : scenes) {
                list.add(deviceLink.getSceneSerialNo());
            }
            sceneFragment.setSelectedScenes(list);
            getTitleBar().getRightView().setEnabled(true);
        }else {
            getTitleBar().getRightView().setEnabled(false);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_manage;
    }

    @Override
    public void initView() {
        position = getInt("position",-1);
        sceneContainer = findViewById(R.id.scene_fragment_container);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        sceneFragment = (SceneFragment) getSupportFragmentManager().findFragmentById(R.id.scene_fragment_container);
        if (sceneFragment == null) {
            sceneFragment = SceneFragment.newInstance(true, true, SceneFragment.TYPE_MAX_HINT);
            beginTransaction.add(R.id.scene_fragment_container, sceneFragment);
        }
        // Select mode is switched on for both a reused fragment and a new one.
        sceneFragment.enableSelectMode();
        beginTransaction.commit();
        setTitle(R.string.one_key_scene);
        getTitleBar().setRightTitle(R.string.save);
        // Save starts disabled; updateSaveEnabled may enable it once the existing scenes are
        // known.
        getTitleBar().getRightView().setEnabled(false);
    }

    @Override
    public void initData() {
        serialNo = getString("serial_no");
        linkageBean = LinkageManager.getLinkage();
        if (linkageBean != null) {
            List<LinkageBean.LinkageTask> linkageTasks = linkageBean.getLinkageTasks();
            if (linkageTasks != null && linkageTasks.size() > 0) {
                // With no serial number the search is skipped, so scenes stays null and Save stays
                // disabled.
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageBean.LinkageTask linkageTask : linkageTasks) {
                        // Tasks without a serial number are skipped so equals is never called on
                        // null.
                        if (TextUtils.isEmpty(linkageTask.getTaskSerialNo())) {
                            continue;
                        } else {
                            if (linkageTask.getTaskSerialNo().equals(serialNo)) {
                                this.linkageTask = linkageTask;
                                scenes = this.linkageTask.getSceneList();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs even when no task was found, so the disabled Save button is confirmed.
        updateSaveEnabled();
    }

    @Override
    public void onRightClick(View view) {
        //保存场景，回显到联动面板展示
        List<SceneBean> sList = sceneFragment.getSelectedScenes();
        // Each selected SceneBean becomes a Scene that carries only its serial number.
        List<LinkageBean.LinkageTask.Scene> sceneSet = new ArrayList<>();
        for (SceneBean sceneBean : sList) {
            LinkageBean.LinkageTask.Scene scene = new LinkageBean.LinkageTask.Scene();
            scene.setSceneSerialNo(sceneBean.getSceneSerialNo());
            sceneSet.add(scene);
        }
        scenes = sceneSet;
        // No matching task was found in initData, so a new task is built and put into the
        // linkage's task list.
        if (linkageTask == null) {
            //若是新建联动，linkageBean可能为null
            if (linkageBean == null) {
                linkageBean = new LinkageNewBean();
                LinkageManager.setLinkage(linkageBean);
            }
            List<LinkageBean.LinkageTask> linkageTasks = linkageBean.getLinkageTasks();
            if (linkageTasks == null) {
                linkageTasks = new ArrayList<>();
            }
            // Sets the list back on the bean so a newly made list is attached before the task is
            // added to it.
            linkageBean.setLinkageTasks(linkageTasks);

            linkageTask = new LinkageBean.LinkageTask();
            String taskSerialNo = UUID.randomUUID().toString();
            linkageTask.setTaskSerialNo(taskSerialNo);
            linkageTask.setTaskType(5);
            // A negative position appends the task; otherwise it is inserted at that index, which
            // must not exceed the list size or add throws.
            if(position<0){
                linkageTasks.add(linkageTask);
            }else {
                linkageTasks.add(position,linkageTask);
            }

        }
        // Runs for both found and newly created tasks, replacing any earlier scene list.
        linkageTask.setSceneList(scenes);
        linkageTask.setImageUrl("icon_intelligent_scenes");
        linkageTask.setBriefing("一键场景");
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

}
