/*
 * Shows a display name and a status line for each PanelBindConfig. PanelBindingInfo works out the
 * name from the config, and the config's numeric bind status picks one of four status strings.
 */
package com.elravo.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import app.device.condition.display.PanelBindingInfo;

import com.elravo.api.entity.PanelBindConfig;
import com.elravo.phone.R;

/**
 * Lists the panel keys being bound one after another, each with its target and its bind status
 * (0 waiting, 1 binding, 2 bound, 3 failed).
 */
public final class PanelBindStatusAdapter extends BaseListAdapter<PanelBindConfig> {

    public PanelBindStatusAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PanelBindStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PanelBindStatusHolder();
    }

    public final class PanelBindStatusHolder extends BaseViewHolder2 {

        private final TextView nameView;
        private final TextView statusView;

        private PanelBindStatusHolder() {
            super(R.layout.item_panel_bind_status);
            nameView = findViewById(R.id.tv_device_name);
            statusView = findViewById(R.id.tv_bind_status);
        }

        @Override
        public void bind(int position) {
            PanelBindConfig config = getItem(position);
            // A new PanelBindingInfo is built from the current config on each bind, so the name
            // follows any change made to the config between binds.
            PanelBindingInfo info = new PanelBindingInfo(getContext(), config);
            String name = info.getDeviceDisplayName();
            // An empty display name falls back to the config's own device name.
            nameView.setText(name.isEmpty() ? config.getDeviceName() : name);
            // Status 1, 2 and 3 map to binding, bound and failed. Any other value, 0 included,
            // shows waiting, so status 2 shows the bound text and status 7 shows waiting.
            switch (config.getBindStatus()) {
                case 1:
                    statusView.setText(R.string.panel_bind_status_binding);
                    break;
                case 2:
                    statusView.setText(R.string.panel_bind_status_bound);
                    break;
                case 3:
                    statusView.setText(R.string.panel_bind_status_failed);
                    break;
                default:
                    statusView.setText(R.string.panel_bind_status_waiting);
                    break;
            }
        }
    }
}
