/*
 * Lets the user reorder, by dragging rows, a list of controllers handed in through the launching
 * Intent, then sends the new order to the server. A drag that ends at a different index, or a tap
 * on the title bar's right button, calls submitSort, which posts the adapter's current list. On
 * success each controller is saved to the local store, a RefreshControllerEvent is posted and the
 * screen closes. Callers go through start, which routes via the logging aspect, while launch packs
 * the extras into the Intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import app.data.store.ControllerDBManager;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ControllerOrderLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.dialog.ConfirmDialog;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshControllerEvent;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ControllerOrderActivity extends AppActivity {

    private RecyclerView sceneList;

    private SceneOrderAdapter sceneAdapter;
    /**
     * Index where the current drag began. It is compared on drag end so that no request is sent
     * when the row is dropped where it started.
     */
    private int dragStartPosition;

    /**
     * Static join point for start(Context, String, List); its parameter types and names must stay
     * in step with that method.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("ControllerOrderActivity.java", ControllerOrderActivity.class)
            .makeSJP("method-execution", new Factory("ControllerOrderActivity.java", ControllerOrderActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ControllerOrderActivity", "android.content.Context:java.lang.String:java.util.List", "context:controllerSerialNo:controllerBeans", "", "void"), 0);

    /**
     * Runs through LogAspect's around advice with a ControllerOrderLauncher closure over the
     * arguments. Runtime exceptions are rethrown unchanged, and any other Throwable is wrapped in
     * IllegalStateException.
     */
    @Log2
    public static void start(Context context, String controllerSerialNo, List<ControllerBean> controllerBeans) {
        ProceedingJoinPoint joinPoint = new ControllerOrderLauncher(new Object[]{context, controllerSerialNo, controllerBeans,
                Factory.makeJP(START_PART, null, null, new Object[]{context, controllerSerialNo, controllerBeans})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ControllerOrderActivity.class.getDeclaredMethod("start", Context.class, String.class, List.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, String controllerSerialNo, List<ControllerBean> controllerBeans, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ControllerOrderActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        // The cast throws ClassCastException unless the caller's List implementation is
        // Serializable, and the ControllerBean items must be serializable too for the extra to be
        // written.
        intent.putExtra("controllerBeans", (Serializable) controllerBeans);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_order;
    }

    @Override
    public void initView() {

        getTitleBar().setTitle(R.string.controller_sort);

        Gson gson = new Gson();
        // Reads back the list that launch wrote under the same key; the unchecked cast relies on
        // launch having stored a List of ControllerBean.
        List<ControllerBean> controllerBeans = (List<ControllerBean>) getIntent().getSerializableExtra("controllerBeans");

        sceneList = findViewById(R.id.scene_list);
        sceneList.setLayoutManager(new LinearLayoutManager(getContext()));
        sceneAdapter = new SceneOrderAdapter(controllerBeans);
        sceneAdapter.addChildClickViewIds(R.id.delete);
        sceneAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    default:
                        break;
                    case R.id.delete:
                        showConfirmDialog(getString(R.string.delete_scene_hint), "取消", "删除", new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(com.hjq.base.BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(com.hjq.base.BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
        // Drag start and drag end swap the row background so the moving row stands out. For a row
        // dragged from index 3 to 1, start records 3, end sees 1 and submits; a row dropped back
        // at 3 sends nothing.
        sceneAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder source, int pos) {
                if (dragStartPosition != pos) submitSort();
                source.itemView.setBackgroundResource(R.drawable.setting_item_pressed_bg);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder source, int pos) {
                dragStartPosition = pos;
                source.itemView.setBackgroundResource(R.drawable.setting_item_selector_pressed);
            }
        });
        // Enables drag on items; rows of the vertical list move UP and DOWN.
        sceneAdapter.getDraggableModule().setDragEnabled(true);
        sceneAdapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        sceneList.setAdapter(sceneAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRightClick(View view) {
        submitSort();
    }

    /**
     * Sends sceneAdapter.getData() in the order the rows now show. The callback is given this
     * activity, and onFail leaves failure handling to the base callback.
     */
    private void submitSort() {
        LLHttpManager.controllerSort(this,  sceneAdapter.getData(), new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                // After the server accepts the order, each controller is saved to the local store,
                // then the event is posted for subscribers before this screen closes.
                for (ControllerBean controllerBean: sceneAdapter.getData()){
                    ControllerDBManager.getInstance(ControllerOrderActivity.this.getActivity()).saveController(controllerBean);
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshControllerEvent());
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Inner adapter that binds each controller's name into scene_order_ly. Implementing
     * DraggableModule makes BaseQuickAdapter call addDraggableModule to create the module that
     * getDraggableModule returns, which initView then configures.
     */
    public class SceneOrderAdapter extends BaseQuickAdapter<ControllerBean, BaseViewHolder> implements DraggableModule {

        public SceneOrderAdapter(List<ControllerBean> data) {
            super(R.layout.scene_order_ly, data);
        }

        @Override
        public void convert(BaseViewHolder holder, ControllerBean item) {
            holder.setText(R.id.name, item.getName());
        }


        @org.jetbrains.annotations.NotNull
        @Override
        public BaseDraggableModule addDraggableModule(@org.jetbrains.annotations.NotNull BaseQuickAdapter<?, ?> adapter) {
            return new BaseDraggableModule(adapter);
        }
    }


}
