/*
 * Shows devices with a checkbox each and keeps the checked ones in a map keyed by serial number,
 * in insertion order. One shared click listener updates the map. In single-select mode it replaces
 * the whole map; otherwise it adds or removes one entry. Each accepted change is reported through
 * onSelectionChanged, an empty hook meant for overriding. In multi-select mode the last checked
 * device can't be unchecked unless canBeEmpty is set. Binding reads the map to set each box, so
 * the setters that change the map show only on the next rebind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceSelectAdapter2 extends BaseListAdapter<DeviceBean> {
    /**
     * While false, multi-select mode refuses to let the selection become empty.
     */
    private boolean canBeEmpty = false;

    private boolean singleSelect = false;

    /**
     * Keyed by serial number, so each device is held once. The LinkedHashMap keeps selection
     * order, which getSelectedList returns.
     */
    private Map<String, DeviceBean> selectedDevices = new LinkedHashMap<>();

    public DeviceSelectAdapter2(Context context) {
        super(context);
    }

    /**
     * Rows are not refreshed here; visible boxes keep their state until they are rebound.
     */
    public void clearSelected() {
        this.selectedDevices.clear();
    }

    /**
     * Builds a new list on each call, in the map's iteration order; changing the list doesn't
     * change the selection.
     */
    public ArrayList<DeviceBean> getSelectedList() {
        ArrayList<DeviceBean> list = new ArrayList<>();
        for (String key : selectedDevices.keySet()) {
            list.add(selectedDevices.get(key));
        }
        return list;
    }

    public boolean isCanBeEmpty() {
        return this.canBeEmpty;
    }

    public boolean isSingleSelect() {
        return this.singleSelect;
    }

    public void setCanBeEmpty(boolean empty) {
        canBeEmpty = empty;
    }


    /**
     * The given map is used as is, so later clicks write into the caller's map, and its iteration
     * order becomes the order of getSelectedList.
     */
    public void setSelectedDevices(Map<String, DeviceBean> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }


    /**
     * Adds to the current selection without clearing it. A device whose serial is already present
     * replaces that entry, and a null list does nothing.
     */
    public void selectDevices(List<DeviceBean> deviceList) {
        if (deviceList != null) {
            for (DeviceBean roomBean : deviceList) {
                selectedDevices.put(roomBean.getDeviceSerialNo(), roomBean);
            }
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the device that bind stored on this checkbox.
            DeviceBean data = (DeviceBean) view.getTag();
            // The box has already toggled when onClick runs, so isChecked gives the new state.
            if (singleSelect) {
                CheckBox cb = (CheckBox) view;
                if (cb.isChecked()) {
                    // Clearing first leaves the map holding exactly the tapped device.
                    selectedDevices.clear();
                    selectedDevices.put(data.getDeviceSerialNo(), data);
                    onSelectionChanged(selectedDevices);
                } else {
                    // Unchecking in single-select mode is undone; the map is unchanged and no
                    // callback fires.
                    cb.setChecked(true);
                }
            } else {
                CheckBox cb = (CheckBox) view;
                if (cb.isChecked()) {
                    selectedDevices.put(data.getDeviceSerialNo(), data);
                    onSelectionChanged(selectedDevices);
                } else {
                    selectedDevices.remove(data.getDeviceSerialNo());
                    // With two devices selected, unchecking one leaves one, so the callback fires.
                    // With one selected and canBeEmpty false, the map becomes empty, so the entry
                    // is put back and the box re-checked with no callback.
                    if (canBeEmpty || !selectedDevices.isEmpty()) {
                        onSelectionChanged(selectedDevices);
                    } else {
                        // the last selected device may not be deselected
                        selectedDevices.put(data.getDeviceSerialNo(), data);
                        cb.setChecked(true);
                    }
                }
            }
        }
    };

    /**
     * Receives the adapter's live map itself, not a copy.
     */
    public void onSelectionChanged(Map<String, DeviceBean> newSelection) {

    }
    @NonNull
    @Override
    public DeviceSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceSelectViewHolder();
    }

    public final class DeviceSelectViewHolder extends BaseViewHolder2 {
        private TextView nameView = findViewById(R.id.room_name);


        private CheckBox checkBox = findViewById(com.hjq.bar.R.id.checkbox);

        private DeviceSelectViewHolder() {
            super(R.layout.select_room_item);
        }

        @Override
        public void bind(int position) {
            DeviceBean device = getItem(position);
            // The tag and listener are set on every bind because a holder is reused for other
            // devices.
            checkBox.setTag(getItem(position));
            checkBox.setOnClickListener(clickListener);
            nameView.setText(device.getName());
            // Blank text leaves nameView as the only visible label.
            checkBox.setText("");
            if (selectedDevices.get(device.getDeviceSerialNo()) == null) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }
}
