/*
 * Fills a grid of KGXcollectionData cells. An entry without a controller serial number is drawn as
 * the "add" placeholder cell, and any other entry as a device cell. bind stores the entry in the
 * item view's tag, so click handlers elsewhere can get it back from the view.
 */
package com.elravo.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.KGXcollectionData;
import com.elravo.phone.R;
import com.elravo.phone.glide.ImageLoader;

/**
 * The devices collected under a KGX controller, in a grid. An entry without a controller serial
 * number is the "add" placeholder. Each item view carries its KGXcollectionData as its tag.
 */
public final class KgxDeviceAdapter extends BaseListAdapter<KGXcollectionData> {

    public KgxDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public KgxDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KgxDeviceHolder();
    }

    public final class KgxDeviceHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView nameView;
        private final View operateView;

        private KgxDeviceHolder() {
            super(R.layout.item_kgx_device);
            iconView = findViewById(R.id.icon_device);
            nameView = findViewById(R.id.tv_device_name);
            operateView = findViewById(R.id.btn_device_operate);
        }

        @Override
        public void bind(int position) {
            KGXcollectionData data = getItem(position);
            // The tag is set on every bind, since a reused view would otherwise still carry the
            // previous entry.
            getItemView().setTag(data);
            // A missing serial number alone marks the placeholder. It shows a fixed label and a
            // local drawable, and it hides the operate button.
            if (data.getControllerSerialNo() == null) {
                nameView.setText(R.string.add);
                iconView.setImageResource(R.drawable.update_drawable);
                operateView.setVisibility(View.GONE);
            } else {
                nameView.setText(data.getName());
                ImageLoader.with(getContext()).load(data.getImageUrl()).into(iconView);
                operateView.setVisibility(View.VISIBLE);
            }
        }
    }
}
