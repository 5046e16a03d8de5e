/*
 * Binds the results of a wireless scan to list rows, each showing an icon, a name, the serial as
 * "ID:" plus its value, and a set of controls chosen by the item's add status. BaseListAdapter
 * supplies the data. Each ScanWirelessViewHolder inflates its own row layout and resolves every
 * view once in its constructor, so bind only reads the item and sets text, images and visibility.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.widget.view.QMUILoadingView;
import com.elravo.api.entity.ScanWirelessControllerBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class ScanWirelessAdapter extends BaseListAdapter<ScanWirelessControllerBean> {

    public ScanWirelessAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ScanWirelessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScanWirelessViewHolder();
    }

    /**
     * Row ids come from the bean's hashCode, so two items whose hashes match report the same id.
     */
    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    public final class ScanWirelessViewHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView deviceNameView;
        private final TextView deviceIdView;
        private final TextView presetButton;
        private final TextView addButton;
        private final TextView retryButton;
        private final TextView failedView;
        private final QMUILoadingView loadingView;
        private final TextView addedView;

        /**
         * All views are looked up once here and kept in final fields, so a recycled holder rebinds
         * without further lookups.
         */
        private ScanWirelessViewHolder() {
            super(R.layout.item_add_wireless_device);
            iconView = findViewById(R.id.icon_device);
            deviceNameView = findViewById(R.id.tv_device_name);
            deviceIdView = findViewById(R.id.tv_device_id);
            presetButton = findViewById(R.id.btn_preset);
            addButton = findViewById(R.id.btn_add);
            retryButton = findViewById(R.id.btn_retry);
            failedView = findViewById(R.id.tv_failed);
            loadingView = findViewById(R.id.loading_view);
            addedView = findViewById(R.id.tv_added);
        }

        @Override
        public void bind(int position) {
            ScanWirelessControllerBean scanWirelessControllerBean = getItem(position);
            // A controller with exactly one device item shows that item's image and name. A null
            // list, an empty list, or two or more items fall back to the controller's own image
            // and name; for example, a controller with three items shows its own name.
            if (scanWirelessControllerBean.getDeviceItems() != null && scanWirelessControllerBean.getDeviceItems().size() == 1) {
                ImageLoader.with(iconView).load(scanWirelessControllerBean.getDeviceItems().get(0).getImageUrl()).into(iconView);
                deviceNameView.setText(scanWirelessControllerBean.getDeviceItems().get(0).getName());
            } else {
                ImageLoader.with(iconView).load(scanWirelessControllerBean.getImageUrl()).into(iconView);
                deviceNameView.setText(scanWirelessControllerBean.getName());
            }
            deviceIdView.setText("ID:" + scanWirelessControllerBean.getDeviceSn());
            // Each case sets all six status views, so a recycled row never keeps a button or
            // spinner from the status of the item it showed before; a status outside 0 to 3
            // matches no case and changes none of them.
            switch (scanWirelessControllerBean.getAddStatus()){
                // Status 0 offers the preset and add buttons, 1 shows only the loading view, 2
                // only the added label, and 3 the failure text with the retry button.
                case 0:
                    presetButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    failedView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    addedView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1:
                    presetButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    failedView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    addedView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    presetButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    failedView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    addedView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 3:
                    presetButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    addedView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
