/*
 * Loads one scene's interrupt settings, keeps only the rules whose two scenes both exist in the
 * local scene database, labels them with the scene names and hands the object to a list adapter.
 * The right action sends the object back and closes the screen once the request succeeds. initView
 * must run before initData, since it reads the sceneSerialNo used for the request.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SceneInterruptModeAdapter;
import app.data.store.SceneDBManager;

import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneInterruptModeBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

import com.hjq.http.listener.HttpCallback;

public class SceneInterruptModeActivity extends AppActivity {

    public RecyclerView recyclerView;
    public SceneInterruptModeAdapter adapter;
    private SceneInterruptModeBean interruptMode;
    public String sceneSerialNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_interrup_mode;
    }

    @Override
    public void initData() {
        // The adapter is built only when this request succeeds, so the list stays empty until
        // then.
        LLHttpManager.getInterrupData(this, sceneSerialNo, new HttpCallback<HttpData<SceneInterruptModeBean>>(this) {
            @Override
            public void onSucceed(HttpData<SceneInterruptModeBean> sceneInterruptModeBeanHttpData) {
                super.onSucceed(sceneInterruptModeBeanHttpData);
                interruptMode = sceneInterruptModeBeanHttpData.getData();
                rebuildRuleList();
            }
        });
    }

    @Override
    public void initView() {
        sceneSerialNo = getString("sceneSerialNo");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onRightClick(View view) {
        // finish runs only in onSucceed, so the screen stays open if the save request fails.
        LLHttpManager.setInterrupData(this, interruptMode, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> voidHttpData) {
                super.onSucceed(voidHttpData);
                finish();
            }
        });
    }

    private void rebuildRuleList() {
        List<SceneInterruptModeBean.InterruptSceneBean> rules = new ArrayList<>();
        for (SceneInterruptModeBean.InterruptSceneBean rule : interruptMode.getRules()) {
            SceneBean mainSceneBean = SceneDBManager.getInstance(this)
                    .getSceneBySerialNo(rule.getSceneSerialNo());
            SceneBean subSceneBean = SceneDBManager.getInstance(this)
                    .getSceneBySerialNo(rule.getSubSceneSerialNo());
            // Rules naming a scene missing from the local database are dropped, e.g. 3 rules where
            // one sub scene is unknown leave 2.
            if (subSceneBean == null || mainSceneBean == null) continue;
            rule.setSceneName(mainSceneBean.getName());
            rule.setSubSceneName(subSceneBean.getName());
            rules.add(rule);
        }
        // Replaces the rule list on the shared object, so the filtered list is what onRightClick
        // later sends.
        interruptMode.setRules(rules);
        adapter = new SceneInterruptModeAdapter(this, interruptMode);
        recyclerView.setAdapter(adapter);
    }
}
