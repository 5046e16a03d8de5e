/*
 * Creates or edits one air quality trigger condition of the automation held in EditLinkageCache.
 * initData takes defaults from the intent extras. When serial_no matches a condition already in
 * the cached automation, that condition's values replace them. refreshView then lays out the page
 * for indoor or outdoor mode: indoor lets the user pick a data source device in the room, and
 * outdoor lets them pick a map location, each through its own result path. onRightClick writes the
 * collected values into the condition, adding a new one if none matched, and returns to the
 * automation edit page.
 */
package com.elravo.phone.ui.activity;

import android.annotation.SuppressLint;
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
import com.elravo.api.entity.LinkageBean.LinkageCondition;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 配置空气质量触发条件
 */
public final class AirQualityActivity extends AppActivity {
    private SettingBar referenceAreaSetting;
    private SettingBar dataSourceSetting;
    private TextView airQualityText;
    /**
     * True for an indoor condition; an existing condition overrides the extra, with areaType 1
     * meaning indoor and any other value outdoor.
     */
    private boolean indoor;
    private LinkageBean linkageBean;
    private RadioGroup whenRadioGroup;
    private int defaultScope = 5;
    private String serialNo;
    /**
     * Coordinates and scopeLong apply to outdoor mode only; zero coordinates count as unset when
     * the location picker is opened.
     */
    private double latitude;
    private double longitude;
    private int scopeLong;
    //数据源设备序列号（室内）
    private String deviceSerialNo;
    //区域编码
    private String roomSerialNo;
    /**
     * The condition being edited; it stays null until initData finds a serial_no match or
     * onRightClick creates one.
     */
    private LinkageCondition linkageCondition;
    //参考区域名称
    private String floorRoomName;

    /**
     * Grade of the trigger, 1, 2 or 3, kept in step with the excellent, good and poor radio
     * buttons.
     */
    private int ariGradeType = 1;
    //数据源设备名称
    private String deviceName;

