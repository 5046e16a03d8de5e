/*
 * Lists devices with optional single- or multi-choice selection, keyed by each device's serial
 * number in an insertion-ordered map. The full list lives in devices, and setDevices or
 * setOnlyShowCommon pass either all of it or just its favourites to setData. Serial numbers given
 * through setSelectedSerialNos are kept and matched again on every later setData, so a preset
 * selection survives reloads. Binding draws icon, name, room, status flags and selection state;
 * clicks in selectable mode update the map, forward to the checkbox's child click listener and
 * report the all-selected state through updateAllSelectState. updateDevice and updateDevices
 * replace rows whose displayed fields changed.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseRecyclerAdapter;
import app.config.release.AppConfig;
import app.data.store.RoomDBManager;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceSelectAdapter extends BaseListAdapter<DeviceBean> {

    private boolean selectable;
    /*单选模式*/
    private boolean singleSelect;
    /**
     * Keyed by serial number so the same device appears once; the linked map keeps first-selection
     * order for getSelectedDevices.
     */
    private Map<String, DeviceBean> selectedDevices = new LinkedHashMap<>();
    private boolean onlyShowCommon = false;
    private boolean deviceAction = false;
    /**
     * Unfiltered device list; getFavouriteDevices, updateAllSelectState and selectAll iterate it,
     * so setDevices must have run before any of them.
     */
    private List<DeviceBean> devices;
    private OnAllSelectChangeListener selectListener;
    /**
     * Maps a serial number to a count that is shown on the row as an "added" label.
     */
    private Map<String, Integer> taskData;
    private boolean showOffline = false;
    /**
     * Kept so that setData can re-apply the same preset selection to each new list.
     */
    private List<String> selectedSerialNos;

    public DeviceSelectAdapter(Context context) {
        super(context);
    }

    public DeviceSelectAdapter(Context context, Map<String, Integer> taskData) {
        super(context);
        this.taskData = taskData;
    }

    public DeviceSelectAdapter(Context context, boolean selectable, boolean singleSelect) {
        super(context);
        this.selectable = selectable;
        this.singleSelect = singleSelect;
    }

    private List<DeviceBean> getFavouriteDevices() {
        List<DeviceBean> commonDevices = new ArrayList<>();
        for (DeviceBean deviceBean : devices) {
            if (deviceBean.getIsFavourite()) {
                commonDevices.add(deviceBean);
            }
        }
        return commonDevices;
    }


    @Override
    public void setData(@Nullable List<DeviceBean> list) {
        // Matching beans are added to the map without clearing it first, so selections from a
        // previous list remain; each serial stops at its first match.
        if (selectedSerialNos != null && list != null) {
            for (String serialNos : selectedSerialNos) {
                for (DeviceBean bean : list) {
                    if (bean.getDeviceSerialNo().equals(serialNos)) {
                        selectedDevices.put(bean.getDeviceSerialNo(), bean);
                        break;
                    }
                }
            }
        }
        // The map is filled before the base class receives the list, so any redraw it causes
        // already reads the preset selection.
        super.setData(list);
    }

    /**
     * Compares against the full devices list, not just the shown rows. With three devices and two
     * selected the listener gets false; with an empty list the loop never runs and it gets true.
     */
    public void updateAllSelectState() {
        boolean allSelect = true;
        for (DeviceBean device : devices) {
            DeviceBean deviceBean = selectedDevices.get(device.getDeviceSerialNo());
            if (deviceBean == null) {
                allSelect = false;
                break;
            }
        }
        if (selectListener != null) {
            selectListener.onAllSelectChanged(allSelect);
        }
    }

    public interface OnAllSelectChangeListener {
        void onAllSelectChanged(boolean allSelect);
    }

    public void selectDevice(DeviceBean device) {
        if (device != null) {
            // Putting by serial replaces an existing entry, so selecting a device twice keeps one
            // entry.
            selectedDevices.put(device.getDeviceSerialNo(), device);
            notifyDataSetChanged();
        }
    }

    public void selectDevices(List<DeviceBean> list) {
        if (list != null) {
            for (DeviceBean device : list) {
                selectedDevices.put(device.getDeviceSerialNo(), device);
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectedSerialNos(List<String> selectedSerialNos) {
        this.selectedSerialNos = selectedSerialNos;
        if (selectedSerialNos != null && getData() != null) {
            for (String serialNos : selectedSerialNos) {
                for (DeviceBean bean : getData()) {
                    if (bean.getDeviceSerialNo().equals(serialNos)) {
                        selectedDevices.put(bean.getDeviceSerialNo(), bean);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Order follows the linked map: first-selected first, and re-putting an existing serial does
     * not move it.
     */
    public ArrayList<DeviceBean> getSelectedDevices() {
        ArrayList<DeviceBean> result = new ArrayList<>();
        Set<String> idSet = selectedDevices.keySet();
        for (String id : idSet) {
            result.add(selectedDevices.get(id));
        }
        return result;
    }

    public int getSelectedCount() {
        if (selectedDevices == null) {
            return 0;
        }
        return selectedDevices.size();
    }

    public boolean isSelectionEnabled() {
        return selectable;
    }

    public boolean isSelected(DeviceBean bean) {
        // Lookup is by serial number, so a different bean instance for the same device still
        // counts as selected.
        return selectedDevices.get(bean.getDeviceSerialNo()) != null;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder();
    }

    /**
     * The argument is a serial number key; an unknown key changes nothing but still triggers a
     * redraw.
     */
    public void removeSelected(String surNo) {
        if (selectedDevices != null) {
            selectedDevices.remove(surNo);
            notifyDataSetChanged();
        }
    }

    /**
     * Works on the full devices list, so with the favourites filter on, hidden non-favourite
     * devices are selected or deselected too.
     */
    public void selectAll(@Nullable Boolean isSelect) {
        if (isSelect) {
            for (DeviceBean device : devices) {
                if (!selectedDevices.containsKey(device.getDeviceSerialNo()))
                    selectedDevices.put(device.getDeviceSerialNo(), device);
            }
        } else {
            for (DeviceBean device : devices) {
                if (selectedDevices.containsKey(device.getDeviceSerialNo()))
                    selectedDevices.remove(device.getDeviceSerialNo());
            }
        }
        notifyDataSetChanged();
    }

    public final class DeviceViewHolder
            extends BaseViewHolder2 {
        private final View contentView;
        private final ImageView iconView;
        private final CheckBox checkBox;
        private final TextView nameView;
        private final TextView offlineView;
        private final TextView roomView;
        private final TextView flagView;
        private final View deleteView;

        /**
         * Shows the taskData count; hidden when the device has no entry there.
         */
        private TextView addNumView;

        private DeviceViewHolder() {
            super(R.layout.manager_device_item);
            contentView = findViewById(R.id.content_view);
            iconView = findViewById(R.id.icon);
            checkBox = findViewById(R.id.checkbox);
            nameView = findViewById(R.id.tv_name);
            offlineView = findViewById(R.id.tv_offline);
            roomView = findViewById(R.id.floor_room_name);
            flagView = findViewById(R.id.tv_device_flag);
            deleteView = findViewById(R.id.btn_delete_device_action);
            addNumView = findViewById(R.id.tv_add_num);
            // Only the checkbox is wired here; onClick also handles clicks arriving from itemView,
            // toggling the box itself in that case.
            checkBox.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position) {
            DeviceBean deviceBean = getItem(position);
            // The icon address joins the current theme path, the device's image name and a fixed
            // suffix.
            String imageUrl = "https://obs-public.example/production/app/images/theme/" + AppConfig.getThemePath() + deviceBean.getImageUrl() + "_on_home.png";
            if (taskData != null && taskData.get(deviceBean.getDeviceSerialNo()) != null) {
                addNumView.setVisibility(View.VISIBLE);
                addNumView.setText("已添加" + taskData.get(deviceBean.getDeviceSerialNo()));
            } else {
                addNumView.setVisibility(View.GONE);
            }
            ImageLoader.with(iconView)
                    .load(imageUrl).into(iconView);
            nameView.setText(deviceBean.getName());
            roomView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(deviceBean.getRoomSerialNo()));
            // A disabled device shows the stop-using flag even when it is also a favourite; the
            // favourite flag is shown only for enabled devices.
            if (deviceBean.getIsDisable()) {
                flagView.setEnabled(false);
                flagView.setVisibility(View.VISIBLE);
                flagView.setText(R.string.stop_using);
            } else {
                if (deviceBean.getIsFavourite()) {
                    flagView.setEnabled(true);
                    flagView.setVisibility(View.VISIBLE);
                    flagView.setText(R.string.commonly_used);
                } else {
                    flagView.setVisibility(View.GONE);
                }
            }

            // In device-action mode selection is shown by highlighting the row and revealing the
            // delete button; otherwise by the checkbox.
            if (selectedDevices.get(deviceBean.getDeviceSerialNo()) != null) {
                if (deviceAction) {
                    contentView.setSelected(true);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setChecked(true);
                }
            } else {
                if (deviceAction) {
                    contentView.setSelected(false);
                    deleteView.setVisibility(View.GONE);
                } else {
                    checkBox.setChecked(false);
                }
            }
            itemView.setTag(deviceBean);

            // When selection is off the checkbox is hidden; the drawable tells single-choice from
            // multi-choice.
            if (selectable) {
                checkBox.setVisibility(View.VISIBLE);
                if (singleSelect) {
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_single_check, 0, 0, 0);
                } else {
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_multiple_check, 0, 0, 0);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The offline label appears only when showOffline is set and the device reports
            // offline.
            if (!showOffline) {
                offlineView.setVisibility(View.GONE);
            } else {
                offlineView.setVisibility(deviceBean.getIsOnline() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // With selection off, every click goes to the base handler instead.
            if (selectable) {
                int position = getViewHolderPosition();
                // Guards against a holder whose adapter position is no longer valid.
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                // The bean comes from the tag set in bind, so it matches what this row currently
                // shows.
                DeviceBean deviceBean = (DeviceBean) itemView.getTag();
                // A CheckBox toggles itself before its click listener runs, so only a tap on the
                // row body needs the manual toggle.
                if (view == itemView) {
                    checkBox.setChecked(!checkBox.isChecked());
                }

                // Single-select mode: unchecking the only selected item leaves the selection
                // unchanged, because nothing is removed on uncheck; its box is ticked again.
                if (singleSelect) {
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    } else {
                        // In single mode the map holds at most one entry, so this finds the
                        // previously selected shown row, clears the map and redraws that row so
                        // its box is cleared.
                        for (int i = 0; i < getData().size(); i++) {
                            DeviceBean device = getData().get(i);
                            DeviceBean selectedDevice = selectedDevices.get(device.getDeviceSerialNo());
                            if (selectedDevice != null) {
                                selectedDevices.clear();
                                notifyItemChanged(i);
                            }
                        }
                        // Cleared again because the old selection may not be among the shown rows,
                        // in which case the loop never cleared it.
                        selectedDevices.clear();
                        selectedDevices.put(deviceBean.getDeviceSerialNo(), deviceBean);
                    }
                } else {
                    if (checkBox.isChecked()) {
                        selectedDevices.put(deviceBean.getDeviceSerialNo(), deviceBean);
                    } else {
                        selectedDevices.remove(deviceBean.getDeviceSerialNo());
                    }
                }

                // The listener registered for the checkbox id is told after the map has changed,
                // so it can read the new selection.
                if (getItemChildClickListeners() != null) {
                    BaseRecyclerAdapter.OnItemChildClickListener listener = getItemChildClickListeners().get(checkBox.getId());
                    if (listener != null) {
                        listener.onChildClick(getRecyclerView(), checkBox, position);
                    }
                }
                // Runs in both single and multi mode, after every handled click.
                updateAllSelectState();
                return;
            }

            super.onClick(view);
        }
    }

    /**
     * The map is not cleared, so selections of devices hidden by the filter are kept; setData also
     * re-applies selectedSerialNos.
     */
    public void setOnlyShowCommon(boolean onlySeeCommonly) {
        onlyShowCommon = onlySeeCommonly;

        if (devices != null) {
            if (onlySeeCommonly) {
                setData(getFavouriteDevices());
            } else {
                setData(devices);
            }
        }
        notifyDataSetChanged();
    }

    public void setDeviceAction(boolean isDeviceAction) {
        // No redraw here; the new mode shows on the next bind.
        deviceAction = isDeviceAction;
    }

    public void setSelectable(boolean selectionEnabled) {
        // Switching selection on or off always drops the current selection, even if the value is
        // unchanged.
        selectable = selectionEnabled;
        selectedDevices.clear();
        notifyDataSetChanged();
    }

    public void addSelected(List<DeviceBean> list) {
        // No redraw; visible rows keep their old check state until rebound.
        if (list != null) {
            for (DeviceBean bean : list) {
                selectedDevices.put(bean.getDeviceSerialNo(), bean);
            }
        }
    }

    /**
     * Selects only the shown rows, unlike selectAll, but deselecting clears the whole map.
     */
    public void setAllSelected(boolean selectAll) {
        if (selectAll) {
            for (DeviceBean bean : getData()) {
                selectedDevices.put(bean.getDeviceSerialNo(), bean);
            }
        } else {
            selectedDevices.clear();
        }
        notifyDataSetChanged();
    }

    public void setShowOffline(boolean offline) {
        // No redraw; takes effect at the next bind.
        showOffline = offline;
    }

    public void setSingleSelect(boolean singleSelect) {
        // No redraw; the check drawable changes at the next bind.
        this.singleSelect = singleSelect;

    }

    public void setSelectListener(OnAllSelectChangeListener listener) {
        selectListener = listener;
    }

    public void setDevices(List<DeviceBean> devices) {
        // The full list is stored first so the favourite filter can be applied now and again
        // later.
        this.devices = devices;
        if (onlyShowCommon) {
            setData(getFavouriteDevices());
        } else {
            setData(devices);
        }
    }

    public void updateDevice(DeviceBean device) {
        for (int i = 0; i < getData().size(); i++) {
            DeviceBean deviceBean = getData().get(i);
            if (!TextUtils.isEmpty(deviceBean.getDeviceSerialNo()) && deviceBean.getDeviceSerialNo().equals(device.getDeviceSerialNo())) {
                // A row is replaced and redrawn only when online state, image, name, room, type or
                // the home status differs; rows with an empty serial never match.
                if (deviceBean.getIsOnline() != device.getIsOnline()
                        || !deviceBean.getImageUrl().equals(device.getImageUrl())
                        || !deviceBean.getName().equals(device.getName())
                        || !deviceBean.getRoomSerialNo().equals(device.getRoomSerialNo())
                        || !deviceBean.getDeviceType().equals(device.getDeviceType())
                        || !deviceBean.getStateData().getStatus().homeDeviceEquals(device.getStateData().getStatus())
                ) {
                    getData().set(i, device);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public void updateDevices(List<DeviceBean> devices) {
        for (int i = 0; i < getData().size(); i++) {
            DeviceBean deviceBean = getData().get(i);
            for (int i1 = 0; i1 < devices.size(); i1++) {
                DeviceBean newDeviceBean = devices.get(i1);
                if (!TextUtils.isEmpty(deviceBean.getDeviceSerialNo()) && deviceBean.getDeviceSerialNo().equals(newDeviceBean.getDeviceSerialNo())) {
                    if (deviceBean.getIsOnline() != newDeviceBean.getIsOnline()
                            || !deviceBean.getImageUrl().equals(newDeviceBean.getImageUrl())
                            || !deviceBean.getName().equals(newDeviceBean.getName())
                            || !deviceBean.getRoomSerialNo().equals(newDeviceBean.getRoomSerialNo())
                            || !deviceBean.getDeviceType().equals(newDeviceBean.getDeviceType())
                            || !deviceBean.getStateData().getStatus().homeDeviceEquals(newDeviceBean.getStateData().getStatus())
                    ) {
                        // Rows are replaced without notifying, so the caller must redraw. With
                        // shown rows [A, B] and incoming [B'] whose name differs, only index 1
                        // becomes B'.
                        getData().set(i, newDeviceBean);
                    }
                    break;
                }
            }
        }
    }
}
