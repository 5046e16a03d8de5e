/*
 * Lists devices as rows, each showing the device name, a room label and an icon. The adapter makes
 * one holder per row from a single layout, and bind fills the three views from the item at the
 * given position. The room label is not read from the device itself. It is looked up in
 * RoomDBManager by the device's room serial number.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import app.data.store.RoomDBManager;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class AddLoadDeviceAdapter extends BaseListAdapter<DeviceBean> {

    public AddLoadDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AddLoadDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddLoadDeviceHolder();
    }

    public final class AddLoadDeviceHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView deviceNameView;
        private final TextView floorRoomView;

        private AddLoadDeviceHolder() {
            super(R.layout.item_add_load_device);
            iconView = findViewById(R.id.icon_device);
            deviceNameView = findViewById(R.id.tv_device_name);
            floorRoomView = findViewById(R.id.tv_floor_room);
        }

        @Override
        public void bind(int position) {
            DeviceBean deviceBean = getItem(position);

            deviceNameView.setText(deviceBean.getName());
            // The label is resolved each time a row binds, so it follows whatever the room store
            // holds at that moment rather than a value cached on the device.
            floorRoomView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(deviceBean.getRoomSerialNo()));


            // The icon uses the device's "on" image URL, loaded with the row's own view as the
            // loader scope.
            ImageLoader.with(iconView)
                    .load(deviceBean.getOnImageUrl())
                    .into(iconView);
        }

    }

    @Override
    public long getItemId(int position) {
        // The stable id is whatever hashCode returns for the item at this position.
        return getData().get(position).hashCode();
    }
}
