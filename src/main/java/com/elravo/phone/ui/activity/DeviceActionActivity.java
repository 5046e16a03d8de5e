/*
 * Lets the user pick devices and set per-device actions for the scene (type 1) or linkage (type 2)
 * being edited. initView reads the intent extras and finds the views, and initData then builds a
 * two-column grid adapter and loads the active mission devices off the main thread through RxJava.
 * Search text and the floor/room filter dialog replace the adapter's list. Tapping a device opens
 * BottomDeviceDialog, whose onSave adds tasks to the scene or linkage object fetched from
 * SceneDetailStore or EditLinkageCache, or rewrites the status of a task already added.
 * sceneTaskMap and linkageTaskMap key those tasks by device serial number so that delete and
 * re-edit can find them, and the title bar's right button, enabled while devices are selected,
 * opens the matching editor.
 */
package com.elravo.phone.ui.activity;

import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.device.condition.display.AutomationTaskUtils;
import app.ui.adapter.DeviceSelectAdapter;
import app.utils.EditLinkageCache;
import app.utils.SceneDetailStore;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomDeviceDialog;
import com.elravo.phone.ui.dialog.BottomDeviceFilterDialog;
import com.elravo.phone.ui.shotview.MusicShotView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设备动作选择
 */
public class DeviceActionActivity extends AppActivity {
    private RecyclerView deviceList;
    private EditText searchEdit;
    /**
     * Insertion index passed to AutomationTaskUtils whenever a task is added; it is -1 when the
     * intent carries no "position" extra.
     */
    private int position;
    //1 代表场景任务 2代表联动任务
    private int type;
    /**
     * Device whose item was last tapped; showDeviceDialog, its onSave and both state-data lookups
     * read it, so it must be set before the dialog opens.
     */
    private DeviceBean currentDevice;

    /**
     * Full list from the last loadDevices call; name search filters only this list, never the area
     * list shown after filtering.
     */
    private List<DeviceBean> devices;
    private DeviceSelectAdapter deviceAdapter;
    private BottomDeviceFilterDialog filterDialog;
    private BottomDeviceDialog deviceDialog;
    private SceneDetailBean sceneDetail;
    private LinkageBean linkageDetail;

    private TextView selectAreaView;
    private CheckBox checkBox;
    private View filterButton;

