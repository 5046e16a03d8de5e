/*
 * Lets the user choose which rooms and whether the common area a household member may access, then
 * either invites a new member (type extra 1) or changes an existing member's permissions. initData
 * relies on roomAdapter and commonAreaView created in initView, so initView must run first. Floors
 * come from the local FloorDBManager store. A member passed as "data" pre-selects the rooms named
 * in its permissions; without one, every room is selected. On save, each selected room becomes a
 * typeId 0 permission, plus one for the fixed common-area target while that toggle is on.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.FloorDBManager;
import app.ui.adapter.FloorAdapter3;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.MemberBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberRoomActivity extends AppActivity{
	private AppCompatTextView commonAreaView;
	private RecyclerView floorRoomList;
	private TextView saveView;

	private FloorAdapter3 roomAdapter;
	private List<FloorBean> floors;

	private MemberBean member;
	/**
	 * Tracks the common-area toggle; it is true by default and after a reset.
	 */
	private boolean allRooms = true;
	/**
	 * Keyed by room serial; initData and resetRooms replace it with a HashMap, so saved
	 * permissions follow hash order.
	 */
	private Map<String, RoomBean> selectedRooms = new LinkedHashMap<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_member_room;
	}

	@Override
	public void initData() {
		floors = FloorDBManager.getInstance(getContext()).getSortedFloors();
		// The first entry of the sorted floor list is left out of the displayed floors.
		floors.remove(0);
		roomAdapter.setData(floors);

		member = (MemberBean) getIntent().getSerializableExtra("data");
		if (member != null && member.getPermissions() != null) {
			// Starts empty with the toggle off; the toggle turns on only if the common-area target
			// appears among the permissions.
			selectedRooms = new HashMap<>();
			allRooms = false;
			for (MemberBean.MemberPermission permission : member.getPermissions()) {
				// The common-area target selects the toggle instead of a room.
				if (permission.getTargetContent().equals("00000000-0000-0000-0000-000000000000")) {
					allRooms = true;
					commonAreaView.setSelected(true);
					continue;
				}
				// Looks for the room across floors and stops at the first match; a permission
				// naming a room missing from these floors is dropped.
				for (FloorBean floorBean : floors) {
					Boolean isFound = false;
					for (RoomBean roomBean : floorBean.getRooms()) {
						if (roomBean.getRoomSerialNo().equals(permission.getTargetContent())) {
							selectedRooms.put(roomBean.getRoomSerialNo(), roomBean);
							isFound = true;
							break;
						}
					}
					if (isFound) {
						break;
					}
				}
			}
			roomAdapter.setSelectedRooms(selectedRooms);
		} else {
			// No member, or no permissions: every room and the common area start selected.
			resetRooms();
		}
	}

	@Override
	public void initView() {
		commonAreaView = (AppCompatTextView) findViewById(R.id.common_area);
		floorRoomList = (RecyclerView) findViewById(R.id.floor_room_list);
		saveView = (TextView) findViewById(R.id.save);
		setOnClickListener(R.id.common_area, R.id.save, R.id.reset);
		saveView.setText(R.string.ok);

		commonAreaView.setText(R.string.common);

		saveView.setEnabled(true);
		floorRoomList.setLayoutManager(new LinearLayoutManager(getContext()));
		// Selection changes are ignored here; save reads selectedRooms, the same map handed to the
		// adapter through setSelectedRooms.
		roomAdapter = new FloorAdapter3(getContext()) {

			@Override
			public void onSelectionChanged(Map<String, RoomBean> selectBean) {
				return;
			}
		};
		floorRoomList.setAdapter(roomAdapter);
	}



	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.save) {
			List<MemberBean.MemberPermission> memberPermissions = new ArrayList<>();
			// One typeId 0 permission per selected room, carrying its serial.
			for (String serialNo : selectedRooms.keySet()) {
				RoomBean roomBean = selectedRooms.get(serialNo);
				MemberBean.MemberPermission permission = new MemberBean.MemberPermission();
				permission.setTypeId(0);
				permission.setTargetContent(roomBean.getRoomSerialNo());
				memberPermissions.add(permission);
			}

			if (allRooms) {
				MemberBean.MemberPermission permission = new MemberBean.MemberPermission();
				permission.setTypeId(0);
				permission.setTargetContent("00000000-0000-0000-0000-000000000000");
				memberPermissions.add(permission);
			}

			// Any type other than 1 edits the existing member, which needs the "data" extra.
			if (getInt("type") == 1) {
				inviteMember(memberPermissions);
			} else {
				changeRolePermission(memberPermissions);
			}
		} else if (id == R.id.common_area) {
			// The flag takes the new toggle state before the view itself is flipped, so the two
			// stay equal.
			allRooms = !commonAreaView.isSelected();
			commonAreaView.setSelected(!commonAreaView.isSelected());
		} else if (id == R.id.reset) {
			resetRooms();
		}
	}

	private void changeRolePermission(List<MemberBean.MemberPermission> memberPermissions) {
		// On success the member's permissions are updated locally and returned to the caller as
		// RESULT_OK with the member under "data".
		LLHttpManager.changeRolePermission(this, AppApplication.getInstance().getHouseSerialNo(), member.getUserSerialNo(),
				memberPermissions, new HttpCallback<HttpData<Void>>(this) {

						@Override
						public void onSucceed(HttpData<Void> result) {
							super.onSucceed(result);
							member.setPermissions(memberPermissions);
							Intent intent = new Intent();
							intent.putExtra("data", member);
							setResult(RESULT_OK, intent);
							finish();
						}
				});
	}

	private void inviteMember(List<MemberBean.MemberPermission> memberPermissions) {
		// Sends the phone and remark extras together with the permission list; the screen finishes
		// only when the response carries a member, and no result is set.
		LLHttpManager.inviteMember(this, AppApplication.getInstance().getHouseSerialNo(), getString("phone"),
				getString("remark"), "2", memberPermissions,
				new HttpCallback<HttpData<MemberBean>>(this) {

					@Override
					public void onSucceed(HttpData<MemberBean> result) {
						super.onSucceed(result);
						if (result.getData() != null) {
							finish();
						}
					}

				});
	}

	private void resetRooms() {
		// Selects every room on every displayed floor and turns the common area on.
		selectedRooms = new HashMap<>();
		allRooms = true;
		for (FloorBean floorBean : floors) {
			for (RoomBean roomBean : floorBean.getRooms()) {
				selectedRooms.put(roomBean.getRoomSerialNo(), roomBean);
			}
		}
		roomAdapter.setSelectedRooms(selectedRooms);
		commonAreaView.setSelected(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