    @Override
    public void initData() {
        indoor = getBoolean("is_indoor");
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        deviceName = getString("device_name");

        // An empty cache still lets the page work; onRightClick then creates and caches a new
        // automation.
        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                for (LinkageCondition condition : linkageConditions) {
                    // Only the first matching condition is used; the break stops the loop once it
                    // is found.
                    if (condition.getConditionSerialNo().equals(serialNo)) {
                        linkageCondition = condition;
                        // Every area value below comes from the stored condition, so extras passed
                        // for an existing condition are replaced.
                        indoor = linkageCondition.getAreaType() == 1;
                        if (indoor) {
                            deviceSerialNo = linkageCondition.getDeviceSerialNo();
                            // The device may no longer be in the local database, in which case
                            // the lookup returns null and the name is left as it was.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                            }

                        }
                        floorRoomName = linkageCondition.getAreaName();
                        roomSerialNo = linkageCondition.getAreaCoding();
                        ariGradeType = linkageCondition.getAriGradeType();
                        latitude = linkageCondition.getLatitude();
                        longitude = linkageCondition.getLongitude();
                        scopeLong = linkageCondition.getScopeLong();
                        break;
                    }
                }
            }
        }
        // refreshView uses the views bound in initView, so initView must have run before this.
        refreshView();
    }

    private void refreshView() {
        if (indoor) {
            setTitle(R.string.indoor_air_quality);//室内空气质量
            //设置不可用
            referenceAreaSetting.setEnabled(false);
            referenceAreaSetting.setRightDrawable(null);
            //数据源可获取设备名称可用
            dataSourceSetting.setVisibility(View.VISIBLE);
            dataSourceSetting.setRightText(deviceName);
            setOnClickListener(dataSourceSetting);
            //房间内空气质量数据源设备多于一个时才可选择
            List<?> devicesInRoomBy = DeviceDBManager.getInstance(getContext()).getActiveDevicesInRoomByEnvironment(roomSerialNo, 5);
            if (devicesInRoomBy.size() > 1) {
                dataSourceSetting.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
                dataSourceSetting.setEnabled(true);
            } else {
                dataSourceSetting.setRightDrawable(null);
                dataSourceSetting.setEnabled(false);
            }
        } else {
            setTitle(R.string.outdoor_air_quality);//室外空气质量
            //设置可用
            referenceAreaSetting.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
            //回显 从房屋信息获取位置
            if (TextUtils.isEmpty(floorRoomName)) {
                longitude = AppApplication.getInstance().getHouseBean().getLongitude();
                latitude = AppApplication.getInstance().getHouseBean().getLatitude();
                scopeLong = AppApplication.getInstance().getHouseBean().getRange();
                // For example, province A, city B and district C give the name "A B C".
                floorRoomName = AppApplication.getInstance().getHouseBean().getProvince() + " " + AppApplication.getInstance().getHouseBean().getCity() + " " + AppApplication.getInstance().getHouseBean().getDistrict();
                roomSerialNo = AppApplication.getInstance().getHouseBean().getDistrictId();
            }
            setOnClickListener(referenceAreaSetting);
            //隐藏数据源
            dataSourceSetting.setVisibility(View.GONE);
        }
        referenceAreaSetting.setRightText(floorRoomName);
        // Each grade checks the radio child at index 0, 2 or 4, which fires the group listener,
        // resetting ariGradeType to the same value and updating the hint text; a grade outside 1
        // to 3 leaves the group as it was.
        switch (ariGradeType) {
            case 1:
                RadioButton compoundButton = (RadioButton) whenRadioGroup.getChildAt(0);
                compoundButton.setChecked(true);
                break;
            case 2:
                RadioButton good = (RadioButton) whenRadioGroup.getChildAt(2);
                good.setChecked(true);
                break;
            case 3:
                RadioButton poor = (RadioButton) whenRadioGroup.getChildAt(4);
                poor.setChecked(true);
                break;
        }

    }

    @Override
    public void initView() {
        referenceAreaSetting = findViewById(R.id.setting_reference_area);//参考区域
        dataSourceSetting = findViewById(R.id.setting_data_source_device);//数据源设备
        airQualityText = findViewById(R.id.tv_air_quality);
        whenRadioGroup = findViewById(R.id.when_radio_group);
        // This listener is the one place that keeps ariGradeType and the hint text in step with
        // the checked button.
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.type_excellent:
                        ariGradeType = 1;
                        airQualityText.setText(getString(R.string.effective_when_air_quality_holder, getString(R.string.excellent)));
                        break;
                    case R.id.type_good:
                        ariGradeType = 2;
                        airQualityText.setText(getString(R.string.effective_when_air_quality_holder, getString(R.string.good)));
                        break;
                    case R.id.type_poor:
                        ariGradeType = 3;
                        airQualityText.setText(getString(R.string.effective_when_air_quality_holder, getString(R.string.poor)));
                        break;
                }
            }
        });
        // Checking the first button runs the listener above, so a new condition starts at grade 1
        // with its hint text shown.
        RadioButton compoundButton = (RadioButton) whenRadioGroup.getChildAt(0);
        compoundButton.setChecked(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_air_quality;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting_reference_area:
                intent = new Intent(getContext(), LocationActivity.class);
                LocationData locationData = new LocationData();
                // Both coordinates must be positive to be reused, otherwise the house position is
                // sent without a range; for example, longitude 120.5 and latitude 30.2 give the
                // location "120.5:30.2".
                if (longitude > 0 && latitude > 0) {
                    locationData.location = longitude + ":" + latitude;
                    locationData.scopeLong = scopeLong;
                } else {
                    if (AppApplication.getInstance().getHouseBean() != null) {
                        locationData.location = AppApplication.getInstance().getHouseBean().getLongitude() + ":" + AppApplication.getInstance().getHouseBean().getLatitude();
                    }
                }
                // Request code 1000 is the one matched in onActivityResult below.
                LocationActivity.startForResult(this, locationData, 1, 1000);
                break;
            case R.id.setting_data_source_device:
                intent = new Intent(this, DataSourceDeviceActivity.class);
                //设备序列号
                intent.putExtra("device_serial_no", deviceSerialNo);
                //区域编码
                intent.putExtra("room_serial_no", roomSerialNo);
                // The picker gets the same environment type 5 that refreshView queries.
                intent.putExtra("environment_type", 5);
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // A confirmed pick can move the condition to another room, so the area
                        // name and code are replaced along with the device.
                        if (resultCode == RESULT_OK) {
                            //设置新的参考区域名称
                            floorRoomName = data.getStringExtra("floor_room_name");
                            //设置参考区域编码
                            roomSerialNo = data.getStringExtra("room_serial_no");
                            //刷新数据源名称
                            deviceName = data.getStringExtra("device_name");
                            //刷新数据源编码
                            deviceSerialNo = data.getStringExtra("device_serial_no");
                            referenceAreaSetting.setRightText(floorRoomName);
                            dataSourceSetting.setRightText(deviceName);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves every field unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 1000) {
            LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
            longitude = locationData.longitude;
            latitude = locationData.latitude;
            scopeLong = locationData.scopeLong;
            floorRoomName = locationData.province + " " + locationData.city + " " + locationData.district;
            // The area code is built from the province, city and district ids of the picked
            // location, and the name from their names joined by single spaces.
            roomSerialNo = locationData.provinceId + locationData.cityId + locationData.districtId;
            referenceAreaSetting.setRightText(floorRoomName);
        }
    }

    @Override
    public void onRightClick(View view) {
        // An area name is needed in both modes; without one a hint is shown and nothing is saved.
        if (TextUtils.isEmpty(floorRoomName)) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        // A null condition means nothing matched in initData, so a new one is created and
        // appended.
        if (linkageCondition == null) {
            if (linkageBean == null) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            linkageBean.setLinkageConditions(linkageConditions);
            linkageCondition = new LinkageCondition();
            // A random UUID gives the new condition a serial number that later initData calls can
            // match against the serial_no extra.
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            linkageCondition.setConditionType(5);
            linkageConditions.add(linkageCondition);
            // sort is the 1-based position in the list; with two existing conditions, the new one
            // is at index 2 and gets sort 3.
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }
        // Only the fields of the current mode are written, and values set earlier for the other
        // mode stay on the condition.
        if (indoor) {
            linkageCondition.setAreaType(1);
            linkageCondition.setDeviceSerialNo(deviceSerialNo);
        } else {
            linkageCondition.setAreaType(2);
            linkageCondition.setLongitude(longitude);
            linkageCondition.setLatitude(latitude);
            linkageCondition.setScopeLong(scopeLong);
        }
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(roomSerialNo);
        linkageCondition.setAriGradeType(ariGradeType);
        linkageCondition.setImageUrl("icon_intelligent_environment_pm25");
        linkageCondition.setBriefing("空气质量设置");
        linkageCondition.setStateName("ari");
        // The page is closed after the automation editor is opened, so going back does not return
        // here.
        startActivity(EditLinkageActivity.class);
        finish();
    }

}
