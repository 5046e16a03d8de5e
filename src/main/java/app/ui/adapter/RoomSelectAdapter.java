/*
 * Lists rooms with a check box each and keeps the chosen rooms in selectedMap, keyed by room
 * serial number. The map may be replaced with one shared by an outer adapter through
 * setSelectedMap, after which both work on the same object. One click listener serves every box
 * and applies the single-select or multi-select rule, calling the onSelectionChanged hook after
 * each change so a subclass can react. bind sets each box from the map, so the map, not the views,
 * holds the selection.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  描述：勾选房间
 */

public class RoomSelectAdapter extends BaseListAdapter<RoomBean> {

    //可以为空
    private boolean canBeEmpty = false;
    //是否单选
    private boolean singleSelect = false;

    /**
     * Starts as this adapter's own map; setSelectedMap swaps in another one, and every later
     * change goes to that one.
     */
    private Map<String, RoomBean> selectedMap = new LinkedHashMap<>();

    public RoomSelectAdapter(Context context) {
        super(context);
    }

    public void setCanBeEmpty(boolean canBeEmpty) {
        this.canBeEmpty = canBeEmpty;
    }

    public boolean isCanBeEmpty() {
        return canBeEmpty;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setSelectedMap(Map<String, RoomBean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    /** 减选 */
    public void clearSelected() {
        // Clears the map without a redraw, so the boxes change only at the next bind.
        selectedMap.clear();
    }

    /** 加选 */
    public void addSelectedRooms(List<RoomBean> rooms) {
        // A null list is ignored; a room whose serial is already in the map replaces the stored
        // entry.
        if (rooms == null)
            return;
        for (RoomBean roomBean : rooms) {
            selectedMap.put(roomBean.getRoomSerialNo(),roomBean);
        }
    }

    /**
     * Rooms come out in the order they were first added to the map.
     */
    public ArrayList<RoomBean> getSelectedRooms() {
        ArrayList<RoomBean> roomBeans = new ArrayList<>();
        for (String key :
                selectedMap.keySet()) {
            roomBeans.add(selectedMap.get(key));
        }
        return roomBeans;
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }

    /**
     * Empty hook called after a click changes the selection; subclasses override it, and the map
     * passed is the live selection.
     */
    public void onSelectionChanged(Map<String, RoomBean> selectedMap)
    {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RoomBean roomBean = (RoomBean)view.getTag();
            // The box has already toggled when this runs, so isChecked gives the new state.
            if (singleSelect) {
                CheckBox checkBox = (CheckBox)view;
                // In single-select mode a tap on the chosen room would untick it; re-ticking and
                // returning keeps exactly one room chosen and skips the hook. A newly ticked room
                // replaces the whole selection, while other rows' boxes change only when something
                // rebinds them.
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    return;
                }
                selectedMap.clear();
                selectedMap.put(roomBean.getRoomSerialNo(), roomBean);
                onSelectionChanged(selectedMap);
            } else {
                if (((CheckBox)view).isChecked()) {
                    selectedMap.put(roomBean.getRoomSerialNo(),roomBean);
                    onSelectionChanged(selectedMap);
                } else {
                    selectedMap.remove(roomBean.getRoomSerialNo());
                    // Without canBeEmpty, removing the last room puts it back and ticks its box
                    // again, so the map never becomes empty.
                    if (!canBeEmpty && selectedMap.isEmpty()) {
                        selectedMap.put(roomBean.getRoomSerialNo(),roomBean);
                        ((CheckBox)view).setChecked(true);
                    } else {
                        // The hook runs only when a room has actually left the selection.
                        onSelectionChanged(selectedMap);
                    }
                }
            }
        }
    };

    public final class RoomViewHolder extends BaseViewHolder2 {

        private  TextView nameView;
        private  CheckBox checkBox;

        private RoomViewHolder() {
            super(R.layout.select_room_item);
            nameView = findViewById(R.id.room_name);
            checkBox = findViewById(R.id.checkbox);
        }

        @Override
        public void bind(int position) {
            RoomBean entity = getItem(position);
            checkBox.setTag(getItem(position));
            // The listener and tag are set on each bind, so a recycled box always refers to the
            // room now shown.
            checkBox.setOnClickListener(clickListener);
            nameView.setText(entity.getRoomName());

            int devCount = entity.getDeviceSize();
            int sceneCount = entity.getSceneSize();
            String deviceInfo = "";
            // Scenes come first and devices follow after a full-width comma. With 2 scenes and 3
            // devices the text is the scene string, a comma and the device string; with neither
            // count above zero it is empty.
            if (sceneCount > 0) {
                deviceInfo = getContext().getString(R.string.scene_count_holder, sceneCount);
            }
            if (devCount > 0) {
                if (TextUtils.isEmpty(deviceInfo)) {
                    deviceInfo = getContext().getString(R.string.device_count_holder,devCount);
                } else {
                    deviceInfo += "，" + getContext().getString(R.string.device_count_holder,devCount);
                }
            }
            checkBox.setText(deviceInfo);
            // Checked state comes from the map by room serial, which also covers rows rebound
            // after the map changed.
            if (selectedMap.get(entity.getRoomSerialNo()) == null) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }

}
