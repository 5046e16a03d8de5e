/*
 * Lists devices in a two-column grid and lets the user attach a device action to either a scene
 * (type 1) or a linkage (type 2), picked by intent extras read in initView. Chosen actions live as
 * tasks in sceneTaskMap or linkageTaskMap, keyed by device serial number, while the adapter
 * separately tracks which devices are marked selected, so every add or remove updates both.
 * Tapping a device opens BottomDeviceDialog to set its status, the all-choose button bulk-creates
 * on/off tasks or clears them, and search or area filtering only swap the adapter's visible items.
 * initData uses views and extras that initView sets, so initView must run first.
 */
package com.elravo.phone.ui.activity;

import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.ui.adapter.OptionListAdapter;
import app.ui.adapter.DeviceSelectAdapter;
import com.app.phone.ui.helper.SceneTaskFactory;
import com.elravo.phone.manager.LinkageManager;
import com.app.phone.utils.SceneDetailLoader;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomDeviceDialog;
import com.elravo.phone.ui.dialog.BottomDeviceFilterDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.ui.shotview.MusicShotView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为场景或联动任务选择设备动作的页面
 */
public class DeviceActionActivityNew extends AppActivity {

    /**设备选择列表*/
    private RecyclerView deviceList;
    /**设备选择适配器*/
    private DeviceSelectAdapter adapter;
    /**搜索框*/
    private EditText searchEdit;
    /**设备区域选择显示*/
    private TextView selectAreaView;
    /**筛选按钮*/
    private View filterButton;
    /**动作类型选择列表*/
    private BottomListDialog listDialog;
    /**全选按钮*/
    private View allChooseButton;
    /**底部设备控制弹窗主框*/
    private BottomDeviceDialog deviceDialog;
    /**底部设备区域选择弹窗框*/
    private BottomDeviceFilterDialog filterDialog;
    /**全部设备数据*/
    private List<DeviceBean> allDevices;
    /**当前选中的设备*/
    private DeviceBean selectedDevice;
    /**场景任务列表*/
    private Map<String, SceneDetailBean.SceneTaskBean> sceneTaskMap = new HashMap<>();
    /**联动任务集合*/
    private Map<String, LinkageBean.LinkageTask> linkageTaskMap = new HashMap<>();

    /**
     * Read from the "position" extra (default -1) and handed unchanged to every SceneTaskFactory
     * call.
     */
    private int position; //索引值
    /**
     * Any value other than 1 or 2 makes every task branch below a no-op.
     */
    private int type;//启动类型 1：场景 2：联动
    /**场景编辑实体bean*/
    private SceneDetailBean sceneDetail;
    /**联动编辑实体bean*/
    private LinkageNewBean linkageDetail;
    /**场景类型*/
    private int sceneType;
    /**
     * Flipped only by onAllChooseClick; refreshAllChooseState changes the button's selected state
     * without touching this flag.
     */
    private Boolean allChecked = false;

    /**存在已添加的任务集合*/
    public Map<String, Integer> taskData = new HashMap<>();

    /**当前选择项的任务实体*/
    private SceneDetailBean.DeviceItemStateDataBean getSceneStateData(){
        // Needs selectedDevice to be set first; returns null when the device has no scene task yet
        // or its task has no instruct.
        SceneDetailBean.SceneTaskBean taskBean = sceneTaskMap.get(selectedDevice.getDeviceSerialNo());
        if (taskBean == null) {
            return null;
        }
        SceneDetailBean.SceneDeviceInstructBean instructBean = taskBean.getSceneDeviceInstruct();
        SceneDetailBean.DeviceItemStateDataBean itemStateData = null;
        if (instructBean!=null){
            itemStateData = instructBean.getDeviceItemStateData();
        }
        return itemStateData;
    }

    /**联动当前的选择项的任务实体*/
    private LinkageBean.LinkageTask.DeviceStateDataDTO getLinkageStateData(){
        // Needs selectedDevice to be set first; null means the device has no linkage task yet.
        LinkageBean.LinkageTask task = linkageTaskMap.get(selectedDevice.getDeviceSerialNo());
        if (task == null) {
            return null;
        }
        return task.getDeviceStateData();
    }

