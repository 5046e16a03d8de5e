/*
 * Shows an attached popup holding a vertical RecyclerView whose adapter the caller supplies,
 * either before or after the view is created. scrollNearby() scrolls so that a target row and one
 * neighbour come into view. The show and dismiss hooks switch the scrollbar size and scroll by 1px
 * to redraw it.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.elravo.phone.R;

public class AttachListDialog extends AttachPopupView {
    private ClickListener listener;
    /**
     * Created on the first doAfterShow() and reused on later shows.
     */
    private Handler handler;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    public AttachListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // An adapter given through setAdapter() before creation is attached here.
        if (adapter != null)
            recyclerView.setAdapter(adapter);
    }

    /**
     * If the first visible row is at or after position, the target lies above the visible range,
     * so it scrolls to the row before it, clamped at 0. Otherwise it scrolls to the row after it,
     * clamped to the last index. Example: with 10 items and the first visible row at 5, position 3
     * scrolls to 2 and position 9 scrolls to 9. Before onCreate() it does nothing.
     */
    public void scrollNearby(int position) {
        if (recyclerView != null) {
            LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            int offset;
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition >= position) {
                offset = position - 1 < 0 ? 0 : position - 1;
            } else {
                offset = position + 1 > this.adapter.getItemCount() - 1 ? this.adapter.getItemCount() - 1 : position + 1;
            }
            recyclerView.smoothScrollToPosition(offset);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public void beforeDismiss() {
        // Hides the scrollbar and nudges the list by -1px. The +1px nudge in doAfterShow() then redraws it
        // with a scrollbar, so the scrollbar only appears after the show animation.
        super.onDismiss();
        recyclerView.setScrollBarSize(0);
        recyclerView.scrollBy(0,-1);
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_attach_recycler_view;
    }

    /**
     * Works in either order relative to onCreate(): the adapter is attached now if the list
     * exists, and otherwise during onCreate().
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (this.recyclerView != null)
            this.recyclerView.setAdapter(adapter);
    }

    public void setDialogClickListener(@Nullable ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        if (handler == null) handler = new Handler();
        // Runs 300 ms later. recyclerView is touched without a null check, so this relies on onCreate()
        // having already run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setScrollBarSize(getResources().getDimensionPixelSize(R.dimen.dp_4));
                recyclerView.scrollBy(0,1);
            }
        }, 300);
    }

    public interface ClickListener {
        void onConfirm();
    }
}
