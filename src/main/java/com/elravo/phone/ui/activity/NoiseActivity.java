/*
 * Edits one environment-sensor condition (noise, illuminance or PM2.5) of the automation held in
 * EditLinkageCache. initView reads environmentType from the Intent and wires up the comparison
 * radios and the value seek bar. initData loads the Intent extras; when serial_no matches a
 * condition of the cached LinkageBean, it overwrites them from that condition, then calls
 * refreshViews. Because refreshViews uses the views found in initView, initView must run before
 * initData. The data-source picker and the area result update the area, room and device fields.
 * onRightClick creates or updates the LinkageCondition inside the cached bean, then opens
 * EditLinkageActivity and finishes.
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
import app.device.condition.display.AutomationTaskUtils;
import app.utils.EditLinkageCache;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.widget.StatusSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @desc : 噪音、光照、PM2.5条件设置页面
 */
public class NoiseActivity extends AppActivity {


    //自动化列表中传递的，如果是新添加的为空值
    private String serialNo;
    /**
     * True for a device-based condition (area type 1) and false for a location-based one (area
     * type 2), as onRightClick writes it.
     */
    private boolean isIndoor;
    /**
     * The device that supplies the reading; it is saved only for indoor conditions.
     */
    private String deviceSerialNo;
    /**
     * Holds the room serial from the data-source picker or the joined province, city and district
     * ids from the area result, and is saved as the area coding.
     */
    private String roomSerialNo;

    private SettingBar referenceAreaBar;
    private SettingBar dataSourceBar;
    private TextView conditionTextView;
    private RadioGroup whenRadioGroup;
    private StatusSeekBar temperatureSeekBar;
    private TextView titleView;
    private String comparisonText;
    private String unitText;
    private String areaName;
    private String deviceName;

    /**
     * Location fields that onRightClick saves only for non-indoor conditions.
     */
    private double latitude;
    private double longitude;
    private int scopeLong;
    //传递过来的
    private LinkageBean.LinkageCondition linkageCondition;
    private int environmentType;
    private LinkageBean linkageBean;
    private int logicType = 1; //条件关系逻辑类型：1小于、3大于
    private int beginValue = 25; //条件起始数值

    /**
     * Returns an icon resource name for each environment type, and an empty name for any other
     * type.
     */
    private String getImageUrl() {
        if (environmentType == 12) {
            return "icon_intelligent_environment_noise";
        } else if (environmentType == 13) {
            return "icon_intelligent_environment_illumination";
        } else if (environmentType == 14) {
            return "icon_intelligent_environment_pm2_5";
        }
        return "";
    }

    private void refreshViews() {
        setTitle(getTitleResId());
        titleView.setText(getString(getTitleResId()) + getString(R.string.setting_title));
        // The reference area cannot be tapped here; it changes only through the data-source device
        // choice.
        referenceAreaBar.setEnabled(false);
        referenceAreaBar.setRightDrawable(null);
        dataSourceBar.setVisibility(View.VISIBLE);
        dataSourceBar.setRightText(deviceName);
        setOnClickListener(dataSourceBar);
        // The seek range depends on the type: 12 (noise) is 1–90, 13 (illuminance) is 1–9999, 14
        // (PM2.5) is 0–200, and anything else is 0–100.
        if (environmentType == 12) {
            temperatureSeekBar.setRange(1, 90);
        } else if (environmentType == 13) {
            temperatureSeekBar.setRange(1, 9999);
        } else if (environmentType == 14) {
            temperatureSeekBar.setRange(0, 200);
        } else {
            temperatureSeekBar.setRange(0, 100);
        }
        // The data source can be changed only when the room has more than one matching active
        // device; with one or none, the bar is disabled and shows no arrow.
        int deviceCount = DeviceDBManager.getInstance(getContext()).getActiveDevicesInRoomByEnvironment(roomSerialNo, 2).size();
        if (deviceCount > 1) {
            dataSourceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
            dataSourceBar.setEnabled(true);
        } else {
            dataSourceBar.setRightDrawable(null);
            dataSourceBar.setEnabled(false);
        }
        referenceAreaBar.setRightText(areaName);
        // Checking a radio fires the group listener set in initView, which also sets
        // comparisonText. logicType 1 checks the first child and 3 checks the third; any other
        // value checks nothing.
        switch (logicType) {
            case 1:
                ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case 3:
                ((RadioButton) whenRadioGroup.getChildAt(2)).setChecked(true);
                break;
            default:
                break;
        }
        temperatureSeekBar.setValue(beginValue);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_noise;
    }

