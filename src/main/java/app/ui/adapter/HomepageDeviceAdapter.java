/*
 * Lists a device's environment conditions. Each row shows the condition name, the name of the
 * data-source device and a switch for whether the condition appears on the home page. All values
 * come from the device's homepage entry. A missing or empty entry shows "not set" with the switch
 * off.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SourceHomepageBean;
import com.elravo.phone.R;

import app.device.condition.display.AutomationTaskUtils;
import app.base.BaseListAdapter;

public class HomepageDeviceAdapter extends BaseListAdapter<DeviceBean> {

    public HomepageDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HomepageDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomepageDeviceHolder();
    }

    public final class HomepageDeviceHolder extends BaseViewHolder2 {

        private final SwitchButton homepageSwitch;
        private final TextView environmentName;
        private final TextView dataSource;

        private HomepageDeviceHolder() {
            super(R.layout.item_room_enviroment);
            homepageSwitch = findViewById(R.id.btn_homepage_show_switch);
            environmentName = findViewById(R.id.tv_enviroment_name);
            dataSource = findViewById(R.id.tv_data_source);
        }

        @Override
        public void bind(int position) {
            DeviceBean deviceBean = getItem(position);
            SourceHomepageBean homepage = deviceBean.getHomepage();

            // The label is a string resource chosen by AutomationTaskUtils from the environment
            // type. It is set before the early returns, so every row gets a name.
            environmentName.setText(AutomationTaskUtils.getConditionNameRes(deviceBean.getEnvironmentType()));
            // No homepage entry means nothing is configured: show "not set", turn the switch off,
            // and skip the rest.
            if (homepage == null) {
                dataSource.setText(R.string.not_set);
                homepageSwitch.setChecked(false);
                return;
            }

            // An empty device list is treated like a missing entry. getDevices must not return
            // null here, or size() throws.
            if (homepage.getDevices().size() == 0) {
                dataSource.setText(R.string.not_set);
                homepageSwitch.setChecked(false);
                return;
            }

            // Only the first device's name is shown, even when the list holds several.
            dataSource.setText(homepage.getDevices().get(0).getName());
            homepageSwitch.setChecked(Boolean.valueOf(homepage.getIsHomePage()));
        }
    }
}
