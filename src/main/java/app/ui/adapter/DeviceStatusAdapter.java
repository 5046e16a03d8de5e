/*
 * Lists DeviceTriggerType values as SettingBar rows. Each holder inflates item_device_status and
 * uses its root view as the bar, and bind resolves the row label at bind time from a string
 * resource named after the trigger type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceTriggerType;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

/**
 *    desc   : 设备状态适配器
 */
public final class DeviceStatusAdapter extends BaseListAdapter<DeviceTriggerType> {

    public DeviceStatusAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DeviceStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceStatusViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each trigger type's hashCode.
        return getData().get(position).hashCode();
    }

    public final class DeviceStatusViewHolder extends BaseViewHolder2 {

        DeviceStatusViewHolder() {
            super(R.layout.item_device_status);
        }

        @Override
        public void bind(int position) {
            DeviceTriggerType deviceTriggerType = getItem(position);
            SettingBar settingBar = (SettingBar) itemView;
            // getIdentifier looks up a string resource whose name equals getName() in the app's
            // own package and returns its id, or 0 when no resource has that name.
            settingBar.setLeftText(getResources().getIdentifier(
                    deviceTriggerType.getName(),
                    "string",
                    getContext().getPackageName()));
        }
    }
}
