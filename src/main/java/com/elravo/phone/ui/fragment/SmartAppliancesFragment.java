/*
 * Shows the house's devices in a two-column grid. The list comes from the local device store on an
 * IO thread and can be narrowed by the search type given at creation, by a floor and room filter
 * dialog, or by a name keyword. The same list serves several hosts. Inside SmartControlActivity, a
 * long press enters edit mode, and checked devices reveal a bottom bar whose buttons change the
 * checked devices through batch requests. In the other hosts, checkbox taps are forwarded to the
 * host instead. After a successful batch request the local store is updated and a
 * RefreshDeviceListEvent is posted; this fragment subscribes to that event between initView and
 * onDestroyView and reloads its own list. Selection settings made before the view exists are kept
 * in fields and pushed to the adapter at the end of initView.
 */
package com.elravo.phone.ui.fragment;

import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;
import app.data.store.FloorDBManager;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceBindGroupBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.app.BaseFragment2;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceListChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.ui.activity.AddDevice1Activity;
import com.elravo.phone.ui.activity.DeviceSettingActivity;
import com.elravo.phone.ui.activity.GroupDeviceListActivity;
import com.elravo.phone.ui.activity.KGXPanelBindDeviceActivity;
import com.elravo.phone.ui.activity.MultipleSelectDeviceActivity;
import com.elravo.phone.ui.activity.PanelBindDeviceActivity;
import com.elravo.phone.ui.activity.PanelBindSelectActivity;
import com.elravo.phone.ui.activity.SelectFloorRoomActivity;
import com.elravo.phone.ui.activity.SmartControlActivity;
import app.ui.adapter.DeviceSelectAdapter;
import com.elravo.phone.ui.dialog.BottomDeviceFilterDialog;
import app.dialog.ConfirmDialog2;
import com.elravo.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SmartAppliancesFragment extends BaseFragment2<AppActivity>
        implements OnRefreshLoadMoreListener, StatusCallback {
    /**
     * Kept in a field so that setSelectable called before initView still reaches the adapter when
     * initView creates it.
     */
    private boolean selectable;
    /**
     * Read only in initView, so setSingleSelect or setMultiSelect called after the view exists
     * does not change the adapter.
     */
    private boolean singleSelect = false;
    /**
     * Like singleSelect, this is applied to the adapter only in initView.
     */
    private boolean showOffline = true;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private DeviceSelectAdapter adapter;
    /**
     * Created lazily by showFilterDialog. While it is null, loadSelectAreaDevices reruns the
     * search-type query in initData. Once it exists, reloads come from the area chosen in the
     * dialog.
     */
    private BottomDeviceFilterDialog filterDialog;
    private View bottomOperateLayout;
    private EditText searchEdit;
    private View filterButton;
    private View allChooseButton;
    /**
     * The last list delivered by initData. Keyword search filters this list only, not a list
     * produced by the filter dialog.
     */
    private List<DeviceBean> allDevices;

    /**
     * Chooses the store query that initData runs with searchKey. SEARCH_TYPE_GROUP has no branch
     * of its own there, so it gets the all-devices query. In showFilterDialog it takes the same
     * form as the other non-ALL types.
     */
    public enum SearchType {
        SEARCH_TYPE_ALL,
        SEARCH_TYPE_DEVICETYPE,
        SEARCH_TYPE_GROUP,
        SEARCH_TYPE_GROUP_DEVICE,
        SEARCH_TYPE_GROUP_CONTAIN_DEVICE,
        ;
    }

    /**
     * Set in onCreate from the arguments. SEARCH_TYPE_ALL is used when the argument is missing or
     * empty.
     */
    private SearchType searchType;
    private String searchKey;
    /**
     * Pending selections are held here so initView can apply them when the adapter is created
     * after the setters were called.
     */
    private List<DeviceBean> selectedDevices;
    private List<String> selectedSerialNos;
    /**
     * Both animations are built on first use and reused for every later show or hide.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * The bundle is empty, so onCreate picks SEARCH_TYPE_ALL and leaves searchKey null.
     */
    public static SmartAppliancesFragment newInstance() {
        SmartAppliancesFragment fragment = new SmartAppliancesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type is stored as its constant name because onCreate reads it back with
     * SearchType.valueOf. Pass a non-null type: String.valueOf(null) gives "null", which passes
     * the empty check in onCreate and is not a constant name.
     */
    public static SmartAppliancesFragment newSearchInstance(SearchType searchType, String searchKey) {
        SmartAppliancesFragment fragment = new SmartAppliancesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchType", String.valueOf(searchType));
        bundle.putString("searchKey", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A list for a panel-bind host; the host then sets how its devices are picked (setBindMode,
     * setSelectable, setMultiSelect).
     */
    public static SmartAppliancesFragment newInstance(SearchType searchType, String searchKey, int mode) {
        return newSearchInstance(searchType, searchKey);
    }

    /**
     * In bind mode the devices are checked to bind them to a panel, and the checks go to the host.
     */
    public void setBindMode(boolean bindMode) {
        setSelectable(bindMode);
    }

    public void setMultiSelect(boolean multiSelect) {
        setSingleSelect(!multiSelect);
    }

    /**
     * The keys are the devices already bound to the panel; they start checked.
     */
    public void setSelectedMap(Map<String, Integer> bound) {
        setSelectedSerialNos(new ArrayList<>(bound.keySet()));
    }

    /**
     * Keeps the device that the host bound to the panel index checked.
     */
    public void updateSelected(String deviceSerialNo, Integer panelIndex) {
        // Goes straight to the adapter, so it can only be called after initView has created it.
        adapter.setSelectedSerialNos(Collections.singletonList(deviceSerialNo));
    }

    /**
     * Refreshes the grid after a change. Before the filter dialog exists it falls back to
     * initData. Afterwards it asks the dialog for the devices of its selected area on an IO thread
     * and replaces the adapter list on the main thread. This path leaves allDevices and the empty
     * or loading state untouched. Any error thrown by the query is shown as a toast.
     */
    private void loadSelectAreaDevices(){
        if(filterDialog == null) {
            initData();
        }
        else {
            Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
                @Override
                public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                    List<DeviceBean> result = filterDialog.getAllDeviceFormSelectArea();
                    emitter.onNext(result);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<DeviceBean>>() {
                        @Override
                        public void accept(List<DeviceBean> value) throws Exception {
                            adapter.setDevices(value);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtils.show(R.string.load_area_data_failed);
                        }
                    });
        }
    }


    /**
     * Keeps devices whose name contains the keyword as a case-sensitive substring; devices with no
     * name are skipped. For example, "amp" keeps "Lamp" but not "AMP light". Nothing happens until
     * initData has delivered allDevices.
     */
    private void filterDevicesByKeyword(String keywords) {
        if(allDevices != null) {
            List<DeviceBean> result = new ArrayList<>();
            for(DeviceBean db:allDevices) {
                if(db.getName() != null && db.getName().contains(keywords)) {
                    result.add(db);
                }
            }
            adapter.setDevices(result);
        }
    }

    /**
     * Sends one request for all checked devices with the isFavourite flag and their serial
     * numbers. Only when the server reports success is the flag written to the local store in one
     * batch.
     */
    private void setFavourite(boolean favourite) {
        Map<String, Object> map = new HashMap<>();
        map.put("isFavourite", favourite);
        List<DeviceBean> devices = adapter.getSelectedDevices();
        List<String> serialNos = new ArrayList<>();
        for(DeviceBean d:devices) {
            serialNos.add(d.getDeviceSerialNo());
        }
        map.put("deviceSerialNoList", serialNos);
        LLHttpManager.deviceIsFavourite(this, map,
                new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onStart(Call call) {
                        // Of the batch actions, only the favourite and room changes show a wait
                        // dialog when the request starts.
                        showWaitDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        if(result.isRequestSucceed()) {
                            // With no devices checked nothing is stored or announced, but edit
                            // mode is still left below.
                            if (serialNos.size() > 0) {
                                DeviceDBManager.getInstance(getContext()).setFavouritesBatch(favourite, serialNos);
                                toast(R.string.set_success);
                                loadSelectAreaDevices();
                                // Hosts listening for favourites learn whether devices were added
                                // or removed. The refresh event after it also reaches this
                                // fragment's own onRefreshDeviceListEvent.
                                EventBus.getDefault().post(new UpdateFavouriteEvent(favourite?UpdateFavouriteEvent.TYPE_ADD:UpdateFavouriteEvent.TYPE_CANCEL));
                                EventBus.getDefault().post(new RefreshDeviceListEvent());
                            }
                            ((SmartControlActivity)getAttachActivity()).exitEditMode();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Sends the home-page visibility for every checked device. On success it sets the flag on the
     * checked beans, saves them, and leaves edit mode. The list here is reloaded only through the
     * posted RefreshDeviceListEvent.
     */
    private void setShowOnHomePage(boolean show) {
        List<DeviceBean> devices = adapter.getSelectedDevices();
        List<String> serialNos = new ArrayList<>();
        for(DeviceBean d:devices) {
            serialNos.add(d.getDeviceSerialNo());
        }
        LLHttpManager.deviceIsHomePage(this, serialNos, show,
                new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        if(result.isRequestSucceed()) {
                            if (devices != null && devices.size() > 0) {
                                for(DeviceBean d:devices) {
                                    d.setIsHomePage(show);
                                }
                                DeviceDBManager.getInstance(getContext()).saveDevices(devices);
                                toast(R.string.set_success);
                                EventBus.getDefault().post(new RefreshDeviceListEvent());
                            }
                            ((SmartControlActivity)getAttachActivity()).exitEditMode();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Slides the bar down by its own height over 300 ms. The view is set to GONE only when the
     * animation ends, so it stays visible while sliding. Calling this when the bar is already gone
     * does nothing.
     */
    private void hideBottomOperate() {
        if(bottomOperateLayout.getVisibility() == View.GONE) return;
        if(hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomOperateLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        bottomOperateLayout.startAnimation(hideAnimation);
    }

    private void showBottomOperateLayout() {
        // Returns at once if the bar is already visible, so repeated checkbox taps do not restart
        // the slide.
        if(bottomOperateLayout.getVisibility() == View.VISIBLE) return;
        if(showAnimation == null) {
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(300);
            showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        // Visibility must be set before starting, or the slide-in animation would run on an
        // invisible view.
        bottomOperateLayout.setVisibility(View.VISIBLE);
        bottomOperateLayout.startAnimation(showAnimation);
    }


    /**
     * Builds the room-change request from the chosen target. Any other room serial sends type 1
     * with that room as target, and link type 1 is stored locally. The constant below sends type 2
     * with the current house serial as target and stores link type 2. The checked devices' serial
     * numbers go along as deviceSerialNoList.
     */
    private void moveDevicesToRoom(String roomSerialNo, String roomName, String floorSerialNo) {
        Map<String, Object> map = new HashMap<>();
        int relation;
        // the all-zero serial number stands for the house-wide common area
        if("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
            map.put("type", 2);
            map.put("targetSerialNo", AppApplication.getInstance().getHouseBean().getHouseSerialNo());
            relation = 2;
        }
        else {
            map.put("type", 1);
            map.put("targetSerialNo", roomSerialNo);
            relation = 1;
        }
        List<DeviceBean> devices = adapter.getSelectedDevices();
        List<String> serialNos = new ArrayList<>();
        for(DeviceBean d:devices) {
            serialNos.add(d.getDeviceSerialNo());
        }
        map.put("deviceSerialNoList", serialNos);
        LLHttpManager.deviceBelong(this, map,
                new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onStart(Call call) {
                        showWaitDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        if(result.isRequestSucceed()) {
                            // On success each checked device takes the new room serial, room name
                            // and link type, and is saved on its own.
                            if (devices != null && devices.size() > 0) {
                                for(DeviceBean d:devices) {
                                    d.setRoomSerialNo(roomSerialNo);
                                    d.setLinkType(relation);
                                    d.setRoomName(roomName);
                                    // If no floor is found for floorSerialNo, the device keeps its
                                    // previous floor name and serial.
                                    FloorBean floor = FloorDBManager.getInstance(getContext()).findFloorBySerialNo(floorSerialNo);
                                    if(floor != null) {
                                        d.setFloorName(floor.getFloorName());
                                        d.setFloorSerilaNo(floor.getFloorSerialNo());
                                    }
                                    DeviceDBManager.getInstance(getContext()).saveDevice(d);
                                }
                                toast(R.string.set_success);
                                EventBus.getDefault().post(new RefreshDeviceListEvent());
                            }
                            ((SmartControlActivity)getAttachActivity()).exitEditMode();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Builds the dialog once, in a form that depends on searchType. SEARCH_TYPE_GROUP_DEVICE
     * passes CATEGORY_ITEM_15 with the key. The other non-ALL types pass CATEGORY_ITEM_12, an
     * empty string and the key. SEARCH_TYPE_ALL uses the plain form. In every form,
     * onDevicesLoaded marks the filter button when a filter is active and replaces the grid's
     * devices.
     */
    private void showFilterDialog() {
        if(filterDialog == null) {
            if (searchType == SearchType.SEARCH_TYPE_GROUP_DEVICE) {
                filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE, BottomDeviceFilterDialog.CATEGORY_ITEM_15, searchKey) {
                    @Override
                    public void onDevicesLoaded(boolean hasFilter, List<DeviceBean> selectedDevices) {
                        filterButton.setSelected(hasFilter);
                        adapter.setDevices(selectedDevices);

                    }
                };
            } else if (searchType != SearchType.SEARCH_TYPE_ALL) {
                filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE, BottomDeviceFilterDialog.CATEGORY_ITEM_12, "", searchKey) {
                    @Override
                    public void onDevicesLoaded(boolean hasFilter, List<DeviceBean> selectedDevices) {
                        filterButton.setSelected(hasFilter);
                        adapter.setDevices(selectedDevices);
                    }
                };
            } else {
                filterDialog = new BottomDeviceFilterDialog(getContext(), BottomDeviceFilterDialog.TYPE_DEVICE) {
                    @Override
                    public void onDevicesLoaded(boolean hasFilter, List<DeviceBean> selectedDevices) {
                        filterButton.setSelected(hasFilter);
                        adapter.setDevices(selectedDevices);
                    }
                };
            }


            // Registers the dialog as an XPopup with back-press dismissal and dragging disabled.
            // This happens only when the dialog is first built.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(false)
                    .asCustom(filterDialog);
        }
        // Before each show, the dialog gets the current number of shown items and a fresh floor
        // list from the store.
        filterDialog.setInitCount(adapter.getItemCount());
            List<FloorBean> floorBeans = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
            filterDialog.setFloorData(floorBeans);
        filterDialog.show();
    }

    /**
     * Sends the disabled flag for every checked device. On success it stores the flag on those
     * beans, reloads the list, and leaves edit mode.
     */
    private void setDevicesDisabled(boolean disabled) {
        List<DeviceBean> devices = adapter.getSelectedDevices();
        List<String> serialNos = new ArrayList<>();
        for(DeviceBean d:devices) {
            serialNos.add(d.getDeviceSerialNo());
        }
        LLHttpManager.deviceIsDisable(this, serialNos, disabled,
                new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // Like the favourite, home-page and room changes, this handler checks
                        // isRequestSucceed before writing the new disabled flag locally.
                        if(!result.isRequestSucceed()) return;
                        if (devices != null && devices.size() > 0) {
                            for(DeviceBean d:devices) {
                                d.setIsDisable(disabled);
                            }
                            DeviceDBManager.getInstance(getContext()).saveDevices(devices);
                            toast(R.string.set_success);
                            loadSelectAreaDevices();
                            EventBus.getDefault().post(new RefreshDeviceListEvent());
                        }
                        ((SmartControlActivity)getAttachActivity()).exitEditMode();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_appliances;
    }

    @Override
    public void initView() {
        // Registration here is matched by the unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        bottomOperateLayout = findViewById(R.id.bottom_device_operate);
        searchEdit = findViewById(R.id.edit_search);
        filterButton = findViewById(R.id.btn_filter);
        allChooseButton = findViewById(R.id.btn_all_choose);

        setOnClickListener(R.id.btn_filter, R.id.btn_belong, R.id.btn_set_universal, R.id.btn_set_common, R.id.btn_cancel_common, R.id.btn_home_show, R.id.btn_home_hide, R.id.btn_enable, R.id.btn_disable);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A non-empty query filters the cached list by name. Clearing the field restores the
            // area or search-type list through loadSelectAreaDevices.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    filterDevicesByKeyword(s.toString());
                }
                else {
                    loadSelectAreaDevices();
                }
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceSelectAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Lists of the devices contained in a group do not open device settings on tap.
                if(searchType != SearchType.SEARCH_TYPE_GROUP_CONTAIN_DEVICE) {
                    List<DeviceBean> deviceBeans = adapter.getData();
                    DeviceBean deviceBean = deviceBeans.get(position);
                    DeviceSettingActivity.start(getContext(), deviceBean.getDeviceSerialNo());
                }
            }
        });
        // Tells the host about checkbox changes, with different handling per host type. In
        // SmartControlActivity the bottom bar and cancel button appear while any device is
        // checked, and the bar hides when none are. The two panel-bind hosts get the tapped device
        // added or its binding removed, depending on whether the adapter now reports it checked,
        // and then their right button is updated.
        adapter.setOnChildClickListener(R.id.checkbox, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                ArrayList<DeviceBean> list = adapter.getSelectedDevices();
                if(getAttachActivity() instanceof SmartControlActivity) {
                    if(list.size() > 0) {
                        showBottomOperateLayout();
                        ((SmartControlActivity)getAttachActivity()).showCancelButton();
                    }
                    else {
                        hideBottomOperate();
                    }
                }
                else if(getAttachActivity() instanceof MultipleSelectDeviceActivity) {
                    ((MultipleSelectDeviceActivity)getAttachActivity()).onSelectionChanged(list);
                }
                else if(getAttachActivity() instanceof PanelBindSelectActivity) {
                    ((PanelBindSelectActivity)getAttachActivity()).updateRightEnabled(list);
                }
                else if(getAttachActivity() instanceof GroupDeviceListActivity) {
                    ((GroupDeviceListActivity)getAttachActivity()).updateRightButton(list);
                }
                else if(getAttachActivity() instanceof PanelBindDeviceActivity) {
                    PanelBindDeviceActivity host = (PanelBindDeviceActivity) getAttachActivity();
                    DeviceBean device = adapter.getData().get(position);
                    if (adapter.isSelected(device)) host.addDevice(device); else host.removeBinding(device.getDeviceSerialNo());
                    host.updateRightButton(list);
                }
                else if(getAttachActivity() instanceof KGXPanelBindDeviceActivity) {
                    KGXPanelBindDeviceActivity host = (KGXPanelBindDeviceActivity) getAttachActivity();
                    DeviceBean device = adapter.getData().get(position);
                    if (adapter.isSelected(device)) host.addDevice(device); else host.removeConfig(device.getDeviceSerialNo());
                    host.updateRightButton(list);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position) {
                // Only SmartControlActivity enters edit mode on long press; in other hosts the
                // long press has no effect here.
                if(getAttachActivity() instanceof SmartControlActivity) {
                    itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    ((SmartControlActivity) getAttachActivity()).enterEditMode();
                }
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // Applies the state the setters stored before the adapter existed. The selected device
        // list goes first, then the serial-number list when one was given.
        adapter.setSelectable(selectable);
        adapter.setSingleSelect(singleSelect);
        adapter.selectDevices(selectedDevices);
        if (selectedSerialNos != null) adapter.setSelectedSerialNos(selectedSerialNos);
        adapter.setShowOffline(showOffline);
        // The loading state stays until initData delivers a list, which then switches to the
        // content or the empty view.
        showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, searchType stays null, and the filter dialog would take its non-ALL
        // form.
        if(getArguments() != null) {
            if(!TextUtils.isEmpty(getArguments().getString("searchType"))) {
                searchType = SearchType.valueOf(getArguments().getString("searchType"));
            }
            else {
                searchType = SearchType.SEARCH_TYPE_ALL;
            }
            searchKey = getArguments().getString("searchKey");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceItemChangeEvent event) {
        DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(event.deviceSerialNo);
        if(deviceBean != null) {
            adapter.updateDevice(deviceBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListChangeEvent(DeviceListChangeEvent event) {
        if(event.deviceSerialNos != null && event.deviceSerialNos.size() > 0) {
            List<DeviceBean> beans = DeviceDBManager.getInstance(getContext()).getActiveDevicesBySerials(event.deviceSerialNos);
            if (beans != null && beans.size() > 0) {
                adapter.updateDevices(beans);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        loadSelectAreaDevices();
    }

    /**
     * Turning selection off also hides the bottom bar. Before initView only the field is set, and
     * initView applies it.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if(adapter != null) {
            adapter.setSelectable(selectable);
            if(!selectable) {
                hideBottomOperate();
            }
        }

    }

    public void setShowOffline(boolean showOffline) {
        this.showOffline = showOffline;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Before initView only the field is stored; initView applies it to the adapter.
     */
    public void setSelectedDevices(List<DeviceBean> devices) {
        this.selectedDevices = devices;
        if(adapter != null) {
            adapter.selectDevices(devices);
        }
    }

    public void setSelectedSerialNos(List<String> serialNos) {
        this.selectedSerialNos = serialNos;
        if(adapter != null) {
            adapter.setSelectedSerialNos(serialNos);
        }
    }

    /**
     * Unchecks everything and hides the bar. It needs the adapter, so it can only be called after
     * initView.
     */
    public void resetSelection() {
        adapter.setAllSelected(false);
        hideBottomOperate();
    }

    /**
     * Returns null until initView has created the adapter.
     */
    public List<DeviceBean> getSelectedDevices() {
        if(adapter != null) {
            return adapter.getSelectedDevices();
        }
        return null;
    }

    /**
     * Runs the store query chosen by searchType on an IO thread. The device-type query returns
     * only active devices. For devices contained in a group, the bindings of the single group
     * serial are read first and mapped to device serials, which are then loaded. Without a
     * matching type, all devices come back sorted.
     */
    @Override
    public void initData() {
        Observable.create(new ObservableOnSubscribe<List<DeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceBean>> emitter) throws Exception {
                List<DeviceBean> devices;
                if (searchType == SearchType.SEARCH_TYPE_DEVICETYPE) {
                    devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesByType(searchKey);
                } else if (searchType == SearchType.SEARCH_TYPE_GROUP_DEVICE) {
                    devices = DeviceDBManager.getInstance(getContext()).getDevicesByController(searchKey);
                } else if (searchType == SearchType.SEARCH_TYPE_GROUP_CONTAIN_DEVICE) {
                    List<String> cSerialNos = new ArrayList<>();
                    cSerialNos.add(searchKey);
                    List<DeviceBindGroupBean> deviceBindGroupBeans = DeviceGroupDBManager.getInstance(getContext()).getBindingsByGroupSerialNos(cSerialNos);
                    List<String> serials = new ArrayList<>();
                    for(int i=0;i<deviceBindGroupBeans.size();i++) {
                        serials.add(deviceBindGroupBeans.get(i).getDeviceSerialNo());
                    }
                    devices = DeviceDBManager.getInstance(getContext()).getDevicesBySerials(serials);
                } else {
                    devices = DeviceDBManager.getInstance(getContext()).getAllDevicesSorted();
                }
                emitter.onNext(devices);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceBean>>() {
                    @Override
                    public void accept(List<DeviceBean> devices) throws Exception {
                        // A null or empty result shows the empty state with an Add button; any
                        // other result shows the grid.
                        if (devices == null || devices.size() == 0) {
                            displayEmptyState();
                        } else {
                            showComplete();
                        }
                        // Cached so later keyword searches filter this list without another query.
                        allDevices = devices;
                        adapter.setDevices(devices);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(R.string.load_area_data_failed);
                    }
                });
    }

    private void displayEmptyState() {
        // The button opens AddDevice1Activity so the user can add a first device.
        showButtonLayout(R.attr.img_emptystate_nodevice, R.string.no_device, R.string.add, new StatusLayout.ButtonListener() {
            @Override
            public void onButtonClick(StatusLayout layout) {
                Intent intent = new Intent(getContext(), AddDevice1Activity.class);
                startActivity(intent);
            }
        });
    }









    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Handles the filter button and the bottom-bar actions. btn_set_common and btn_cancel_common
     * set and clear the favourite flag. btn_set_universal moves devices to the target used by the
     * type-2 branch of moveDevicesToRoom. The filter and room buttons act at once; every other
     * button first asks for confirmation in a ConfirmDialog2, and only its right button starts the
     * request.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.btn_belong:
                Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                List<DeviceBean> devices = adapter.getSelectedDevices();
                // With exactly one device checked, its current room goes along as roomSerialNo.
                // With several checked, no room is passed.
                if(devices != null && devices.size() == 1) {
                    intent.putExtra("roomSerialNo", devices.get(0).getRoomSerialNo());
                }
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Any result other than RESULT_OK, such as backing out of the picker,
                        // changes nothing. A confirmed result gives the room serial, room name and
                        // floor serial for moveDevicesToRoom.
                        if(resultCode == Activity.RESULT_OK) {
                            String roomSerialNo = data.getStringExtra("serialNo");
                            String roomName = data.getStringExtra("roomName");
                            String floorSerialNo = data.getStringExtra("floorSerialNo");
                            moveDevicesToRoom(roomSerialNo, roomName, floorSerialNo);
                        }
                    }
                });
                break;
            case R.id.btn_cancel_common:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.cancel_favourite_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                setFavourite(false);
                            }
                        }).show();
                break;
            case R.id.btn_disable:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.device_disable_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                setDevicesDisabled(true);
                            }
                        }).show();
                break;
            case R.id.btn_enable:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.device_enable_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                setDevicesDisabled(false);
                            }
                        }).show();
                break;
            case R.id.btn_filter:
                showFilterDialog();
                break;
            case R.id.btn_home_hide:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.set_home_hide_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                setShowOnHomePage(false);
                            }
                        }).show();
                break;
            case R.id.btn_home_show:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.set_home_show_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                setShowOnHomePage(true);
                            }
                        }).show();
                break;
            case R.id.btn_set_common:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.set_favourite_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                setFavourite(true);
                            }
                        }).show();
                break;
            case R.id.btn_set_universal:
                new ConfirmDialog2.Builder(getContext())
                        .setLeftButtonText(getString(R.string.cancel))
                        .setConfirmButtonText(getString(R.string.ok))
                        .setContentText(R.string.set_common_hint)
                        .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                // Passes the localized common name as the room name and no floor
                                // serial, so the devices keep their previous floor fields.
                                moveDevicesToRoom("00000000-0000-0000-0000-000000000000",
                                        getString(R.string.common), null);
                            }
                        }).show();
                break;
        }
    }
}
