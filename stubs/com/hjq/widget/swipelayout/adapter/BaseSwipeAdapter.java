package com.hjq.widget.swipelayout.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.swipelayout.SwipeItemManagerImpl;

/**
 * Stand-in for the com.hjq.widget library: a RecyclerView adapter whose rows are swipe rows; the
 * subclass names each row's SwipeLayout id and binds it through {@link #swipeItemManager}.
 */
public abstract class BaseSwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SwipeItemManagerImpl swipeItemManager = new SwipeItemManagerImpl(this);

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeViewId(int position);

    /** Rows move when the data changes, so the open rows are closed before the list redraws. */
    public void notifyDatasetChanged() {
        swipeItemManager.closeAll();
        notifyDataSetChanged();
    }
}
