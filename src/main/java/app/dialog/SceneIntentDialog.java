/*
 * Shows a three-column grid of scenes and runs the scene a user taps through
 * LLHttpManager.sceneOperation, showing a wait dialog while the request is in flight when the
 * context is an AppActivity. A successful run toasts and closes the dialog; a failure toasts and
 * leaves it open. While visible, the builder is registered on the default EventBus. On each
 * RefreshSceneIntentEvent it re-queries SceneDBManager for scenes bound to the serial number given
 * to setSceneData and closes itself once none remain. The context must be a LifecycleOwner for
 * taps to reach the request.
 */
package app.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.DisplayUtils;

import app.data.store.SceneDBManager;
import app.ui.adapter.SceneIntentAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshSceneIntentEvent;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneIntentDialog {


    /**
     * Builder for a three-column grid of scenes. Tapping a cell sends that scene's serial number
     * to LLHttpManager.sceneOperation. A short tap anywhere on the grid calls dismiss().
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * List last passed to setSceneData; the adapter receives the same reference.
         */
        private  List<SceneBean> sceneList;
        private RecyclerView recyclerView;
        private SceneIntentAdapter adapter;
        /**
         * Key for the refresh query in onRefreshSceneIntentEvent; it is not what a tap sends,
         * which is the tapped scene's own serial number.
         */
        private String sceneSerialNo;
        /**
         * Coordinates of the latest ACTION_DOWN on the grid, compared against on ACTION_UP.
         */
        private float downX;
        private float downY;
        /**
         * Largest distance in pixels between down and up that still counts as a tap, taken from
         * the dp_2 dimension, so 6 px on a density of 3.
         */
        private float touchRadius;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_scene_intent);
            recyclerView = findViewById(R.id.recycler_view);
            touchRadius = getResources().getDimension(com.hjq.base.R.dimen.dp_2);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
            // Nothing has assigned adapter yet inside the constructor, so this block runs on every
            // construction.
            if (adapter == null) {
                int allWidth = DisplayUtils.getScreenWidth(getContext()) - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                // Cell width is the screen width minus the grid's horizontal padding, split by the span count
                // of 3. For example, 1080 - 24 - 24 = 1032 gives 344 per cell.
                adapter = new SceneIntentAdapter(allWidth/3);
                if (sceneList != null) {
                    adapter.setList(sceneList);
                }
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // The callback's own adapter parameter shadows the field, so Builder.this
                        // is needed to read the field's current data at the tapped position.
                        SceneBean sceneBean = Builder.this.adapter.getData().get(position);
                        // getContext() is cast straight to LifecycleOwner, so a context that is
                        // not one throws ClassCastException here.
                        LLHttpManager.sceneOperation((LifecycleOwner) getContext(), sceneBean.getSceneSerialNo(), new HttpCallback<HttpData<Void>>(null) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                ToastUtils.show("执行成功");
                                Builder.this.dismiss();
                            }

                            @Override
                            public void onFail(Exception e) {
                                ToastUtils.show(R.string.exec_failure);
                            }

                            @Override
                            public void onEnd(Call call) {
                                // onStart and onEnd pair showWaitDialog with hideWaitDialog; both
                                // check for AppActivity, so other contexts get no wait dialog at
                                // all.
                                if (getContext() != null && getContext() instanceof AppActivity) {
                                    ((AppActivity)getContext()).hideWaitDialog();
                                }
                            }

                            @Override
                            public void onStart(Call call) {
                                if (getContext() != null && getContext() instanceof AppActivity) {
                                    ((AppActivity)getContext()).showWaitDialog();
                                }                            }
                        });
                    }
                });
            }

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getAction() is compared without masking, so secondary-pointer events fall
                    // through to default and change nothing.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float offsetX = Math.abs(event.getX() - downX);
                            float offsetY = Math.abs(event.getY() - downY);
                            // Straight-line distance between down and up; for example dx 3 and dy
                            // 4 give 5, which is within a 6 px radius and dismisses.
                            float distance = (float) Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2));
                            if (distance <= touchRadius) {
                                // 移动距离不超过 touchRadius 时视为单击, 关闭弹窗
                                dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the RecyclerView's own touch
                    // handling still runs after this listener.
                    return false;
                }
            });

            // Registration is tied to show and removal to dismiss, so refresh events reach the
            // builder only while the dialog is on screen.
            addOnDismissListener(new BaseDialog.OnDismissListener() {
                @Override
                public void onDismiss(BaseDialog dialog) {
                    EventBus.getDefault().unregister(Builder.this);
                }
            });
            addOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(BaseDialog dialog) {
                    EventBus.getDefault().register(Builder.this);
                }
            });
        }

        /**
         * The adapter already exists once the constructor has run, so the new list is shown at
         * once; the serial number is only stored for later refreshes.
         */
        public Builder setSceneData(String sceneSerialNo,List<SceneBean> list) {
            this.sceneSerialNo = sceneSerialNo;
            this.sceneList = list;
            if (adapter != null) {
                adapter.setList(sceneList);
            }
            return this;
        }


        @Override
        public BaseDialog create() {
            return super.create();
        }

        /**
         * Delivered on the main thread, so both the database query and dismiss() run there.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRefreshSceneIntentEvent(RefreshSceneIntentEvent event) {
            // If sceneSerialNo was never set, null is passed here. A null or empty result calls
            // dismiss().
            List<SceneBean> scenesBoundTo = SceneDBManager.getInstance(getContext()).getAllSimpleSceneWithBingSceneSerialNo(sceneSerialNo);
            if (scenesBoundTo == null || scenesBoundTo.size() == 0) {
                dismiss();
            }
        }
    }

}
