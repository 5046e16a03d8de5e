/*
 * Lets the user build or edit one linkage condition that compares a device's colour temperature in
 * kelvin against a chosen value. initData reads the intent extras and the shared linkage being
 * edited from EditLinkageCache, finds any existing condition whose serial matches, and restores
 * its comparison and value. initView wires the radio group and seek bar so that both keep
 * logicType, typeName and stateValue current and refresh the summary text. onRightClick writes
 * those fields into the condition, creating and appending one if needed, then returns to
 * EditLinkageActivity.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.utils.EditLinkageCache;

import com.elravo.api.entity.ControlDataColorTemperatureBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.StatusSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ColorTemperatureSettingActivity extends AppActivity {
    private LinkageBean linkageBean;
    private TextView conditionView;
    private RadioGroup radioGroup;
    private StatusSeekBar seekBar;

    private int logicType = 1;
    private String typeName;
    private int stateValue = 5000;
    private String temperatureUnit = "k";

    /**
     * Start from the intent extras; for an existing condition, initData replaces the device
     * serial, area name and area coding with the stored ones.
     */
    private String areaName, areaCoding, deviceSerialNo, serialNo, deviceName, deviceImage;
    private LinkageBean.LinkageCondition condition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_color_temperature_setting;
    }

    // Logic type 1 = less than, 2 = equal to, 3 = greater than
    private void restoreSelection() {
        // Needs radioGroup and seekBar, which initView assigns. The buttons are taken at child
        // indexes 0, 2 and 4. Any other logicType leaves the checked button unchanged, but the
        // seek bar value is still set.
        switch (logicType) {
            case 2:
                ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
                break;
            case 1:
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                break;
            case 3:
                ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
                break;
        }
        seekBar.setValue(stateValue);
    }

    @Override
    public void initData() {
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        areaCoding = getString("room_serial_no");
        areaName = getString("floor_room_name");
        deviceName = getString("device_name");
        deviceImage = getString("device_image");
        linkageBean = EditLinkageCache.get();
        if (null != linkageBean) {
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (null != linkageConditions && linkageConditions.size() > 0) {
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageBean.LinkageCondition linkageCondition : linkageConditions) {
                        // The serial extra names a condition to edit. With no match, condition
                        // stays null and saving appends a new one.
                        if (linkageCondition.getConditionSerialNo().equals(serialNo)) {
                            condition = linkageCondition;
                            deviceSerialNo = linkageCondition.getDeviceSerialNo();
                            // If the device is not in the local database, deviceName keeps the
                            // value from the intent extra.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                            }
                            areaName = linkageCondition.getAreaName();
                            areaCoding = linkageCondition.getAreaCoding();
                            // A matched condition that is not a kelvin one keeps the default
                            // comparison and value, and saving turns it into a kelvin condition.
                            if ("kelvin".equals(condition.getStateName())) {
                                logicType = linkageCondition.getLogicType();
                                try {
                                    // A value that won't parse leaves stateValue at its previous
                                    // value (5000 by default), while logicType has already been
                                    // taken from the condition.
                                    stateValue = Integer.valueOf(condition.getStateValue());
                                } catch (Exception exception) {
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        restoreSelection();
    }

    @Override
    public void initView() {
        conditionView = findViewById(R.id.tv_condition);
        radioGroup = findViewById(R.id.when_radio_group);
        seekBar = findViewById(R.id.status_seek_bar);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.type_greater_than:
                        logicType = 3;
                        typeName = getString(R.string.greater_than);
                        break;
                    case R.id.type_equal_to:
                        logicType = 2;
                        typeName = getString(R.string.equal_to);
                        break;
                    case R.id.type_less_than:
                        logicType = 1;
                        typeName = getString(R.string.less_than);
                        break;
                    default:
                        break;
                }
                // The summary joins the comparison label, the value and the unit, so 4500 gives
                // the label followed by "4500k".
                conditionView.setText(getString(R.string.effective_when_time_holder, typeName + stateValue + temperatureUnit));
            }
        });
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        seekBar.setOnSeekBarChangeListener(new StatusSeekBar.SeekBarListener() {

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekChanged(int value) {
                stateValue = value;
                conditionView.setText(getString(R.string.effective_when_time_holder, typeName + stateValue + temperatureUnit));
            }

            @Override
            public void onSeekStop(int value) {
                stateValue = value;
                conditionView.setText(getString(R.string.effective_when_time_holder, typeName + stateValue + temperatureUnit));
            }
        });
        seekBar.setValue(stateValue);
        String deviceType = getString("device_type");
        ControlDataColorTemperatureBean controlDataBean = ControlDataLoader.load(getContext(),deviceType, ControlDataColorTemperatureBean.class);
        // The slider bounds come from the control data for the device type passed as an extra.
        seekBar.setRange(controlDataBean.getControlData().getColourtemperature_min(), controlDataBean.getControlData().getColourtemperature_max());
    }

    @Override
    public void onRightClick(View view) {
        // A new condition is built only when initData found none. An edited condition is changed
        // in place inside the cached linkage.
        if (null == condition) {
            if (null == linkageBean) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (null == linkageConditions) {
                linkageConditions = new ArrayList<>();
            }
            // The list is attached to the bean before the condition is added, so a bean that had
            // no list still gets one.
            linkageBean.setLinkageConditions(linkageConditions);

            condition = new LinkageBean.LinkageCondition();
            condition.setConditionSerialNo(UUID.randomUUID().toString());
            condition.setConditionType(8);
            linkageConditions.add(condition);
            // Sort is the one-based position in the list. With two existing conditions, the new
            // one sits at index 2 and gets sort 3.
            condition.setSort(linkageConditions.indexOf(condition)+1);
        }
        condition.setAreaType(1);
        condition.setDeviceSerialNo(deviceSerialNo);
        condition.setAreaName(areaName);
        condition.setAreaCoding(areaCoding);
        // A single threshold is stored as both bounds and also as a string state value, so 4500
        // gives begin 4500, end 4500 and "4500".
        condition.setBeginValue(stateValue);
        condition.setEndValue(stateValue);
        condition.setLogicType(logicType);
        condition.setImageUrl(deviceImage);
        condition.setBriefing(deviceName);
        condition.setStateName("kelvin");
        condition.setStateValue(stateValue + "");
        // EditLinkageActivity is opened and this screen is closed, so the edit is only kept in the
        // shared cache.
        startActivity(EditLinkageActivity.class);
        finish();
    }

}
