/*
 * Backs a list of DeviceBean rows in which at most one device is marked as selected. The selection
 * lives in the adapter field selectedDevice, and setSelectedDevice, selectBySerialNo and a row
 * click all write it. Each of them then calls notifyDataSetChanged, so every bound row recomputes
 * its check state in bind by comparing its own bean with that field through equals.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.bar.R;
import com.elravo.api.entity.DeviceBean;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class DeviceAdapter extends BaseListAdapter<DeviceBean> {
    /**
     * Stays null until a non-null bean is set, a matching serial number is found, or a row is
     * clicked; getSelectedDevice returns it as is.
     */
    private DeviceBean selectedDevice = null;

    public DeviceAdapter(Context context) {
        super(context);
    }

    /**
     * A null argument is ignored, which keeps the previous selection and skips the refresh.
     */
    public void setSelectedDevice(DeviceBean deviceBean) {
        if (deviceBean != null) {
            selectedDevice = deviceBean;
            notifyDataSetChanged();
        }
    }

    /**
     * Scans the current data in order and selects the first bean whose serial number equals
     * serialNo; if none matches, the selection and the display stay unchanged.
     */
    public void selectBySerialNo(String serialNo) {
        for (DeviceBean deviceBean: getData()) {
            if (deviceBean.getDeviceSerialNo().equals(serialNo)) {
                selectedDevice = deviceBean;
                notifyDataSetChanged();
                return;
            }
        }
    }



    public DeviceBean getSelectedDevice() {
        return selectedDevice;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceHolder();
    }

    public final class DeviceHolder extends BaseViewHolder2 {
        private final ImageView iconView = findViewById(R.id.icon);
        private final TextView nameView = findViewById(com.elravo.phone.R.id.tv_name);
        private final TextView checkView = findViewById(com.elravo.phone.R.id.check_view);

        private DeviceHolder() {
            super(com.elravo.phone.R.layout.item_data_source_device);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            DeviceBean deviceBean = getItem(position);
            nameView.setText(deviceBean.getName());
            // The bean is stored as the row's tag so that onClick can read it back from the
            // clicked view.
            itemView.setTag(getItem(position));
            ImageLoader.with(iconView)
                    .load(deviceBean.getOnImageUrl())
                    .into(iconView);

            if (selectedDevice != null && selectedDevice.equals(getItem(position))) {
                checkView.setSelected(true);
            } else {
                checkView.setSelected(false);
            }
        }

        @Override
        public void onClick(View view) {
            // Clicking a row that is already checked does nothing, so a click can select a row but
            // never deselect it.
            if (checkView.isSelected()) {
                return;
            }
            checkView.setSelected(!checkView.isSelected());
            selectedDevice = (DeviceBean) view.getTag();
            notifyDataSetChanged();
            // The base click handling runs only after the new selection has been stored and the
            // refresh requested.
            super.onClick(view);
        }
    }
}
