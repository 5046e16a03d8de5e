/*
 * Shows a full-screen bottom popup for one device with its image, name, room, a control view from
 * ShotViewFactory and a horizontal list of chosen actions. statusMap holds those actions keyed by
 * action name. setDevice seeds it, the control view replaces it through onDevicesLoaded, and the
 * delete buttons remove entries. The list row can open SelectDeviceActivity to pick more devices
 * of the same type, exchanged through MemoryDataStore. Save dismisses the popup and hands the
 * name-to-value map and the chosen devices to onSave.
 */
package com.elravo.phone.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.data.store.RoomDBManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.BaseActivity;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.SelectDeviceActivity;
import com.elravo.phone.ui.shotview.BaseDeviceActView;
import app.device.view.DeviceCallback;
import app.device.view.DeviceInfo;
import app.device.view.ShotViewFactory;
import app.utils.MemoryDataStore;
import com.elravo.phone.glide.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.json.JSONObject;

public class BottomDeviceDialog extends BottomPopupView implements DeviceCallback {
    /**
     * Set in onCreate once views are found. setDevice checks it to decide whether it can bind at
     * once.
     */
    private boolean initialized;
    /**
     * Only read in onCreate, so setIsEdit must run before creation to show or hide the
     * device-selection row.
     */
    private boolean isEdit;
    private View outsideView;
    private TextView floorRoomView;
    private TextView saveView;
    private RecyclerView actionList;
    private TextView cancelView;
    private DeviceBean device;
    private BaseDeviceActView deviceView;
    private ImageView deviceImage;
    private TextView deviceNameView;
    private LinearLayout actListLayout;
    private FrameLayout contentLayout;
    private DeviceActionAdapter adapter;
    /**
     * Ordered by insertion, which decides the chip order. removeActionBean deletes by the entry's
     * name, so keys are expected to equal names.
     */
    private LinkedHashMap<String, DeviceInfo> statusMap = new LinkedHashMap<>();
    private int contentHeight;

    /**
     * Must be set through setAcitity before the selection row is tapped, since the click starts
     * the activity through this field.
     */
    public AppActivity activity;
    /**
     * Devices chosen in SelectDeviceActivity, passed out and read back through MemoryDataStore,
     * then handed to onSave.
     */
    public List<DeviceBean> sameDevices;

