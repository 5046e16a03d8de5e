/*
 * Shows the rooms of one floor, read from the local room database, in one of two lists: a
 * one-column list of large room cards or a two-column grid of small cards. showType chooses which
 * list is visible. initView reads the floor serial from the arguments and registers for EventBus
 * events. initData then either builds both adapters through initRecyclerViews or shows an empty
 * view whose button opens the add-room screen. Refresh events reload the rooms from the database
 * into both adapters, and each card's close button sends power-off requests for its room's devices
 * through closeAllDevices.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.RoomAdapter3;
import app.ui.adapter.RoomListAdapter;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshRoomDeviceEvent;
import com.elravo.phone.ui.activity.AddRoomActivity;
import com.elravo.phone.ui.activity.RoomDeviceActivity;
import com.elravo.phone.ui.activity.RoomSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomListFragment extends BaseFragment<AppActivity> {

    private static final int requestCode = 777;
    private int showType = 1;  //1:小房间 0：大房间
    private RecyclerView roomRecyclerView;
    private RecyclerView smallRecyclerView;
    private RoomAdapter3 roomAdapter;
    private RoomListAdapter smallRoomAdapter;
    /**
     * Set in initView from the "floorSerialNo" argument; it keys the room query and the floor
     * lookup for the settings screen.
     */
    private String floorSerialNo;
    /**
     * Holds the latest room list loaded from the database; each refresh replaces it with a new
     * query result, which is then handed to both adapters.
     */
    public List<RoomBean> rooms;
    //无设备信息
    private LinearLayout emptyView;
    private TextView emptyButton;

    private int  initialType=1;
    private int maxCount=Integer.MAX_VALUE;

    /**
     * Only the floor serial goes into the arguments bundle; the display type is written straight
     * into the field, so it is the value updateVisibility sees when initRecyclerViews first runs.
     */
    public static RoomListFragment newInstance(String floorSerialNo,int type) {
        RoomListFragment fragment = new RoomListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("floorSerialNo",floorSerialNo);
        fragment.setShowType(type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Switches the visible list without rebuilding the adapters; it touches both recycler views,
     * so initView must have run first.
     */
    public void setShowTypeAndRefresh(int type) {
        showType = type;
        updateVisibility();
    }

    //关闭房间内所有设备
    public void closeAllDevices(RoomBean roomBean){
        //获取房间内的设备
        List<DeviceBean> devices = roomBean.getDevices();
        // Single devices and device groups go to separate lists because they are closed through
        // two different requests and keyed by different field names.
        List<Map<String,Object>> deviceList = new ArrayList<>();
        List<Map<String,Object>> deviceGroupList = new ArrayList<>();
        for (DeviceBean device : devices) {
            //只处理主控类型为0的设备
            if(device.getMainControlType().equals("0")){
                //关闭
                Map<String,Object> power = new HashMap<>();
                power.put("power",0);
                Map<String,Object> status = new HashMap<>();
                status.put("status",power);

                // Each kept device becomes {"stateData": {"status": {"power": 0}}} plus its
                // serial. Example: a room with a single light (group 0) and a light group, both of
                // main control type "0", yields one entry in deviceList under "deviceSerialNo" and
                // one in deviceGroupList under "deviceGroupSerialNo".
                Map<String,Object> deviceMap = new HashMap<>();
                deviceMap.put("stateData",status);
                // A device group value of 0 marks a single device; any other value sends the
                // device's serial as a group serial.
                if(device.getDeviceGroup() == 0){
                    deviceMap.put("deviceSerialNo",device.getDeviceSerialNo());
                    deviceList.add( deviceMap);
                }else{
                    deviceMap.put("deviceGroupSerialNo",device.getDeviceSerialNo());
                    deviceGroupList.add(deviceMap);
                }
            }
        }
        // This request is sent even when deviceList is empty, and only its callback drives the
        // wait dialog; its failure toast covers single devices.
        LLHttpManager.deviceAllClose(getAttachActivity(),deviceList,new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
            }

            @Override
            public void onFail(Exception e) {
                // getContext() returns null once the fragment is detached, so each callback checks
                // it before showing feedback for a request that finished late.
                if (getContext()!=null && getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext()!=null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext())
                            .showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {

                if (getContext()!=null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).hideWaitDialog();
                }
            }
        });
        // The group request goes out only when at least one group was collected. It runs alongside
        // the first request without its own wait dialog and reports only failures.
        if (!deviceGroupList.isEmpty()) {
            LLHttpManager.operationAllDeviceGroup(getAttachActivity(), deviceGroupList, new HttpCallback<HttpData<Void>>(null) {
                @Override
                public void onFail(Exception e) {
                    if (getContext()!=null && getContext() instanceof AppActivity) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
            });
        }
    }

    public String getFloorSerialNumber() {
        return floorSerialNo;
    }


    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_list;
    }

    @Override
    public void initView() {
        // Reads the argument stored by newInstance. The registration here is undone in
        // onDestroyView, so each created view registers once and unregisters once.
        floorSerialNo = getString("floorSerialNo");

        EventBus.getDefault().register(this);

        emptyView = findViewById(R.id.ll_Noequipment);
        emptyButton = findViewById(R.id.btn);
        roomRecyclerView = findViewById(R.id.room_recycler_view);
        smallRecyclerView = findViewById(R.id.room_small_recycler_view);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData() {
        // Rooms come from the local database, not the network. Example: a floor with three rooms
        // calls showContent, which makes both lists visible, then initRecyclerViews, whose final
        // updateVisibility hides one again. A null or empty result shows only the empty view and
        // leaves both adapters null.
        rooms = RoomDBManager.getInstance(getContext()).getRoomsByFloor(floorSerialNo);
        if(rooms != null && rooms.size() != 0){
            showContent();
            initRecyclerViews();
        }else{
            showEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * Runs on the main thread. If the adapters were not created yet, the rooms are loaded again
     * through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onRefreshRoomDeviceEvent (RefreshRoomDeviceEvent event){
        // Both adapters are null when initData found no rooms, so a refresh in that state goes
        // back through initData, which can switch from the empty view to the lists once rooms
        // exist.
        if (roomAdapter == null || smallRoomAdapter == null) {
            initData();
            return;
        }
        //更新本地数据
        rooms = RoomDBManager.getInstance(getContext()).getRoomsByFloor(floorSerialNo);
        //刷新房间内的设备
        roomAdapter.setData(rooms);
        smallRoomAdapter.setData(rooms);
    }

    /** A device moved to another room or deleted: the rooms' device counts change. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceListEvent(RefreshDeviceListEvent event) {
        onRefreshRoomDeviceEvent(new RefreshRoomDeviceEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRecyclerViews() {
        //大房间
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        roomAdapter =new RoomAdapter3(getContext());
        roomRecyclerView.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                RoomBean room = roomAdapter.getData().get(position);
                Intent intent = new Intent(getAttachActivity(), RoomDeviceActivity.class);
                intent.putExtra("roomSerialNo", room.getRoomSerialNo());
                startActivity(intent);
            }
        });

        roomAdapter.setOnChildClickListener(R.id.btn_setting, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // The floor name and type are looked up by this fragment's floor serial on each
                // click, so the settings screen gets the currently stored values.
                FloorBean floor = FloorDBManager.getInstance(getContext()).findFloorBySerialNo(floorSerialNo);
                RoomBean room = roomAdapter.getData().get(position);
                Intent intent = new Intent(getAttachActivity(), RoomSettingActivity.class);
                intent.putExtra("floorName",floor.getFloorName() );
                intent.putExtra("floorType",floor.getType());
                intent.putExtra("roomName", room.getRoomName());
                intent.putExtra("roomSerialNo", room.getRoomSerialNo());
                intent.putExtra("roomSerialNo", room.getRoomSerialNo());
                intent.putExtra("floorSerialNo", room.getFloorSerialNo());
                intent.putExtra("roomType", room.getRoomTypeId());
                startActivity(intent);
            }
        });


        roomAdapter.setOnChildClickListener(R.id.btn_close, new BaseRecyclerAdapter.OnItemChildClickListener() {


            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {

                RoomBean roomBean = roomAdapter.getData().get(position);
                closeAllDevices(roomBean);
            }
        });


        roomAdapter.setData(rooms);
        //小房间
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        smallRecyclerView.setLayoutManager(gridLayoutManager);

        smallRoomAdapter = new RoomListAdapter(getContext());
        smallRecyclerView.setAdapter(smallRoomAdapter);
        smallRoomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                RoomBean room = smallRoomAdapter.getData().get(position);
                Intent intent = new Intent(getAttachActivity(), RoomDeviceActivity.class);
                intent.putExtra("roomSerialNo", room.getRoomSerialNo());
                startActivity(intent);
            }
        });

        smallRoomAdapter.setOnChildClickListener(R.id.btn_all_close, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                RoomBean roomBean = roomAdapter.getData().get(position);
                closeAllDevices(roomBean);
            }
        });

        smallRoomAdapter.setData(rooms);
        // Both lists are filled by now; this hides whichever one showType does not select.
        updateVisibility();
    }

    /**
     * Both lists are hidden here whatever showType is, and the button hands this fragment's floor
     * serial to the add-room screen.
     */
    private void showEmptyView() {
        roomRecyclerView.setVisibility(View.GONE);
        smallRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddRoomActivity(getFloorSerialNo(RoomListFragment.this));
            }
        });
    }

    /**
     * Makes both lists visible; updateVisibility must run afterwards to leave only one shown.
     */
    private void showContent() {
        roomRecyclerView.setVisibility(View.VISIBLE);
        smallRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    /**
     * Type 0 shows the large-card list; any other value, not only 1, shows the small grid.
     */
    public void updateVisibility() {
        if (showType == 0) {
            roomRecyclerView.setVisibility(View.VISIBLE);
            smallRecyclerView.setVisibility(View.GONE);
        } else {
            roomRecyclerView.setVisibility(View.GONE);
            smallRecyclerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * These static accessors let other classes reach the private adapters, the floor serial and
     * the add-room navigation.
     */
    public static RoomAdapter3 getRoomAdapter(RoomListFragment roomListFragment) {
        return roomListFragment.roomAdapter;
    }

    public static String getFloorSerialNo(RoomListFragment roomListFragment) {
        return roomListFragment.floorSerialNo;
    }

    public static RoomListAdapter getSmallRoomAdapter(RoomListFragment roomListFragment) {
        return roomListFragment.smallRoomAdapter;
    }

    public static void startAddRoom(RoomListFragment roomListFragment, String floorSerialNo) {
        roomListFragment.startAddRoomActivity(floorSerialNo);
    }

    /**
     * The add-room screen receives the floor serial under the "floorSerialNo" extra.
     */
    private void startAddRoomActivity(String floorSerialNo) {
        Intent intent = new Intent(getContext(), AddRoomActivity.class);
        intent.putExtra("floorSerialNo", floorSerialNo);
        startActivity(intent);
    }
}