    /**
     * 加载全部设备数据
     */
    private void loadAllDevices() {
        showWaitDialog();
        // Reads the stored devices on an io thread and delivers them on the main thread, where the
        // adapter may be touched.
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                emitter.onNext(DeviceDBManager.getInstance(getContext()).getDevices());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> devices) throws Exception {
                hideWaitDialog();
                // allDevices is set only here and is the list that searchDevices filters.
                allDevices = devices;
                adapter.setItems(devices);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 加载筛选区域下的设备数据
     */
    private void loadAreaDevices() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                // Needs filterDialog to exist; the text watcher only calls this after the dialog
                // was created. allDevices is left as is, so a later search still filters every
                // device, not just this area.
                emitter.onNext(filterDialog.getAllDeviceFormSelectArea());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> devices) throws Exception {
                adapter.setItems(devices);
                hideWaitDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Case-sensitive substring match on the name; devices with a null name never match. Example:
     * keyword "Lamp" keeps "Desk Lamp" but not "desk lamp". Does nothing until loadAllDevices has
     * filled allDevices.
     */
    private void searchDevices(String keyword) {
        if (allDevices != null) {
            List<DeviceBean> list = new ArrayList<>();
            for (DeviceBean bean : allDevices) {
                if (bean.getName() != null && bean.getName().contains(keyword)) {
                    list.add(bean);
                }
            }
            adapter.setItems(list);
        }
    }

    private void showFilterDialog() {
        // Built once and reused, so the chosen area stays between openings; once it exists,
        // clearing the search text reloads through loadAreaDevices instead of the full list.
        if (filterDialog == null) {
            filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE, BottomDeviceFilterDialog.CATEGORY_ITEM_14) {
                @Override
                public void onFilterResult(boolean isFilter, List<DeviceBean> filterDevices) {
                    // The button shows selected while a filter is active; the new list may hold
                    // devices not yet chosen, so the all-choose state is recomputed.
                    filterButton.setSelected(isFilter);
                    adapter.setItems(filterDevices);
                    refreshAllChooseState();
                }
            };
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(false)
                    .asCustom(filterDialog);
        }
        // Passes the current visible count and re-reads the sorted floors each time the dialog
        // opens.
        filterDialog.setInitCount(adapter.getItemCount());
        List<FloorBean> floors = FloorDBManager.getInstance(getContext()).getSortedFloors();
        filterDialog.setFloorData(floors);
        filterDialog.show();
    }