    public BottomDeviceDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.device_bottom_dialog;
    }

    /**
     * Save is enabled only while at least one chip is listed.
     */
    private void updateSaveEnabled() {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            saveView.setEnabled(true);
        } else {
            saveView.setEnabled(false);
        }
    }

    /**
     * Keeps the control view in step with the chips by dropping the entry by name and handing the
     * map to deviceView again.
     */
    private void removeActionBean(DeviceInfo actBean) {
        statusMap.remove(actBean.name);
        deviceView.setDeviceActMap(statusMap);
    }

    /**
     * Requires device to be set, since it is dereferenced at once. Replaces any previous control
     * view, whose listener routes loaded status back into onDevicesLoaded.
     */
    private void bindDevice() {
        ImageLoader.with(getContext()).load(device.getOnImageUrl()).into(deviceImage);
        deviceNameView.setText(device.getName());
        floorRoomView.setText(RoomDBManager.getInstance(getContext()).getRoomDisplayName(device.getRoomSerialNo()));
        deviceView = ShotViewFactory.createShotView(getContext(), device).setDeviceActMap(statusMap).setListener(this::onDevicesLoaded);
        contentLayout.removeAllViews();
        contentLayout.addView(deviceView);

        adapter.setList(getStatusUi());
        updateSaveEnabled();
    }

    /**
     * Its body is empty, so saving has no effect unless a subclass overrides it. statusMap arrives
     * null when no action remains.
     */
    public void onSave(Map<String, String> statusMap, List<DeviceBean> sameDevices) {

    }


    /**
     * Returns null, not an empty map, when there are no actions. Otherwise it maps each name to
     * its value in map order, so an entry named power yields {power=its value}.
     */
    private Map<String, String> getStatusJson() {
        if (statusMap == null || statusMap.isEmpty()) {
            return null;
        }
        Map<String, String> json = new LinkedHashMap<>();
        for (String key : statusMap.keySet()) {
            json.put(statusMap.get(key).name, statusMap.get(key).value);
        }
        return json;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        deviceImage = findViewById(R.id.device_image);
        deviceNameView = findViewById(R.id.device_name);
        actListLayout = findViewById(R.id.device_act_list);
        contentLayout = findViewById(R.id.device_content);
        floorRoomView = findViewById(R.id.floor_room);
        actionList = findViewById(R.id.act_list);
        cancelView = findViewById(R.id.cancel);
        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called first, and then the results are passed to onSave.
                dismiss();
                onSave(getStatusJson(), sameDevices);
            }
        });
        actListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a batch selection limited to this device's type, with this device as the
                // base and select-all shown. The current choices are stored under
                // scene_same_device so the activity can start from them.
                Intent intent = new Intent(getContext(), SelectDeviceActivity.class);
                intent.putExtra("type", SelectDeviceActivity.TYPE_BATCH);
                intent.putExtra("deviceType", device.getDeviceType());
                intent.putExtra("baseDevice", device.getDeviceSerialNo());
                intent.putExtra("showAllSelect", true);
                MemoryDataStore.getInstance().setData("scene_same_device", sameDevices);
                activity.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // On success the activity leaves its result under the same key. Any
                            // other result code keeps the previous list.
                            List<DeviceBean> devices = (List<DeviceBean>) MemoryDataStore.getInstance().getData("scene_same_device");
                            sameDevices = devices;
                        }
                    }
                });
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        outsideView = findViewById(R.id.out_side);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initialized = true;
        adapter = new DeviceActionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        actionList.setLayoutManager(layoutManager);
        actionList.setAdapter(adapter);
        // Only the delete button inside each chip triggers child clicks.
        adapter.addChildClickViewIds(R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.delete) {
                    // The entry is read before removal. The adapter list is a separate copy built
                    // by getStatusUi, so both the map and the list must change.
                    removeActionBean(BottomDeviceDialog.this.adapter.getData().get(position));
                    BottomDeviceDialog.this.adapter.getData().remove(position);
                    BottomDeviceDialog.this.adapter.notifyDataSetChanged();
                    updateSaveEnabled();
                }

            }
        });
        // Applied only here, from the isEdit value set beforehand.
        actListLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // When setDevice ran before creation, binding happens here.
        bindDevice();
        contentHeight = getResources().getDimensionPixelSize(R.dimen.dp_40);
    }

    /**
     * Replaces all actions. Each entry act to value becomes a DeviceInfo carrying the device's
     * type, device type and serial. A null map leaves no actions.
     */
    public void setDevice(DeviceBean device, Map<String, String> actions) {
        this.device = device;
        this.statusMap.clear();
        if (actions != null) {
            for (String act : actions.keySet()) {
                statusMap.put(act, new DeviceInfo(device.getType(), device.getDeviceType(), act, actions.get(act), device.getDeviceSerialNo()));
            }
        }
        // If the views are not built yet, onCreate binds later using the device stored here.
        if (initialized) {
            bindDevice();
        }
    }

    @Override
    public void onDevicesLoaded(LinkedHashMap<String, DeviceInfo> status) {
        // The control view's map replaces the current one wholesale, and the chips and save state
        // are rebuilt from it.
        this.statusMap = status;
        adapter.setList(getStatusUi());
        updateSaveEnabled();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getPopupHeight() {
        // Together with getPopupWidth, makes the popup fill the app's full height and width.
        return com.lxj.xpopup.util.XPopupUtils.getAppHeight(getContext());
    }

    @Override
    public int getPopupWidth() {
        return com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext());
    }


    /**
     * Each chip shows the item's uid as its text.
     */
    public class DeviceActionAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

        public DeviceActionAdapter() {
            // Layout id 0 is passed because onCreateDefViewHolder inflates a layout for each view type.
            super(0);
        }

        @Override
        public void convert(BaseViewHolder helper, DeviceInfo item) {
            TextView textView = helper.getView(R.id.value);
            textView.setText(item.uid);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_switch_action, parent, false));
            } else {
                return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_action, parent, false));
            }
        }

        /**
         * Only the name power gets type 0 and its switch layout. Every other name gets type 1 and
         * the general action layout.
         */
        @Override
        public int getItemViewType(int position) {
            String act = getData().get(position).name;
            switch (act) {
                case "power":
                    return 0;
                default:
                    return 1;
            }

        }
    }

    /**
     * Builds a fresh list of the map's values in insertion order. Later edits to this list do not
     * change the map.
     */
    public List<DeviceInfo> getStatusUi() {
        List<DeviceInfo> statusUIs = new ArrayList<>();
        for (String key : statusMap.keySet()) {
            statusUIs.add(statusMap.get(key));
        }
        return statusUIs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAcitity(AppActivity activity) {
        this.activity = activity;
    }

    public void setIsEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Forwards to the control view, which exists only after bindDevice, so call it after creation.
     * A null object is ignored.
     */
    public void setMusicID_dialog(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        deviceView.setMusicID_view(jsonObject);
    }
}
