/*
 * Lists rooms, each shown as a setting bar with the room name on the left and, on the right, a
 * summary of how many scenes and enabled devices the room has. A count appears only when it is
 * above zero. When both counts appear, the scene text comes first and the two are joined by a
 * full-width comma. The device list must be non-null for the loop; a null scene list is allowed.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;

import java.util.List;

import app.base.BaseListAdapter;

public final class RoomAdapter4 extends BaseListAdapter<RoomBean> {

    public RoomAdapter4(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }

    public final class RoomViewHolder extends BaseViewHolder2 {

        private final SettingBar settingBar;

        {
            settingBar = findViewById(R.id.setting_bar);
        }

        private RoomViewHolder() {
            super(R.layout.room_item);
        }

        @Override
        public void bind(int position) {
            final RoomBean item = getItem(position);
            settingBar.setLeftText(item.getRoomName());
            final List<DeviceBean> devices = item.getDevices();
            final List<SceneBean> scenes = item.getScenes();
            int deviceCount = 0; int sceneCount = 0;
            // only enabled devices are counted
            for(DeviceBean device: devices){
                if(!device.getIsDisable()) deviceCount++;
            }
            // A null scene list counts as zero.
            sceneCount = scenes == null ? 0 : scenes.size();
            // With no scenes and no enabled devices, the right text is set to empty, which clears
            // any text left in a recycled row.
            String sub = "";
            if(sceneCount > 0){
                sub = getContext().getString(R.string.scene_count_holder, sceneCount);
            }
            // Two scenes and three enabled devices give the scene string, then "，", then the
            // device string. Zero scenes and three devices give only the device string.
            if(deviceCount > 0){
                if(TextUtils.isEmpty(sub)){
                    sub = getContext().getString(R.string.device_count_holder, deviceCount);
                }else {
                    sub = sub + "，" + getContext().getString(R.string.device_count_holder, deviceCount);
                }
            }
            settingBar.setRightText(sub);
        }
    }
}