    private int getTitleResId() {
        if (environmentType == 12) {
            //噪音
            return R.string.noise;
        } else if (environmentType == 13) {
            //光照
            return R.string.illuminance;
        } else if (environmentType == 14) {
            //PM2.5
            return R.string.pm25;
        }
        // Returns 0 for any other type.
        return 0;
    }

    @Override
    public void initData() {
        // These Intent values are used for a new condition; a matching saved condition below
        // replaces them.
        isIndoor = getBoolean("is_indoor");
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        areaName = getString("floor_room_name");
        deviceName = getString("device_name");
        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            List<LinkageBean.LinkageCondition> conditions = linkageBean.getLinkageConditions();
            if (conditions != null && conditions.size() > 0) {
                // Without serial_no the screen creates a new condition, so the cache is searched
                // only when a serial was passed.
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageBean.LinkageCondition condition : conditions) {
                        if (condition.getConditionSerialNo().equals(serialNo)) {
                            linkageCondition = condition;
                            // When editing, the saved condition decides indoor or outdoor,
                            // overriding the is_indoor extra.
                            isIndoor = (linkageCondition.getAreaType() == 1);
                            if (isIndoor) {
                                deviceSerialNo = linkageCondition.getDeviceSerialNo();
                                // The stored device may no longer be in the local database; then
                                // the name from the Intent is kept.
                                if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                    deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                                }
                            }
                            areaName = linkageCondition.getAreaName();
                            roomSerialNo = linkageCondition.getAreaCoding();
                            logicType = linkageCondition.getLogicType();
                            beginValue = linkageCondition.getBeginValue();
                            latitude = linkageCondition.getLatitude();
                            longitude = linkageCondition.getLongitude();
                            scopeLong = linkageCondition.getScopeLong();
                            // The saved condition type takes priority over the environmentalType
                            // extra read in initView.
                            environmentType = linkageCondition.getConditionType();
                            break;
                        }
                    }
                }
            }
        }
        // Runs in both modes, drawing either the Intent values for a new condition or the loaded
        // ones.
        refreshViews();
    }

    @Override
    public void initView() {
        environmentType = getInt("environmentalType");
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        dataSourceBar = findViewById(R.id.setting_data_source_device);
        conditionTextView = findViewById(R.id.tv_temperature_condition);
        whenRadioGroup = findViewById(R.id.when_radio_group);
        temperatureSeekBar = findViewById(R.id.temperature_seek_bar);
        titleView = findViewById(R.id.setting_title);
        // The unit follows the type passed in the Intent.
        unitText = AutomationTaskUtils.getConditionUnit(environmentType);
        temperatureSeekBar.setUnitValue(AutomationTaskUtils.getConditionUnit(environmentType));
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.type_less_than:
                        // Updates logicType and the condition sentence together; the sentence
                        // joins the comparison word, the current value and the unit.
                        logicType = 1;
                        comparisonText = getString(R.string.less_than);
                        break;
                    case R.id.type_greater_than:
                        logicType = 3;
                        comparisonText = getString(R.string.greater_than);
                        break;
                    default:
                        break;
                }
                conditionTextView.setText(getString(R.string.effective_when_time_holder, comparisonText + beginValue + unitText));
            }
        });
        temperatureSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {
            }

            @Override
            public void onSeekChanged(int value) {
                // Values that have not changed are ignored, so repeated callbacks during a drag do
                // not rebuild the text.
                if (beginValue == value) {
                    return;
                }
                beginValue = value;
                conditionTextView.setText(getString(R.string.effective_when_time_holder, comparisonText + beginValue + unitText));
            }

            @Override
            public void onSeekStop(int value) {
                if (beginValue == value) {
                    return;
                }
                beginValue = value;
                conditionTextView.setText(getString(R.string.effective_when_time_holder, comparisonText + beginValue + unitText));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the area picker result for request code 1000: it replaces the location and
        // scope, joins the names with spaces for the display, and concatenates the three ids into
        // roomSerialNo.
        if (resultCode == RESULT_OK && requestCode == 1000) {   // 增加区域
            LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
            longitude = locationData.longitude;
            latitude = locationData.latitude;
            scopeLong = locationData.scopeLong;
            areaName = locationData.province + " " + locationData.city + " " + locationData.district;
            roomSerialNo = locationData.provinceId + locationData.cityId + locationData.districtId;
            referenceAreaBar.setRightText(areaName);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click opens the data-source picker; dataSourceBar is the only view that
        // refreshViews registers.
        Intent intent = new Intent(this, DataSourceDeviceActivity.class);
        intent.putExtra("device_serial_no", deviceSerialNo);
        intent.putExtra("room_serial_no", roomSerialNo);
        intent.putExtra("environment_type", environmentType);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {

            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // A picked device updates area, room and device together, so the reference area
                // stays tied to the device's room.
                if (resultCode == RESULT_OK) {
                    areaName = data.getStringExtra("floor_room_name");
                    roomSerialNo = data.getStringExtra("room_serial_no");
                    deviceName = data.getStringExtra("device_name");
                    deviceSerialNo = data.getStringExtra("device_serial_no");
                    referenceAreaBar.setRightText(areaName);
                    dataSourceBar.setRightText(deviceName);
                }
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // An area is required; without one, nothing is saved and the screen stays open.
        if (TextUtils.isEmpty(areaName)) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }

        // No condition was loaded, so a new one is appended to the cached bean; the bean and its
        // list are created, and the bean is cached, when missing.
        if (linkageCondition == null) {
            if (linkageBean == null) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            List<LinkageBean.LinkageCondition> conditions = linkageBean.getLinkageConditions();
            if (conditions == null) {
                conditions = new ArrayList<>();
            }
            linkageBean.setLinkageConditions(conditions);

            linkageCondition = new LinkageBean.LinkageCondition();
            // A random UUID gives the new condition a serial, which later edits match against
            // serial_no.
            String conditionSerialNo = UUID.randomUUID().toString();
            linkageCondition.setConditionSerialNo(conditionSerialNo);
            linkageCondition.setConditionType(environmentType);
            conditions.add(linkageCondition);
            // sort is the 1-based position: with two existing conditions, the new one lands at
            // index 2 and gets sort 3.
            linkageCondition.setSort(conditions.indexOf(linkageCondition) + 1);
        }

        // Indoor conditions record the device; all others record the location and scope instead.
        if (isIndoor) {
            linkageCondition.setAreaType(1);
            linkageCondition.setDeviceSerialNo(deviceSerialNo);

        } else {
            linkageCondition.setAreaType(2);
            linkageCondition.setLongitude(longitude);
            linkageCondition.setLatitude(latitude);
            linkageCondition.setScopeLong(scopeLong);
        }
        linkageCondition.setAreaName(areaName);
        linkageCondition.setAreaCoding(roomSerialNo);
        // The single threshold is written as the begin, end and state value alike; for example, 25
        // gives beginValue 25, endValue 25 and stateValue "25".
        linkageCondition.setBeginValue(beginValue);
        linkageCondition.setEndValue(beginValue);
        linkageCondition.setStateValue("" + beginValue);
        linkageCondition.setLogicType(logicType);
        linkageCondition.setImageUrl(getImageUrl());
        linkageCondition.setBriefing(getString(getTitleResId()));
        linkageCondition.setStateName(AutomationTaskUtils.getConditionKey(environmentType));
        // The condition has already been changed in place inside the cached bean when
        // EditLinkageActivity opens, and finishing removes this screen from the back stack.
        startActivity(EditLinkageActivity.class);
        finish();
    }

}
