/*
 * Shows the scenes linked to one device in a two-column grid. A static launcher passes its call
 * through the logging aspect, and startScene opens the screen with the device serial number in the
 * intent. Each time the screen resumes, initData checks that a house is selected, then asks the
 * server for that device's scenes in that house and shows either the list or the empty view.
 * Tapping a scene opens a shared popup for that scene's serial number.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.DeviceSceneLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.popup.ScenePopup;
import app.ui.adapter.SceneSelectAdapter;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 设备关联场景
 */
public class DeviceSceneActivity extends AppActivity {

    private RecyclerView sceneList;
    private LinearLayout emptyView;
   private SceneSelectAdapter sceneAdapter;
    private List<SceneBean> scenes;
    /**
     * Created on the first item tap and reused for every later tap.
     */
    private ScenePopup sceneMenu;
    private Intent launchIntent = null;

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        sceneList.setLayoutManager(gridLayoutManager);
        // Scenes are picked with multiple selection, and the floor and room are shown on each
        // card.
        sceneAdapter = new SceneSelectAdapter(getContext()).setSelectAct(false).setShowFloorRoom(true).setSingleSelect(false);
        sceneAdapter.setOnChildClickListener(R.id.setting, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {

            }
        });
        sceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView,View itemView,int position) {
                SceneBean sceneBean =sceneAdapter.getData().get(position);
                // Only one popup instance exists, so each tap moves it to the tapped item and
                // switches it to that item's scene.
                if (sceneMenu == null) {
                    sceneMenu = new ScenePopup(DeviceSceneActivity.this.getContext());
                }
                sceneMenu.show(itemView, sceneBean.getSceneSerialNo());

            }
        });
        sceneList.setAdapter(sceneAdapter);
    }

    /**
     * Built once when the class loads, this describes running start(Context, String). Every call
     * to start reuses it when making its join point.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("DeviceSceneActivity.java", DeviceSceneActivity.class)
            .makeSJP("method-execution", new Factory("DeviceSceneActivity.java", DeviceSceneActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceSceneActivity", "android.content.Context:java.lang.String", "context:serialNo", "", "void"), 0);

    /**
     * Opens the scenes linked to the device with the given serial number.
     */
    @Log2
    public static  void start(Context context,String serialNo) {
        // Packs the arguments and a join point made from START_PART into the launcher object that
        // the aspect receives.
        ProceedingJoinPoint joinPoint = new DeviceSceneLauncher(new Object[]{context, serialNo,
                Factory.makeJP(START_PART, null, null, context, serialNo)}).linkClosureAndJoinPoint(65536);
        try {
            // The Log2 annotation is looked up by reflection on every call and handed to the
            // aspect with the join point.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceSceneActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime exceptions are rethrown as they are, and checked throwables are wrapped so
            // that start declares none.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds and fires the launch intent. The joinPoint argument is not read.
     */
    public static final void startScene(Context context, String serialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceSceneActivity.class);
        // This key must match the one initData reads when it builds the request.
        intent.putExtra("serialNo", serialNo);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_scene;
    }

    @Override
    public void initView() {
        sceneList = findViewById(R.id.scene_list);
        emptyView = findViewById(R.id.ll_Noequipment);
        initRecyclerView();
    }

    @Override
    public void initData() {
        // Without a selected house there is no house serial for the request, so the screen shows a
        // toast and keeps whatever it already displays.
        if (AppApplication.getInstance().getHouseBean() == null) {
            toast(R.string.house_info_null);
            return;
        }
        LLHttpManager.getSceneByDeviceSerialNo(this, getIntent().getStringExtra("serialNo"), AppApplication.getInstance().getHouseBean().getHouseSerialNo(), new HttpCallback<HttpData<List<SceneBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<SceneBean>> result) {
                scenes = result.getData();
                // A null or empty result only hides the list and does not clear the adapter. For
                // example, if a first load returns two scenes and a later one returns none, the
                // two cards stay in the adapter but are hidden.
                if(scenes==null||scenes.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                    sceneList.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    sceneList.setVisibility(View.VISIBLE);
                    sceneAdapter.setData(scenes);
                }
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on every resume refreshes the list after the user returns from another
        // screen.
        initData();
    }

}
