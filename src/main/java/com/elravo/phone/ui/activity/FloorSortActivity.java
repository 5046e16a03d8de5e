/*
 * Lists the floors from the local store in a draggable vertical list so the user can reorder or
 * delete them. A delete is confirmed in a dialog and sent to the server; only on a successful
 * response is the floor removed from the local store and the list. The new order is saved when the
 * title bar's right button is tapped, or when a drag starts from a position other than where the
 * last drag ended. Each successful change posts RefreshFloorRoomEvent and sets RESULT_OK.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import app.data.store.FloorDBManager;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import app.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class FloorSortActivity extends AppActivity {
    private RecyclerView sceneListView;
    private FloorAdapter adapter;
    /**
     * Position where the last drag ended; it starts at 0.
     */
    private int dragFromPosition;

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.floor_setting_sort);
        sceneListView = findViewById(R.id.scene_list);
        sceneListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The starting order comes from the local store's sorted floors, not from the server.
        adapter = new FloorAdapter(FloorDBManager.getInstance(getContext()).getSortedFloors());

        // Registers the row's delete view so its taps reach the child click listener below.
        adapter.addChildClickViewIds(R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.delete) {
                    showConfirmDialog(getString(R.string.delete_floor_hint_2), "取消", "删除", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            dialog.dismiss();

                            Map<String, Object> params = new HashMap<>();
                            // position is the one captured when the delete was tapped. The floor
                            // is removed by reference, so list changes before the request ends do
                            // not matter.
                            FloorBean floorBean = FloorSortActivity.this.adapter.getData().get(position);
                            params.put("floorSerialNo", floorBean.getFloorSerialNo());
                            // The activity is passed both as the lifecycle owner of the request
                            // and as its HTTP listener.
                            LLHttpManager.deleteFloor((LifecycleOwner) getActivity(), params, new HttpCallback<HttpData<Void>>((OnHttpListener) getActivity()) {

                                @Override
                                public void onStart(Call call) {
                                    showWaitDialogDelayed(null);
                                }

                                @Override
                                public void onSucceed(HttpData<Void> data) {
                                    // Local store, list, event and result change only when the
                                    // response reports success; otherwise the floor stays.
                                    if (data.isRequestSucceed()) {
                                        FloorDBManager.getInstance(getActivity()).deleteFloor(floorBean);
                                        FloorSortActivity.this.adapter.remove(floorBean);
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
                }

            }
        });

        // 开启拖拽
        adapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Saves the order before a new drag when the drag starts away from the last drop.
                // For example, after a drop at 2, starting from 2 sends nothing, while starting
                // from 4 sends the current order.
                if (dragFromPosition != pos) {
                    saveSortOrder();
                }
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_pressed_bg);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int srcPos, RecyclerView.ViewHolder viewHolder1, int toPos) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int toPos) {
                // Remembered so the next onItemDragStart can compare against it.
                dragFromPosition = toPos;
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_selector_pressed);
            }
        });
        // Dragging must be enabled explicitly on the module for rows to move.
        adapter.getDraggableModule().setDragEnabled(true);
        // Rows of the vertical list move UP and DOWN, which replaces the default move flags.
        adapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        sceneListView.setAdapter(adapter);
    }

    @Override
    public void onRightClick(View v) {
        saveSortOrder();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_order;
    }

    public class FloorAdapter extends BaseQuickAdapter<FloorBean, BaseViewHolder> implements DraggableModule {

        /**
         * Each row is inflated from scene_order_ly and shows only the floor name.
         */
        public FloorAdapter(List<FloorBean> data) {
            super(R.layout.scene_order_ly, data);
        }

        @Override
        public void convert(BaseViewHolder helper, FloorBean item) {
            helper.setText(R.id.name, item.getFloorName());
        }

        @NotNull
        @Override
        public BaseDraggableModule addDraggableModule(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseDraggableModule(baseQuickAdapter);
        }

    }

    private void saveSortOrder() {
        // Sends the whole adapter list, whose order reflects the drags made so far.
        LLHttpManager.floorSort(this, adapter.getData(), new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                super.onSucceed(data);
                // The local store is rewritten asynchronously, and only after the server accepts
                // the order.
                FloorDBManager.getInstance(getActivity()).saveFloorsAsync(adapter.getData());
                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                setResult(RESULT_OK);
            }
        });

    }

    /**
     * Left empty because initView loads the floors synchronously from the local store.
     */
    @Override
    public void initData() {

    }
}
