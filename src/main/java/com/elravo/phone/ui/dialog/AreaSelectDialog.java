/*
 * Shows an attached popup where the user picks an area filter (an all-area option, a common
 * option, and rooms from a floor adapter) and reports the scenes or devices that match it. The
 * working selection is kept in selectedRooms and in the selected flags of the two option views.
 * Saving copies it into savedRooms and the two boolean fields, and beforeShow() restores from
 * those copies, so edits made before closing without saving are dropped. Each selection change
 * recounts matches on an io thread and refreshes the title on the main thread. On save, the mode
 * given to the constructor decides which subclass hook receives the result.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.ui.adapter.FloorAdapter3;
import app.core.base.DisplayUtils;

import com.lxj.xpopup.core.AttachPopupView;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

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

public class AreaSelectDialog extends AttachPopupView implements View.OnClickListener {
    /**
     * In onClick, MODE_SCENE and MODE_SCENE_MULTI deliver scenes, MODE_DEVICE delivers devices
     * plus scenes, and any other value (MODE_ALL_DEVICE, MODE_THREE or an unlisted number)
     * delivers devices only. MODE_ALL_DEVICE also changes the all-area label and title text.
     */
    public final static int MODE_SCENE = 1;//场景
    public final static int MODE_ALL_DEVICE = 2;//全部设备
    public final static int MODE_THREE = 3;
    public final static int MODE_DEVICE = 4;
    public final static int MODE_SCENE_MULTI = 5;
    /**
     * Only these two values change which DeviceDBManager query runs. Any other deviceCategory
     * falls to the default query, including the 0 left by the two-argument constructor.
     */
    public static final int CATEGORY_12 = 12;
    public static final int CATEGORY_13 = 13;

    private int type, deviceCategory;
    private TextView titleText;
    private ImageView closeButton;
    private RecyclerView floorRoomList;
    private AppCompatTextView allAreaView;
    private AppCompatTextView commonAreaView;
    private TextView saveButton;
    private List<FloorBean> floors;
    private FloorAdapter3 selectAdapter;

    /**
     * Committed state that beforeShow() restores. It starts as all-area selected with no rooms, so
     * the first show opens with the all-area option on.
     */
    private boolean allAreaSelected = true;
    private boolean commonAreaSelected = false;
    /**
     * selectedRooms is the working selection and is passed to the adapter in applySelection().
     * This class only refills it there, so later changes to it come from outside the class.
     * savedRooms holds the last saved copy. LinkedHashMap keeps insertion order, which fixes the
     * order of room names in the title.
     */
    private Map<String, RoomBean> selectedRooms = new LinkedHashMap<>();
    private Map<String, RoomBean> savedRooms = new LinkedHashMap<>();
    /**
     * Supplied by callers through setInitCount() and passed to setTitle() each time the popup is
     * about to show.
     */
    private int initCount;

    public AreaSelectDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    public AreaSelectDialog(@NonNull Context context, int type, int deviceCategory) {
        super(context);
        this.type = type;
        this.deviceCategory = deviceCategory;
    }

    /**
     * Rolls the working state back to the last save. It refills the same selectedRooms instance
     * rather than replacing it, so the adapter's reference stays valid. The two view flags are
     * restored before setTitle() because setTitle() reads them to build the text.
     */
    private void applySelection() {
        selectedRooms.clear();
        selectedRooms.putAll(savedRooms);
        selectAdapter.setSelectedRooms(selectedRooms);
        allAreaView.setSelected(allAreaSelected);
        commonAreaView.setSelected(commonAreaSelected);
        setTitle(initCount);
    }

    /**
     * 异步计算并回调选中区域数量（在主线程执行）
     */
    private void countSelectedCallback(CountCallback callback) {
        // The wait dialog appears only when the context is an AppActivity. Both the success
        // consumer and the error consumer hide it again.
        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).showWaitDialog();
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The database query runs off the main thread, and the result is delivered back on
                // the main thread. If the query throws, the error consumer hides the wait dialog;
                // the callback does not fire, so the title keeps its last count.
                emitter.onNext(countSelectedAreas());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer initCount) throws Exception {
                        if (getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                        // This runs on the main thread, so the callback can update views directly.
                        callback.onResult(initCount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }
                });
    }

    /**
     * Only MODE_SCENE counts scenes. Every other mode counts devices, MODE_SCENE_MULTI included.
     * This runs a database query, and countSelectedCallback() runs it on an io thread.
     */
    private int countSelectedAreas() {
        return type == MODE_SCENE ? getAllSceneFormSelectArea().size() : getAllDeviceFormSelectArea().size();
    }

    /**
     * Finds the views and routes all four clicks to onClick(). floors may still be null at this
     * point; setFloors() pushes the data to the adapter later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        titleText = findViewById(R.id.select_areas);
        closeButton = findViewById(R.id.close);
        allAreaView = findViewById(R.id.all_area);
        commonAreaView = findViewById(R.id.common_area);
        floorRoomList = findViewById(R.id.floor_room_list);
        saveButton = findViewById(R.id.save);
        //选中监听
        closeButton.setOnClickListener(this::onClick);
        allAreaView.setOnClickListener(this::onClick);
        commonAreaView.setOnClickListener(this::onClick);
        saveButton.setOnClickListener(this::onClick);
        saveButton.setText(R.string.ok);
        allAreaView.setText(type == MODE_ALL_DEVICE ? R.string.all_device : R.string.unlimited_area);
        floorRoomList.setLayoutManager(new LinearLayoutManager(getContext()));
        selectAdapter = new FloorAdapter3(getContext()) {
            @Override
            public void onSelectionChanged(Map<String, RoomBean> selectBean) {
                // Any room change turns off the all-area option. While that option is selected,
                // both result queries ignore the rooms, so leaving it on would make the room
                // choice have no effect.
                allAreaView.setSelected(false);
                AreaSelectDialog.this.countSelectedCallback(new CountCallback() {
                    @Override
                    public void onResult(int count) {
                        AreaSelectDialog.this.setTitle(count);
                    }
                });
            }
        };
        selectAdapter.setData(floors);
        floorRoomList.setAdapter(selectAdapter);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    public boolean isAllAreaSelected() {
        return allAreaSelected;
    }

    public boolean isCommonAreaSelected() {
        return commonAreaSelected;
    }

    /**
     * Reads the live view flags and selectedRooms, not the saved copies, so the result follows the
     * unsaved selection. With all-area on, one full query picked by deviceCategory runs. Otherwise
     * it builds a list of ids, adding the fixed id when common is on and then each room key in map
     * order. Example: common on plus rooms A and B gives [fixed id, A, B]. With nothing chosen, an
     * empty list is passed to the query.
     */
    public List<DeviceBean> getAllDeviceFormSelectArea() {
        if (allAreaView.isSelected()) {
            switch (deviceCategory) {
                case CATEGORY_12:
                    return DeviceDBManager.getInstance(getContext()).getActiveDevicesSorted();
                case CATEGORY_13:
                    return DeviceDBManager.getInstance(getContext()).getTriggerGroupDevices();
                default:
                    return DeviceDBManager.getInstance(getContext()).getAllDevicesSorted();
            }
        } else {
            List<String> selectArea = new ArrayList<>();
            if (commonAreaView.isSelected()) {
                selectArea.add("00000000-0000-0000-0000-000000000000");
            }
            if (selectedRooms != null) {
                for (String key : selectedRooms.keySet()) {
                    selectArea.add(key);
                }
            }
            switch (deviceCategory) {
                case CATEGORY_12:
                    return DeviceDBManager.getInstance(getContext()).getActiveDevicesInRooms(selectArea);
                case CATEGORY_13:
                    return DeviceDBManager.getInstance(getContext()).getActiveTriggerDevicesInRooms(selectArea);
                default:
                    return DeviceDBManager.getInstance(getContext()).getDevicesByRooms(selectArea);
            }
        }
    }

    /**
     * Builds its id list the same way as getAllDeviceFormSelectArea(), but runs scene queries and
     * has no category switch.
     */
    public List<SceneBean> getAllSceneFormSelectArea() {
        if (allAreaView.isSelected()) {
            return SceneDBManager.getInstance(getContext()).getAllBindSceneList();
        } else {
            List<String> selectArea = new ArrayList<>();
            if (commonAreaView.isSelected()) {
                selectArea.add("00000000-0000-0000-0000-000000000000");
            }
            if (selectedRooms != null) {
                for (String key : selectedRooms.keySet()) {
                    selectArea.add(key);
                }
            }
            return SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNos(selectArea);
        }
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    /**
     * The popup is a fixed 388 dp tall.
     */
    @Override
    public int getPopupHeight() {
        return DisplayUtils.dp2px(getContext(), 388);
    }

    @Override
    public int getPopupWidth() {
        // The width is the screen width minus a 16 dp margin on each side.
        return DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 16) * 2;
    }

    /**
     * Returns the live working map itself, so later selection changes show up in what the caller
     * holds.
     */
    public Map<String, RoomBean> getSelectArea() {
        return selectedRooms;
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    /**
     * Restores the saved state on every show. This is how edits from a popup that was closed
     * without saving are discarded.
     */
    @Override
    public void beforeShow() {
        super.beforeShow();
        applySelection();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.area_select_ly;
    }

    /**
     * Safe to call before or after onCreate(). The list is kept for onCreate(), and is also pushed
     * to the adapter right away if the adapter already exists. Returns this so calls can be
     * chained.
     */
    public AreaSelectDialog setFloors(List<FloorBean> floors) {
        this.floors = floors;
        if (this.selectAdapter != null)
            this.selectAdapter.setData(floors);
        return this;
    }

    /**
     * 选区改变
     *
     * @param deviceBeans 异步获取
     */
    public void onSelectionChanged(List<DeviceBean> deviceBeans, List<SceneBean> sceneBeans) {
    }

    /**
     * These are empty hooks for subclasses. On save, onClick() calls exactly one of them, chosen
     * by type.
     */
    public void onScenesSelected(List<SceneBean> result) {
    }

    public void onDevicesSelected(List<DeviceBean> result) {

    }

    /**
     * isAllHome and isCommon are the view flags at save time. selectArea is the live selectedRooms
     * map.
     */
    public void onSelectionSubmitted(List<SceneBean> result, boolean isAllHome, boolean isCommon, Map<String, RoomBean> selectArea) {
    }

    public interface DeviceCallback {
        void onDevicesLoaded(List<DeviceBean> devices);
    }

    public interface CountCallback {
        void onResult(int count);
    }


    /**
     * Uses the same threading and wait-dialog handling as countSelectedCallback(), but delivers a
     * device list. If the query fails, the callback never runs and no hook fires.
     */
    private void loadDevicesAsync(DeviceCallback callback) {

        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).showWaitDialog();
        }
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                // 异步线程调用耗时方法
                emitter.onNext(getAllDeviceFormSelectArea());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> devices) throws Exception {
                        if (getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                        callback.onDevicesLoaded(devices);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save) {
            // The selection is committed before anything else so that the next beforeShow()
            // restores this state.
            savedRooms.clear();
            savedRooms.putAll(selectedRooms);
            allAreaSelected = allAreaView.isSelected();
            commonAreaSelected = commonAreaView.isSelected();
            // Scene and multi-scene results are computed on the main thread. MODE_DEVICE and the
            // other device modes load asynchronously, and their callback may fire after the popup
            // has been dismissed by dismiss().
            if (type == MODE_SCENE) {
                onScenesSelected(getAllSceneFormSelectArea());
            } else if (type == MODE_DEVICE) {
                loadDevicesAsync(new DeviceCallback() {
                    @Override
                    public void onDevicesLoaded(List<DeviceBean> devices) {
                        // In MODE_DEVICE, the scene query runs on the main thread after the
                        // devices arrive.
                        onSelectionChanged(devices, getAllSceneFormSelectArea());
                    }
                });
            } else if (type == MODE_SCENE_MULTI) {
                onSelectionSubmitted(getAllSceneFormSelectArea(), allAreaView.isSelected(), commonAreaView.isSelected(), selectedRooms);
            } else {
                loadDevicesAsync(new DeviceCallback() {
                    @Override
                    public void onDevicesLoaded(List<DeviceBean> devices) {
                        onDevicesSelected(devices);
                    }
                });
            }

            // Dismissal happens at once, without waiting for the asynchronous device load started
            // above.
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.all_area) {
            // Turning all-area on clears common and every room. setAllChecked() then receives
            // false because common was just cleared. Clicking it while it is already on only
            // recounts.
            if (!allAreaView.isSelected()) {
                allAreaView.setSelected(true);
                commonAreaView.setSelected(false);
                selectAdapter.clearSelection();
                selectAdapter.setAllChecked(commonAreaView.isSelected());
            }
            countSelectedCallback(new CountCallback() {
                @Override
                public void onResult(int count) {
                    setTitle(count);
                }
            });
        } else if (id == R.id.common_area) {
            // With no rooms chosen, common can be turned on but not off: clicking it again leaves
            // it on. Once rooms are chosen, it toggles and passes its new state to the adapter.
            if (selectedRooms == null || selectedRooms.isEmpty()) {
                if (!commonAreaView.isSelected()) {
                    commonAreaView.setSelected(true);
                    allAreaView.setSelected(false);
                    selectAdapter.setAllChecked(true);
                }
            } else {
                commonAreaView.setSelected(!commonAreaView.isSelected());
                selectAdapter.setAllChecked(commonAreaView.isSelected());
            }
            countSelectedCallback(new CountCallback() {
                @Override
                public void onResult(int count) {
                    setTitle(count);
                }
            });
        }
    }

    public void setInitCount(int initCount) {
        this.initCount = initCount;
    }

    /**
     * Builds the text from the current view flags and selectedRooms. All-area shows a single
     * label. Otherwise it shows the common label, then each room name in map order, joined by "、".
     * Example: common plus rooms Kitchen and Study gives the common label、Kitchen、Study. With
     * nothing selected, the title is empty.
     */
    public void setTitle(Integer size) {
        StringBuilder value = new StringBuilder();
        if (allAreaView.isSelected()) {
            value.append(type == MODE_ALL_DEVICE ? getResources().getString(R.string.all_device) : getResources().getString(R.string.unlimited_area));
        } else {
            if (commonAreaView.isSelected()) {
                value.append(getResources().getString(R.string.common));
            }
            if (this.selectedRooms != null && !this.selectedRooms.isEmpty()) {
                for (String key : this.selectedRooms.keySet()) {
                    if (value.length() == 0) {
                        // The first entry gets no separator, so "、" appears only between names.
                        value.append(this.selectedRooms.get(key).getRoomName());
                    } else {
                        value.append("、").append(this.selectedRooms.get(key).getRoomName());
                    }
                }
            }
        }
        titleText.setText(value.toString());
    }
}
