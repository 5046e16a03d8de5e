/*
 * Shows one row per KGXAddData with its picture, name and chosen count. The holder finds its three
 * views once, and bind fills them from the item at the position, loading the picture by its
 * address through ImageLoader.
 */
package com.elravo.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.KGXAddData;
import com.elravo.phone.R;
import com.elravo.phone.glide.ImageLoader;

/**
 * The collection types a KGX controller can add, each with the count chosen for it.
 */
public final class KGXAddAdapter extends BaseListAdapter<KGXAddData> {

    public KGXAddAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public KGXAddHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KGXAddHolder();
    }

    public final class KGXAddHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView nameView;
        private final TextView countView;

        private KGXAddHolder() {
            super(R.layout.item_kgx_add);
            iconView = findViewById(R.id.icon_device);
            nameView = findViewById(R.id.tv_device_name);
            countView = findViewById(R.id.tv_count);
        }

        @Override
        public void bind(int position) {
            KGXAddData data = getItem(position);
            nameView.setText(data.getName());
            // The count is turned into text first, because TextView.setText with an int argument
            // would read it as a string resource id.
            countView.setText(String.valueOf(data.getNum()));
            ImageLoader.with(getContext()).load(data.getImageUrl()).into(iconView);
        }
    }
}
