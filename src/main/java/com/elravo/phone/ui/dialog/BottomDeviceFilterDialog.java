/*
 * Lets the user pick rooms from a floor list and set up to three tri-state filters on tabs, then
 * queries the local database for matching scenes or devices when the complete button is pressed.
 * Room taps go through the room adapter, which switches off the unlimited-area tab. Tab child
 * buttons write the three Boolean fields and copy each value into the tab adapter. A working room
 * map is edited while the sheet is open and is copied into a confirmed map only on completion;
 * beforeShow copies it back, so closing without completing discards edits. Device results are
 * fetched off the main thread and passed to onDevicesLoaded, while scene results are fetched
 * synchronously and passed to onScenesLoaded.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.ui.adapter.FloorAdapter3;
import app.ui.adapter.FilterAdapter;

import com.hjq.base.BaseRecyclerAdapter;
import app.core.base.DisplayUtils;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.manager.FlowLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet for picking rooms and three on/off filters, then loading the matching devices or
 * scenes. Tab FilterAdapter.ALL_FILTER is the "unlimited area" tab; while its state is true,
 * room selection is ignored.
 */
public class BottomDeviceFilterDialog extends BottomPopupView implements View.OnClickListener {
    /**
     * TYPE_SCENE sends completion to the scene queries; any other dialogType value, including
     * TYPE_DEVICE, takes the device path.
     */
    public static final int TYPE_DEVICE = 2;
    public static final int TYPE_SCENE = 1;
    /**
     * These codes have two roles: deviceCategory picks the tab set and the DeviceDBManager query,
     * and the same values are the tab identifiers in the filter tabs. CATEGORY_ITEM_15 is never
     * added as a tab.
     */
    public static final int CATEGORY_ITEM_12 = 12;
    public static final int CATEGORY_ITEM_13 = 13;
    public static final int CATEGORY_ITEM_14 = 14;
    public static final int CATEGORY_ITEM_15 = 15;
    private ImageView closeView;
    private TextView resetButton;
    private TextView completeButton;
    private RecyclerView tabRecyclerView;
    private RecyclerView floorRoomList;
    private List<FloorBean> floors;
    private FloorAdapter3 roomAdapter;
    private FilterAdapter tabAdapter;
    /**
     * Starts true, so a sheet shown before any completion opens in unlimited-area mode. It changes
     * only on completion, when it copies the tab state.
     */
    private boolean allSelected = true;
    /**
     * Stays zero unless a constructor sets it, which leads to the default branches: four tabs and
     * a null firstFilter.
     */
    private int deviceCategory;
    private int dialogType;//1:场景 2:设备
    private String deviceMainType;//设备大类型
    private String deviceType;//设备小类型
    /**
     * Tri-state values passed unchanged to the DeviceDBManager queries, with null passed as is.
     * firstFilter follows tab CATEGORY_ITEM_12, secondFilter tab CATEGORY_ITEM_13 and thirdFilter
     * tab CATEGORY_ITEM_14.
     */
    private Boolean firstFilter;
    private Boolean secondFilter;
    private Boolean thirdFilter;
    private int initCount;//选项的数量
    /**
     * Its keys are what the queries receive as the room list, and its insertion order sets the
     * order of names in setTitle.
     */
    private Map<String, RoomBean> selectedRooms = new LinkedHashMap<>();//选中的房间
    /**
     * Snapshot taken on completion; restoreSelection copies it back before each show.
     */
    private Map<String, RoomBean> confirmedRooms = new LinkedHashMap<>();//完成时选中的房间

    public BottomDeviceFilterDialog(@NonNull Context context, int dialogType) {
        super(context);
        this.dialogType = dialogType;
    }

    public BottomDeviceFilterDialog(@NonNull Context context, int dialogType, int deviceCategory) {
        super(context);
        this.dialogType = dialogType;
        this.deviceCategory = deviceCategory;
    }

    public BottomDeviceFilterDialog(@NonNull Context context, int dialogType, int deviceCategory, String deviceMainType) {
        super(context);
        this.dialogType = dialogType;
        this.deviceMainType = deviceMainType;
        this.deviceCategory = deviceCategory;
    }

