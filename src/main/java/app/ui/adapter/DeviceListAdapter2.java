/*
 * Binds device cards for a list of DeviceBean items. Each card shows an icon loaded by URL, the
 * name, a room name looked up through RoomDBManager, an offline marker, a disabled or favourite
 * flag, and a sensor reading for environment devices. In selectable mode the operate button shows
 * a choose icon and card colours are not changed; otherwise colours follow the device's on/off
 * state. updateDevice and updateDevices merge fresh data into the current list by serial number.
 * They replace an entry only when one of six displayed fields differs.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import app.config.release.AppConfig;
import app.data.store.RoomDBManager;
import app.device.condition.display.DeviceDisplayUtil;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

import java.util.List;

public final class DeviceListAdapter2 extends BaseListAdapter<DeviceBean> {

    /**
     * Read on each bind. The setter does not notify, so rows already on screen change only when
     * rebound.
     */
    private boolean selectable = false;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder();
    }

    public final class DeviceViewHolder extends BaseViewHolder2 {

        private final ShapeFrameLayout deviceBackView;

        private final ImageView deviceIconView;
        private final TextView deviceNameView;
        private final TextView roomNameView;
        private final TextView deviceFlagView;

        private final TextView offlineView;

        private final TextView statusView;

        private final ImageView operateButton;

        private DeviceViewHolder() {
            super(R.layout.item_load_device);

            deviceBackView = findViewById(R.id.view_device_back);
            deviceIconView = findViewById(R.id.icon_device);
            deviceNameView = findViewById(R.id.tv_device_name);
            roomNameView = findViewById(R.id.tv_floor_room);
            deviceFlagView = findViewById(R.id.tv_device_flag);
            offlineView = findViewById(R.id.tv_offline);
            statusView = findViewById(R.id.tv_status);
            operateButton = findViewById(R.id.btn_device_operate);
        }

        @Override
        public void bind(int position) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // 最后一行增加底部间距
            if (position == getItemCount() - 1 || ((position == getItemCount() - 2) && ((getItemCount() % 2) == 0))) {
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_12);
            } else {
                // Resetting both margins stops a recycled view from keeping the extra margin from
                // an earlier last-row binding.
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
            }
            itemView.setLayoutParams(layoutParams);

            DeviceBean device = getItem(position);

            // The URL joins a fixed base, the theme path, the device's image name and the
            // "_on_home.png" suffix.
            String imageUrl = "https://cdn.example/production/app/images/theme/" + AppConfig.getThemePath() + device.getImageUrl() + "_on_home.png";
            ImageLoader.with(deviceIconView)
                    .load(imageUrl)
                    .into(deviceIconView);

            deviceNameView.setText(device.getName());
            roomNameView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(device.getRoomSerialNo()));
            // Hidden first so a recycled holder does not keep the previous device's flag. It is
            // shown again below only for disabled or favourite devices.
            deviceFlagView.setVisibility(View.GONE);

            if (selectable) {

                // Disabled devices get the not-choosable icon, and all others get the
                // multiple-choice icon.
                operateButton.setImageResource(device.getIsDisable() ? R.mipmap.icon_list_choose_not : R.mipmap.icon_list_choose_multiple);
            } else {
                if (device.getIsOpen()) {
                    deviceBackView.getShapeDrawableBuilder().setSolidColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    deviceNameView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor4));
                    roomNameView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor4));
                } else {
                    deviceBackView.getShapeDrawableBuilder().setSolidColor(AppApplication.getInstance().getThemeColor(R.attr.deviceSolidBgColor));
                    deviceNameView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor1));
                    roomNameView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
                }
            }

            // Applies the solid colour chosen above to the background; in selectable mode no
            // colour was set on this pass.
            deviceBackView.getShapeDrawableBuilder().intoBackground();

            if (device.getIsOnline()) {
                offlineView.setVisibility(View.GONE);
            } else {
                offlineView.setVisibility(View.VISIBLE);
            }

            // The disabled check comes first, so a disabled favourite shows only the stop-using
            // flag.
            if (device.getIsDisable()) {
                deviceFlagView.setEnabled(false);
                deviceFlagView.setVisibility(View.VISIBLE);
                deviceFlagView.setText(R.string.stop_using);
            } else if (device.getIsFavourite()) {
                deviceFlagView.setEnabled(true);
                deviceFlagView.setVisibility(View.VISIBLE);
                deviceFlagView.setText(R.string.commonly_used);
            }

            // A value of 0 hides the status line. Any other value shows the sensor value text
            // followed directly by its unit, with no separator.
            if (device.getIsEnvironment() == 0) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(DeviceDisplayUtil.getSensorValueText(device));
                sb.append(DeviceDisplayUtil.getSensorUnit(device));
                statusView.setText(sb.toString());
            }
        }
    }

    public DeviceListAdapter2(@NonNull Context context) {
        super(context);
    }

    /**
     * Scans in order and stops at the first entry whose non-empty serial number equals the
     * incoming one. That entry is replaced and redrawn only if online state, image, name, room,
     * type or home status differs. No match leaves the list untouched. The equals calls run on the
     * current bean's fields, so those must be non-null.
     */
    public void updateDevice(DeviceBean deviceData){
        for(int i=0;i<getData().size();i++){
            DeviceBean deviceBean = getData().get(i);
            if(!TextUtils.isEmpty(deviceBean.getDeviceSerialNo()) && deviceBean.getDeviceSerialNo().equals(deviceData.getDeviceSerialNo())){
                if(deviceBean.getIsOnline()!= deviceData.getIsOnline()||
                        !deviceBean.getImageUrl().equals(deviceData.getImageUrl())||
                        !deviceBean.getName().equals(deviceData.getName())||
                        !deviceBean.getRoomSerialNo().equals(deviceData.getRoomSerialNo())||
                        !deviceBean.getDeviceType().equals(deviceData.getDeviceType())||
                        !deviceBean.getStateData().getStatus().homeDeviceEquals(deviceData.getStateData().getStatus())){
                    getData().set(i,deviceData);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * For each current entry, the first incoming device with the same serial number is compared
     * using the same six fields. Replacements here send no notification, so the caller must
     * refresh the list afterwards for the cards to change.
     */
    public void updateDevices(List<DeviceBean> devs){
        for(int i=0;i<getData().size();i++){
            DeviceBean deviceBean = getData().get(i);
            for(int j=0;j<devs.size();j++){
                if(!TextUtils.isEmpty(deviceBean.getDeviceSerialNo()) && deviceBean.getDeviceSerialNo().equals(devs.get(j).getDeviceSerialNo())){
                    if(deviceBean.getIsOnline()!= devs.get(j).getIsOnline()||
                            !deviceBean.getImageUrl().equals(devs.get(j).getImageUrl())||
                            !deviceBean.getName().equals(devs.get(j).getName())||
                            !deviceBean.getRoomSerialNo().equals(devs.get(j).getRoomSerialNo())||
                            !deviceBean.getDeviceType().equals(devs.get(j).getDeviceType())||
                            !deviceBean.getStateData().getStatus().homeDeviceEquals(devs.get(j).getStateData().getStatus())){
                        getData().set(i,devs.get(j));
                    }
                    break;
                }
            }
        }
    }
    /**
     * The ID comes from the bean's hashCode, so it follows DeviceBean's hashCode and can differ
     * after an entry is replaced by an update.
     */
    @Override
    public long getItemId(int position) {
        DeviceBean deviceBean = getData().get(position);
        return deviceBean.hashCode();
    }
}
