/*
 * Shows local devices in a two-column grid for multi-selection and saves the selection either as
 * favourites (type 1) or as devices bound to the room in the "roomSerialNo" extra. Devices are
 * read from DeviceDBManager on an io thread and passed to the adapter and to the devices field,
 * which the search box filters by name. The filter dialog can replace the shown list with the
 * devices of the chosen floors or rooms. Saving splits the selection into plain devices and device
 * groups. For room binding, the server is told about the plain devices first, then the groups, and
 * only then is the local database updated and refresh events posted.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.DeviceSelectAdapter;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.ui.dialog.BottomDeviceFilterDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 房间绑定设备 or 常用设备添加
 *
 */
public class RoomDeviceAddActivity extends AppActivity {

    /**
     * Read from the "type" extra: 1 means favourites and shows the filter button; 2 loads the
     * sorted device list.
     */
    private int type;
    private EditText searchEdit;
    private TextView selectAreaView;
    private BottomDeviceFilterDialog filterDialog;
    private View filterButton;
    private View selectAllButton;
    private RecyclerView deviceList;

    private DeviceSelectAdapter deviceAdapter;
    private Boolean allSelected = false;
    /**
     * The full list from the last loadAllDevices call; search filters only this list, not lists
     * loaded from the filter dialog.
     */
    private List<DeviceBean> devices;
    public Map<String, Integer> deviceCounts = new HashMap<>();