    private void showSwitchDialog() {
        // The dialog and its two options are built once; index 0 ("开") maps to switchAll(true),
        // index 1 ("关") to switchAll(false).
        if (listDialog == null) {
            listDialog = new BottomListDialog(this);
            listDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
            OptionListAdapter typeAdapter = new OptionListAdapter(this);
            List<String> data = new ArrayList<>();
            data.add("开");
            data.add("关");
            typeAdapter.setData(data);
            typeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    switchAll(position == 0);
                    listDialog.dismiss();
                }
            });
            listDialog.setAdapter(typeAdapter);

            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(listDialog);
        }

        listDialog.show();
    }

    //控制开关方法
    private void switchAll(Boolean tag) {
        // For each visible device builds a status map from its type, then creates a task only when
        // the device has none yet, so existing tasks keep their settings. Example: with tag true a
        // curtain gets strokepercentage "100", a plain device gets power "1"; with tag false they
        // get "0" and "0".
        String statusValue = "0";
        for (int i = 0; i < adapter.getItems().size(); i++) {
            DeviceBean bean = adapter.getItems().get(i);
            Map<String, String> taskData = new LinkedHashMap<>();
            if (bean.getType().equals("curtain")) {
                statusValue = tag ? "100" : "0";
                taskData.put("strokepercentage", statusValue);
            } else if (bean.getType().equals("wireless_315")) {
                // Wireless and infrared devices get "1" whether on or off was chosen.
                taskData.put("wirelessctrl_315", "1");
            } else if (bean.getType().equals("wireless_433")) {
                taskData.put("wirelessctrl_433", "1");
            } else if (bean.getType().equals("infrared")) {
                taskData.put("irctrl", "1");
            } else if (bean.getDeviceType().equals("xinyue_music")){
                statusValue = tag ? "1" : "0";
                taskData.put("playstate", statusValue);//音乐设备的关闭是0
            }else{
                // Universal devices get no task and are not selected, so a visible universal
                // device keeps the all-choose button unselected.
                if (bean.getType().equals("universal")){
                    continue;
                }
                statusValue = tag ? "1" : "0";
                taskData.put("power", statusValue);
            }
            if (type == 1) {
                if (!sceneTaskMap.containsKey(bean.getDeviceSerialNo())) {
                    SceneDetailBean.SceneTaskBean sceneTaskBean = SceneTaskFactory.createSceneTask(sceneDetail, bean, taskData, position);
                    // Sort is the index in the current visible list, e.g. the third visible device
                    // gets 2.
                    sceneTaskBean.setSort(i);
                    sceneTaskMap.put(bean.getDeviceSerialNo(), sceneTaskBean);
                    adapter.addSelected(bean);
                }
            } else if (type == 2) {
                if (!linkageTaskMap.containsKey(bean.getDeviceSerialNo())) {
                    LinkageBean.LinkageTask linkageTask = SceneTaskFactory.createLinkageTask(linkageDetail, bean, taskData, position);
                    linkageTask.setSort(i);
                    linkageTaskMap.put(bean.getDeviceSerialNo(), linkageTask);
                    adapter.addSelected(bean);
                }
            }
        }
        refreshRightButton();
        refreshAllChooseState();
    }

    /**判断当前是否选中了所有的设备*/
    private void refreshAllChooseState() {
        // Selected only when every visible device has a task in the map for the current type; an
        // empty list, or a type other than 1 or 2, ends selected.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            DeviceBean bean = adapter.getItems().get(i);
            if (type == 1) {
                if (!sceneTaskMap.containsKey(bean.getDeviceSerialNo())) {
                    allChooseButton.setSelected(false);
                    return;
                }
            } else if (type == 2) {
                if (!linkageTaskMap.containsKey(bean.getDeviceSerialNo())) {
                    allChooseButton.setSelected(false);
                    return;
                }
            }
        }
        allChooseButton.setSelected(true);
    }

    private void refreshRightButton() {
        // The done button is enabled only while the adapter reports at least one selected device.
        if (adapter.getSelectedCount() > 0) {
            getTitleBar().getRightView().setEnabled(true);
        } else {
            getTitleBar().getRightView().setEnabled(false);
        }
    }

    //显示设备控制弹窗
    private void showDeviceDialog(boolean isEdit) {
        // A fresh dialog is built on every tap. isEdit is true for a device not yet selected:
        // confirm then creates new tasks; otherwise it rewrites the existing task's status in
        // place.
        deviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onConfirm(Map<String, String> data, List<DeviceBean> batchDeviceBeans) {
                //确定按钮的回调
                getTitleBar().getRightView().setEnabled(true);
                // Marks the device selected before its task is created or updated.
                adapter.addSelected(selectedDevice);
                if (type == 1) {
                    // The same status map goes to the tapped device and to each batch device, and
                    // each batch device is also marked selected.
                    if (isEdit) {
                        SceneDetailBean.SceneTaskBean taskBean = SceneTaskFactory.createSceneTask(sceneDetail, selectedDevice, data, position);
                        sceneTaskMap.put(selectedDevice.getDeviceSerialNo(), taskBean);
                        if (batchDeviceBeans != null) {
                            for (int i = 0; i < batchDeviceBeans.size(); i++) {
                                DeviceBean bean = batchDeviceBeans.get(i);
                                SceneDetailBean.SceneTaskBean taskBean1 = SceneTaskFactory.createSceneTask(sceneDetail, bean, data, position);
                                sceneTaskMap.put(bean.getDeviceSerialNo(), taskBean1);
                                adapter.addSelected(bean);
                            }
                        }
                    } else {
                        // Updating in place keeps the task's serial number and sort; if no state
                        // data exists, the change is dropped.
                        SceneDetailBean.DeviceItemStateDataBean itemStateData = getSceneStateData();
                        if (itemStateData != null) {
                            itemStateData.setStatus(data);
                        }
                    }
                } else if (type == 2) {
                    if (isEdit) {
                        // Same flow as the scene branch, using linkageDetail and linkage tasks.
                        LinkageBean.LinkageTask linkageTask = SceneTaskFactory.createLinkageTask(linkageDetail, selectedDevice, data, position);
                        linkageTaskMap.put(selectedDevice.getDeviceSerialNo(), linkageTask);
                        if (batchDeviceBeans != null) {
                            for (int i = 0; i < batchDeviceBeans.size(); i++) {
                                DeviceBean bean = batchDeviceBeans.get(i);
                                LinkageBean.LinkageTask linkageTask1 = SceneTaskFactory.createLinkageTask(linkageDetail, bean, data, position);
                                linkageTaskMap.put(bean.getDeviceSerialNo(), linkageTask1);
                                adapter.addSelected(bean);
                            }
                        }
                    } else {
                        LinkageBean.LinkageTask.DeviceStateDataDTO stateData = getLinkageStateData();
                        if (stateData != null) {
                            stateData.setStatus(data);

                        }
                    }
                }
                refreshAllChooseState();
            }
        };
        // Prefills the dialog with the device's stored status; stays null for a device with no
        // task yet.
        Map<String, String> data = null;
        if (type == 1) {
            SceneDetailBean.DeviceItemStateDataBean itemStateData = getSceneStateData();
            if (itemStateData != null) {
                data = itemStateData.getStatus();
            }
        } else if (type == 2) {
            LinkageBean.LinkageTask.DeviceStateDataDTO stateData = getLinkageStateData();
            if (stateData != null) {
                data = stateData.getStatus();
            }
        }
        new XPopup.Builder(this)
                .dismissOnBackPressed(Boolean.TRUE)
                .enableDrag(false)
                .asCustom(deviceDialog);
        deviceDialog.setAcitity(getActivity());
        deviceDialog.setDeviceData(selectedDevice, data);
        // The dialog is always told setIsEdit(true); the isEdit argument only steers the confirm
        // handler above.
        deviceDialog.setIsEdit(true);
        deviceDialog.show();


    }


    //初始化场景实体数据与设备列表
    @Override
    public void initData() {
        // Both the scene and the linkage detail are loaded whatever type is, since the handlers
        // read whichever one type selects.
        sceneDetail = SceneDetailLoader.load(sceneType);
        linkageDetail = LinkageManager.getLinkage();
        deviceList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Receives taskData, which initView has already replaced with the intent's "taskData"
        // extra.
        adapter = new DeviceSelectAdapter(getContext(), taskData);
        deviceList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                selectedDevice = adapter.getItems().get(position);
                // A device not yet selected opens the dialog in create mode, a selected one in
                // update mode.
                boolean isSelect = !adapter.isSelected(selectedDevice);
                showDeviceDialog(isSelect);
            }
        });
        adapter.setOnChildClickListener(R.id.btn_delete_device_action, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // 移除事项的时候相应的移除任务实体
                DeviceBean deviceBean = adapter.getItems().get(position);
                // Unselects in the adapter first, so the device is unmarked even when no task
                // exists for it.
                adapter.removeSelected(deviceBean.getDeviceSerialNo());
                if (type == 1) {
                    SceneDetailBean.SceneTaskBean taskBeanTemp = sceneTaskMap.get(deviceBean.getDeviceSerialNo());
                    if (taskBeanTemp == null) {
                        // Returning here also skips the button refresh below.
                        return;
                    }
                    sceneTaskMap.remove(deviceBean.getDeviceSerialNo());
                    for (SceneDetailBean.SceneTaskBean taskBean : sceneDetail.getSceneTasks()) {
                        // Removes the detail's task with the same serial number; breaking right
                        // after the removal ends the for-each before it can throw
                        // ConcurrentModificationException.
                        if (taskBeanTemp.getSceneTaskSerialNo().equals(taskBean.getSceneTaskSerialNo())) {
                            sceneDetail.getSceneTasks().remove(taskBean);
                            break;
                        }
                    }
                } else if (type == 2) {
                    LinkageBean.LinkageTask linkageTaskTemp = linkageTaskMap.get(deviceBean.getDeviceSerialNo());
                    if (linkageTaskTemp == null) {
                        return;
                    }
                    linkageTaskMap.remove(deviceBean.getDeviceSerialNo());
                    for (LinkageBean.LinkageTask linkageTask : linkageDetail.getLinkageTasks()) {
                        if (linkageTaskTemp.getTaskSerialNo().equals(linkageTask.getTaskSerialNo())) {
                            linkageDetail.getLinkageTasks().remove(linkageTask);
                            break;
                        }
                    }
                }
                // 刷新完成按钮与全选按钮状态
                refreshRightButton();
                refreshAllChooseState();
            }
        });
        // The done button starts disabled and is enabled once a device is selected.
        getTitleBar().getRightView().setEnabled(false);
        loadAllDevices();
    }

    //初始化控件与数据
    @Override
    public void initView() {
        //获取传递过来的参数
        position = getInt("position", -1);
        // No default is given for type, unlike position and sceneType.
        type = getInt("type");
        sceneType = getInt("sceneType", 1);
        //已经存在的任务集合
        taskData = (Map<String, Integer>) getIntent().getSerializableExtra("taskData");

        // These views must be found here, before initData sets up deviceList and the click
        // handlers.
        searchEdit = (EditText) findViewById(R.id.edit_search);
        selectAreaView = (TextView) findViewById(R.id.select_area);
        filterButton = findViewById(R.id.btn_filter);
        allChooseButton = findViewById(R.id.btn_all_choose);
        deviceList = (RecyclerView) findViewById(R.id.device_list);
        setOnClickListener(R.id.btn_filter, R.id.btn_all_choose);

        // Non-empty text filters allDevices by name; empty text restores the full list, or the
        // area list once the filter dialog exists.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    searchDevices(s.toString());
                } else {
                    if (filterDialog == null) {
                        loadAllDevices();
                    } else {
                        loadAreaDevices();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_action;
    }

    /**
     * 全选按钮点击
     */
    public void onAllChooseClick() {
        // Turning off clears tasks and selection for every visible device; turning on only opens
        // the on/off dialog, and tasks are made after an option is picked.
        allChecked = !allChecked;
        if (!allChecked) {
            if (type == 1) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    DeviceBean bean = adapter.getItem(i);
                    // remove returns the task it dropped, or null; devices hidden by search or
                    // filter keep their tasks.
                    SceneDetailBean.SceneTaskBean taskBeanTemp = sceneTaskMap.remove(bean.getDeviceSerialNo());
                    if (taskBeanTemp != null) {
                        for (SceneDetailBean.SceneTaskBean taskBean : sceneDetail.getSceneTasks()) {
                            if (taskBeanTemp.getSceneTaskSerialNo().equals(taskBean.getSceneTaskSerialNo())) {
                                sceneDetail.getSceneTasks().remove(taskBean);
                                break;
                            }
                        }
                    }
                    adapter.removeSelected(bean.getDeviceSerialNo());
                }
            } else if (type == 2) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    DeviceBean bean = adapter.getItem(i);
                    // Same clearing as the scene branch, matched on the linkage task's serial
                    // number.
                    LinkageBean.LinkageTask linkageTaskTemp = linkageTaskMap.remove(bean.getDeviceSerialNo());
                    if (linkageTaskTemp != null) {
                        for (LinkageBean.LinkageTask linkageTask : linkageDetail.getLinkageTasks()) {
                            if (linkageTaskTemp.getTaskSerialNo().equals(linkageTask.getTaskSerialNo())) {
                                linkageDetail.getLinkageTasks().remove(linkageTask);
                                break;
                            }
                        }
                    }
                    adapter.removeSelected(bean.getDeviceSerialNo());
                }
            }
            refreshRightButton();
        } else {
            showSwitchDialog();
        }

        // Set at once from the flag, even if the on/off dialog is later dismissed without a
        // choice.
        allChooseButton.setSelected(allChecked);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds songname, songpicurl and musicid from the picker's result and passes them to the
        // device dialog opened last, so deviceDialog must already exist.
        if (requestCode == MusicShotView.REQUEST_MUSIC){
            if (resultCode == RESULT_OK){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("songname",data.getStringExtra("musicName"));
                    jsonObject.put("songpicurl",data.getStringExtra("picUrl"));
                    jsonObject.put("musicid",data.getStringExtra("musicid"));
                } catch (JSONException e) {
                    // A JSONException is rethrown unchecked.
                    throw new RuntimeException(e);
                }
                deviceDialog.setMusicID_dialog(jsonObject);
            }

        }
    }

    //页面的点击事件
    @Override
    public void onClick(View view) {
        // Only the two ids registered with setOnClickListener in initView reach here.
        switch (view.getId()) {
            case (R.id.btn_all_choose):
                //全部选择点击
                onAllChooseClick();
                break;
            case (R.id.btn_filter):
                //筛选功能点击
                showFilterDialog();
                break;

        }
    }

    /**
     * Opens the edit screen for the current type: sceneType 1, 4 and 3 pick different scene
     * editors, type 2 the linkage editor; any other value opens nothing.
     */
    @Override
    public void onRightClick(View view) {
        //完成按钮
        if (type == 1){
            //场景任务新增
            if (sceneType == 1){
                //跳转到编辑页面
                startActivity(EditSceneActivityNew.class);
            } else if (sceneType == 4) {
                startActivity(EditScenePrivateActivity.class);
            } else if (sceneType == 3) {//意图
                startActivity(EditSceneIntentActivity.class);
            }
        }else if (type == 2){
            //跳转联动
            startActivity(EditLinkageActivityNew.class);

        }
    }
}
