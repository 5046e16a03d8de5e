/*
 * Lets the user pick a device mode as a linkage condition. The "type" extra chooses which control
 * data to load: air conditioner, fresh air or floor heating. Any other type leaves the list empty,
 * so saving is refused. initData reads the extras and, when the linkage in EditLinkageCache has a
 * condition whose serial equals "serial_no", takes its device, area and stored mode value. It
 * calls the adapter, so initView must run before it. Saving writes the mode into that condition,
 * or into a new one appended to the linkage, then opens EditLinkageActivity and finishes.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceDBManager;
import app.ui.adapter.DeviceModeAdapter;
import app.device.condition.display.DeviceCategory;
import app.utils.EditLinkageCache;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SelectDeviceModeActivity extends AppActivity {

    private String serialNo; //ConditionSerialNo
    private String deviceSerialNo;
    private String roomSerialNo;
    private String floorRoomName;
    private String deviceName;
    private String deviceImage;
    /**
     * The numeric mode value. It comes from a tap or from the stored condition and is written as
     * the begin, end and state value on save.
     */
    private int selectedValue;

    /**
     * The shared linkage from EditLinkageCache. Changes to its conditions act on the cached object
     * in place.
     */
    private LinkageBean linkage;
    /**
     * Stays null until a matching stored condition is found or onRightClick creates one.
     */
    private LinkageBean.LinkageCondition selectedCondition;

    private DeviceModeAdapter adapter;
    private TextView conditionText;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_mode;
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.Linkage_Device_Mode));

        String type = getString("type");
        String deviceType = getString("device_type");
        // Starts empty, so an unrecognised "type" shows no items.
        List<DeviceModeValue> modeList = new ArrayList<>();
        // Each branch loads the control data class for its category and takes its mode list. The
        // "device_type" extra selects which device's control data is loaded.
        if (DeviceCategory.AIRCONDITIONER.stringType.equals(type)) {
            ControlDataAirConditionerBean controlData = ControlDataLoader.load(getContext(), deviceType, ControlDataAirConditionerBean.class);
            modeList = controlData.getControlData().getMode();
        } else if (DeviceCategory.FRESHAIR.stringType.equals(type)) {
            ControlDataFreshAirBean controlData = ControlDataLoader.load(getContext(), deviceType, ControlDataFreshAirBean.class);
            modeList = controlData.getControlData().getMode();
        }else if (DeviceCategory.FLOORHEATING.stringType.equals(type)) {
            ControlDataFloorHeatingBean controlData = ControlDataLoader.load(getContext(), deviceType, ControlDataFloorHeatingBean.class);
            modeList = controlData.getControlData().getMode();
        }

        conditionText = (TextView) findViewById(R.id.tv_condition);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceModeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setData(modeList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceModeValue value = adapter.getData().get(position);
                selectedValue = value.getValue();
                String productStr = value.getName();
                // Each mode name is used as a string resource name, so it must match a string
                // resource in this package for getString to succeed.
                int productRes = getResources().getIdentifier(productStr, "string", getContext().getPackageName());
                conditionText.setText(getString(R.string.effective_when_time_holder, getString(productRes)));
            }
        });

    }

    @Override
    public void initData() {
        // These extras are defaults. A matching stored condition below replaces the device serial,
        // name and area.
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        deviceName = getString("device_name");
        deviceImage = getString("device_image");

        linkage = EditLinkageCache.get();

        if (linkage != null) {
            List<LinkageBean.LinkageCondition> linkageConditions = linkage.getLinkageConditions();

            // Only searches when a condition serial was passed, meaning an existing condition is
            // being edited.
            if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                for (LinkageBean.LinkageCondition condition : linkageConditions) {
                    if (condition.getConditionSerialNo().equals(serialNo)) {
                        selectedCondition = condition;
                        deviceSerialNo = selectedCondition.getDeviceSerialNo();
                        // The device name is refreshed from the database when the device still
                        // exists. Otherwise the name from the extras is kept.
                        DeviceBean deviceBean = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo);
                        if (deviceBean != null) {
                            deviceName = deviceBean.getName();
                        }
                        floorRoomName = selectedCondition.getAreaName();
                        roomSerialNo = selectedCondition.getAreaCoding();
                        // Only a condition already stored as "mode" supplies a value: a state
                        // value of "2" gives 2. A non-numeric value is caught and leaves
                        // selectedValue unchanged.
                        if ("mode".equals(selectedCondition.getStateName())) {
                            try {
                                selectedValue = Integer.valueOf(selectedCondition.getStateValue());
                            } catch (Exception e) {
                                // a state value that is not a number leaves the current value
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Marks the adapter item for selectedValue and shows its text. It needs the adapter that
        // initView creates.
        refreshConditionText();
    }

    @Override
    public void onRightClick(View view) {


        //如果adapter的selectValue不为空，那么将值赋值给selectedCondition,否则提示一下
        DeviceModeValue mode = adapter.getSelectedMode();
        // Saving is refused with a toast while the adapter reports no selected item.
        if (mode == null) {
            toast(R.string.please_select_specific_mode);
            return;
        }

        if (selectedCondition == null) {
            // A new linkage goes into EditLinkageCache at once, so the editor opened below sees
            // the same object.
            if (linkage == null) {
                linkage = new LinkageBean();
                EditLinkageCache.put(linkage);
            }

            List<LinkageBean.LinkageCondition> list = linkage.getLinkageConditions();
            if (list == null) {
                list = new ArrayList<>();
            }

            // Setting the list back attaches it to the linkage when it was freshly created.
            linkage.setLinkageConditions(list);
            selectedCondition = new LinkageBean.LinkageCondition();
            selectedCondition.setConditionSerialNo(UUID.randomUUID().toString());
            selectedCondition.setConditionType(8);
            list.add(selectedCondition);
            // Sort is the 1-based position. Appended to an empty list, the condition is at index
            // 0, so sort is 1.
            selectedCondition.setSort(list.indexOf(selectedCondition) + 1);
        }

        // Written for both new and existing conditions. The state name "mode" is what initData
        // checks when the condition is reopened.
        selectedCondition.setAreaType(1);
        selectedCondition.setDeviceSerialNo(deviceSerialNo);
        selectedCondition.setAreaName(floorRoomName);
        selectedCondition.setAreaCoding(roomSerialNo);
        selectedCondition.setBeginValue(selectedValue); //当前Mode的值
        selectedCondition.setEndValue(selectedValue); //当前Mode的值
        selectedCondition.setLogicType(2);
        selectedCondition.setImageUrl(deviceImage);
        selectedCondition.setBriefing(deviceName);
        selectedCondition.setStateName("mode");
        selectedCondition.setStateValue(selectedValue + ""); //当前Mode的值

        startActivity(EditLinkageActivity.class);
        finish();
    }

    /**
     * Selects the adapter item whose value equals selectedValue. When none matches, the condition
     * text keeps its layout default.
     */
    private void refreshConditionText() {
        DeviceModeValue mode = adapter.selectByValue(selectedValue);
        if (mode != null) {
            String productStr = mode.getName();
            int productRes = getResources().getIdentifier(productStr, "string", getContext().getPackageName());
            conditionText.setText(getString(R.string.effective_when_time_holder, getString(productRes)));
        }
    }

}
