/*
 * Lets the user create or edit one human-body-sensing condition, with condition type 9, inside the
 * linkage held in EditLinkageCache. initView wires the radio group, whose listener turns the
 * chosen option into state 1 or 0 and updates the condition text and, once a sensitivity is known,
 * the hint. initData then loads either the condition matched by the "serial_no" extra or the plain
 * intent extras, looks the device up in DeviceDBManager and calls refreshViews, so the listener
 * must already exist when initData runs. onRightClick writes the fields back into the cached bean
 * and returns to EditLinkageActivity, and onClick lets the user pick another device.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.data.store.DeviceDBManager;
import app.utils.EditLinkageCache;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageBean.LinkageCondition;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class HumanBodyInductionActivity extends AppActivity {

    private SettingBar referenceAreaBar;
    private SettingBar dataSourceBar;

    private TextView conditionText;
    private TextView sensitivityHint;
    private RadioGroup whenRadioGroup;

    /**
     * Starts at 1 so a new condition defaults to "somebody"; initData overwrites it from the condition
     * being edited.
     */
    private int state = 1;
    private String floorRoomName;
    private String roomSerialNo;
    private String deviceName;
    private String deviceSerialNo;
    /**
     * Null until a device with a sensitivity is found; both the radio listener and
     * refreshSensitivity skip the hint while it is null.
     */
    private Integer sensitivity;
    private String serialNo;
    private LinkageBean linkageBean;
    private LinkageBean.LinkageCondition linkageCondition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_human_body_induction;
    }

    /**
     * The first radio button is checked at the end of this method, before initData has run, so the
     * listener can only set the condition text at that point because sensitivity is still null.
     */
    @Override
    public void initView() {
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        sensitivityHint = findViewById(R.id.tv_sensitivity_hint);
        // The reference area cannot be edited here; it only changes when the device picker returns
        // a new room.
        referenceAreaBar.setEnabled(false);

        dataSourceBar = findViewById(R.id.setting_data_source_device);
        referenceAreaBar.setRightDrawable(null);
        dataSourceBar.setVisibility(View.VISIBLE);
        setOnClickListener(dataSourceBar);

        conditionText = findViewById(R.id.tv_condition);

        whenRadioGroup = findViewById(R.id.when_radio_group);
        whenRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.type_nobody) {

                // 无实人时联动
                state = 0;
                conditionText.setText(getString(R.string.effective_when_time_holder, getString(R.string.nobody)));
                // The hint needs the device sensitivity, which is only known once initData has found the
                // device, so it stays unchanged until then.
                if (sensitivity != null) {
                    sensitivityHint.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.nobody), sensitivity));
                }
            } else if (checkedId == R.id.type_somebody) {

                // 有实人时联动
                state = 1;
                conditionText.setText(getString(R.string.effective_when_time_holder, getString(R.string.somebody)));
                if (sensitivity != null) {
                    sensitivityHint.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.somebody), sensitivity));
                }
            }
        });
        ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void initData() {
        // The extras are the defaults for a new condition; if serial_no names an existing
        // condition, the loop below replaces device, area and state with that condition's values.
        serialNo = getString("serial_no");

        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        deviceName = getString("device_name");

        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions != null && linkageConditions.size() > 0) {
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageCondition linkageCondition : linkageConditions) {
                        // 找到正在编辑的条件
                        if (linkageCondition.getConditionSerialNo().equals(serialNo)) {
                            this.linkageCondition = linkageCondition;

                            deviceSerialNo = linkageCondition.getDeviceSerialNo();
                            floorRoomName = linkageCondition.getAreaName();
                            roomSerialNo = linkageCondition.getAreaCoding();
                            try {
                                // stateValue holds the text written by onRightClick, such as "0";
                                // if it does not parse, state keeps its earlier value of 1.
                                state = Integer.valueOf(linkageCondition.getStateValue());
                            } catch (Exception ignored) {
                            }
                            break;
                        }
                    }
                }
            }
        }

        // The lookup runs whether or not a condition was matched, so a stored device name
        // overrides the "device_name" extra; if no device matches, the extra's name and a null
        // sensitivity remain.
        DeviceBean deviceBean = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo);
        if (deviceBean != null) {
            deviceName = deviceBean.getName();

            refreshSensitivity(deviceBean);
        }

        refreshViews();
    }

    @Override
    public void onRightClick(View view) {
        // No matched condition means a new one is being added: the bean and its list are created
        // when missing, and the list is set back on the bean so the appended condition belongs to
        // it.
        if (linkageCondition == null) {
            if (linkageBean == null) {
                EditLinkageCache.put(linkageBean = new LinkageBean());
            }
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            linkageBean.setLinkageConditions(linkageConditions);

            linkageCondition = new LinkageCondition();
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            linkageCondition.setConditionType(9);
            linkageConditions.add(linkageCondition);

            // Sort is the 1-based position in the list; for example, a list already holding two
            // conditions puts the new one at index 2, giving sort 3.
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }

        // Everything from here down is written for new and edited conditions alike, so an edit
        // keeps its serial number, type and sort but takes the current device, area and state.
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(roomSerialNo);

        // Begin and end values are the same number, for example 0 for both when "nobody" is
        // selected.
        linkageCondition.setBeginValue(state);
        linkageCondition.setEndValue(state);

        linkageCondition.setLogicType(2);
        linkageCondition.setImageUrl("icon_intelligent_environment_pir");
        linkageCondition.setBriefing("人体感应");
        linkageCondition.setStateName("trigger");
        // Stored as text such as "1", which initData parses back with Integer.valueOf when this
        // condition is edited again.
        linkageCondition.setStateValue(state + "");

        // The condition was changed in place in the cached bean, so no extras go to
        // EditLinkageActivity; finish removes this screen from the back stack.
        startActivity(EditLinkageActivity.class);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.setting_data_source_device) {
            Intent intent = new Intent(this, DataSourceDeviceActivity.class);
            intent.putExtra("device_serial_no", deviceSerialNo);
            intent.putExtra("room_serial_no", roomSerialNo);
            // Type 9 is the same environment type that refreshViews uses to count the room's
            // devices.
            intent.putExtra("environment_type", 9);
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (resultCode == RESULT_OK) {

                        // On RESULT_OK only the four values, the two bar texts and the sensitivity
                        // hint change; refreshViews is not rerun.
                        floorRoomName = data.getStringExtra("floor_room_name");
                        roomSerialNo = data.getStringExtra("room_serial_no");
                        deviceName = data.getStringExtra("device_name");
                        deviceSerialNo = data.getStringExtra("device_serial_no");
                        referenceAreaBar.setRightText(floorRoomName);
                        dataSourceBar.setRightText(deviceName);

                        DeviceBean deviceBean = DeviceDBManager.getInstance(HumanBodyInductionActivity.this).findDeviceBySerial(deviceSerialNo);
                        if (deviceBean != null) {
                            refreshSensitivity(deviceBean);
                        }
                    }
                }
            });
        }
    }

    /**
     * 刷新传感器灵敏度
     */
    private void refreshSensitivity(DeviceBean deviceBean) {
        // Caches the device's sensitivity for the radio listener and shows the hint for the
        // current state; any state other than 1 takes the nobody text here.
        sensitivity = deviceBean.getSensitivity();
        if (sensitivity != null) {
            if (state == 1) {
                // 有实人时联动
                sensitivityHint.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.somebody), sensitivity));
            } else {
                // 无实人时联动
                sensitivityHint.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.nobody), sensitivity));
            }
        }
    }

    private void refreshViews() {
        // The arrow is shown only when the room has more than one active type-9 device; a single
        // device shows none.
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesInRoomByEnvironment(roomSerialNo, 9);
        if (devices.size() > 1) {
            dataSourceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
        } else {
            dataSourceBar.setRightDrawable(null);
        }

        referenceAreaBar.setRightText(floorRoomName);
        dataSourceBar.setRightText(deviceName);

        // State 1 checks the first child and state 0 the third; any other value leaves the
        // selection as it is. Checking a different button fires the listener, which rewrites state
        // and the condition text.
        switch (state) {

            case 1:
                ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case 0:
                ((RadioButton) whenRadioGroup.getChildAt(2)).setChecked(true);
                break;
        }
    }
}
