/*
 * Shows each map item as a SettingBar row, with its "name" entry as the left text and its "info"
 * entry as the right text. RoomGroupAdapter uses it as the nested list inside each group.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.R;

import java.util.Map;

public class RoomAdapter5 extends BaseListAdapter<Map> {
    public RoomAdapter5(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }
    public final class RoomViewHolder extends BaseViewHolder2 {
        private final SettingBar settingBar = findViewById(R.id.setting_bar);

        private RoomViewHolder() {
            super(R.layout.room_item);

        }
        @Override
        public void bind(int position) {
            // The items are raw Maps. Each must hold non-null "name" and "info" entries, because
            // toString is called on both and a missing entry throws a NullPointerException.
            Map deviceShow = getItem(position);
            settingBar.setLeftText(deviceShow.get("name").toString());
            settingBar.setRightText(deviceShow.get("info").toString());
        }
    }
}
