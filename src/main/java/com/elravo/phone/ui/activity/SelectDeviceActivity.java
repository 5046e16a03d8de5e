/*
 * Shows devices in a two-column grid, and the "type" extra sets how the screen behaves. In the
 * default type, tapping a device opens SelectDeviceStatusActivity for it. In every other type,
 * items can be selected, and the save action stores them in MemoryDataStore under
 * "scene_same_device". initData loads the list on an io thread and keeps it in `devices` for
 * keyword search. Clearing the search reloads either that full list or, once the filter dialog
 * exists, the devices of the dialog's chosen area. The all-choose button and the adapter's
 * listener both write `allSelected`, so the button follows selections made either way.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.ui.adapter.DeviceSelectAdapter;
import app.utils.MemoryDataStore;
import com.lxj.xpopup.XPopup;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomDeviceFilterDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class SelectDeviceActivity extends AppActivity {

    /**
     * Values of the "type" extra. initView and initData branch on them, and any other value takes
     * the default branches, which make items selectable and load the sorted active devices.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_BATCH = 3;

    private int type;
    private DeviceSelectAdapter adapter;
    /**
     * Read from the "showAllSelect" extra. It only decides whether the all-choose button is
     * visible.
     */
    private Boolean showAllSelect = false;
    private EditText searchEdit;
    private View allChooseView;
    private View filterView;
    private RecyclerView recyclerView;
    /**
     * Whether every shown item counts as selected. toggleAllSelect flips it, and the adapter's
     * listener overwrites it when selections change item by item.
     */
    private Boolean allSelected = false;
    /**
     * Created on the first filter tap and kept afterwards. Once it is non-null, clearing the
     * search reloads area devices instead of calling initData.
     */
    private BottomDeviceFilterDialog filterDialog;
    /**
     * The full list from the last initData load. filterByKeyword searches this list, not whatever
     * the filter dialog last put in the adapter.
     */
    private List<DeviceBean> devices;
    /**
     * Used both for the batch-mode database query and as the device type passed to the filter
     * dialog.
     */
    private String deviceType;
    /**
     * Serial number of the device that batch mode removes from its own list.
     */
    private String baseDevice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    public void initView() {
        // The extras are read before any view work because the visibility below and the type
        // switch depend on them.
        type = getInt("type");
        showAllSelect = getBoolean("showAllSelect");
        deviceType = getString("deviceType");
        baseDevice = getString("baseDevice");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setOnClickListener(R.id.btn_filter, R.id.btn_all_choose);
        searchEdit = findViewById(R.id.edit_search);
        allChooseView = findViewById(R.id.btn_all_choose);
        filterView = findViewById(R.id.btn_filter);
        allChooseView.setVisibility(showAllSelect ? View.VISIBLE : View.GONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text filters in memory without a reload. Only an empty box
                // restores a list.
                if (s.length() > 0) {
                    filterByKeyword(s.toString());
                } else {
                    // Before the filter dialog exists, the unfiltered list is reloaded from the
                    // database. After that, the dialog's selected area is reloaded, so clearing
                    // the search keeps the area choice.
                    if (filterDialog == null) {
                        initData();
                    } else {
                        loadAreaDevices();
                    }
                }
            }

        });

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        adapter = new DeviceSelectAdapter(this);
        // Lets the adapter report when manual picks make or break the all-selected state, so the
        // button's look stays in step.
        adapter.setSelectListener(createAllSelectListener());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The position indexes the adapter's current data, which may be a filtered subset
                // of `devices`.
                DeviceBean deviceBean = adapter.getData().get(position);
                // Only the default type navigates on a tap. In the other types this click listener
                // does nothing.
                if (type == TYPE_DEFAULT) {
                    Intent intent = new Intent(getContext(), SelectDeviceStatusActivity.class);
                    intent.putExtra("device_serial_no", deviceBean.getDeviceSerialNo());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Sets the title, whether a save action shows on the right, and whether items can be
        // selected.
        switch (type) {
            case TYPE_DEFAULT:
                setTitle(R.string.select_device);
                getTitleBar().setRightTitle(null);
                adapter.setSelectable(false);
                break;
            case TYPE_SHARE:
                setTitle(R.string.device_share_select);
                getTitleBar().setRightTitle(R.string.save);
                adapter.setSelectable(true);
                break;
            case TYPE_BATCH:
                setTitle("批量添加");
                getTitleBar().setRightTitle(R.string.save);
                adapter.setSelectable(true);
                // Preselects the devices stored under the same key that onRightClick writes, so
                // reopening batch mode shows the earlier picks.
                List<DeviceBean> selectedDevices = (List<DeviceBean>) MemoryDataStore.getInstance().getData("scene_same_device");
                adapter.addSelected(selectedDevices);
                break;
            default:
                setTitle(R.string.select_device);
                getTitleBar().setRightTitle(R.string.save);
                adapter.setSelectable(true);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all_choose:
                toggleAllSelect();
                break;
            case R.id.btn_filter:
                showFilterDialog();
                break;
        }
    }

    @Override
    public void initData() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                List<DeviceBean> devices;

                // Chooses which database query fills the list. Batch mode limits it to active
                // devices of deviceType.
                switch (type) {
                    case TYPE_DEFAULT:
                        devices = DeviceDBManager.getInstance(getContext()).getTriggerGroupDevices();
                        break;
                    case TYPE_SHARE:
                        devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesSorted();
                        break;
                    case TYPE_BATCH:
                        devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesByDeviceType(deviceType);
                        // Drops the first device whose serial equals baseDevice. The break right
                        // after the remove ends the loop before the iterator moves on over the
                        // changed list.
                        for (DeviceBean deviceBean : devices) {
                            if (deviceBean.getDeviceSerialNo().equals(baseDevice)) {
                                devices.remove(deviceBean);
                                break;
                            }
                        }
                        break;
                    default:
                        devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesSorted();
                        break;
                }

                emitter.onNext(devices);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> deviceBeans) throws Exception {
                        // Keeps the unfiltered result as the base for later keyword searches.
                        devices = deviceBeans;
                        adapter.setDevices(deviceBeans);
                        hideWaitDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Flips the stored flag, not the adapter's real state. For example, if the listener set it
     * true after every item was picked by hand, one tap deselects all.
     */
    public void toggleAllSelect() {
        allSelected = !allSelected;
        adapter.selectAll(allSelected);
        allChooseView.setSelected(allSelected);
    }

    private DeviceSelectAdapter.OnAllSelectChangeListener createAllSelectListener() {
        return new DeviceSelectAdapter.OnAllSelectChangeListener() {
            @Override
            public void onAllSelectChanged(boolean allSelect) {
                allSelected = allSelect;
                allChooseView.setSelected(allSelected);
            }
        };
    }

    /**
     * Does nothing until the first load has set `devices`. Matching uses String.contains, so it is
     * case-sensitive: "Lamp" matches "Desk Lamp" but not "desk lamp". Devices with a null name
     * never match.
     */
    private void filterByKeyword(String keyword) {
        if (devices == null) {
            return;
        }
        List<DeviceBean> filteredDevice = new ArrayList<>();
        for (DeviceBean deviceBean : devices) {
            if (deviceBean.getName() != null && deviceBean.getName().contains(keyword)) {
                filteredDevice.add(deviceBean);
            }
        }
        adapter.setDevices(filteredDevice);
    }

    /**
     * Builds the dialog once, with a category chosen by type and the current deviceType, and
     * registers it with XPopup without showing it. Every call then refreshes the item count and
     * floor data before show().
     */
    private void showFilterDialog() {
        if (filterDialog == null) {
            int deviceCategory;
            if (type != TYPE_DEFAULT) {
                deviceCategory = BottomDeviceFilterDialog.CATEGORY_ITEM_12;
            } else {
                deviceCategory = BottomDeviceFilterDialog.CATEGORY_ITEM_13;
            }
            filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE, deviceCategory, "", deviceType) {
                @Override
                public void onDevicesLoaded(boolean filter, List<DeviceBean> devices) {
                    filterView.setSelected(filter);
                    adapter.setDevices(devices);
                    adapter.updateAllSelectState();
                }
            };
            new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(false)
                    .asCustom(filterDialog);
        }
        // Passes the count currently shown, which may already be narrowed by a keyword search.
        filterDialog.setInitCount(adapter.getItemCount());
        List<FloorBean> floors = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        filterDialog.setFloorData(floors);
        filterDialog.show();
    }

    /**
     * Stores the selection under the key that batch mode preselects from, then returns RESULT_OK
     * to the caller.
     */
    @Override
    public void onRightClick(View view) {
        ArrayList<DeviceBean> devices = adapter.getSelectedDevices();
        MemoryDataStore.getInstance().setData("scene_same_device", devices);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs only from the search watcher after it has checked that filterDialog is non-null. The
     * area lookup runs on an io thread, and the list is replaced on the main thread.
     */
    private void loadAreaDevices() {
        showWaitDialog();
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                List<DeviceBean> devices = filterDialog.getAllDeviceFormSelectArea();

                emitter.onNext(devices);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> devices) throws Exception {
                        adapter.setDevices(devices);
                        // The area result replaces the adapter data, so the all-select state is
                        // recomputed for it.
                        adapter.updateAllSelectState();
                        hideWaitDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
