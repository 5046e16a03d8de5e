/*
 * Shows floors with their rooms from the local store and returns the room the user picks. initView
 * sets the optional title and creates the adapter; initData loads getFloorsWithCommonRoom and
 * preselects a room. The right title button returns the first selected room's serial number (under
 * both serialNo and roomSerialNo), name and floor as the result.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.RoomAdapter6;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：选择房间
 */
public class SelectFloorRoomActivity extends AppActivity {

    private RecyclerView recyclerView;
    private RoomAdapter6 roomAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_floor_room;
    }
    @Override
    public void initData() {
        List<FloorBean> floors = FloorDBManager.getInstance(getContext()).getFloorsWithCommonRoom();
        // Floors are given to the adapter before any preselection, so the selection map refers to
        // rooms already listed.
        roomAdapter.setData(floors);

        String roomSerialNo = this.getString("roomSerialNo");
        int linkType = this.getInt("linkType");
        // For this fixed serial value or link type 2 the first room of the first floor is
        // preselected and no stored room is looked up; with no floors or rooms nothing is
        // selected.
        if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo) || linkType == 2) {
            //默认选中第一个房间
            final Map<String, RoomBean> roomSelectPositions = new HashMap<>();
            if (floors != null && floors.size() > 0) {
                List<RoomBean> rooms = floors.get(0).getRooms();
                if (rooms != null && rooms.size() > 0) {
                    roomSelectPositions.put(rooms.get(0).getRoomSerialNo(), rooms.get(0));
                    roomAdapter.setRoomMap(roomSelectPositions);
                }
            }
            return;
        }
        // Otherwise the room from the extra is preselected only while the local store still has
        // it; an empty extra selects nothing.
        if (!TextUtils.isEmpty(roomSerialNo)) {
            RoomBean roomBean = RoomDBManager.getInstance(getContext()).fetchRoomBySerialNo(roomSerialNo);
            if (roomBean != null) {
                final Map<String, RoomBean> roomSelectPositions = new HashMap<>();
                roomSelectPositions.put(roomBean.getRoomSerialNo(), roomBean);
                roomAdapter.setRoomMap(roomSelectPositions);
            }
        }
    }
    @Override
    public void initView() {
        String title = this.getString("title");
        // Without a title extra the layout's default title stays.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        roomAdapter = new RoomAdapter6(getContext(), false, true);
        recyclerView.setAdapter(roomAdapter);
    }

    @Override
    public void onRightClick(View v) {
        // Nothing is returned until a room is selected.
        if (roomAdapter.getSelectedRooms() == null || roomAdapter.getSelectedRooms().size() == 0) {
            toast(R.string.please_select_room_hint);
            return;
        }
        Intent intent = new Intent();
        // Only the first selected room is returned; any other selections are ignored.
        intent.putExtra("serialNo", roomAdapter.getSelectedRooms().get(0).getRoomSerialNo());
        intent.putExtra("roomSerialNo", roomAdapter.getSelectedRooms().get(0).getRoomSerialNo());
        intent.putExtra("roomName", roomAdapter.getSelectedRooms().get(0).getRoomName());
        intent.putExtra("floorSerialNo", roomAdapter.getSelectedRooms().get(0).getFloorSerialNo());
        setResult(RESULT_OK, intent);
        finish();
    }

}
