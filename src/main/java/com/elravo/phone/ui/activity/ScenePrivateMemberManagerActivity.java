/*
 * Lists the per-member copies of a private scene and lets each copy be enabled or disabled.
 * initView builds the list and its switch tap handling. initData fetches the copies for the
 * "mainSceneSerialNo" extra with scene type 4 and fills the adapter, so initView must create the
 * adapter first. A switch tap stores the tapped switch in itemSwitch and sends that row's flag
 * through applySceneDisable, whose success handler updates the same switch.
 */
package com.elravo.phone.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SceneMemberAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.http.listener.HttpCallback;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SceneManagerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;

import okhttp3.Call;

public class ScenePrivateMemberManagerActivity extends AppActivity {

    private RecyclerView recyclerView;
    private SceneMemberAdapter adapter;

    /**
     * Set on each tap and read by the reply handler, so a reply always acts on the switch tapped
     * last.
     */
    private SwitchButton itemSwitch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
         String mainSceneSerialNo = getString("mainSceneSerialNo");
         // The callback shows and hides the wait dialog in onStart and onEnd; the returned list
         // replaces the adapter's data.
         LLHttpManager.privateSceneManager(this, mainSceneSerialNo, 4, new HttpCallback<HttpData<List<SceneManagerBean>>>(null) {

             @Override
             public void onEnd(Call call) {
                 hideWaitDialog();
             }

             @Override
             public void onStart(Call call) {
                 showWaitDialog();
             }

             @Override
             public void onSucceed(HttpData<List<SceneManagerBean>> responseResult) {
                 List< SceneManagerBean> list = responseResult.getData() ;
                 adapter.setList(list);
             }

             @Override
             public void onFail(Exception e) {

             }
         });

    }


    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SceneMemberAdapter();
        // Registers btn_switch as the child view whose taps reach the listener below, which is why
        // the tapped view is cast to SwitchButton there.
        adapter.addChildClickViewIds(R.id.btn_switch);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {

                itemSwitch= (SwitchButton) view;
                // The tap has already flipped the switch: it is put back, and its state before the
                // tap (on for an enabled copy) is sent as the disable flag.
                itemSwitch.setChecked(!itemSwitch.isChecked());
                // Position i indexes the adapter's current data to find that row's own scene
                // serial.
                SceneManagerBean bean = adapter.getData().get(i);
                applySceneDisable(bean.getSceneSerialNo(), itemSwitch.isChecked());
            }
        });

        recyclerView.setAdapter(adapter);



    }


    /**
     * Sends one scene's disable flag; the switch only changes after the server confirms.
     */
    private void applySceneDisable(String sceneSerialNo, boolean flag) {
        LLHttpManager.sceneIsDisable(this, sceneSerialNo, flag, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onSucceed(HttpData<Void> responseResult) {
                // Success flips the switch again, so the row shows the copy's new state.
                itemSwitch.setChecked(!itemSwitch.isChecked());

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_private_member_manager;
    }
}
