/*
 * Top card of the home list that shows a room's scenes in a horizontal list, or an add-scene
 * button when there are none. The constructor gives the card staggered-grid layout params of
 * height 1, builds its rounded, shadowed background and inflates the children through initViews().
 * loadScenes() queries the scene database on an IO thread, choosing the query by roomType (0 by
 * room serial number, 1 uncreateScenes, 2 linkageScenes), and hands the list to updateScenes() on
 * the main thread. updateScenes() either expands the card to wrap its content or collapses it to a
 * 1-pixel strip without padding, and records which state it applied in hasScenes.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.base.DisplayUtils;

import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.ui.adapter.SceneAdapter;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.ui.activity.HomeActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeTopSceneView extends ShapeFrameLayout {
    private RecyclerView sceneRecycler;
    private SceneAdapter sceneAdapter;
    private RecycleViewIndicator indicator;
    private View addSceneButton;
    /**
     * Set only by updateScenes, so it stays false until the first update.
     */
    private boolean hasScenes;
    /**
     * Applied only in onAttachedToWindow, and only when the host is a HomeActivity.
     */
    private int topMargin;

    private String roomSerialNo;
    private int roomType;
    /**
     * Not applied as padding here; it is subtracted twice from the screen width to size adapter
     * items.
     */
    private int sidePadding;
    private int innerPadding;
    private Handler handler;

    public HomeTopSceneView(Context context, int roomType, String roomSerialNo) {
        this(context, null, roomType, roomSerialNo);
    }

    public HomeTopSceneView(Context context, AttributeSet attrs, int roomType, String roomSerialNo) {
        this(context, attrs, 0, roomType, roomSerialNo);
    }

    public HomeTopSceneView(Context context, AttributeSet attrs, int defStyleAttr, int roomType, String roomSerialNo) {
        super(context, attrs, defStyleAttr);
        this.roomType = roomType;
        this.roomSerialNo = roomSerialNo;
        // Must be StaggeredGridLayoutManager params because updateScenes and onAttachedToWindow
        // cast to that type; height 1 keeps the card collapsed until scenes arrive.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        layoutParams.height = 1;
        setLayoutParams(layoutParams);
        sidePadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
        // This and the next value feed the shadow size and X offset, not the corner radius, which
        // uses dp_8; innerPadding doubles as the shadow's Y offset.
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.dp_1);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_1);
        innerPadding = getResources().getDimensionPixelSize(R.dimen.dp_4);
        topMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        getShapeDrawableBuilder().setShape(GradientDrawable.RECTANGLE);
        getShapeDrawableBuilder().setRadius(getResources().getDimensionPixelSize(R.dimen.dp_8));
        getShapeDrawableBuilder().setSolidColor(AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor));
        getShapeDrawableBuilder().setShadowColor(AppApplication.getInstance().getThemeColor(R.attr.shapeShadowColor));
        getShapeDrawableBuilder().setShadowSize(cornerRadius);
        getShapeDrawableBuilder().setShadowOffsetX(margin);
        getShapeDrawableBuilder().setShadowOffsetY(innerPadding);
        getShapeDrawableBuilder().intoBackground();
        // Runs before initViews, so the width computed there already subtracts this padding.
        setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        setEnabled(false);
        initViews();
    }

    public boolean isShowingScenes() {
        return hasScenes;
    }

    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_top_scene_layout, this, true);
        sceneRecycler = view.findViewById(R.id.scene_recycler_view);
        indicator = view.findViewById(R.id.recycle_view_indicator);
        addSceneButton = view.findViewById(R.id.btn_add_scene);
        indicator.bind(sceneRecycler);
        // Item width is the screen width minus both side paddings and this view's padding, e.g.
        // 1080 − 2×36 − 12 − 12 = 984 pixels.
        int width = DisplayUtils.getScreenWidth(getContext()) - sidePadding * 2 - getPaddingLeft() - getPaddingRight();
        sceneAdapter = new SceneAdapter(getContext(), width, roomType == 1);
        sceneRecycler.setAdapter(sceneAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        sceneRecycler.setLayoutManager(linearLayoutManager);
        addSceneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EditSceneActivityNew.class);
                getContext().startActivity(intent);
            }
        });
    }


    /**
     * In RxJava 2, onNext(null) is delivered as an error. A roomType outside 0–2, or a null query
     * result, therefore reaches the empty error handler, and the card keeps its current state.
     */
    public void loadScenes() {
        Observable.create(new ObservableOnSubscribe<List<SceneBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<SceneBean>> emitter) throws Exception {
                        List<SceneBean> data = null;
                        switch (roomType) {
                            case 0:
                                data = SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNo(roomSerialNo);
                                break;
                            case 1:
                                data = SceneDBManager.getInstance(getContext()).uncreateScenes();
                                break;
                            case 2:
                                data = SceneDBManager.getInstance(getContext()).linkageScenes();
                                break;
                        }
                        emitter.onNext(data);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SceneBean>>() {
                    @Override
                    public void accept(List<SceneBean> sceneBeans) throws Exception {
                        updateScenes(sceneBeans);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped, leaving the previous layout and data in place.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Expects main-thread calls and StaggeredGridLayoutManager params; it mutates the current
     * params in place.
     */
    public void updateScenes(List<SceneBean> scenes) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getLayoutParams();


        if (scenes != null && scenes.size() > 0) {
            addSceneButton.setVisibility(GONE);
            sceneAdapter.setData(scenes);
            sceneRecycler.setVisibility(VISIBLE);
            // The page indicator appears only for five or more scenes.
            if (scenes.size() <= 4) {
                indicator.setVisibility(GONE);
            } else {
                indicator.setVisibility(VISIBLE);
            }
            setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
            layoutParams.height = StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT;
            hasScenes = true;
        } else {

            // roomType 1 stays expanded with padding so the add button has room; other types
            // collapse to height 1.
            if (roomType == 1) {
                addSceneButton.setVisibility(VISIBLE);
                setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
                layoutParams.height = StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.bottomMargin = 0;
                layoutParams.height = 1;
                setPadding(0, 0, 0, 0);
            }
            sceneAdapter.setData(null);
            sceneRecycler.setVisibility(GONE);
            indicator.setVisibility(GONE);
            hasScenes = false;
            // Queries the device database on the calling thread. It overrides the visibility set
            // above: with no devices the button hides even for roomType 1, and with devices it
            // shows even on a collapsed card.
            List<DeviceBean> list = DeviceDBManager.getInstance(getContext()).getAllDevicesSorted();
            addSceneButton.setVisibility(list.size() == 0 ? GONE : VISIBLE);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Outside a HomeActivity, the top margin keeps whatever value the constructor's params
        // had.
        if (getContext() instanceof HomeActivity) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getLayoutParams();
            layoutParams.topMargin = topMargin;
        }
    }
}
