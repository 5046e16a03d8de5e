/*
 * Lists DeviceBean items, and each row shows only the device name. Alongside the list it keeps a
 * selection map keyed by device serial number, in insertion order. Callers fill the selection with
 * setSelectedDevices or addSelectedDevices and read it back as a list with getSelectedDeviceList.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseListAdapter;

public class DeviceGroupDeviceAdapter extends BaseListAdapter<DeviceBean> {
    private boolean multiSelect = false;
    private boolean singleSelect = false;


    /**
     * Keyed by serial number, so the same device added twice keeps a single entry. LinkedHashMap
     * keeps insertion order, and getSelectedDeviceList returns devices in that order.
     */
    private Map<String, DeviceBean> selectedDevices = new LinkedHashMap<>();

    public DeviceGroupDeviceAdapter(Context context) {
        super(context);
    }


    /**
     * Empties the map but does not call notifyDataSetChanged.
     */
    public void clearSelection() {
        selectedDevices.clear();
    }

    /**
     * Builds a new list on each call, so changing the returned list does not change the selection
     * map.
     */
    public ArrayList<DeviceBean> getSelectedDeviceList() {
        ArrayList<DeviceBean> list = new ArrayList<>();
        for (String s : selectedDevices.keySet()) {
            list.add(selectedDevices.get(s));
        }
        return list;
    }

    @NonNull
    @Override
    public DeviceGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceGroupHolder();
    }

    public void onSelectionChanged(Map<String, DeviceBean> selectedDevices) {

    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectedDevices(Map<String, DeviceBean> selectDevices) {
        // Keeps the caller's map by reference rather than copying it, so later add and clear calls
        // also change the caller's map.
        selectedDevices = selectDevices;
    }

    /**
     * A null list is ignored. If a device's serial number is already present, its bean is replaced
     * but keeps its first position: adding A, B, then A again gives the list order A, B.
     */
    public void addSelectedDevices(List<DeviceBean> devices) {
        if (devices != null) {
            for (DeviceBean bean : devices) {
                selectedDevices.put(bean.getDeviceSerialNo(), bean);
            }
        }
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public final class DeviceGroupHolder extends BaseViewHolder2 {

        private TextView groupName;
        private ImageView groupImage;


        private DeviceGroupHolder() {
            super(R.layout.device_group_item);
            groupName = (TextView) findViewById(R.id.group_name);
            groupImage = (ImageView) findViewById(R.id.group_image);
        }

        @Override
        public void bind(int position) {
            // Reads the row's bean through the outer adapter's getItem.
            DeviceBean bean = DeviceGroupDeviceAdapter.this.getItem(position);
            groupName.setText(bean.getName());


        }

    }


}
