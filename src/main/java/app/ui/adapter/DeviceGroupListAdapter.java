/*
 * Shows a list of controller groups, and each row holds its own nested RecyclerView of that
 * group's devices. Each row holder creates one of two inner adapters when it is built, chosen by
 * the selectable flag set in the constructor. On every bind, the holder hands that inner adapter
 * the group's device list and the outer selectedDevices map. A selection change in any inner
 * adapter calls back into onSelectionChanged here, which rebinds every row so all groups reflect
 * the same map. When not selectable, device clicks are routed to the hosting
 * DeviceGroupListActivity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.DeviceGroupListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseListAdapter;
import org.jetbrains.annotations.NotNull;

public class DeviceGroupListAdapter extends BaseListAdapter<ControllerBean> {
    /**
     * The same map reference is handed to every row's inner adapter on each bind. Its insertion
     * order is the order getSelectedDeviceList returns.
     */
    private Map<String, DeviceBean> selectedDevices = new LinkedHashMap<>();
    private boolean selectable = false;
    private boolean singleSelect = false;

    //模式：为1时显示添加分组按钮
    public int mode = 0;

    /**
     * The inner adapters receive this value only in the row holder constructor, and bind does not
     * pass it again. Holders that already exist keep the value they were built with, even after
     * this rebind.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        notifyDataSetChanged();
    }

    public DeviceGroupListAdapter(Context context) {
        super(context);
    }

    public void clearSelection() {
        selectedDevices.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, DeviceBean> getSelectedDevices() {

        return selectedDevices;
    }
    /**
     * Builds a new list in the map's iteration order. A null map, which setSelectedDevices can
     * install, gives an empty list.
     */
    public List<DeviceBean> getSelectedDeviceList(){
        List<DeviceBean> list_selectedDevices = new ArrayList<>();
        if(selectedDevices == null){
            return list_selectedDevices;
        }
        for(String key : selectedDevices.keySet()){
            list_selectedDevices.add(selectedDevices.get(key));
        }
        return list_selectedDevices;
    }
    /**
     * Replaces the map without notifying, so rows pick it up only at their next bind.
     */
    public void setSelectedDevices(Map<String, DeviceBean> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }

    public final class DeviceGroupViewHolder extends BaseViewHolder2 {

        private final TextView groupNameView;
        private final TextView groupCountView;
        private final RecyclerView devicesRecyclerView;
        private final ImageView addGroupIcon;
        private final View addGroupButton;

        private DeviceGroupDeviceAdapter singleDeviceAdapter = null;
        private DeviceSelectAdapter2 multiDeviceAdapter = null;

        /**
         * The selectable flag read here decides which inner adapter field is created; the other
         * stays null. bind tests the same flag, so it always uses the adapter that exists.
         */
        private DeviceGroupViewHolder() {
            super(R.layout.device_group_list_item);
            groupNameView = findViewById(R.id.tv_group_name);
            groupCountView = findViewById(R.id.tv_group_number);
            devicesRecyclerView = findViewById(R.id.room_recycler_view);
            addGroupIcon = findViewById(R.id.add_group);
            addGroupButton = findViewById(R.id.btn_add_group);


            devicesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (selectable) {
                (multiDeviceAdapter = new DeviceSelectAdapter2(getContext()) {
                    @Override
                    public void onSelectionChanged(Map<String, DeviceBean> deviceBean) {
                        super.onSelectionChanged(deviceBean);
                        // Forwarding to the outer adapter rebinds every group, so selections made
                        // in one group show up in the others.
                        DeviceGroupListAdapter.this.onSelectionChanged(deviceBean);
                    }
                }).setCanBeEmpty(false);
                multiDeviceAdapter.setSingleSelect(singleSelect);
                devicesRecyclerView.setAdapter(multiDeviceAdapter);
            } else {
                singleDeviceAdapter = new DeviceGroupDeviceAdapter(getContext()) {
                    @Override
                    public void onSelectionChanged(Map<String, DeviceBean> deviceBean) {
                        super.onSelectionChanged(deviceBean);
                        DeviceGroupListAdapter.this.onSelectionChanged(deviceBean);
                    }
                };
                singleDeviceAdapter.setSingleSelect(singleSelect);
                devicesRecyclerView.setAdapter(singleDeviceAdapter);
            }

        }

        @Override
        public void bind(int position) {
            ControllerBean groupData = getItem(position);

            // 没有设备时，影藏分组列表，展示添加分组按钮
            if (groupData.getDeviceItems().size() == 0) {
                addGroupIcon.setVisibility(View.GONE);
                devicesRecyclerView.setVisibility(View.GONE);

                if(mode == 1) {
                    addGroupButton.setVisibility(View.VISIBLE);
                }
            } else {
                addGroupButton.setVisibility(View.GONE);
                devicesRecyclerView.setVisibility(View.VISIBLE);
                if(mode == 1) {
                    addGroupIcon.setVisibility(View.VISIBLE);
                }
            }

            groupNameView.setVisibility(View.VISIBLE);

            groupNameView.setText(groupData.getName());
            // The count is shown against a fixed 16; a group with 3 devices shows "(3/16)".
            groupCountView.setText("(" + groupData.getDeviceItems().size() + "/16)");
            if (selectable) {
                multiDeviceAdapter.setSelectedDevices(selectedDevices);
                multiDeviceAdapter.setCanBeEmpty(false);
                multiDeviceAdapter.setData(groupData.getDeviceItems());
            } else {
                singleDeviceAdapter.setSelectedDevices(selectedDevices);
                singleDeviceAdapter.setData(groupData.getDeviceItems());
                // A new listener is set on every bind and captures this bind's position and
                // groupData. The cast requires the adapter's context to be a
                // DeviceGroupListActivity, otherwise the click throws ClassCastException.
                singleDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position1) {
                        if(mode==1){
                            ((DeviceGroupListActivity) getContext()).openDeviceSetting(groupData.getDeviceItems().get(position1));
                        }else {
                            ((DeviceGroupListActivity) getContext()).openDeviceGroup(position, position1);
                        }
                    }
                });

            }
        }

    }

    @NonNull
    @Override
    public DeviceGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceGroupViewHolder();
    }

    /**
     * Called after a selection change in any inner adapter; a full notify is used because the
     * shared selection affects every row.
     */
    public void onSelectionChanged(Map<String, DeviceBean> deviceBeans) {
        notifyDataSetChanged();
    }

    /**
     * Both flags must be set here, before any holder exists, because the holder constructor reads
     * them.
     */
    public DeviceGroupListAdapter(@NonNull @NotNull Context context, boolean selectable, boolean singleSelect) {
        super(context);
        this.selectable = selectable;
        this.singleSelect = singleSelect;
    }
}
