/*
 * A bottom popup that shows an adapter supplied by the caller in a vertical list, with a cancel
 * button. The adapter may be set before or after onCreate.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

/**
 * Bottom sheet listing a product's ways of linking to the network (serial number, Wi-Fi setup,
 * ...). The caller hands in the adapter holding those ways and reacts to its item clicks.
 */
public class BottomConfigNetworkDialog extends BottomPopupView {

    private RecyclerView.Adapter<?> adapter;

    public BottomConfigNetworkDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_config_network;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecyclerView listView = findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attaches whatever setAdapter stored, null included, so an adapter given before creation
        // shows once the layout exists.
        listView.setAdapter(adapter);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        // Before the layout is inflated this lookup finds no list. The adapter is then only
        // stored, and onCreate attaches it.
        RecyclerView listView = findViewById(R.id.recycler_view);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }
}
