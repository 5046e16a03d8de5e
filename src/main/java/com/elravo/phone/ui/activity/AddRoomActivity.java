/*
 * Creates a room under a floor the user picks, and can also create floors on the way. Floors come
 * from the local store and fill a three-column grid in which one floor is selected. An embedded
 * room icon fragment posts a RoomIconSelectEvent; this screen receives it on the main thread and
 * opens a name dialog, and confirming sends the add-room request for the selected floor. A created
 * floor is saved locally, a refresh event is posted and the floor list is reloaded. A created room
 * is saved, its serials and names are returned to the caller as the result, and the screen closes.
 * The EventBus registration is made in initView and removed in onDestroy.
 */
package com.elravo.phone.ui.activity;

import org.greenrobot.eventbus.EventBus;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.RoomAdapter2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.event.RoomIconSelectEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建房间
 */
public class AddRoomActivity extends AppActivity {
    private FloorAdapter adapter;
    private ImageView addButton;
    private ImageView sortButton;
    private BottomEditDialog addFloorDialog;
    private RecyclerView floorList;
    private BottomEditDialog addRoomDialog;
    private RoomAdapter2 roomAdapter;
    private RecyclerView recyclerView;
    private String floorSerialNo;
    private View floorListLayout;
    private List<FloorBean> floors;
    /**
     * 0 when no room serial arrives in the intent (add) and 1 when one does (edit); only the title
     * differs here.
     */
    private int mode = 0;
    private String roomSerialNo;
    private String roomName;
    private String floorName;
    private String roomIconType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_room;
    }

    @Override
    public void initView() {
        // Registration must come before the icon fragment can post its event; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        sortButton = findViewById(R.id.sort_floor);
        addButton = findViewById(R.id.add_floor);
        floorList = findViewById(R.id.floor_list);
        floorListLayout = findViewById(R.id.floor_list_ly);
        // A fragment restored into the container is reused; a new one is added only when it is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.room_type_fragment_container) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.room_type_fragment_container, com.elravo.phone.ui.fragment.RoomIconFragment.newInstance(true, true, "")).commit();
        adapter = new FloorAdapter();
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AddRoomActivity.this.adapter.selectPosition(position);
            }
        });
        floorList.setLayoutManager(new GridLayoutManager(this, 3));
        floorList.setAdapter(adapter);
        setOnClickListener(sortButton, addButton);
        // When these extras are absent the values are null, and initData then selects the first
        // floor.
        roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        floorSerialNo = getIntent().getStringExtra("floorSerialNo");
        roomName = getIntent().getStringExtra("roomName");
        floorName = getIntent().getStringExtra("floorName");
        if (TextUtils.isEmpty(roomSerialNo)) {
            setTitle(R.string.add_room);
            mode = 0;
        } else {
            setTitle(R.string.edit_room);
            mode = 1;
        }
    }

    @Override
    public void initData() {
        floors = loadFloors();
        // A single floor of type 1 is not listed: its serial is used directly and the grid stays
        // empty, so addRoom falls back to floorSerialNo.
        if (floors.size() == 1 && floors.get(0).getType() == 1){
            floorSerialNo = floors.get(0).getFloorSerialNo();
        }else {
            // Otherwise the grid is filled and a floor is selected: the one whose serial matches
            // floorSerialNo, or the first one when no serial is known.
            adapter.setList(floors);
            if (floors != null && !floors.isEmpty()) {
                if (TextUtils.isEmpty(floorSerialNo)) {
                    adapter.selectPosition(0);
                } else {
                    adapter.selectBySerialNo(floorSerialNo);
                }
            }
        }
    }


    /**
     * An empty grid counts as valid, since the hidden single-floor case needs no choice; with
     * floors listed, one must be selected.
     */
    private boolean checkFloorSelected() {
        if (!adapter.getData().isEmpty()) {
            if (adapter.getSelectedFloor() == null) {
                toast("请选择楼层");
                return false;
            }
        }
        return true;
    }

    private void addFloor(String name) {
        LLHttpManager.addFloor(AddRoomActivity.this, AppApplication.getInstance().getHouseSerialNo(),
                name, new HttpCallback<HttpData<FloorBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FloorBean> data) {
                        super.onSucceed(data);
                        // For the first real floor (no floors, or only the type-1 floor), the new
                        // floor becomes the current floor and the stored rooms are moved onto it.
                        if (floors == null ||
                                floors.size() == 0
                                || (floors.size() == 1 &&
                                floors.get(0).getType() == 1)) {
                            floorSerialNo = data.getData().getFloorSerialNo();
                            RoomDBManager.getInstance(getContext()).moveAllRoomsToFloor(floorSerialNo, null);
                        }
                        setResult(RESULT_OK);
                        FloorDBManager.getInstance(getContext()).saveFloor(data.getData());
                        EventBus.getDefault().post(new RefreshFloorRoomEvent());
                        // Reloading through initData lists the new floor and selects by
                        // floorSerialNo, so a floor created first is also the one selected.
                        initData();
                    }
                });
    }

    private List<FloorBean> loadFloors() {
        return FloorDBManager.getInstance(this).getSortedFloors();
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            showAddFloorDialog("");
        } else if (view == sortButton) {
            startActivity(new Intent(this, FloorSortActivity.class));
        }
    }

    /**
     * Grid adapter for floors that keeps one selected floor and shows it as a checked radio button
     * in its row.
     */
    public class FloorAdapter extends BaseQuickAdapter<FloorBean, BaseViewHolder> {
        private FloorBean selectedFloor;

        public FloorAdapter() {
            super(R.layout.select_floor_item);
        }

        @Override
        public void convert(BaseViewHolder helper, FloorBean item) {
            helper.setText(R.id.name, item.getFloorName());
            RadioButton button = helper.getView(R.id.checkbox);
            // Rows are matched by serial rather than by object, so the check mark stays right
            // after the list is reloaded with new bean objects.
            if (selectedFloor != null && !TextUtils.isEmpty(selectedFloor.getFloorSerialNo())
                    && selectedFloor.getFloorSerialNo().equals(item.getFloorSerialNo())) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }

        public FloorBean getSelectedFloor() {
            return selectedFloor;
        }

        public void selectPosition(int position) {
            // An index at or past the list size is ignored and the selection is left as it was.
            if (position < getData().size()) {
                selectedFloor = getData().get(position);
                notifyDataSetChanged();
            }
        }

        public void setSelectedFloor(FloorBean selectedFloor) {
            this.selectedFloor = selectedFloor;
            notifyDataSetChanged();
        }

        public void selectBySerialNo(String floorSerialNo) {
            for (FloorBean floor : getData()) {
                // When no floor matches, or the serial is empty, the previous selection is kept;
                // the list is redrawn either way.
                if (!TextUtils.isEmpty(floorSerialNo) && floorSerialNo.equals(floor.getFloorSerialNo())) {
                    selectedFloor = floor;
                }
            }
            notifyDataSetChanged();
        }
    }

    private void showAddFloorDialog(String value) {
        // The dialog and its listener are built once; label, button text, initial text and the
        // 16-character limit are set again before each show.
        if (addFloorDialog == null) {
            addFloorDialog = new BottomEditDialog(this);
            addFloorDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String text = addFloorDialog.getText();
                    // Confirming passes the text straight to the add-floor request.
                    addFloor(text);
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(addFloorDialog);
        }
        addFloorDialog.setLabel(getString(R.string.floor_name));
        addFloorDialog.setBtnText(getString(R.string.add));
        addFloorDialog.setText(value);
        addFloorDialog.setMaxLength(16);
        addFloorDialog.show();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomIconSelectEvent(RoomIconSelectEvent event) {
        // The event's name fills the dialog and its icon type goes to the created room.
        showAddRoomDialog(event.name, event.iconType);
    }

    private void showAddRoomDialog(String value, final String iconType) {
        // the dialog is reused, so the latest selected icon type is kept in a field
        roomIconType = iconType;
        if (addRoomDialog == null) {
            addRoomDialog = new BottomEditDialog(this);
            addRoomDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String text = addRoomDialog.getText();
                    // Blank names stop here with a toast, leaving the dialog open.
                    if (TextUtils.isEmpty(text)) {
                        toast("请输入房间名称");
                        return;
                    }
                    addRoom(text, roomIconType);
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(addRoomDialog);
        }
        addRoomDialog.setLabel(getString(R.string.room_name));
        addRoomDialog.setText(value);
        addRoomDialog.setBtnText("创建");
        // Created rooms are always sent with the most recent icon type stored in roomIconType,
        // since the listener reads the field and not the parameter.
        addRoomDialog.setCheckEnable(Boolean.FALSE);
        addRoomDialog.setMaxLength(16);
        addRoomDialog.show();
    }

    public void addRoom(String name, String iconType) {
        FloorBean selectedFloor = adapter.getSelectedFloor();
        // The selected grid floor wins; when nothing is selected, as in the single type-1 floor
        // case, the serial set by initData or the intent is used.
        floorSerialNo = selectedFloor == null ? floorSerialNo : selectedFloor.getFloorSerialNo();
        LLHttpManager.addRoom(AddRoomActivity.this, floorSerialNo, name, iconType, new HttpCallback<HttpData<RoomBean>>(this) {

            @Override
            public void onSucceed(HttpData<RoomBean> data) {
                super.onSucceed(data);
                // The created room is saved locally before the result intent is built from the
                // server's copy of it.
                RoomDBManager.getInstance(getContext()).saveRoom(data.getData());
                Intent intent = new Intent();
                intent.putExtra("floorSerialNo", data.getData().getFloorSerialNo());
                intent.putExtra("roomName", data.getData().getRoomName());
                intent.putExtra("roomSerialNo", data.getData().getRoomSerialNo());
                intent.putExtra("roomTypeId ", data.getData().getRoomTypeId());
                // The floor name is added only when a floor was picked in the grid, so callers
                // must allow for it being absent.
                if (selectedFloor != null) {
                    intent.putExtra("floorName", selectedFloor.getFloorName());
                }
                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                // Other screens are told to refresh, then the room's serials and names go back to
                // the caller and this screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
