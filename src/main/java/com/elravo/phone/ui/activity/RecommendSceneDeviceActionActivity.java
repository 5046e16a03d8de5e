/*
 * Shows a recommended scene's device groups and builds a scene draft from them. initData registers
 * a new SceneDetailBean in SceneDetailStore and, for each group, queries the local device database
 * off the main thread, storing that type's active devices in MemoryDataStore under its base type.
 * Once every query has reported, the list is shown and the create button reflects whether any
 * devices were found. Tapping a group opens MultipleSelectDeviceActivity, whose selection is read
 * back from the same store. Create adds each stored device to the draft and opens
 * EditSceneActivityNew; finishing clears the draft and the stored selections.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.toast.ToastUtils;
import app.data.store.DeviceDBManager;
import app.ui.adapter.SceneDeviceAdapter;
import app.device.condition.display.AutomationTaskUtils;
import app.utils.MemoryDataStore;
import app.utils.SceneDetailStore;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.RecommendSceneBean;
import com.elravo.phone.bean.RecommendSceneDeviceBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RecommendSceneDeviceActionActivity extends AppActivity {

    private View bgView;
    private TextView sceneNameView;
    private RecyclerView recyclerView;
    private SceneDeviceAdapter deviceAdapter;
    private View createButton;
    private RecommendSceneBean sceneBean;
    private SceneDetailBean sceneDetail;
    /**
     * Counts device queries that have delivered a result. The list is shown when it equals the
     * number of groups.
     */
    private int loadedCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_scene_action;
    }

    @Override
    public void initView() {
        bgView = findViewById(R.id.bg);
        sceneNameView = findViewById(R.id.tv_scene_name);
        recyclerView = findViewById(R.id.recycler_view);
        createButton = findViewById(R.id.btn_one_click_create);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new SceneDeviceAdapter(this);
        deviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The tapped group's base type tells the picker which devices to offer, and keys
                // where it leaves the selection.
                RecommendSceneDeviceBean device = deviceAdapter.getData().get(position);
                Intent intent = new Intent(getContext(), MultipleSelectDeviceActivity.class);
                intent.putExtra("deviceMainType", device.getBaseType());
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // The picker is expected to leave its selection in MemoryDataStore under
                        // the device's base type.
                        if (resultCode == RESULT_OK) {
                            List<DeviceBean> devices = (List<DeviceBean>) MemoryDataStore.getInstance().getData(device.getBaseType());
                            // A null selection counts as zero devices for this group.
                            device.setSelectedDeviceCount(devices == null ? 0 : devices.size());
                            deviceAdapter.notifyItemChanged(position);

                            // 判断是否有列表有设备被选中
                            int selectedCount = 0;
                            for (RecommendSceneDeviceBean item : deviceAdapter.getData()) {
                                selectedCount += item.getSelectedDeviceCount();
                            }
                            // The button is enabled if any group has devices. For example, counts
                            // 0, 2 and 0 total 2, which enables it.
                            if (selectedCount > 0) {
                                createButton.setEnabled(true);
                            } else {
                                createButton.setEnabled(false);
                            }
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(deviceAdapter);

        setOnClickListener(R.id.btn_one_click_create);
        // Disabled until all queries report and at least one device is found.
        createButton.setEnabled(false);
    }

    @Override
    public void initData() {
        sceneBean = (RecommendSceneBean) getSerializable("data");
        sceneNameView.setText(sceneBean.getName());

        if (sceneBean != null && sceneBean.getDevices() != null) {
            // 遍历所有设备并查找设备
            // 当所有设备都查找完毕后再刷新页面
            loadedCount = 0;
            for (RecommendSceneDeviceBean device : sceneBean.getDevices()) {
                loadDeviceOptions(device);
            }

            // The draft is created only when the scene lists devices. It is stored by its scene
            // type (1), which is how EditSceneActivityNew and finish find it.
            sceneDetail = new SceneDetailBean();
            sceneDetail.setHouseSerialNo(AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            sceneDetail.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
            sceneDetail.setFavourite(true);
            sceneDetail.setSceneType(1);
            sceneDetail.setSceneTasks(new ArrayList<>());
            sceneDetail.setImage(sceneBean.getSceneIcon());
            sceneDetail.setName(sceneBean.getName());
            SceneDetailStore.put(sceneDetail);
        }
    }

    private void loadDeviceOptions(RecommendSceneDeviceBean device) {
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                // The database query runs on the io scheduler. Results are observed on the main
                // thread, so loadedCount and the views are only touched there.
                emitter.onNext(DeviceDBManager.getInstance(getContext()).getActiveDevicesByType(device.getBaseType()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> devices) throws Exception {
                loadedCount++;
                device.setSelectedDeviceCount(devices == null ? 0 : devices.size());
                // Preselects every active device of this type. The initial count is therefore all
                // devices found, and the picker and the create button read this entry.
                MemoryDataStore.getInstance().setData(device.getBaseType(), devices);
                // The list is set once, when the last query reports. With 3 groups, only the third
                // callback shows it.
                if (loadedCount == sceneBean.getDevices().size()) {
                    deviceAdapter.setData(sceneBean.getDevices());

                    // 判断是否有列表有设备被选中
                    int selectedCount = 0;
                    for (RecommendSceneDeviceBean item : deviceAdapter.getData()) {
                        selectedCount += item.getSelectedDeviceCount();
                    }
                    if (selectedCount > 0) {
                        createButton.setEnabled(true);
                    } else {
                        createButton.setEnabled(false);
                    }


                    // 所有设备加载完毕后，设置背景图
                    int resId = getContext().getResources().getIdentifier(
                            sceneBean.getImage(),
                            "mipmap",
                            getContext().getPackageName()
                    );
                    // getIdentifier returns 0 when no mipmap has that name, leaving the background
                    // unchanged.
                    if (resId != 0) {
                        bgView.setBackgroundResource(resId);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.show(R.string.load_area_data_failed);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_one_click_create) {
            for (RecommendSceneDeviceBean item : sceneBean.getDevices()) {
                List<DeviceBean> devices = (List<DeviceBean>) MemoryDataStore.getInstance().getData(item.getBaseType());
                // Adds one task per stored device, using the group's operation status. The -1
                // argument is passed through unchanged.
                for (DeviceBean device : devices) {
                    AutomationTaskUtils.addSceneDevice(
                            sceneDetail,
                            device,
                            item.getOpeartion().getStatus(),
                            -1
                    );
                }
            }
            Intent intent = new Intent(this, EditSceneActivityNew.class);
            // Flag read by EditSceneActivityNew. The draft itself reaches that screen through
            // SceneDetailStore.
            intent.putExtra("isRecommendScene", true);
            startActivity(intent);
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    public void finish() {
        // Drops the draft and the device selections on leaving. sceneDetail is null if the scene
        // had no devices, in which case there is nothing to drop.
        if (sceneDetail != null) {
            SceneDetailStore.clear(sceneDetail.getSceneType());
            clearSelectedDevices();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (sceneDetail != null) {
            SceneDetailStore.clear(sceneDetail.getSceneType());
            clearSelectedDevices();
        }
        super.onBackPressed();
    }

    /**
     * Removes every group's entry from MemoryDataStore, so a later visit starts from fresh
     * database results.
     */
    private void clearSelectedDevices() {
        for (RecommendSceneDeviceBean item : sceneBean.getDevices()) {
            MemoryDataStore.getInstance().clearData(item.getBaseType());
        }
    }
}
