/*
 * Lets the user pick an exhaust wind speed as a linkage condition for one device. initView lists
 * the exhaust speeds from the control data of the "device_type" extra. initData then reads the
 * extras and, when the linkage in EditLinkageCache has a condition whose serial equals
 * "serial_no", takes its device, area and stored value. initData calls into the adapter, so it
 * needs initView to have run first. Saving writes the chosen value into that condition, or into a
 * new one appended to the linkage, then opens EditLinkageActivity and finishes.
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
import app.utils.EditLinkageCache;

import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SelectDeviceExhaustWindSpeedActivity extends AppActivity {

    private String serialNo; //ConditionSerialNo
    private String deviceSerialNo;
    private String roomSerialNo;
    private String floorRoomName;
    private String deviceName;
    private String deviceImage;
    /**
     * The numeric speed value. It comes from a tap or from the stored condition, and on save it is
     * written as the begin value, end value and state value.
     */
    private int selectedValue;

    /**
     * The shared linkage being edited. Changes to its conditions act on the object held by
     * EditLinkageCache.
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
        setTitle(getString(R.string.Linkage_Device_ExhaustwindSpeed));

        String deviceType = getString("device_type");
        ControlDataFreshAirBean controlData = ControlDataLoader.load(getContext(), deviceType, ControlDataFreshAirBean.class);
        conditionText = (TextView) findViewById(R.id.tv_condition);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceModeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The items are the exhaust speeds of the loaded control data.
        adapter.setData(controlData.getControlData().getExhaustspeed());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceModeValue value = adapter.getData().get(position);
                selectedValue = value.getValue();
                String productStr = value.getName();
                // Each item's name is used as a string resource name, so it must match a string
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

            // Only searches when a condition serial was passed, which is the case of editing an
            // existing condition.
            if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                for (LinkageBean.LinkageCondition condition : linkageConditions) {
                    if (condition.getConditionSerialNo().equals(serialNo)) {
                        selectedCondition = condition;
                        deviceSerialNo = selectedCondition.getDeviceSerialNo();
                        // The device name is refreshed from the database when the device is still
                        // found. Otherwise the name from the extras is kept.
                        DeviceBean deviceBean = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo);
                        if (deviceBean != null) {
                            deviceName = deviceBean.getName();
                        }
                        floorRoomName = selectedCondition.getAreaName();
                        roomSerialNo = selectedCondition.getAreaCoding();
                        // Only a condition already stored as an exhaust speed supplies a value: a
                        // state value of "3" gives 3. A non-numeric value is caught and leaves
                        // selectedValue unchanged.
                        if ("exhaustspeed".equals(selectedCondition.getStateName())) {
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
        // Marks the adapter item for selectedValue and shows its text. Without a match, the text
        // is left as it is.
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
            // A new linkage is put into EditLinkageCache right away, so EditLinkageActivity finds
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
            // Sort is the 1-based position. Appended to a list that already held 2 conditions, it
            // lands at index 2, so sort is 3.
            selectedCondition.setSort(list.indexOf(selectedCondition) + 1);
        }

        // These fields are written for both new and existing conditions. Begin and end both hold
        // the single chosen value.
        selectedCondition.setAreaType(1);
        selectedCondition.setDeviceSerialNo(deviceSerialNo);
        selectedCondition.setAreaName(floorRoomName);
        selectedCondition.setAreaCoding(roomSerialNo);
        selectedCondition.setBeginValue(selectedValue);
        selectedCondition.setEndValue(selectedValue);
        selectedCondition.setLogicType(2);
        selectedCondition.setImageUrl(deviceImage);
        selectedCondition.setBriefing(deviceName);
        selectedCondition.setStateName("exhaustspeed");
        selectedCondition.setStateValue(selectedValue + "");

        startActivity(EditLinkageActivity.class);
        finish();
    }

    /**
     * Asks the adapter to select the item whose value equals selectedValue. For example, a new
     * condition keeps 0 and shows nothing unless some item has value 0.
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
