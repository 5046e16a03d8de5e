/*
 * Edits one threshold condition of the linkage held by EditLinkageCache, such as "indoor
 * temperature greater than 30℃", and subclasses can override the protected fields to measure
 * something else. initData takes its context from intent extras, then copies the fields of any
 * cached condition whose serial matches serial_no, and calls refreshView to set up either the
 * indoor UI (a source device) or the outdoor UI (a map area). The radio group sets the comparison,
 * the seek bar sets the value, and the two pickers replace the area or the device. onRightClick
 * writes the working fields into the matched or a new condition and returns to
 * EditLinkageActivity. refreshView uses the views found in initView, so initView must run before
 * initData.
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
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.widget.StatusSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TemperatureActivity extends AppActivity {

    private SettingBar referenceAreaBar;
    private SettingBar dataSourceBar;
    private TextView conditionText;
    private RadioGroup whenRadioGroup;
    private StatusSeekBar temperatureSeekBar;

    /**
     * Written only by the radio group listener and prefixed to the value in the condition text.
     */
    private String logicText;// 比较逻辑
    /**
     * Comparison code: 1 less than, 2 equal to, 3 greater than, chosen by the radio group.
     */
    private int logicType = 1;
    /**
     * Threshold shown on the seek bar; onRightClick saves it as both the begin and the end value.
     */
    private int beginValue = 25;

    /**
     * Chooses the indoor branch (device source, area type 1) or the outdoor branch (map area, area
     * type 2).
     */
    private boolean indoor;
    private String deviceSerialNo;
    private String serialNo;
    private String areaName;
    private String areaCode;
    private String deviceName;
    /**
     * Appended after the number in the condition text, e.g. "30" + "℃".
     */
    protected String unit = "℃";
    /** What is measured (2 temperature; HumidityActivity: 3 humidity), with its icon, name and titles. */
    protected int conditionType = 2;
    protected String imageUrl = "icon_intelligent_environment_temperature";
    protected String briefing = "温度";
    protected String stateName = "temperature";
    protected int indoorTitle = R.string.indoor_temperature;
    protected int outdoorTitle = R.string.outdoor_temperature;
    /**
     * Outdoor reference point and radius, taken from a stored condition, the house bean or
     * LocationActivity.
     */
    private double latitude;
    private double longitude;
    private int scopeLong;
    /**
     * Shared with EditLinkageCache, so conditions added here are visible to EditLinkageActivity.
     */
    private LinkageBean linkageBean;
    /**
     * The condition being edited; null means onRightClick will create and append a new one.
     */
    private LinkageBean.LinkageCondition selectedCondition;

    /**************************************** Activity规范 ****************************************/

    @Override
    public int getLayoutId() {
        return R.layout.activity_temperature;
    }

    @Override
    public void initData() {
        indoor = getBoolean("is_indoor");
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        areaCode = getString("room_serial_no");
        areaName = getString("floor_room_name");
        deviceName = getString("device_name");
        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            // Lookup happens only when the cached linkage has conditions and a condition serial
            // was passed in.
            if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                for (LinkageBean.LinkageCondition linkageCondition : linkageConditions) {
                    if (linkageCondition.getConditionSerialNo().equals(serialNo)) {
                        selectedCondition = linkageCondition;
                        // A stored condition overrides the is_indoor extra: area type 1 is indoor,
                        // any other value is outdoor.
                        indoor = selectedCondition.getAreaType() == 1;
                        if (indoor) {
                            deviceSerialNo = selectedCondition.getDeviceSerialNo();
                            // The stored device serial may no longer be in the local device
                            // database; the name is only read when the device is found.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null)
                                deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                        }
                        areaName = selectedCondition.getAreaName();
                        areaCode = selectedCondition.getAreaCoding();
                        logicType = selectedCondition.getLogicType();
                        beginValue = selectedCondition.getBeginValue();
                        latitude = selectedCondition.getLatitude();
                        longitude = selectedCondition.getLongitude();
                        scopeLong = selectedCondition.getScopeLong();
                        break;
                    }
                }
            }
        }
        // Pushes the loaded values into the views and picks the indoor or outdoor layout.
        refreshView();
    }

    @Override
    public void initView() {
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        dataSourceBar = findViewById(R.id.setting_data_source_device);
        conditionText = findViewById(R.id.tv_temperature_condition);
        whenRadioGroup = findViewById(R.id.when_radio_group);
        temperatureSeekBar = findViewById(R.id.temperature_seek_bar);
        //when情况设置
        whenRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.type_less_than:
                    logicType = 1;
                    logicText = getString(R.string.less_than);
                    break;
                case R.id.type_equal_to:
                    logicType = 2;
                    logicText = getString(R.string.equal_to);
                    break;
                case R.id.type_greater_than:
                    logicType = 3;
                    logicText = getString(R.string.greater_than);
                    break;
            }
            // Rebuilds the summary on every change, e.g. logicType 3 with beginValue 30 fills the
            // placeholder with the greater-than string followed by "30℃".
            conditionText.setText(getString(R.string.effective_when_time_holder, logicText + beginValue + unit));
        });
        temperatureSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekChanged(int data) {

                // Skips the text rebuild when the reported value equals the current threshold.
                if (beginValue == data) return;
                beginValue = data;
                conditionText.setText(getString(R.string.effective_when_time_holder, logicText + beginValue + unit));
            }

            @Override
            public void onSeekStop(int data) {
                // Same guard as onSeekChanged, so the final value is applied only if the drag
                // callbacks missed it.
                if (beginValue == data) return;
                beginValue = data;
                conditionText.setText(getString(R.string.effective_when_time_holder, logicText + beginValue + unit));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code passed to LocationActivity.startForResult in onClick.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
            longitude = locationData.longitude;
            latitude = locationData.latitude;
            scopeLong = locationData.scopeLong;
            // The display name joins province, city and district with spaces, while the code is
            // built from their three ids.
            areaName = locationData.province + " " + locationData.city + " " + locationData.district;
            areaCode = locationData.provinceId + locationData.cityId + locationData.districtId;
            referenceAreaBar.setRightText(areaName);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.setting_reference_area) {
            Intent intent = new Intent(getContext(), LocationActivity.class);
            LocationData data = new LocationData();
            // A stored point is reused only when both coordinates are greater than zero; otherwise
            // the house's coordinates are offered, or none when there is no house bean.
            if (longitude > 0 && latitude > 0) {
                data.location = longitude + ":" + latitude;
                data.scopeLong = scopeLong;
            } else {
                if (AppApplication.getInstance().getHouseBean() != null)
                    data.location = AppApplication.getInstance().getHouseBean().getLongitude() + ":" + AppApplication.getInstance().getHouseBean().getLatitude();

            }
            // The result comes back through onActivityResult with request code 1000.
            LocationActivity.startForResult(this, data, 1, 1000);
            return;
        }

        if (id == R.id.setting_data_source_device) {
            // Passes the current device, room and measured type so the picker can list matching
            // devices.
            Intent intent = new Intent(this, DataSourceDeviceActivity.class);
            intent.putExtra("device_serial_no", deviceSerialNo);
            intent.putExtra("room_serial_no", areaCode);
            intent.putExtra("environment_type", conditionType);
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    // A picked device replaces the area, room code, device name and serial
                    // together.
                    if (resultCode == RESULT_OK) {
                        areaName = data.getStringExtra("floor_room_name");
                        areaCode = data.getStringExtra("room_serial_no");
                        deviceName = data.getStringExtra("device_name");
                        deviceSerialNo = data.getStringExtra("device_serial_no");

                        referenceAreaBar.setRightText(areaName);
                        dataSourceBar.setRightText(deviceName);
                    }
                }
            });
        }
    }

    @Override
    public void onRightClick(View view) {
        // An area is required before saving; outdoor conditions usually have one from the house
        // default.
        if (TextUtils.isEmpty(areaName)) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        // A new condition is created only when none was matched in initData, so editing an existing
        // condition updates it in place.
        if (selectedCondition == null) {
            // Creates and caches a linkage when none is being edited, so EditLinkageActivity finds
            // the new condition.
            if (linkageBean == null) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            // Attaches the list even when it was freshly created, so the appended condition
            // belongs to the linkage.
            linkageBean.setLinkageConditions(linkageConditions);
            selectedCondition = new LinkageBean.LinkageCondition();
            selectedCondition.setConditionSerialNo(UUID.randomUUID().toString());
            selectedCondition.setConditionType(conditionType);
            linkageConditions.add(selectedCondition);
            // Sort is the 1-based position in the list, e.g. a condition appended after two others
            // gets 3.
            selectedCondition.setSort(linkageConditions.indexOf(selectedCondition) + 1);
        }
        // Only the fields for the chosen kind are written; device or coordinate fields left from
        // the other kind stay as they were.
        if (indoor) {
            selectedCondition.setAreaType(1);
            selectedCondition.setDeviceSerialNo(deviceSerialNo);
        } else {
            selectedCondition.setAreaType(2);
            selectedCondition.setLongitude(longitude);
            selectedCondition.setLatitude(latitude);
            selectedCondition.setScopeLong(scopeLong);
        }
        selectedCondition.setAreaName(areaName);
        selectedCondition.setAreaCoding(areaCode);
        selectedCondition.setBeginValue(beginValue);
        // A single threshold is stored as a range whose begin and end are equal.
        selectedCondition.setEndValue(beginValue);
        selectedCondition.setLogicType(logicType);
        selectedCondition.setImageUrl(imageUrl);
        selectedCondition.setBriefing(briefing);
        selectedCondition.setStateName(stateName);
        // Returns to the linkage editor and closes this screen.
        startActivity(EditLinkageActivity.class);
        finish();
    }

    /**************************************** 自定义规范 ****************************************/

    private void refreshView() {
        // Indoor conditions take their area from the source device, so the area bar is locked and
        // has no arrow.
        if (indoor) {
            setTitle(indoorTitle);
            referenceAreaBar.setEnabled(false);
            referenceAreaBar.setRightDrawable(null);
            dataSourceBar.setVisibility(View.VISIBLE);
            dataSourceBar.setRightText(deviceName);
            setOnClickListener(dataSourceBar);
            // only selectable when the room has more than one matching device
            if (DeviceDBManager.getInstance(getContext()).getActiveDevicesInRoomByEnvironment(areaCode, conditionType).size() > 1) {
                dataSourceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
                dataSourceBar.setEnabled(true);
            } else {
                dataSourceBar.setRightDrawable(null);
                dataSourceBar.setEnabled(false);
            }
        } else {
            setTitle(outdoorTitle);
            referenceAreaBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
            // An outdoor condition with no area name takes the house location, radius and
            // district, when a house bean is present.
            if (TextUtils.isEmpty(areaName) && AppApplication.getInstance().getHouseBean() != null) {
                // Outdoor conditions without an area default to the house location, radius and
                // district when a house bean is present.
                longitude = AppApplication.getInstance().getHouseBean().getLongitude();
                latitude = AppApplication.getInstance().getHouseBean().getLatitude();
                scopeLong = AppApplication.getInstance().getHouseBean().getRange();
                areaName = AppApplication.getInstance().getHouseBean().getProvince() + " " + AppApplication.getInstance().getHouseBean().getCity() + " " + AppApplication.getInstance().getHouseBean().getDistrict();
                areaCode = AppApplication.getInstance().getHouseBean().getDistrictId();
            }
            setOnClickListener(referenceAreaBar);
            dataSourceBar.setVisibility(View.GONE);
        }
        referenceAreaBar.setRightText(areaName);
        // Maps logic codes 1, 2 and 3 to the group's children at indices 0, 2 and 4; checking one
        // triggers the listener, which sets logicText.
        switch (logicType) {
            case 1:
                RadioButton childAt = (RadioButton) whenRadioGroup.getChildAt(0);
                childAt.setChecked(true);
                break;
            case 2:
                childAt = (RadioButton) whenRadioGroup.getChildAt(2);
                childAt.setChecked(true);
                break;
            case 3:
                childAt = (RadioButton) whenRadioGroup.getChildAt(4);
                childAt.setChecked(true);
                break;
        }
        // Moves the seek bar to the loaded or default threshold.
        temperatureSeekBar.setValue(beginValue);

    }
}
