/*
 * Shows the user's bound scenes in a vertical list where rows can be deleted or dragged into a new
 * order. Deleting asks for confirmation and calls the server; only on success are the local row
 * and the list item removed and a RefreshSceneEvent posted. Ending a drag at a new position, or
 * onRightClick, sends the whole current order to the server. On success the local scene table is
 * cleared and rewritten in that order, then the activity posts a refresh and finishes.
 */
package com.elravo.phone.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.base.BaseDialog;
import app.data.store.SceneDBManager;
import app.data.store.DoneListener;
import app.dialog.ConfirmDialog;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshSceneEvent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

public class SceneOrderActivity extends AppActivity {
    private RecyclerView sceneList;
    private SceneOrderAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_order;
    }

    @Override
    public void initView() {
        sceneList = (RecyclerView) findViewById(R.id.scene_list);
        sceneList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Data is loaded from the local database once, here; initData adds nothing.
        adapter = new SceneOrderAdapter(SceneDBManager.getInstance(getContext()).getAllBindSceneList());
        adapter.addChildClickViewIds(R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.delete) {
                    // The left button only dismisses the dialog; the right button performs the
                    // deletion.
                    showConfirmDialog(getString(R.string.delete_scene_hint), "取消", "删除", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            dialog.dismiss();
                            List<String> sceneSerialNos = new ArrayList<>();
                            // The scene is captured when the user confirms, so its room serial
                            // number and favourite flag are still available after the row is
                            // removed.
                            SceneBean scene = SceneOrderActivity.this.adapter.getData().get(position);
                            sceneSerialNos.add(scene.getSceneSerialNo());
                            LLHttpManager.deleteScene((LifecycleOwner) getActivity(), sceneSerialNos, new HttpCallback<HttpData<Boolean>>((OnHttpListener) getActivity()) {
                                @Override
                                public void onSucceed(HttpData<Boolean> data) {
                                    super.onSucceed(data);
                                    // Deletes the database row before removing the adapter row, so
                                    // both steps read the same item at position.
                                    SceneDBManager.getInstance(SceneOrderActivity.this.getActivity())
                                            .deleteScene(SceneOrderActivity.this.adapter.getData().get(position));
                                    SceneOrderActivity.this.adapter.removeAt(position);
                                    // Lets listeners refresh only the room and favourite state of
                                    // the deleted scene.
                                    EventBus.getDefault().post(new RefreshSceneEvent(scene.getRoomSerialNo(), scene.getIsFavourite()));
                                }
                            });
                        }
                    });
                }
            }
        });
        adapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // A drop back at its start position sends nothing. Any real move saves immediately
                // and, on success, closes the screen.
                if (originPosition != pos) {
                    saveSceneOrder();
                }
                // Restores the normal row background set aside in onItemDragStart.
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_pressed_bg);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Remembered so onItemDragEnd can tell whether the row actually moved.
                originPosition = pos;
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_selector_pressed);
            }
        });
        adapter.getDraggableModule().setDragEnabled(true);
        // Rows of the vertical list move UP and DOWN, which replaces the default move flags.
        adapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        sceneList.setAdapter(adapter);
    }

    /**
     * Written at drag start and read at drag end; it has no meaning outside a drag.
     */
    private int originPosition;

    @Override
    public void initData() {

    }

    @Override
    public void onRightClick(View view) {
        saveSceneOrder();
    }

    private void saveSceneOrder() {
        // The adapter's data already reflects the dragged order, so it is sent as is.
        LLHttpManager.sceneSort(SceneOrderActivity.this, adapter.getData(), new HttpCallback<HttpData<Void>>(SceneOrderActivity.this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                super.onSucceed(data);
                // Clearing before saving makes the local table hold exactly the sorted list, in
                // that order.
                SceneDBManager.getInstance(getActivity()).clearScenes();
                //本地缓存写入完成后再关闭页面
                SceneDBManager.getInstance(getActivity()).saveBeans(adapter.getData(), new DoneListener() {
                    @Override
                    public void onDone() {
                        EventBus.getDefault().post(new RefreshSceneEvent());
                        // finish runs only from onDone, so the page closes only after a successful
                        // server sort and local write.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Implementing DraggableModule lets BaseQuickAdapter build a drag module through
     * addDraggableModule, which getDraggableModule in initView relies on.
     */
    public class SceneOrderAdapter extends BaseQuickAdapter<SceneBean, BaseViewHolder> implements DraggableModule {
        public SceneOrderAdapter(List<SceneBean> data) {
            super(R.layout.scene_order_ly, data);
        }

        @Override
        public void convert(BaseViewHolder helper, SceneBean item) {
            // Only the scene name is bound to each row.
            helper.setText(R.id.name, item.getName());
        }

        @Override
        @NotNull
        public BaseDraggableModule addDraggableModule(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseDraggableModule(baseQuickAdapter);
        }
    }
}
