/*
 * Turns each list of UniversalDeviceData into one row. A holder inflates the group layout, and
 * bind builds a fresh check box for each entry. Toggling a box writes straight back to that
 * entry's enable flag, so the shared entries carry the user's choices for whoever reads them
 * later.
 */
package com.elravo.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.UniversalDeviceData;
import com.elravo.phone.R;

import java.util.List;

/**
 * One row per action group of a universal device: the group's name and a check box for each of
 * its values, which switches that value's enable flag.
 */
public final class DeviceActionAdapter extends BaseListAdapter<List<UniversalDeviceData>> {

    public DeviceActionAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DeviceActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceActionHolder();
    }

    public final class DeviceActionHolder extends BaseViewHolder2 {

        private final TextView nameView;
        private final LinearLayout valuesLayout;

        private DeviceActionHolder() {
            super(R.layout.item_device_action_group);
            nameView = findViewById(R.id.tv_action_name);
            valuesLayout = findViewById(R.id.ll_action_values);
        }

        @Override
        public void bind(int position) {
            List<UniversalDeviceData> group = getItem(position);
            // A group must hold at least one entry, since its label comes from the first entry's
            // combine name, or else from its action name.
            UniversalDeviceData first = group.get(0);
            nameView.setText(first.getCombineName() != null ? first.getCombineName() : first.getActionName());
            // Holders are reused, so the check boxes of the previous group are dropped before this
            // group's are added.
            valuesLayout.removeAllViews();
            for (UniversalDeviceData action : group) {
                CheckBox box = new CheckBox(getContext());
                box.setText(action.getRangeName() != null ? action.getRangeName() : action.getActionName());
                // A null enable flag shows as unchecked. The listener is attached only after the
                // state is set, so this first setChecked writes nothing back.
                box.setChecked(Boolean.TRUE.equals(action.getEnable()));
                box.setOnCheckedChangeListener((button, checked) -> action.setEnable(checked));
                valuesLayout.addView(box);
            }
        }
    }
}
