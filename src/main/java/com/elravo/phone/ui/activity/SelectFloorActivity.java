/*
 * Lists the floors from the local store so the user can move a room to another floor, and lets
 * them add a floor from a bottom dialog. initView reads the room's serial number, name, type and
 * current floor from the intent and builds an adapter whose selection change sends editRoom to the
 * server. On success it updates the local room, posts RefreshFloorRoomEvent, returns the chosen
 * floor's serial number and name and closes. initData fills the list from getSortedFloors and
 * marks the room's current floor; it needs the adapter from initView and runs again after a floor
 * is added.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.FloorSelectAdapter2;
import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：选择楼层
 */
public class SelectFloorActivity extends AppActivity {
    private FloorSelectAdapter2 floorAdapter;

    /**
     * Room being moved; its name and type are sent again unchanged along with the new floor.
     */
    private String roomSerialNo;

    private String roomType;
    private String roomName;
    /**
     * The room's current floor, used only to mark the initial selection.
     */
    private String floorSerialNo;

    private RecyclerView recyclerView;
    private BottomEditDialog editDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_floor;
    }

    /**
     * Adds a floor to the current house, saves the returned floor locally and reruns initData so
     * the list shows it. The result is set to OK although the screen stays open.
     */
    private void addFloor(String floorName) {
        LLHttpManager.addFloor(this, AppApplication.getInstance().getHouseSerialNo(), floorName
                , new HttpCallback<HttpData<FloorBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FloorBean> result) {
                        super.onSucceed(result);
                        //记得更新缓存
                        setResult(RESULT_OK);
                        FloorBean data = result.getData();
                        FloorDBManager.getInstance(getContext()).saveFloor(data);
                        SelectFloorActivity.this.toast("添加成功");
                        SelectFloorActivity.this.initData();
                    }
                });
    }

    /**
     * The dialog is built once and reused; later calls only reset its label and 16-character limit
     * before showing it.
     */
    private void showEditDialog() {
        if (editDialog == null) {
            editDialog = new BottomEditDialog(this);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    addFloor(editDialog.getText());
                }
            });
            // Attaches the dialog to XPopup so it closes on back press and can be dragged.
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(editDialog);

        }
        editDialog.setLabel(getString(R.string.floor_name));
        editDialog.setMaxLength(16);
        editDialog.show();
    }

    @Override
    public void initData() {
        List<FloorBean> floors = FloorDBManager.getInstance(getContext()).getSortedFloors();
        // The adapter gets the list before the null check, so a null result is passed to it as is.
        floorAdapter.setData(floors);
        if (floors != null) {
            for (FloorBean floorBean : floors) {
                // Called on each floor's serial number, so a missing floorSerialNo extra simply
                // selects nothing.
                if (floorBean.getFloorSerialNo().equals(floorSerialNo)) {
                    floorAdapter.selectFloor(floorBean);
                    break;
                }
            }
        }
    }

    @Override
    public void initView() {
        roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        roomName = getIntent().getStringExtra("roomName");
        floorSerialNo = getIntent().getStringExtra("floorSerialNo");
        roomType = getIntent().getStringExtra("roomType");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Picking a floor saves immediately; there is no separate confirm step.
        floorAdapter = new FloorSelectAdapter2(this.getContext()) {
            @Override
            public void onSelectionChanged(FloorBean floor) {
                LLHttpManager.editRoom((LifecycleOwner) getContext(), roomSerialNo,
                        floor.getFloorSerialNo(), roomName, roomType, new HttpCallback<HttpData<Void>>(null) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                // The local room record is updated only after the server accepts
                                // the change, so both stay on the same floor.
                                RoomDBManager.getInstance(getContext()).updateRoom(roomSerialNo,
                                        roomName, floor.getFloorSerialNo(), roomType);
                                final Intent intent = new Intent();
                                intent.putExtra("floorSerialNo", floor.getFloorSerialNo());
                                intent.putExtra("floorName", floor.getFloorName());
                                // Other screens listening for this event can reload their floor
                                // and room data.
                                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                                setResult(RESULT_OK, intent);
                                finish();
                                SelectFloorActivity.this.toast(R.string.reset_success);
                            }

                            @Override
                            public void onFail(Exception e1) {
                                super.onFail(e1);
                                // On failure the room keeps its old floor locally and the screen
                                // stays open.
                                SelectFloorActivity.this.toast("修改失败");
                            }
                        });
            }
        };
        recyclerView.setAdapter(floorAdapter);
    }

    @Override
    public void onRightClick(View v) {
        showEditDialog();
    }

}
