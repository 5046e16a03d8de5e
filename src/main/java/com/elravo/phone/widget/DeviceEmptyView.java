/*
 * A vertical placeholder shown when there are no devices to list, laid out for a RecyclerView that
 * uses a staggered grid layout manager. The constructor sets its layout parameters and inflates
 * the content. The message shown depends on viewType, and the add button opens one of two
 * activities depending on whether any master controller is stored. setTopSpacing can change the
 * top margin later.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.data.store.ControllerDBManager;

import com.elravo.phone.R;
import com.elravo.phone.ui.activity.AddDevice1Activity;
import com.elravo.phone.ui.activity.SmartControlActivity;

public class DeviceEmptyView extends LinearLayout {
    private int viewType;

    public DeviceEmptyView(Context context, int viewType) {
        this(context, null, viewType);
    }

    public DeviceEmptyView(Context context, AttributeSet attrs, int viewType) {
        this(context, attrs, 0, viewType);
    }

    public DeviceEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int viewType) {
        super(context, attrs, defStyleAttr);
        this.viewType = viewType;
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Starts with a 4 dp top margin, the same value setTopSpacing(true) restores.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(lp);
        // The container itself is disabled; the button inside still takes clicks through its own
        // listener.
        setEnabled(false);
        inflateContent();
    }

    public void inflateContent() {
        // The layout is attached to this view, so the returned view is this container and the
        // lookups search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_device_layout, this, true);
        TextView textView = view.findViewById(R.id.tv_room_name);
        // viewType 1 shows the no-common-devices message; every other value shows the empty-room
        // message.
        if (viewType == 1) {
            textView.setText(R.string.no_common_device);
        } else {
            textView.setText(R.string.current_room_no_device);
        }
        view.findViewById(R.id.btn_add_device).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SmartControlActivity when at least one master controller is stored,
                // otherwise AddDevice1Activity.
                if (ControllerDBManager.getInstance(getContext()).getMasterControllers().size() != 0) {
                    Intent intent = new Intent(getContext(), SmartControlActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), AddDevice1Activity.class);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Casts the current layout parameters, so it only works after the constructor has set the
     * staggered-grid parameters. false swaps the 4 dp gap for a negative 70 dp margin that pulls
     * the view upward.
     */
    public void setTopSpacing(boolean spacing) {
        if (spacing) {
            ((StaggeredGridLayoutManager.LayoutParams) getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        } else {
            ((StaggeredGridLayoutManager.LayoutParams) getLayoutParams()).topMargin = -getResources().getDimensionPixelSize(R.dimen.dp_70);
        }
    }
}