    /**
     * Runs only after the server has accepted the binding. It writes the room, link type 1, room
     * name and, when the room's floor is found, the floor name and serial into each selected
     * device and saves it locally. With nothing selected it skips the saves, toast and events and
     * only finishes.
     */
    private void bindRoomDevices(String roomSerialNo) {
        //更新本地设备所属的房间和楼层
        RoomBean roomBean = RoomDBManager.getInstance(getContext()).getRoomBySerialNo(roomSerialNo);
        List<DeviceBean> list = deviceAdapter.getSelectedDevices();
        boolean isBind = list != null && list.size() > 0;
        if (isBind) {
            for (DeviceBean e : list) {
                e.setRoomSerialNo(roomSerialNo);
                e.setLinkType(1);
                e.setRoomName(roomBean.getRoomName());
                FloorBean floorBean = FloorDBManager.getInstance(getContext()).getFloorBySerialNo(roomBean.getFloorSerialNo());
                if (floorBean != null) {
                    e.setFloorName(floorBean.getFloorName());
                    e.setFloorSerilaNo(floorBean.getFloorSerialNo());
                }
                DeviceDBManager.getInstance(getContext()).saveDevice(e);
            }
            toast(R.string.set_success);
            // Both events are posted so that screens showing device lists and screens showing
            // floors and rooms reload the changed assignments.
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDeviceListEvent());
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshFloorRoomEvent());
        }
        finish();
    }

    private void loadAllDevices() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                // Type 2 reads the sorted list; every other type reads
                // getAllDevicesFiltered(false, null, null).
                List<DeviceBean> list = type == 2 ? DeviceDBManager.getInstance(getContext()).getAllDevicesSorted() : DeviceDBManager.getInstance(getContext()).getAllDevicesFiltered(false, null, null);
                emitter.onNext(list);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> list) throws Exception {
                hideWaitDialog();
                devices = list;
                deviceAdapter.setData(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Reloads the devices of the filter dialog's selected area. Used when the search box is
     * cleared after a filter dialog exists; it leaves the devices field unchanged.
     */
    private void loadAreaDevices() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                emitter.onNext(filterDialog.getAllDeviceFormSelectArea());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> list) throws Exception {
                deviceAdapter.setData(list);
                hideWaitDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * The match is a case-sensitive substring test, so "Lamp" matches "Desk Lamp" but not "desk
     * lamp". Devices with no name are skipped, and nothing happens before the first load.
     */
    private void filterDevices(String key) {
        if (devices != null) {
            List<DeviceBean> list = new ArrayList<>();
            for (DeviceBean device : devices) {
                if (device.getName() != null && device.getName().contains(key)) {
                    list.add(device);
                }
            }
            deviceAdapter.setData(list);
        }
    }

    private void showFilterDialog() {
        if (filterDialog == null) {
            // The override keeps the filter button highlighted while the dialog reports an active
            // filter (has), and shows the devices it returns.
            filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE, BottomDeviceFilterDialog.CATEGORY_ITEM_12) {
                @Override
                public void onDevicesLoaded(boolean has, List<DeviceBean> list) {
                    filterButton.setSelected(has);
                    deviceAdapter.setData(list);
                }
            };
            new XPopup.Builder(getContext()).dismissOnBackPressed(true).enableDrag(false).asCustom(filterDialog);
        }
        // On every opening, the dialog gets the number of devices now shown and a fresh floor list
        // from the database.
        filterDialog.setInitCount(deviceAdapter.getItemCount());
        List<FloorBean> floorBeans = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        filterDialog.setFloorData(floorBeans);
        filterDialog.show();
    }

    /**
     * Flips one flag for the whole list, independent of devices the user has ticked one by one.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        deviceAdapter.setAllSelected(allSelected);
        selectAllButton.setSelected(allSelected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_action;
    }

    @Override
    public void initData() {
        // Uses deviceList assigned in initView, so initView must run first.
        deviceList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        deviceAdapter = new DeviceSelectAdapter(getContext(), deviceCounts);
        deviceList.setAdapter(deviceAdapter);
        // Multi-select, with offline devices hidden. The save button is enabled even with nothing
        // selected.
        deviceAdapter.setSelectable(true);
        deviceAdapter.setShowOffline(false);
        deviceAdapter.setSingleSelect(false);
        getTitleBar().getRightView().setEnabled(true);
        loadAllDevices();
    }

    @Override
    public void initView() {
        type = getInt("type");
        getTitleBar().setRightTitle(R.string.save);
        searchEdit = findViewById(R.id.edit_search);
        selectAreaView = findViewById(R.id.select_area);
        filterButton = findViewById(R.id.btn_filter);
        selectAllButton = findViewById(R.id.btn_all_choose);
        deviceList = findViewById(R.id.device_list);
        setOnClickListener(R.id.btn_filter, R.id.btn_all_choose);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text filters in memory. Empty text reloads from the database, or from
                // the filter dialog's area once that dialog exists.
                if (s.length() > 0) {
                    filterDevices(s.toString());
                } else {
                    if (filterDialog == null) {
                        loadAllDevices();
                    } else {
                        loadAreaDevices();
                    }
                }
            }
        });
        // Only the favourites mode shows the filter button; room binding hides it.
        if (type == 1) {
            getTitleBar().setTitle("添加常用设备");//添加常用设备
            filterButton.setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setTitle(R.string.add_device);//添加设备
            filterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all_choose:
                toggleSelectAll();
                break;
            case R.id.btn_filter:
                showFilterDialog();
            default:
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        Map<String, Object> params = new HashMap<>();
        String roomSerialNo = getString("roomSerialNo");
        params.put("type", 1);
        params.put("targetSerialNo", roomSerialNo);
        final List<DeviceBean> selected = deviceAdapter.getSelectedDevices();
        List<String> deviceSerialNos = new ArrayList<>();
        final List<String> groupSerialNos = new ArrayList<>();
        // Items with a device-group value of 0 are plain devices. Any other value puts the item's
        // serial into the group list, which is posted as group serials.
        for (DeviceBean e : selected) {
            if (e.getDeviceGroup() == 0) {
                deviceSerialNos.add(e.getDeviceSerialNo());
            } else {
                groupSerialNos.add(e.getDeviceSerialNo());
            }
        }
        // Favourites are sent in one call with both lists. On success each selected item is marked
        // favourite and saved locally, and no room binding happens.
        if (type == 1) {
            LLHttpManager.favouritedevice(this, deviceSerialNos, groupSerialNos, new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    for (DeviceBean e : selected) {
                        e.setIsFavourite(true);
                        DeviceDBManager.getInstance(getContext()).saveDevice(e);
                    }
                    toast(R.string.set_success);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDeviceListEvent());
                    finish();
                }

                @Override
                public void onStart(Call call) {
                    // Replaces the default start handling with a delayed wait dialog; the same is
                    // done in the other requests here.
                    showWaitDialogDelayed(null);
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        } else {
            // With no plain devices, only the group request is sent; an empty selection therefore
            // calls addDeviceGroups with an empty list.
            if (deviceSerialNos.size() == 0) {
                addDeviceGroups(roomSerialNo, groupSerialNos);
            } else {
                // The device list goes into the shared params, which already hold type 1 and the
                // room serial as target.
                params.put("deviceSerialNoList", deviceSerialNos);
                LLHttpManager.deviceBelong(this, params, new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // Requests are chained, e.g. 2 devices and 1 group give deviceBelong, then
                        // deviceGroupBelong, then bindRoomDevices.
                        if (groupSerialNos.size() == 0) {
                            bindRoomDevices(roomSerialNo);
                        } else {
                            addDeviceGroups(roomSerialNo, groupSerialNos);
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        showWaitDialogDelayed(null);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        }
    }

    /**
     * Builds its own params with the group serials. On success, bindRoomDevices updates every
     * selected item locally, groups included, and closes the screen.
     */
    public void addDeviceGroups(String roomSerialNo, List<String> groupSerialNos) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("targetSerialNo", roomSerialNo);
        params.put("deviceGroupSerialNos", groupSerialNos);
        LLHttpManager.deviceGroupBelong(this, params, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                bindRoomDevices(roomSerialNo);
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(null);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
