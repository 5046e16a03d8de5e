/*
 * A bottom popup built around an adapter the caller supplies. The adapter and the label may be
 * given before or after onCreate, and both paths reach the same views once they exist. Confirm
 * calls the listener and leaves closing to it, while cancel dismisses without telling the
 * listener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

/**
 * Bottom sheet with a label, a list whose rows are checked by the adapter, and a confirm button
 * that hands the choice to the listener and closes the sheet. As with BottomListDialog the adapter
 * may be set before or after the views are created.
 */
public class BottomCheckListDialog extends BottomPopupView {
    /**
     * Null until onCreate. setAdapter and showLabel check their views for null to decide whether
     * to apply a value at once or let onCreate apply it.
     */
    private RecyclerView recyclerView;
    private TextView labelView;
    private RecyclerView.Adapter adapter;
    private String label;
    private DialogClickListener dialogClickListener;

    public BottomCheckListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter handed in before creation is attached here. The layout manager is set first
        // so the list can lay out its rows.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        showLabel();
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open on confirm, and with no listener the tap does nothing.
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirm();
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_check_list;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter is always stored so onCreate can attach it. If the list already exists it is
     * applied at once, replacing the old adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setLabel(String label) {
        this.label = label;
        showLabel();
    }

    /**
     * Shared by onCreate and setLabel, so the order of those calls does not matter. A null or
     * empty label hides the view instead of leaving blank space.
     */
    private void showLabel() {
        if (labelView != null) {
            labelView.setText(label);
            labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }

    public void setDialogClickListener(@Nullable DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        /** The confirm button was tapped; the listener reads the adapter and closes the sheet. */
        void onConfirm();
    }
}
