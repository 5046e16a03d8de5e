/*
 * Shows a bottom popup holding a vertical RecyclerView. The adapter may be supplied before or
 * after the list exists. onCreate builds the list and attaches any adapter already stored.
 * setAdapter stores the adapter and attaches it straight away once the list exists. getAdapter
 * hands the stored instance back to callers, who cast it to the concrete type they supplied.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

public class BottomListDialog extends BottomPopupView {
    private RecyclerView recyclerView;
    /**
     * Raw type, so callers must cast the value from getAdapter back to the adapter they passed in.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Only stored here; it may be null.
     */
    private DialogClickListener dialogClickListener;

    public BottomListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recycler_view);
        // A LinearLayoutManager built with only a context lays items out vertically.
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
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
    public int getImplLayoutId() {
        return R.layout.dialog_recycler_view;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Before onCreate() runs the adapter is only stored, then attached when the list is created.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setDialogClickListener(@Nullable DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        void onClick();
    }
}
