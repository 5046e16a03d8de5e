/*
 * Shows network-configurable devices as list rows, each with an icon fetched from a remote image
 * path and the product name. BaseListAdapter holds the data, and each new AddDeviceViewHolder
 * inflates item_add_device itself.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import com.elravo.phone.R;
import com.elravo.phone.bean.AddDeviceBean;

public final class AddDeviceAdapter extends BaseListAdapter<AddDeviceBean.DeviceConfigNetworkBean> {

    public AddDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AddDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDeviceViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the element's hashCode widened to long. Whether two rows share an id therefore
        // depends on how the bean defines hashCode.
        return getData().get(position).hashCode();
    }

    public final class AddDeviceViewHolder extends BaseViewHolder2 {

        private final ImageView iconView ;

        private final TextView nameView;

        private AddDeviceViewHolder() {
            super(R.layout.item_add_device);
            iconView = (ImageView) findViewById(R.id.device_icon);
            nameView = (TextView) findViewById(R.id.tv_device_name);
        }

        @Override
        public void bind(int position) {
            AddDeviceBean.DeviceConfigNetworkBean device = getItem(position);
            // The product info's logo value is appended to a fixed base path to build the image
            // address. A null product info throws here before anything is loaded.
            ImageLoader.with(iconView).load("https://cdn.example/production/app/images/icon/" + device.getProductInfo().getLogo()).into(iconView);
            nameView.setText(device.getProductInfo().getName());
        }
    }

}
