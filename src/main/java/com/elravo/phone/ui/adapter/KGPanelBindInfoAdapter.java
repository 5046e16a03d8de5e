/*
 * Builds one row per KGUISwitchBindBean. The group's bind action name sits on top, and below it
 * the group's bound switches are joined into one text, with one switch-name and action-name pair
 * per line.
 */
package com.elravo.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.KGSwitchBindBean;
import com.elravo.phone.R;
import com.elravo.phone.bean.KGUISwitchBindBean;

/**
 * One row per group of KGX switch bindings: the group's name (tappable, opens its target) and
 * the switches and actions bound in it, one a line.
 */
public final class KGPanelBindInfoAdapter extends BaseListAdapter<KGUISwitchBindBean> {

    public KGPanelBindInfoAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public KGPanelBindInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KGPanelBindInfoHolder();
    }

    public final class KGPanelBindInfoHolder extends BaseViewHolder2 {

        private final TextView nameView;
        private final TextView switchesView;

        private KGPanelBindInfoHolder() {
            super(R.layout.item_kg_panel_bind_info);
            nameView = findViewById(R.id.tv_device_name);
            switchesView = findViewById(R.id.tv_switch_names);
        }

        @Override
        public void bind(int position) {
            KGUISwitchBindBean group = getItem(position);
            nameView.setText(group.getBindActionName());
            StringBuilder lines = new StringBuilder();
            // A null list of bindings leaves the text empty instead of failing.
            if (group.getSwitchBindBeans() != null) {
                for (KGSwitchBindBean bean : group.getSwitchBindBeans()) {
                    // The newline goes before every pair except the first, so two bindings give "A
                    // x\nB y" with no trailing break.
                    if (lines.length() > 0) {
                        lines.append('\n');
                    }
                    lines.append(bean.getSwitchName()).append(' ').append(bean.getSwicthActionName());
                }
            }
            // The builder is passed as a CharSequence, so the joined text is shown without a
            // separate toString.
            switchesView.setText(lines);
        }
    }
}
