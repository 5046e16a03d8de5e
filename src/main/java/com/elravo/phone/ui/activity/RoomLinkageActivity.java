/*
 * Loads every linkage of the current house from the server and filters it by floor or room,
 * depending on the launch extras. It then shows the result in a list, or an empty view whose
 * button opens a new linkage in EditLinkageActivity. Tapping a row fetches that linkage in full
 * and hands it to the editor through EditLinkageCache. When no controller with product model
 * "0x1501" is stored, the fetched linkage is first converted into a LinkageNewBean, which is kept
 * in LinkageManager. The switch in each row sends a disable request, and the list reloads on every
 * onResume and on every RefreshLinkageEvent.
 */
package com.elravo.phone.ui.activity;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.view.SwitchButton;
import app.data.store.ControllerDBManager;
import app.data.store.RoomDBManager;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.ExecutionTrace;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshLinkageEvent;
import com.elravo.phone.manager.LinkageManager;
import app.ui.adapter.LinkageAdapter2;
import app.utils.EditLinkageCache;
import com.elravo.phone.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomLinkageActivity extends AppActivity {

    private StatusLayout statusLayout;
    private RecyclerView linkageRecyclerView;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView emptyButton;
    private LinearLayout emptyView;
    /**
     * Always 1. Together with pageSize it asks the server for the whole house's linkages in a
     * single page.
     */
    private int page = 1;
    private int pageSize = Integer.MAX_VALUE;

    private int loadState = 0;

    /**
     * Unfiltered server result from the latest successful load. It stays null until the first load
     * succeeds and is replaced on each reload.
     */
    private List<LinkageBean> linkageList;

    /**
     * What the adapter shows. For dataType 0 it is the same list object as linkageList, not a
     * copy.
     */
    private List<LinkageBean> filteredList;
    /**
     * Read as a floor serial number when dataType is 1 and as a room serial number when dataType
     * is 2. It is ignored for dataType 0.
     */
    private String serialNo;
    private int dataType = 0;
    private LinkageAdapter2 adapter;


    /**
     * Puts dataType and serialNo in the intent under the same keys initView reads back. With
     * dataType 0, serialNo may be anything because no filtering happens.
     */
    @ExecutionTrace
    public static void start(Context context,String serialNo,int dataType){
        Intent intent = new Intent(context,RoomLinkageActivity.class);
        intent.putExtra("dataType",dataType);
        intent.putExtra("serialNo",serialNo);
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
        // not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_linkage_activity;
    }

    @Override
    public void initView() {
        serialNo = getIntent().getStringExtra("serialNo");
        dataType = getIntent().getIntExtra("dataType", 0);
        // Registration here is paired with unregister in onDestroy. Without that pair, the bus
        // would keep the destroyed activity and still deliver RefreshLinkageEvent to it.
        EventBus.getDefault().register(this);
        statusLayout = findViewById(R.id.status_layout);
        linkageRecyclerView = findViewById(R.id.linkage_recycler_view);
        statusIcon = findViewById(R.id.iv_status_icon);
        statusText = findViewById(R.id.tv_status_text);
        emptyButton = findViewById(R.id.btn);
        emptyView = findViewById(R.id.ll_Noequipment);
        // The adapter must exist before any load finishes, because refreshLinkageList calls
        // adapter.setData.
        initRecycler();
    }

    @Override
    public void initData() {


        loadLinkages();

    }


    @Override
    public void onClick(View v) {
        // Only wired by the base activity's click handling. Any click routed here reloads the
        // list.
        loadLinkages();
    }

    /**
     * Reads the house from AppApplication at call time, so the list follows whatever house is
     * current when the activity resumes.
     */
    private void loadLinkages() {
        // 加载联动列表数据
        String houseSerialNo = AppApplication.getInstance().getHouseBean().getHouseSerialNo();

        // The 0 argument and the page values are fixed, so each call asks for the same full result
        // set.
        LLHttpManager.getLinkages(this,page, pageSize, houseSerialNo, 0, new HttpCallback<HttpData<List<LinkageBean>>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<List<LinkageBean>> data) {
                // Replaced wholesale. refreshLinkageList then rebuilds filteredList from this
                // value.
                linkageList = data.getData();

                refreshLinkageList();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

    /**
     * nextCheckState is the flag sent as the linkage's disable value, and the local bean changes
     * only after the server accepts it. On failure the bean keeps its old state, and the adapter
     * is not asked to redraw in either case.
     */
    private void updateLinkageDisable(LinkageBean bean, boolean nextCheckState) {

        LLHttpManager.setLinkageDisable(this, bean.getLinkageSerialNo(), nextCheckState, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                super.onSucceed(data);
                bean.setIsDisable(nextCheckState);
                toast(R.string.set_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    /**
     * A two-step open: first the full linkage is fetched by serial number, then the controller
     * table decides whether it is converted before the editor starts.
     */
    private void openLinkage(LinkageBean linkageListBean) {

            // getContext() is cast to LifecycleOwner, so this method needs an activity context to
            // be valid.
            LLHttpManager.getLinkage((LifecycleOwner) getContext(), linkageListBean.getLinkageSerialNo(), new HttpCallback<HttpData<LinkageBean>>(null) {
                @Override
                public void onEnd(Call call) {
                    super.onEnd(call);
                }

                @Override
                public void onStart(Call call) {

                }

                @Override
                public void onSucceed(HttpData<LinkageBean> data) {
                    final List<ControllerBean> controllerBeans = ControllerDBManager.getInstance(getContext()).getControllersByProductModel("0x1501");
                    // If there is no controller of this type, the linkage is converted first; either
                    // way it opens in the built editor.
                    if (controllerBeans.size() == 0) {
                        converLinkage(data.getData());
                        return;
                    }

                    // The editor receives the bean through EditLinkageCache, not the intent, so the
                    // bean must be set before startActivity.
                    EditLinkageCache.put(data.getData());
                    Intent intent = new Intent(getContext(), EditLinkageActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });


    }

    /**
     * Builds a LinkageNewBean from the fetched linkage. Each old condition is sorted by
     * conditionType: 1 goes to the time list, 4 to weather, 6 to sun, and every other type to
     * device state. For example, conditions of types 1, 2 and 6 yield one time, one device and one
     * sun condition. The temperature, humidity and air lists are set empty here and never filled
     * by this method.
     */
    private void converLinkage(LinkageBean linkageBean) {
        LinkageNewBean linkageNewBean = new LinkageNewBean();
        linkageNewBean.setLinkageSerialNo(linkageBean.getLinkageSerialNo());
        linkageNewBean.setBid(0);
        linkageNewBean.setName(linkageBean.getName());
        linkageNewBean.setDecideType(3);
        linkageNewBean.setHouseSerialNo(linkageBean.getHouseSerialNo());
        linkageNewBean.setRoomSerialNo(linkageBean.getRoomSerialNo());
        linkageNewBean.setLinkType(linkageBean.getLinkType());
        linkageNewBean.setLinkageTasks(linkageBean.getLinkageTasks());
        // Every list is created up front, so the switch below can add to it without null checks,
        // and the editor sees empty lists rather than null for unused kinds.
        linkageNewBean.setConditionTimeList(new ArrayList<>());
        linkageNewBean.setConditionEnvWeatherList(new ArrayList<>());
        linkageNewBean.setConditionEnvTemperatureList(new ArrayList<>());
        linkageNewBean.setConditionEnvHumidityList(new ArrayList<>());
        linkageNewBean.setConditionEnvAirList(new ArrayList<>());
        linkageNewBean.setConditionEnvSunList(new ArrayList<>());
        linkageNewBean.setConditionDeviceStateList(new ArrayList<>());

        // Calls getLinkageConditions once per pass. A null condition list would throw here before
        // the editor opens.
        for (int i = 0; i < linkageBean.getLinkageConditions().size(); i++) {
            LinkageBean.LinkageCondition linkageCondition = linkageBean.getLinkageConditions().get(i);
            switch (linkageCondition.getConditionType()) {
                case 1://时间
                    linkageNewBean.getConditionTimeList().add(convertTimeCondition(linkageCondition));
                    break;
                case 4://天气
                    linkageNewBean.getConditionEnvWeatherList().add(convertWeatherCondition(linkageCondition));
                    break;
                case 6://阳光
                    linkageNewBean.getConditionEnvSunList().add(convertSunCondition(linkageCondition));
                    break;
                default:
                    linkageNewBean.getConditionDeviceStateList().add(convertDeviceCondition(linkageCondition));
                    break;
            }
        }

        // The converted bean is kept in LinkageManager; the built editor reads the linkage from
        // EditLinkageCache, so it is set there before starting the editor.
        LinkageManager.setLinkage(linkageNewBean);
        EditLinkageCache.put(linkageBean);
        Intent intent = new Intent(getContext(), EditLinkageActivity.class);
        startActivity(intent);
    }

    /**
     * timingType 1 maps to repeatTypeId 5, and any other value to 1. The hour and minute become
     * the start time, while the repeat window strings are left empty.
     */
    private LinkageNewBean.LinkageTimeCondition convertTimeCondition(LinkageBean.LinkageCondition linkageCondition) {
        LinkageNewBean.LinkageTimeCondition timeCondition = new LinkageNewBean.LinkageTimeCondition();
        timeCondition.setRepeatTypeId(linkageCondition.getTimingType() == 1 ? 5 : 1);
        timeCondition.setConditionTypeId(1);
        timeCondition.setIcon(linkageCondition.getImageUrl());
        timeCondition.setFromHour(linkageCondition.getHour());
        timeCondition.setFromMinute(linkageCondition.getMinute());

        timeCondition.setRepeatFromTime("");
        timeCondition.setRepeatToTime("");
        // Weekdays are numbered with Sunday as 0 through Saturday as 6. For example, a condition
        // set for Monday and Friday gives [1, 5], and one with no day flags gives an empty list.
        List<Integer> repeatWeekDays = new ArrayList<>();
        if (linkageCondition.isSunday()) {
            repeatWeekDays.add(0);
        }
        if (linkageCondition.isMonday()) {
            repeatWeekDays.add(1);
        }
        if (linkageCondition.isTuesday()) {
            repeatWeekDays.add(2);
        }
        if (linkageCondition.isWednesday()) {
            repeatWeekDays.add(3);
        }
        if (linkageCondition.isThursday()) {
            repeatWeekDays.add(4);
        }
        if (linkageCondition.isFriday()) {
            repeatWeekDays.add(5);
        }
        if (linkageCondition.isSaturday()) {
            repeatWeekDays.add(6);
        }
        timeCondition.setRepeatWeekDays(repeatWeekDays);
        // The action id 2 and operator id 1 here are the same fixed values used by every converter
        // in this activity.
        timeCondition.setActionTypeId(2);
        timeCondition.setOperatorTypeId(1);
        timeCondition.setSort(linkageCondition.getSort());

        return timeCondition;
    }

    /**
     * Copies the weather key and the location fields (area type, name, code, longitude, latitude)
     * one for one. Only the condition type id and the fixed action and operator ids are set
     * independently of the source.
     */
    private LinkageNewBean.LinkageWeatherCondition convertWeatherCondition(LinkageBean.LinkageCondition linkageCondition) {
        LinkageNewBean.LinkageWeatherCondition weatherCondition = new LinkageNewBean.LinkageWeatherCondition();
        weatherCondition.setConditionTypeId(4);
        weatherCondition.setIcon(linkageCondition.getImageUrl());
        weatherCondition.setWeatherKeyValue(linkageCondition.getWeatherKeyValue());
        weatherCondition.setAreaTypeId(linkageCondition.getAreaType());
        weatherCondition.setAreaName(linkageCondition.getAreaName());
        weatherCondition.setAreaCode(linkageCondition.getAreaCoding());
        weatherCondition.setLongitude(linkageCondition.getLongitude());
        weatherCondition.setLatitude(linkageCondition.getLatitude());
        weatherCondition.setActionTypeId(2);
        weatherCondition.setOperatorTypeId(1);
        weatherCondition.setSort(linkageCondition.getSort());

        return weatherCondition;
    }

    /**
     * Converts a sun condition in the same way as convertTimeCondition for repeat type and
     * weekdays. The offset from the sun position comes from timeLong, and the end side is fixed at
     * direction 2, toward type 1 and 0 minutes.
     */
    private LinkageNewBean.LinkageSunCondition convertSunCondition(LinkageBean.LinkageCondition linkageCondition) {
        LinkageNewBean.LinkageSunCondition sunCondition = new LinkageNewBean.LinkageSunCondition();

        sunCondition.setRepeatTypeId(linkageCondition.getTimingType() == 1 ? 5 : 1);
        sunCondition.setConditionTypeId(6);
        sunCondition.setIcon(linkageCondition.getImageUrl());
        sunCondition.setDirectionFromTypeId(linkageCondition.getSunPositionType());
        // The sign of timeLong picks the toward type: positive gives 2, while zero or negative
        // gives 1. For example, 900000 gives type 2 with 15 minutes, and -1800000 gives type 1
        // with 30 minutes.
        sunCondition.setTowardFromTypeId(linkageCondition.getTimeLong() > 0 ? 2 : 1);
        // timeLong is divided by 60000 before abs, so the division truncates toward zero. For
        // example, -90000 becomes -1 and then 1 minute, and any offset under 60000 in size becomes
        // 0.
        sunCondition.setTowardFromMinute(Math.abs(linkageCondition.getTimeLong() / 60000));
        sunCondition.setDirectionToTypeId(2);
        sunCondition.setTowardToTypeId(1);
        sunCondition.setTowardToMinute(0);
        sunCondition.setRepeatFromTime("");
        sunCondition.setRepeatToTime("");
        List<Integer> repeatWeekDays = new ArrayList<>();
        if (linkageCondition.isSunday()) {
            repeatWeekDays.add(0);
        }
        if (linkageCondition.isMonday()) {
            repeatWeekDays.add(1);
        }
        if (linkageCondition.isTuesday()) {
            repeatWeekDays.add(2);
        }
        if (linkageCondition.isWednesday()) {
            repeatWeekDays.add(3);
        }
        if (linkageCondition.isThursday()) {
            repeatWeekDays.add(4);
        }
        if (linkageCondition.isFriday()) {
            repeatWeekDays.add(5);
        }
        if (linkageCondition.isSaturday()) {
            repeatWeekDays.add(6);
        }
        sunCondition.setRepeatWeekDays(repeatWeekDays);
        sunCondition.setActionTypeId(2);
        sunCondition.setOperatorTypeId(1);
        sunCondition.setSort(linkageCondition.getSort());

        return sunCondition;
    }

    /**
     * Keeps the original conditionType as the condition type id, so device conditions of any
     * numeric type pass through unchanged.
     */
    private LinkageNewBean.LinkageDeviceCondition convertDeviceCondition(LinkageBean.LinkageCondition linkageCondition) {
        LinkageNewBean.LinkageDeviceCondition deviceCondition = new LinkageNewBean.LinkageDeviceCondition();
        deviceCondition.setConditionTypeId(linkageCondition.getConditionType());
        deviceCondition.setDeviceSerialNo(linkageCondition.getDeviceSerialNo());
        deviceCondition.setDescription(linkageCondition.getBriefing());
        deviceCondition.setStateName(linkageCondition.getStateName());
        // For types 2, 3, 12, 13 and 14 the numeric beginValue is copied as is. For every other
        // type the begin value is read from the stateValue string instead.
        if (linkageCondition.getConditionType() == 2 || linkageCondition.getConditionType() == 3 ||
                linkageCondition.getConditionType() == 12 || linkageCondition.getConditionType() == 13 ||
                linkageCondition.getConditionType() == 14) {
            deviceCondition.setBeginValue(linkageCondition.getBeginValue());
        } else {
            // A null stateValue becomes 0. A non-null value is parsed as a decimal int, so "3"
            // gives 3 and text that is not a number throws NumberFormatException.
            if (linkageCondition.getStateValue() == null) {
                deviceCondition.setBeginValue(0);
            } else {
                deviceCondition.setBeginValue(Integer.parseInt(linkageCondition.getStateValue()));
            }
        }
        deviceCondition.setEndValue(linkageCondition.getEndValue());
        deviceCondition.setAreaTypeId(linkageCondition.getAreaType());
        deviceCondition.setAreaName(linkageCondition.getAreaName());
        deviceCondition.setAreaCode(linkageCondition.getAreaCoding());
        deviceCondition.setLongitude(linkageCondition.getLongitude());
        deviceCondition.setLatitude(linkageCondition.getLatitude());
        // The old logicType is copied straight across as the compare type id, with no mapping.
        deviceCondition.setCompareTypeId(linkageCondition.getLogicType());
        deviceCondition.setIcon(linkageCondition.getImageUrl());
        deviceCondition.setActionTypeId(2);
        deviceCondition.setOperatorTypeId(1);
        deviceCondition.setSort(linkageCondition.getSort());

        return deviceCondition;
    }

    /**
     * Used only by the empty view's button. It starts EditLinkageActivity without putting anything
     * in EditLinkageCache.
     */
    private void launchEditorByVersion() {
        final List<ControllerBean> controllerBeans = ControllerDBManager.getInstance(getContext()).getControllersByProductModel("0x1501");
        // Opens the built editor for a new linkage, whether or not there is a controller of this
        // type.
        if (controllerBeans.size() == 0) {
            startActivity(EditLinkageActivity.class);
            return;
        }
        startActivity(EditLinkageActivity.class);
    }

    private void initRecycler() {
        linkageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LinkageAdapter2(getContext());
        linkageRecyclerView.setAdapter(adapter);

        // The row click goes through openLinkage, so the editor always gets the server's current
        // copy of the linkage rather than the list item.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                LinkageBean item = adapter.getItem(position);
                openLinkage(item);
            }
        });
        adapter.setOnChildClickListener(R.id.btn_switch, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // Reads from the adapter's data, which is filteredList, so the position matches
                // what is on screen.
                LinkageBean bean = adapter.getData().get(position);
                // The switch's checked state at click time is inverted and passed as the value to
                // send.
                boolean currentCheckState = ((SwitchButton) childView).isChecked();
                updateLinkageDisable(bean, !currentCheckState);

            }
        });
    }

    private void showLinkageList() {
        linkageRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    public void refreshLinkageList() {
        // dataType 0 shows every linkage. A value of 1 keeps linkages in the rooms returned by
        // getRoomsByFloor for serialNo, and 2 keeps linkages whose room is serialNo itself. Any
        // other value leaves the room list empty, so nothing matches and the empty view appears.
        if (dataType == 0) {
            filteredList = linkageList;
        } else {
            List<String> mRoomSerialNoList = new ArrayList<>();
            if (dataType == 1) {
                for (RoomBean bean : RoomDBManager.getInstance(getContext()).getRoomsByFloor(serialNo)) {
                    mRoomSerialNoList.add(bean.getRoomSerialNo());
                }
            } else if (dataType == 2) {
                mRoomSerialNoList.add(serialNo);
            }

            filteredList = new ArrayList<>();
            // A null linkageList leaves filteredList empty on this path, so the empty view appears.
            if (linkageList != null) {
                for (LinkageBean linkageListBean : linkageList) {
                    if (mRoomSerialNoList.contains(linkageListBean.getRoomSerialNo())) {
                        filteredList.add(linkageListBean);
                    }
                }
            }
        }

        // filteredList is null only when dataType is 0 and no load has succeeded yet.
        if (filteredList == null || filteredList.size() == 0) {
            showEmptyView();
        } else {
            showLinkageList();
            // setData is only reached with a non-empty list. When the list becomes empty, the
            // adapter keeps its old rows behind the hidden RecyclerView.
            adapter.setData(filteredList);
        }
    }

    private void showEmptyView() {
        linkageRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Sets a fresh listener each time the empty view is shown. Because setOnClickListener
        // replaces the previous one, repeated calls leave a single handler.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchEditorByVersion();

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the handler ends in view updates through
     * refreshLinkageList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLinkageEvent(RefreshLinkageEvent event) {
        // Reloads from the server rather than refiltering the cached linkageList.
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, so changes saved in
        // EditLinkageActivity appear when the user comes back.
        initData();
    }

}
