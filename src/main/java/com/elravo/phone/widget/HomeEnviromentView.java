/*
 * Shows a room's scenes as one horizontal row inside a card placed in a staggered grid. The card
 * starts 1 pixel tall and disabled. setScenes either fills the list and lets the card wrap its
 * content, or hides the list and collapses the card back to 1 pixel. It records which outcome
 * applied for isShowingScenes.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.EnvironmentAdapter;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import java.util.List;

public class HomeEnviromentView extends ShapeFrameLayout {


    private EnvironmentAdapter adapter;
    private RecyclerView recyclerView;

    private int viewType;

    private int columns;
    private int rows;
    private int spacing;
    private String roomSerialNo;
    private boolean hasScenes;

    public HomeEnviromentView(Context context, int viewType, String roomSerialNo) {
        this(context, null, viewType, roomSerialNo);
    }

    public HomeEnviromentView(Context context, AttributeSet attrs, int viewType, String roomSerialNo) {
        this(context, attrs, 0, viewType, roomSerialNo);
    }


    public HomeEnviromentView(Context context, AttributeSet attrs, int defStyleAttr, int viewType, String roomSerialNo) {
        super(context, attrs, defStyleAttr);
        this.viewType = viewType;
        this.roomSerialNo = roomSerialNo;

        // setScenes later casts back to StaggeredGridLayoutManager.LayoutParams, so these params
        // must not be replaced with another kind.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        lp.height = 1;
        setLayoutParams(lp);

        setEnabled(false);

        initRecycler();
    }


    /**
     * Reflects the last setScenes call; it is false until one is made.
     */
    public boolean isShowingScenes() {
        return hasScenes;
    }

    public void initRecycler() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_enviroment_layout, this, true);
        recyclerView = rootView.findViewById(R.id.environment_recycler_view);
        adapter = new EnvironmentAdapter(getContext());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        // Scenes scroll sideways in a single row.
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
    }

    public void refresh() {

    }

    /**
     * A null list and an empty list are treated the same: the list is hidden, the adapter cleared
     * and the height set to 1. In every case the bottom margin from the constructor and any
     * padding drop to 0. The params are edited in place.
     */
    public void setScenes(List<DeviceBean> scenes) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) getLayoutParams();
        if (scenes != null && scenes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setData(scenes);
            hasScenes = true;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            recyclerView.setVisibility(View.GONE);
            adapter.setData(null);
            lp.height = 1;
            hasScenes = false;
        }
        lp.bottomMargin = 0;
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
