/*
 * Shows room cards. Each card has a picture, loaded from a fixed base address plus the room's
 * picture path with its top corners rounded, the room name, and a summary of scene and device
 * counts. A close button appears when any device in the room with device group 0 is open.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;

import java.util.List;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoomAdapter3 extends BaseListAdapter<RoomBean> {

    public RoomAdapter3(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<RoomBean> list) {
        super.setData(list);

    }

    @Override
    public long getItemId(int position) {
        // The row id comes from RoomBean.hashCode, so ids are only as stable as that method.
        return getData().get(position).hashCode();
    }

    @NonNull
    @Override
    public RoomListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomListHolder();
    }

    public final class RoomListHolder extends BaseViewHolder2 {

        private FrameLayout closeButton;
        private ImageView roomImage;
        private TextView nameText, deviceCountText;

        private RoomListHolder() {
            super(R.layout.item_room_list_big);
            closeButton = (FrameLayout) findViewById(R.id.btn_close);
            roomImage = (ImageView) findViewById(R.id.room_backImage);
            nameText = findViewById(R.id.tv_name);
            deviceCountText = findViewById(R.id.tv_device_num);
        }

        @Override
        public void bind(int position) {
            RoomBean room = getItem(position);
            // 去掉地址末尾的 /
            String queryUrl = "https://media-assets-bucket.storage.cdn-region-01.example/".substring(0, 57);
            // The picture path is appended as-is; string concatenation turns a null path into the
            // text "null".
            queryUrl += room.getPicUrl();
            // The rounding uses a radius of 50, a margin of 0, and only the top corners.
            ImageLoader.with(roomImage).load(queryUrl).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(50, 0, RoundedCornersTransformation.CornerType.TOP)))
                    .into(roomImage);
            nameText.setText(room.getRoomName());
            // 设备数量
            int deviceCount = 0;
            // The loop below walks devices with for-each, so the device list must be non-null; the
            // scene list may be null.
            List<DeviceBean> devices = room.getDevices();
            List<SceneBean> scenes = room.getScenes();
            Boolean isOpen = false;
            for (DeviceBean deviceBean : devices) {
                // Disabled devices are left out of the count, but the open check below ignores the
                // disabled flag, so a disabled open device in group 0 still shows the button.
                if (!deviceBean.getIsDisable()) {
                    deviceCount++;
                }
                if (deviceBean.getIsOpen() && deviceBean.getDeviceGroup() == 0) {
                    isOpen = true;
                }
            }
            closeButton.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            int sceneCount = scenes == null ? 0 : scenes.size();
            String countText = "";
            // With 2 scenes and 3 enabled devices, the text is the scene text, a full-width comma,
            // then the device text. With 0 scenes and 3 devices, it is the device text alone. With
            // both counts at zero, the fixed literal below is used.
            if (sceneCount > 0) {
                countText = getContext().getString(R.string.scene_count_holder, sceneCount);
            }
            if (deviceCount > 0) {
                if (TextUtils.isEmpty(countText))
                    countText = getContext().getString(R.string.device_count_holder, deviceCount);
                else countText += "，" + getContext().getString(R.string.device_count_holder, deviceCount);
            }
            if (TextUtils.isEmpty(countText))
                countText = "暂无设备和场景";
            deviceCountText.setText(countText);
        }


    }

}
