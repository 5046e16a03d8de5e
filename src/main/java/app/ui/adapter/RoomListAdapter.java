/*
 * Binds one row per RoomBean, showing a room-type icon, the name, a close-all button and a count
 * summary. The icon name comes from the RoomType.json asset, which is read and parsed with Gson on
 * every bind and looked up by the room's type id. The close-all button appears only when some
 * ungrouped device is on.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;

import app.config.release.AppConfig;
import app.utils.AssetReader;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

import java.util.List;
import java.util.Map;

public class RoomListAdapter extends BaseListAdapter<RoomBean> {

    @Override
    public void setData(@Nullable List<RoomBean> data) {
        super.setData(data);
    }

    public RoomListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }

    public final class RoomViewHolder extends BaseViewHolder2 {

        private ImageView allCloseButton;

        private ImageView roomIconView;
        private TextView roomNameView;
        private TextView deviceCountView;

        private RoomViewHolder() {
            super(R.layout.item_room_list_small);
            allCloseButton = findViewById(R.id.btn_all_close);
            roomIconView = findViewById(R.id.room_icon_image);
            roomNameView = findViewById(R.id.tv_name);
            deviceCountView = findViewById(R.id.tv_device_num);
        }

        @Override
        public void bind(int position) {

            RoomBean room = getItem(position);
            String jsonString = new AssetReader().readAsset(getContext(), "RoomType.json");
            Gson gson = new Gson();
            Map map = gson.fromJson(jsonString, new TypeToken<Map>() {
            }.getType());

            // The top-level JSON maps a room type id to an object whose "iconName" entry is
            // appended to the image URL. A type id absent from the file yields null here.
            Map stringStringMap = (Map) map.get(room.getRoomTypeId());

            String imageUrl = "https://cdn.example/production/app/images/roomType/" + AppConfig.getThemePath() + stringStringMap.get("iconName");
            ImageLoader.with(roomIconView)
                    .load(imageUrl)
                    .into(roomIconView);

            roomNameView.setText(room.getRoomName());

            // 设备
            List<DeviceBean> devices = room.getDevices();
            // 场景
            List<SceneBean> scenes = room.getScenes();

            // allCloseFalse becomes true if any device is open with getDeviceGroup() equal to 0.
            // disableCount counts the devices whose getIsDisable() is false.
            Boolean allCloseFalse = false;
            int disableCount = 0;
            // devices is iterated without a null check, unlike scenes below.
            for (DeviceBean dev : devices) {
                if (!dev.getIsDisable()) {
                    disableCount++;
                }
                // 是否有开着的设备
                if (dev.getIsOpen() && dev.getDeviceGroup() == 0) {
                    allCloseFalse = true;
                }
            }
            allCloseButton.setVisibility(allCloseFalse ? View.VISIBLE : View.GONE);

            // With 2 scenes and 3 counted devices, the text is the scene text, "，", then the
            // device text. With only devices it is the device text alone. With neither, it is the
            // literal fallback text.
            int sceneCount = scenes == null ? 0 : scenes.size();
            String lightTxt = "";
            if (sceneCount > 0) {
                lightTxt = getContext().getString(R.string.scene_count_holder, sceneCount);
            }
            if (disableCount > 0) {
                lightTxt = TextUtils.isEmpty(lightTxt) ? getContext().getString(R.string.device_count_holder, disableCount) : lightTxt + "，" + getContext().getString(R.string.device_count_holder, disableCount);
            }
            lightTxt = TextUtils.isEmpty(lightTxt) ? "暂无设备和场景" : lightTxt;
            deviceCountView.setText(lightTxt);
        }
    }

    /**
     * The ID comes from RoomBean's hashCode.
     */
    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }
}