    /**
     * Tasks added in this screen, keyed by device serial number; only a device present here can
     * have its task deleted or its status re-edited.
     */
    private Map<String, SceneDetailBean.SceneTaskBean> sceneTaskMap = new HashMap<>();
    private Map<String, LinkageBean.LinkageTask> linkageTaskMap = new HashMap<>();
    /**
     * Replaced in initView by the "taskData" intent extra, which is null when the extra is
     * missing; that same map object is handed to the adapter.
     */
    public Map<String, Integer> taskData = new HashMap<>();
    /**
     * Chooses which SceneDetailStore entry is edited and which scene editor onRightClick opens; it
     * defaults to 1.
     */
    private int sceneType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_action;
    }

    @Override
    public void initData() {
        // Relies on sceneType and deviceList having been set by initView.
        sceneDetail = SceneDetailStore.get(sceneType);
        linkageDetail = EditLinkageCache.get();
        deviceList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        deviceAdapter = new DeviceSelectAdapter(getContext(), taskData);
        deviceAdapter.setDeviceAction(true);
        deviceList.setAdapter(deviceAdapter);

        deviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // isEdit is true when the tapped device is not yet selected, so saving adds new
                // tasks; for an already selected device saving only rewrites the stored status.
                currentDevice = deviceAdapter.getData().get(position);
                boolean isEdit = !deviceAdapter.isSelected(currentDevice);
                showDeviceDialog(isEdit);
            }
        });

        deviceAdapter.setOnChildClickListener(R.id.btn_delete_device_action, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                DeviceBean bean = deviceAdapter.getData().get(position);
                deviceAdapter.removeSelected(bean.getDeviceSerialNo());
                // The map entry supplies the task's serial number, which is then matched against
                // the shared task list; a device with no task from this screen returns early.
                if (type == 1) {
                    SceneDetailBean.SceneTaskBean taskBean = sceneTaskMap.get(bean.getDeviceSerialNo());
                    if (taskBean == null) {
                        return;
                    }
                    sceneTaskMap.remove(bean.getDeviceSerialNo());
                    List<SceneDetailBean.SceneTaskBean> tasks = sceneDetail.getSceneTasks();
                    for (SceneDetailBean.SceneTaskBean task :
                            tasks) {
                        if (taskBean.getSceneTaskSerialNo().equals(task.getSceneTaskSerialNo())) {
                            // Breaking right after remove stops the for-each iterator from
                            // advancing over the modified list, which would throw
                            // ConcurrentModificationException.
                            tasks.remove(task);
                            break;
                        }
                    }
                } else if (type == 2) {
                    LinkageBean.LinkageTask linkageTask = linkageTaskMap.get(bean.getDeviceSerialNo());
                    if (linkageTask == null) {
                        return;
                    }
                    linkageTaskMap.remove(bean.getDeviceSerialNo());
                    List<LinkageBean.LinkageTask> tasks = linkageDetail.getLinkageTasks();
                    for (LinkageBean.LinkageTask task :
                            tasks) {
                        if (linkageTask.getTaskSerialNo().equals(task.getTaskSerialNo())) {
                            tasks.remove(task);
                            break;
                        }
                    }
                }
                // The right button stays enabled only while at least one device remains selected.
                if (deviceAdapter.getSelectedCount() > 0) {
                    getTitleBar().getRightView().setEnabled(true);
                } else {
                    getTitleBar().getRightView().setEnabled(false);
                }

            }
        });
        //添加设备按钮失效状态
        getTitleBar().getRightView().setEnabled(false);
        loadDevices();
    }

    /**
     * Reads the active mission devices from DeviceDBManager on an IO thread, then on the main
     * thread hides the wait dialog, caches the list in devices and shows it.
     */
    private void loadDevices() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                //执行异步操作
                List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getActiveMissionDevices();
                //将结果传递给下游
                emitter.onNext(devices);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> devices) throws Exception {
                        hideWaitDialog();
                        DeviceActionActivity.this.devices = devices;
                        deviceAdapter.setDevices(devices);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Reloads the devices of the area chosen in filterDialog off the main thread; afterTextChanged
     * calls it only once filterDialog exists.
     */
    private void loadDevicesInSelectArea() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                //执行异步操作
                List<DeviceBean> result = filterDialog.getAllDeviceFormSelectArea();
                //将结果传递给下游
                emitter.onNext(result);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> result) throws Exception {
                        deviceAdapter.setDevices(result);
                        hideWaitDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void initView() {
        position = getInt("position", -1);
        // type has no default here; values other than 1 or 2 add and remove no tasks and make the
        // right button open nothing.
        type = getInt("type");
        sceneType = getInt("sceneType", 1);
        taskData = (Map<String, Integer>) getIntent().getSerializableExtra("taskData");
        searchEdit = findViewById(R.id.edit_search);
        selectAreaView = findViewById(R.id.select_area);
        checkBox = findViewById(R.id.checkbox);
        filterButton = findViewById(R.id.btn_filter);
        deviceList = findViewById(R.id.device_list);
        setOnClickListener(R.id.btn_filter, R.id.checkbox);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text filters by name; clearing the box restores either the full list
                // or, once the filter dialog has been created, that dialog's area list.
                if (s.length() > 0) {
                    filterDevicesByName(s.toString());
                } else {
                    if (filterDialog == null) {
                        loadDevices();
                    } else {
                        loadDevicesInSelectArea();
                    }
                }
            }
        });
    }

    private void filterDevicesByName(String keywords) {
        if (devices != null) {
            List<DeviceBean> filterDevices = new ArrayList<>();
            for (DeviceBean device : devices) {
                // Matching is a case-sensitive substring test and devices without a name never
                // match, e.g. "Lamp" matches "Desk Lamp" but not "lamp".
                if (device.getName() != null && device.getName().contains(keywords)) {
                    filterDevices.add(device);
                }
            }
            deviceAdapter.setDevices(filterDevices);
        }
    }

    @Override
    public void onRightClick(View view) {
        // Scene types 1, 3 and 4 each have their own editor; any other sceneType leaves the button
        // with no effect.
        if (type == 1) {
            switch (sceneType) {
                case 3:
                    startActivity(EditSceneIntentActivity.class);
                    break;
                case 1:
                    startActivity(EditSceneActivityNew.class);
                    break;
                case 4:
                    startActivity(EditScenePrivateActivity.class);
                    break;
            }

        } else if (type == 2) {
            startActivity(EditLinkageActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_filter) {
            showFilterDialog();
        } else if (id == R.id.checkbox) {
            deviceAdapter.setOnlyShowCommon(checkBox.isChecked());
            // Keeps the label text before its first space and appends the adapter's new count,
            // e.g. "All (12)" becomes "All (5)" when the common-only view holds five items.
            String text = (String) selectAreaView.getText();
            String[] parts = text.split(" ");
            selectAreaView.setText(parts[0] + " (" + deviceAdapter.getItemCount() + ")");
        }
    }

    private void showFilterDialog() {
        if (filterDialog == null) {
            // Created once and reused, so the chosen floor and room persist between openings;
            // onDevicesLoaded marks the filter button selected when a floor or room is chosen and
            // shows that area's devices.
            filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE, BottomDeviceFilterDialog.CATEGORY_ITEM_14) {

                @Override
                public void onDevicesLoaded(boolean isSelectFloorRoom, List<DeviceBean> devices) {
                    filterButton.setSelected(isSelectFloorRoom);
                    deviceAdapter.setDevices(devices);
                }
            };

            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(false)
                    .asCustom(filterDialog);
        }

        // The item count and floor data are refreshed on every opening, after the one-time XPopup
        // setup.
        filterDialog.setInitCount(deviceAdapter.getItemCount());

        List<FloorBean> list = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        filterDialog.setFloorData(list);

        filterDialog.show();


    }

    private void showDeviceDialog(boolean isEdit) {

        // A new dialog is built on every tap and captures that tap's isEdit; onSave first marks
        // currentDevice selected and enables the right button, then adds tasks or rewrites a
        // status.
        deviceDialog = new BottomDeviceDialog(this) {

            @Override
            public void onSave(Map<String, String> msg, List<DeviceBean> deviceBeans) {
                getTitleBar().getRightView().setEnabled(true);
                deviceAdapter.selectDevice(DeviceActionActivity.this.currentDevice);
                if (type == 1) {
                    if (isEdit) {
                        // In add mode the same msg is applied to currentDevice and to every extra
                        // device returned by the dialog, each getting its own task, map entry and
                        // selection.
                        SceneDetailBean.SceneTaskBean task = AutomationTaskUtils.addSceneDevice(sceneDetail, DeviceActionActivity.this.currentDevice, msg, position);
                        //添加旧设备任务到map中
                        sceneTaskMap.put(DeviceActionActivity.this.currentDevice.getDeviceSerialNo(), task);
                        if (deviceBeans != null) {
                            for (int i = 0; i < deviceBeans.size(); i++) {
                                DeviceBean deviceBean = deviceBeans.get(i);
                                task = AutomationTaskUtils.addSceneDevice(sceneDetail, deviceBean, msg, position);
                                sceneTaskMap.put(deviceBean.getDeviceSerialNo(), task);
                                deviceAdapter.selectDevice(deviceBean);
                            }
                        }
                    } else {
                        // Edit mode changes the existing task's status in place; nothing happens
                        // when this screen holds no task for the device.
                        SceneDetailBean.DeviceItemStateDataBean itemStateDataBean = getSceneDeviceStateData();
                        if (itemStateDataBean != null) {
                            itemStateDataBean.setStatus(msg);
                        }

                    }
                } else if (type == 2) {
                    if (isEdit) {
                        LinkageBean.LinkageTask linkageTask = AutomationTaskUtils.addLinkageDevice(linkageDetail, DeviceActionActivity.this.currentDevice, msg, position);
                        linkageTaskMap.put(DeviceActionActivity.this.currentDevice.getDeviceSerialNo(), linkageTask);
                        if (deviceBeans != null) {
                            for (int i = 0; i < deviceBeans.size(); i++) {
                                DeviceBean deviceBean = deviceBeans.get(i);
                                linkageTask = AutomationTaskUtils.addLinkageDevice(linkageDetail, deviceBean, msg, position);
                                linkageTaskMap.put(deviceBean.getDeviceSerialNo(), linkageTask);
                                deviceAdapter.selectDevice(deviceBean);
                            }
                        }
                    } else {
                        LinkageBean.LinkageTask.DeviceStateDataDTO dataDTO = getLinkageDeviceStateData();
                        if (dataDTO != null) {
                            dataDTO.setStatus(msg);
                        }

                    }
                }
            }
        };
        // Prefill for the dialog: the stored status of this screen's task for the device, or null
        // when there is none.
        Map<String, String> msg = null;

        if (type == 1) {
            SceneDetailBean.DeviceItemStateDataBean stateDataBean = getSceneDeviceStateData();
            if (stateDataBean != null) {
                msg = stateDataBean.getStatus();
            }
        } else if (type == 2) {
            LinkageBean.LinkageTask.DeviceStateDataDTO dataDTO = getLinkageDeviceStateData();
            if (dataDTO != null) {
                msg = dataDTO.getStatus();
            }


        }
        new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(false).asCustom(deviceDialog);
        deviceDialog.setAcitity(getActivity());
        deviceDialog.setDevice(currentDevice, msg);
        // setIsEdit always receives true, independent of the isEdit that onSave captured.
        deviceDialog.setIsEdit(true);
        deviceDialog.show();

    }

    /**
     * Returns null at either missing link: no task for currentDevice in sceneTaskMap, or a task
     * with no device instruction.
     */
    private SceneDetailBean.DeviceItemStateDataBean getSceneDeviceStateData() {
        SceneDetailBean.SceneTaskBean sceneTask = sceneTaskMap.get(currentDevice.getDeviceSerialNo());
        if (sceneTask == null) {
            return null;
        }
        SceneDetailBean.SceneDeviceInstructBean deviceInstructBean = sceneTask.getSceneDeviceInstruct();
        if (deviceInstructBean != null) {
            return deviceInstructBean.getDeviceItemStateData();
        }
        return null;
    }

    /**
     * Returns null when this screen added no linkage task for currentDevice.
     */
    private LinkageBean.LinkageTask.DeviceStateDataDTO getLinkageDeviceStateData() {
        LinkageBean.LinkageTask linkageTask = linkageTaskMap.get(currentDevice.getDeviceSerialNo());
        if (linkageTask == null) {
            return null;
        }
        return linkageTask.getDeviceStateData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the music picker launched with MusicShotView.musicListRequestCode; the
        // chosen song is packed as JSON under songname, songpicurl and musicid and passed to the
        // device dialog.
        if (requestCode == MusicShotView.musicListRequestCode) {
            if (resultCode == RESULT_OK) {
                // 处理选中的音乐信息
                JSONObject mMusicID;
                mMusicID = new JSONObject();

                try {
                    mMusicID
                            .put("songname", data.getStringExtra("musicName"));
                    mMusicID.put("songpicurl", data.getStringExtra("picUrl"));
                    mMusicID.put("musicid", data.getStringExtra("musicid"));

                } catch (JSONException e) {
                    // Any JSONException from put is rethrown unchecked rather than handled here.
                    throw new RuntimeException(e);
                }

                // deviceDialog is the one built by the most recent showDeviceDialog call.
                deviceDialog.setMusicID_dialog(mMusicID);

            }
        }
    }


}
