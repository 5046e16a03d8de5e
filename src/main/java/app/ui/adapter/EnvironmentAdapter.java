/*
 * Shows environment devices as scroll items, each with a reading, a unit and the device's "on"
 * image. The holder caches its three views and registers itself as the row's click listener. bind
 * picks the reading and unit by testing the device type in turn.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import app.device.condition.display.AutomationTaskUtils;
import com.hjq.base.BaseRecyclerAdapter;

public class EnvironmentAdapter extends BaseListAdapter<DeviceBean> {

    public EnvironmentAdapter(Context context) {
        super(context);
    }

    @Override
    public EnvironmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EnvironmentViewHolder();
    }

    public final class EnvironmentViewHolder extends BaseViewHolder2 {
        private final ImageView environmentIcon;
        private final TextView environmentName;
        private final TextView environmentUnit;

        EnvironmentViewHolder() {
            super(R.layout.enviroment_scroll_item);
            environmentIcon = findViewById(R.id.image_enviroment_icon);
            environmentName = findViewById(R.id.tv_enviroment_name);
            environmentUnit = findViewById(R.id.tv_enviroment_unit);
            // Row clicks reach the holder's onClick, which passes them straight to the base
            // holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            DeviceBean deviceBean = getItem(position);
            if (deviceBean.getDeviceType().equals("temperature_sensor")) {
                // The reading becomes text by concatenation with an empty string, so it appears
                // exactly as the getter's value prints.
                environmentName.setText(deviceBean.getStateData().getStatus().getTemperature() + "");
                environmentUnit.setText("℃");
            } else if (deviceBean.getDeviceType().equals("humidity_sensor")) {
                environmentName.setText(deviceBean.getStateData().getStatus().getHumidity() + "");
                environmentUnit.setText("%");
            } else if (deviceBean.getDeviceType().equals("Illuminance_sensor")) {
                environmentName.setText(deviceBean.getStateData().getStatus().getIlluminance() + "");
                environmentUnit.setText("lux");
            } else if (deviceBean.getDeviceType().equals("pm2_5_sensor")) {
                environmentName.setText(deviceBean.getStateData().getStatus().getPm2_5() + "");
                environmentUnit.setText("\u03bcg/m\u00b3");
            } else if (deviceBean.getDeviceType().equals("noise_sensor")) {
                environmentName.setText(deviceBean.getStateData().getStatus().getNoise() + "");
                environmentUnit.setText("dB");
            } else if (deviceBean.getType().equals("trigger")) {
                environmentName.setText(AutomationTaskUtils.getTriggerTextRes(deviceBean.getEnvironmentType(), deviceBean.getStateData().getStatus().getTrigger()));
                environmentUnit.setText("");
            }
            // The icon is loaded for every row, whichever branch ran above.
            ImageLoader.with(environmentIcon)
                    .load(deviceBean.getOnImageUrl())
                    .into(environmentIcon);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