    public BottomDeviceFilterDialog(@NonNull Context context, int dialogType, int deviceCategory, String deviceMainType, String deviceType) {
        super(context);
        this.dialogType = dialogType;
        this.deviceMainType = deviceMainType;
        this.deviceType = deviceType;
        this.deviceCategory = deviceCategory;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_device_filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        tabRecyclerView = findViewById(R.id.tab_recycler_view);
        floorRoomList = findViewById(R.id.floor_room_list);
        resetButton = findViewById(R.id.btn_reset);
        completeButton = findViewById(R.id.btn_complete);
        resetButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        tabRecyclerView.setLayoutManager(new FlowLayoutManager(getContext(), true));
        tabAdapter = new FilterAdapter(getContext());
        tabRecyclerView.setAdapter(tabAdapter);

        floorRoomList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Any change to the room selection turns the unlimited-area tab off, so later queries
        // filter by the selected rooms.
        roomAdapter = new FloorAdapter3(getContext()) {
            @Override
            public void onSelectionChanged(Map<String, RoomBean> selectBean) {
                tabAdapter.setFilter(FilterAdapter.ALL_FILTER, false);
                setTitle(null);
            }
        };
        // floors is still null here unless setFloorData ran before the view was created; data set
        // later is pushed to the adapter by setFloorData.
        roomAdapter.setData(floors);
        floorRoomList.setAdapter(roomAdapter);
        List<Integer> items = new ArrayList<>();
        // Categories 12 through 15 get tabs for 13 and 14 only and start firstFilter at false; any
        // other category also gets a tab for 12 and leaves firstFilter null. resetSelection
        // repeats this mapping, so the two must change together.
        switch (deviceCategory) {
            case CATEGORY_ITEM_12:
                items.add(FilterAdapter.ALL_FILTER);
                items.add(CATEGORY_ITEM_13);
                items.add(CATEGORY_ITEM_14);
                tabAdapter.setData(items);
                firstFilter = false;
                break;
            case CATEGORY_ITEM_13:
            case CATEGORY_ITEM_14:
            case CATEGORY_ITEM_15:
                firstFilter = false;
                items.add(FilterAdapter.ALL_FILTER);
                items.add(CATEGORY_ITEM_13);
                items.add(CATEGORY_ITEM_14);
                tabAdapter.setData(items);
                break;
            default:
                items.add(FilterAdapter.ALL_FILTER);
                items.add(CATEGORY_ITEM_12);
                items.add(CATEGORY_ITEM_13);
                items.add(CATEGORY_ITEM_14);
                tabAdapter.setData(items);
                firstFilter = null;
                break;
        }
        // A tap on the whole item only matters for the ALL_FILTER tab, which clears the room
        // selection and filters.
        tabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Entries are Integer, so a null entry returns here before the switch can unbox
                // it.
                Integer type = tabAdapter.getData().get(position);
                if (type == null) {
                    return;
                }
                switch (type) {
                    case FilterAdapter.ALL_FILTER:
                        //设置不限区域
                        resetSelection();
                        break;
                    default:
                        break;
                }
            }
        });
        // btn1 sets firstFilter to false for tab 12 but sets secondFilter or thirdFilter to true
        // for tabs 13 and 14, and the btn2 listener below does the reverse. Each write is also
        // passed to setFilter so the tab adapter holds the same value as the field.
        tabAdapter.setOnChildClickListener(R.id.btn1, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                Integer type = tabAdapter.getData().get(position);
                switch (type) {
                    case CATEGORY_ITEM_12:
                        firstFilter = false;
                        tabAdapter.setFilter(CATEGORY_ITEM_12, false);
                        break;
                    case CATEGORY_ITEM_13:
                        secondFilter = true;
                        tabAdapter.setFilter(CATEGORY_ITEM_13, true);
                        break;
                    case CATEGORY_ITEM_14:
                        thirdFilter = true;
                        tabAdapter.setFilter(CATEGORY_ITEM_14, true);
                        break;
                    default:
                        break;
                }
            }
        });
        tabAdapter.setOnChildClickListener(R.id.btn2, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                Integer type = tabAdapter.getData().get(position);
                switch (type) {
                    case CATEGORY_ITEM_12:
                        firstFilter = true;
                        tabAdapter.setFilter(CATEGORY_ITEM_12, true);
                        break;
                    case CATEGORY_ITEM_13:
                        secondFilter = false;
                        tabAdapter.setFilter(CATEGORY_ITEM_13, false);
                        break;
                    case CATEGORY_ITEM_14:
                        thirdFilter = false;
                        tabAdapter.setFilter(CATEGORY_ITEM_14, false);
                        break;
                    default :
                        break;
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Returns the tab state saved at the last completion, not the live tab.
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Stores the list for onCreate and, once the adapter exists, refreshes it at once; returns
     * this so calls can be chained.
     */
    public BottomDeviceFilterDialog setFloorData(List<FloorBean> floors) {
        this.floors = floors;
        if (roomAdapter != null) {
            roomAdapter.setData(floors);
        }
        return this;
    }

    /**
     * In unlimited-area mode rooms are ignored. Categories 13, 14 and 15 each have their own
     * query, with 15 also narrowed by deviceMainType. Other categories check deviceMainType first,
     * then deviceType, and otherwise fall back to all devices. The filter map value is a Boolean
     * unboxed in the if.
     */
    public List<DeviceBean> getAllDeviceFormSelectArea() {
        //不限区域时不按房间筛选
        if (tabAdapter.getFilterMap().get(FilterAdapter.ALL_FILTER)) {
            switch (deviceCategory) {
                case CATEGORY_ITEM_13:
                    return DeviceDBManager.getInstance(getContext()).getTriggerDevices(firstFilter, secondFilter, thirdFilter);
                case CATEGORY_ITEM_14:
                    return DeviceDBManager.getInstance(getContext()).getMissionDevices(firstFilter, secondFilter, thirdFilter);
                case CATEGORY_ITEM_15:
                    return DeviceDBManager.getInstance(getContext()).getMissionDevicesByController(deviceMainType, firstFilter, secondFilter, thirdFilter);
            }
            if (!TextUtils.isEmpty(deviceMainType)) {
                return DeviceDBManager.getInstance(getContext()).getDevicesByMainTypeFiltered(deviceMainType, firstFilter, secondFilter, thirdFilter);
            } else if (!TextUtils.isEmpty(deviceType)) {
                return DeviceDBManager.getInstance(getContext()).getDevicesByDeviceTypeFiltered(deviceType, firstFilter, secondFilter, thirdFilter);
            }
            return DeviceDBManager.getInstance(getContext()).getAllDevicesFiltered(firstFilter, secondFilter, thirdFilter);
        }
        // Example: a selection keyed "r1" then "r2" gives the list ["r1", "r2"]; an empty
        // selection gives an empty list, which is passed on as is.
        List<String> rooms = new ArrayList<>();
        if (selectedRooms != null) {
            for (String key : selectedRooms.keySet()) {
                rooms.add(key);
            }
        }
        // Same dispatch order as the unlimited-area branch, with the room list added to each
        // query.
        switch (deviceCategory) {
            case CATEGORY_ITEM_13:
                return DeviceDBManager.getInstance(getContext()).getTriggerDevicesInRooms(rooms, firstFilter, secondFilter, thirdFilter);
            case CATEGORY_ITEM_14:
                return DeviceDBManager.getInstance(getContext()).getMissionDevicesInRooms(rooms, firstFilter, secondFilter, thirdFilter);
            case CATEGORY_ITEM_15:
                return DeviceDBManager.getInstance(getContext()).getMissionDevicesByControllerAndRooms(rooms, deviceMainType, firstFilter, secondFilter,
                        thirdFilter);
        }

        if (!TextUtils.isEmpty(deviceMainType)) {
            return DeviceDBManager.getInstance(getContext()).getDevicesByMainTypeAndRooms(deviceMainType, rooms, firstFilter, secondFilter, thirdFilter);
        } else if (!TextUtils.isEmpty(deviceType)) {
            return DeviceDBManager.getInstance(getContext()).getDevicesByTypeAndRooms(deviceType, rooms, firstFilter, secondFilter, thirdFilter);
        }
        return DeviceDBManager.getInstance(getContext()).getDevicesByRoomsFiltered(rooms, firstFilter, secondFilter, thirdFilter);
    }

    public List<SceneBean> getAllSceneFormSelectArea() {
        // Scenes ignore the three filter fields; only the unlimited-area tab and the room keys
        // decide which query runs.
        if (tabAdapter.getFilterMap().get(FilterAdapter.ALL_FILTER)) {
            return SceneDBManager.getInstance(getContext()).getAllBindSceneList();
        }
        List<String> rooms = new ArrayList<>();
        if (selectedRooms != null) {
            for (String key : selectedRooms.keySet()) {
                rooms.add(key);
            }
        }
        return SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNos(rooms);
    }

    /**
     * Empty here, so a subclass must override it to receive results. hasFilter is true when the
     * unlimited-area tab was off at the moment the result arrived.
     */
    public void onDevicesLoaded(boolean hasFilter, List<DeviceBean> arealist) {
        //获取区域设备结束
    }

    /**
     * Empty hook like onDevicesLoaded; onClick calls it directly, on the same thread, with the
     * scene list.
     */
    public void onScenesLoaded(List<SceneBean> arealist) {
        //获取区域场景结束
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getPopupHeight() {
        // Leaves 200dp free above the sheet. For example, a 2400px screen where 200dp converts to
        // 600px gives a height of 1800px.
        return DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200);
    }

    @Override
    public int getPopupWidth() {
        return DisplayUtils.getScreenWidth(getContext());
    }

    /**
     * Returns the live working map, not the confirmed snapshot, so while the sheet is open it
     * includes edits that have not been completed.
     */
    public Map<String, RoomBean> getSelectArea() {
        return selectedRooms;
    }

    @Override
    public void beforeShow() {
        super.beforeShow();
        // Runs before each show so the sheet opens in the last completed state.
        restoreSelection();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            // The snapshot is taken before the query, so the confirmed rooms match the rooms
            // queried.
            confirmedRooms.clear();
            confirmedRooms.putAll(selectedRooms);
            allSelected = tabAdapter.getFilterMap().get(FilterAdapter.ALL_FILTER);
            // Scenes are queried on the calling thread. Devices go through loadDevices, which
            // returns before its query ends, so dismiss runs while the device query may still be
            // running.
            if (dialogType == TYPE_SCENE) {
                onScenesLoaded(getAllSceneFormSelectArea());
            } else {
                loadDevices();
            }
            dismiss();
        } else if (v.getId() == R.id.close) {
            // Closing does not copy the selection, so the next beforeShow drops any edits made
            // since the last completion.
            dismiss();
        } else if (v.getId() == R.id.btn_reset) {
            resetSelection();
        }
    }

    public void setInitCount(int initCount) {
        this.initCount = initCount;
    }

    /**
     * 重置状态
     */
    private void resetSelection() {
        // Acts only when unlimited-area mode is off; when it is already on, a reset leaves
        // secondFilter and thirdFilter as they are.
        if (!tabAdapter.getFilterMap().get(FilterAdapter.ALL_FILTER)) {
            //如果当前不是不限区域
            tabAdapter.setFilter(FilterAdapter.ALL_FILTER, true);
            roomAdapter.clearSelection();
            // Repeats the mapping from onCreate: categories 12 through 15 get false and all others
            // null. The two other filters go back to null, the value they have before any tab
            // button sets them.
            switch (deviceCategory) {
                case CATEGORY_ITEM_12:
                    firstFilter = false;
                    break;
                case CATEGORY_ITEM_13:
                case CATEGORY_ITEM_14:
                case CATEGORY_ITEM_15:
                    firstFilter = false;
                    break;
                default:
                    firstFilter = null;
                    break;
            }
            secondFilter = null;
            thirdFilter = null;
            setTitle(null);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(Integer size) {
        // Builds a string: in unlimited-area mode, one resource string chosen by dialogType;
        // otherwise the selected room names joined with "、" in selection order. A count in
        // parentheses follows. Example: rooms Kitchen then Hall with size 5 give "Kitchen、Hall
        // (5)"; with size null the count is initCount.
        StringBuilder stringBuilder = new StringBuilder();
        if (tabAdapter.getFilterMap().get(FilterAdapter.ALL_FILTER)) {
            stringBuilder.append(dialogType == TYPE_SCENE ? getResources().getString(R.string.unlimited_area) : getResources().getString(R.string.all_device));
        } else {
            if (selectedRooms != null && !selectedRooms.isEmpty()) {
                for (String key : selectedRooms.keySet()) {
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(selectedRooms.get(key).getRoomName());
                    } else {
                        stringBuilder.append("、" + selectedRooms.get(key).getRoomName());
                    }
                }
            }
        }
        if (size != null) {
            stringBuilder.append(" (")
                    .append(size)
                    .append(")");
        } else {
            stringBuilder.append(" (")
                    .append(initCount)
                    .append(")");
        }
    }

    /**
     * The wait dialog is shown only when the context is an AppActivity and is hidden in the
     * success consumer.
     */
    private void loadDevices() {
        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).showWaitDialog();
        }
        // The query runs on the io scheduler and its result is observed on the Android main
        // thread, so onDevicesLoaded and the tab read below run on the UI thread.
        Observable
                .create(new ObservableOnSubscribe<List<DeviceBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                        emitter.onNext(getAllDeviceFormSelectArea());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DeviceBean>>() {
            @Override
            public void accept(List<DeviceBean> target) throws Exception {
                if (getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
                // hasFilter reads the tab state when the result arrives, not the state saved at
                // completion.
                onDevicesLoaded(!tabAdapter.getFilterMap().get(FilterAdapter.ALL_FILTER), target);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 重置选择状态
     */
    private void restoreSelection() {
        // Clearing and then filling keeps the same map instance, which is the one handed to
        // roomAdapter as its selection.
        selectedRooms.clear();
        selectedRooms.putAll(confirmedRooms);
        roomAdapter.setSelectedRooms(selectedRooms);
        if (tabAdapter != null) {
            // Restores the saved unlimited-area state to the tab; the string is then built with
            // initCount as its count.
            tabAdapter.setFilter(FilterAdapter.ALL_FILTER, allSelected);
        }
        setTitle(initCount);
    }
}
