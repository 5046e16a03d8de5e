/*
 * Lists the rooms of one floor so the user can reorder them by dragging or delete them. The list
 * is read from RoomDBManager for the floorSerialNo extra and held by RoomSortAdapter. The order of
 * that list is what roomSort sends. A drag that ends somewhere other than where it started, or a
 * tap on the title bar's right button, sends the whole list order to the server. The order is
 * saved locally only after the server accepts it. Deleting asks for confirmation, deletes on the
 * server, then removes the local room, the row and the room's device links, and posts refresh
 * events. Both paths set RESULT_OK so the caller reloads.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import app.dialog.ConfirmDialog;

import app.data.store.DeviceDBManager;
import app.data.store.DoneListener;
import app.data.store.RoomDBManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshFloorRoomEvent;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RoomSrotActivity extends AppActivity {

    private TextView floorNameView;

    /**
     * 房间列表
     */
    private RecyclerView roomListView;
    private RoomSortAdapter roomAdapter;
    /**
     * Adapter position at drag start, compared with the drop position in onItemDragEnd.
     */
    private int dragPosition;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        roomListView = findViewById(R.id.room_list);
        floorNameView = findViewById(R.id.tv_floor_name);
        String floorName = getIntent().getStringExtra("floorName");
        floorNameView.setText(floorName);

        String floorSerialNo = getIntent().getStringExtra("floorSerialNo");

        roomListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's list is the one that gets reordered by dragging and that requestRoomSort
        // sends.
        roomAdapter = new RoomSortAdapter(RoomDBManager.getInstance(getContext()).getRoomsByFloor(floorSerialNo));
        // Only the row's delete view is registered, so it is the only child view that triggers
        // onItemChildClick.
        roomAdapter.addChildClickViewIds(R.id.delete);

        roomAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.delete:
                        showConfirmDialog(getString(R.string.delete_room_hint_2), "取消", "删除", new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                Map params = new HashMap();
                                //根据roomSerialNo进行删除请求
                                RoomBean roomBean = roomAdapter.getData().get(position);
                                params.put("roomSerialNo", roomBean.getRoomSerialNo());
                                // The activity is cast to LifecycleOwner and OnHttpListener for
                                // the request and its callback.
                                LLHttpManager.deleteRoom((LifecycleOwner) RoomSrotActivity.this.getActivity(), params, new HttpCallback<HttpData<Void>>((OnHttpListener) RoomSrotActivity.this.getActivity()) {
                                    @Override
                                    public void onStart(Call call) {
                                        showWaitDialogDelayed(null);
                                    }

                                    @Override
                                    public void onSucceed(HttpData<Void> data) {
                                        // Local changes happen only when the server reports
                                        // success: the room row is deleted in the store and
                                        // removed from the list, and the room's devices are
                                        // unlinked.
                                        if (data.isRequestSucceed()) {
                                            RoomDBManager.getInstance(RoomSrotActivity.this.getActivity()).deleteRoom(roomBean);
                                            roomAdapter.removeAt(position);

                                            List<DeviceBean> devices = DeviceDBManager.getInstance(RoomSrotActivity.this.getContext()).getDevicesByRoom(roomBean.getRoomSerialNo());
                                            // The device-list refresh is posted only when the
                                            // deleted room had devices; the floor/room refresh is
                                            // always posted.
                                            if (devices != null && devices.size() > 0) {
                                                DeviceDBManager.getInstance(RoomSrotActivity.this.getContext()).unlinkDevicesInRoom(roomBean.getRoomSerialNo());
                                                EventBus.getDefault().post(new RefreshDeviceListEvent());
                                            }
                                            EventBus.getDefault().post(new RefreshFloorRoomEvent());
                                            setResult(RESULT_OK);
                                        }
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                    }
                                });
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });

        roomAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // The start position is recorded, and the row gets the pressed background while it
                // is dragged.
                dragPosition = pos;
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_selector_pressed);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // A row dropped where it started sends nothing. For example, a drag from 2 that
                // ends back at 2 makes no request.
                if (dragPosition != pos) {
                    requestRoomSort();
                }
                // The normal row background is restored whether or not the order changed.
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_pressed_bg);
            }
        });
        roomAdapter.getDraggableModule().setDragEnabled(true);

        // Rows of the vertical list move UP and DOWN, which replaces the default move flags.
        roomAdapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        roomListView.setAdapter(roomAdapter);

    }

    /**
     * Sends the adapter's current order to the server. On success the same list is saved to the
     * local store in the background, and RESULT_OK is set only once that save finishes.
     */
    private void requestRoomSort() {
        LLHttpManager.roomSort(this,roomAdapter.getData(),new HttpCallback<HttpData<Void>>(this){
            @Override
            public void onSucceed(HttpData<Void> data) {
                super.onSucceed(data);
                RoomDBManager.getInstance(getActivity()).saveRoomsAsync(roomAdapter.getData(), new DoneListener() {
                    @Override
                    public void onDone() {
                        setResult(RESULT_OK);
                    }
                });
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // The title bar's right button sends the current order even if no drag changed it.
        requestRoomSort();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_sort;
    }

    /**
     * Each row shows the room's name. Implementing DraggableModule makes the adapter build its
     * drag support through addDraggableModule, which getDraggableModule then returns.
     */
    public class RoomSortAdapter extends BaseQuickAdapter<RoomBean, BaseViewHolder> implements DraggableModule {

        public RoomSortAdapter(List<RoomBean> data) {
            // Rows use the scene_order_ly layout.
            super(R.layout.scene_order_ly, data);
        }

        @Override
        public void convert(BaseViewHolder helper, RoomBean item) {
            helper.setText(R.id.name, item.getRoomName());
        }

        @NotNull
        @Override
        public BaseDraggableModule addDraggableModule(@NotNull BaseQuickAdapter<?, ?> adapter) {
            return new BaseDraggableModule(adapter);
        }
    }

}
