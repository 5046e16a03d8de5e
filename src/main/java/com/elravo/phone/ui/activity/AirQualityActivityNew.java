/*
 * Creates or edits one air-quality condition inside the linkage that LinkageManager holds. If no
 * condition arrives in the intent, initData builds one from the device and room extras with
 * default values. The radio group, action-type sheet, map picker and data-source picker then
 * change that single object in place. updateAreaViews splits the screen into an indoor mode, where
 * the area comes from a device, and an outdoor mode, where it comes from a map location; only the
 * matching bar gets a click listener. Saving inserts or replaces the condition in the linkage's
 * list, then opens EditLinkageActivityNew and finishes.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import com.elravo.phone.manager.LinkageManager;
import core.smart.client.ui.adapter.ActionTypeAdapter;
import core.smart.data.manager.DeviceManager;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc : new 空气质量设置界面
 */
public class AirQualityActivityNew extends AppActivity {
    private SettingBar actionSettingBar;
    private SettingBar referenceAreaBar;
    private SettingBar dataSourceDeviceBar;
    private SettingBar linkageActionBar;
    private TextView airQualityView;
    private RadioGroup whenRadioGroup;
    /**
     * The condition being edited, either passed in as the condition extra or built in initData;
     * every control writes to this one object.
     */
    private LinkageNewBean.LinkageDeviceCondition deviceCondition;
    private BottomListDialog bottomListDialog;
    private LinkageNewBean linkageBean;
    /**
     * Name shown on the data-source bar. It comes from the device_name extra or a picker result,
     * or, in indoor mode, from DeviceManager's record for the condition's device.
     */
    private String deviceName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_air_quality_new;
    }

    @Override
    public void initView() {
        // Read in initView so that initData can tell editing an existing condition (non-null) from
        // adding a new one (null).
        deviceCondition = (LinkageNewBean.LinkageDeviceCondition) getSerializable("condition");
        actionSettingBar = findViewById(R.id.setting_action);
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        dataSourceDeviceBar = findViewById(R.id.setting_data_source_device);
        linkageActionBar = findViewById(R.id.setting_linkage_action);
        airQualityView = findViewById(R.id.tv_air_quality);
        whenRadioGroup = findViewById(R.id.when_radio_group);
        setOnClickListener(actionSettingBar);
        ((RadioButton)whenRadioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void initData() {
        // Shared linkage object; onRightClick changes its conditions list directly, and the sort
        // below uses the list's current size.
        linkageBean = LinkageManager.getLinkage();
        if (deviceCondition == null) {
            deviceName = getString("device_name");
            deviceCondition = new LinkageNewBean.LinkageDeviceCondition();
            deviceCondition.setActionTypeId(1);
            deviceCondition.setOperatorTypeId(1);
            deviceCondition.setCompareTypeId(1);
            deviceCondition.setConditionTypeId(5);
            // Area type 1 marks an indoor area and 2 an outdoor one, driven by the same is_indoor
            // extra that updateAreaViews checks.
            deviceCondition.setAreaTypeId(getBoolean("is_indoor") ? 1 : 2);
            deviceCondition.setAreaCode(getString("room_serial_no"));
            deviceCondition.setAreaName(getString("floor_room_name"));
            deviceCondition.setDeviceSerialNo(getString("device_serial_no"));
            // Begin and end values of 1.0 match the first level button, so a new condition starts
            // on that level.
            deviceCondition.setBeginValue(1.0);
            deviceCondition.setEndValue(1.0);
            // The new condition is appended at the end, so its sort is the list size plus one.
            deviceCondition.setSort(linkageBean.getConditions().size() + 1);
            deviceCondition.setIcon("icon_intelligent_environment_pm25");
            deviceCondition.setDescription("空气质量设置");
            deviceCondition.setStateName("ari");
        }
        // The three level buttons set the begin value to 1, 2 or 3 and rewrite the summary text;
        // the end value stays as it was. The listener is attached before updateAreaViews re-checks
        // a button, so that check can fire it.
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.type_excellent:
                        deviceCondition.setBeginValue(1.0);
                        airQualityView.setText(getString(R.string.effective_when_air_quality_holder, getString(R.string.excellent)));
                        break;
                    case R.id.type_good:
                        deviceCondition.setBeginValue(2.0);
                        airQualityView.setText(getString(R.string.effective_when_air_quality_holder, getString(R.string.good)));
                        break;
                    case R.id.type_poor:
                        deviceCondition.setBeginValue(3.0);
                        airQualityView.setText(getString(R.string.effective_when_air_quality_holder, getString(R.string.poor)));
                        break;
                }
            }
        });

        // Runs after deviceCondition is guaranteed non-null, since it reads the condition's
        // device, area, begin value and action type.
        updateAreaViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one passed to LocationActivity.startForResult in onClick. The
        // picked coordinates and the province, city and district names and ids replace the
        // condition's area.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
            deviceCondition.setLongitude(locationData.longitude);
            deviceCondition.setLatitude(locationData.latitude);
            // The area name is the province, city and district names joined by single spaces.
            deviceCondition.setAreaName(locationData.province + " " + locationData.city + " " + locationData.district);
            deviceCondition.setAreaCode(locationData.provinceId + locationData.cityId + locationData.districtId);
            referenceAreaBar.setRightText(deviceCondition.getAreaName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This branch is reachable only in outdoor mode, where updateAreaViews registers the
            // reference-area bar.
            case R.id.setting_reference_area:
                Intent locationIntent = new Intent(getContext(), LocationActivity.class);
                LocationData locationData = new LocationData();
                // Stored coordinates are reused only when both are above zero, as
                // "longitude:latitude". Otherwise the app's current location is used, and with
                // neither the picker gets no starting point.
                if (deviceCondition.getLongitude() > 0 && deviceCondition.getLatitude() > 0) {
                    locationData.location = deviceCondition.getLongitude() + ":" + deviceCondition.getLatitude();
                } else if (AppApplication.getInstance().getLocationInfo() != null) {
                    locationData.location = AppApplication.getInstance().getLocationInfo().getLongitude() + ":" + AppApplication.getInstance().getLocationInfo().getLatitude();
                }
                LocationActivity.startForResult(this, locationData, 1, 1000);
                break;
            // This branch is reachable only in indoor mode, and only while the bar is enabled. The
            // current device, room and environment type 5 are sent, and a RESULT_OK reply replaces
            // the area, room code, device and both bar texts.
            case R.id.setting_data_source_device:
                Intent intent = new Intent(this, DataSourceDeviceActivity.class);
                intent.putExtra("device_serial_no", deviceCondition.getDeviceSerialNo());
                intent.putExtra("room_serial_no", deviceCondition.getAreaCode());
                intent.putExtra("environment_type", 5);
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int code, @Nullable Intent data) {
                        if (code == RESULT_OK) {
                            deviceCondition.setAreaName(data.getStringExtra("floor_room_name"));
                            deviceCondition.setAreaCode(data.getStringExtra("room_serial_no"));
                            deviceName = data.getStringExtra("device_name");
                            deviceCondition.setDeviceSerialNo(data.getStringExtra("device_serial_no"));
                            referenceAreaBar.setRightText(deviceCondition.getAreaName());
                            dataSourceDeviceBar.setRightText(deviceName);
                        }
                    }
                });
                break;
            case R.id.setting_action:
                showActionTypeDialog();
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Saving is refused while the area name is empty, which can happen outdoors when no
        // location is known and none has been picked.
        if (TextUtils.isEmpty(deviceCondition.getAreaName())) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        // Adding appends the condition. Editing removes the entry at the given position and
        // inserts this condition at the same index, so list order is kept.
        if (getBoolean("isAdd")) {
            linkageBean.getConditions().add(deviceCondition);
        } else {
            int position = getInt("position");
            linkageBean.getConditions().remove(position);
            linkageBean.getConditions().add(position, deviceCondition);
        }
        // Opens the linkage editor and finishes, rather than returning a result to the caller.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

    /**
     * The sheet and its adapter are built on first use and kept. The item at index 0 sets action
     * type 1 (become) and index 1 sets action type 2 (keep).
     */
    private void showActionTypeDialog() {
        if (bottomListDialog == null) {
            bottomListDialog = new BottomListDialog(this);
            bottomListDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
            ActionTypeAdapter adapter = new ActionTypeAdapter(this);
            List<String> actionType = new ArrayList<>();
            actionType.add("变为");
            actionType.add("处于");
            adapter.setData(actionType);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    deviceCondition.setActionTypeId(position + 1);
                    actionSettingBar.setRightText(deviceCondition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
                    bottomListDialog.dismiss();
                }
            });
            bottomListDialog.setAdapter(adapter);
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(bottomListDialog);
        }
        ActionTypeAdapter actionAdapter = (ActionTypeAdapter) bottomListDialog.getAdapter();
        // The highlighted entry is cleared each time the sheet opens, so it never marks the
        // current action type.
        actionAdapter.setSelectedText("");
        bottomListDialog.show();
    }

    /**
     * In indoor mode, the area is fixed and the data-source bar is shown. That bar is clickable
     * and shows the next arrow only when the room has more than one device of type 5. In outdoor
     * mode, the reference-area bar is clickable and the data-source bar is hidden.
     */
    private void updateAreaViews() {
        if (getBoolean("is_indoor")) {//室内空气质量 室内区域
            setTitle(R.string.indoor_air_quality);
            DeviceBean dd = DeviceManager.getInstance(getContext()).getDevice(deviceCondition.getDeviceSerialNo());
            if (dd != null) {
                // A device found in DeviceManager overrides the name taken from the device_name
                // extra.
                deviceName = dd.getName();
            }
            referenceAreaBar.setEnabled(false);
            referenceAreaBar.setRightDrawable(null);
            dataSourceDeviceBar.setVisibility(View.VISIBLE);
            dataSourceDeviceBar.setRightText(deviceName);
            linkageActionBar.setRightText("处于");
            setOnClickListener(dataSourceDeviceBar);
            // For example, a room with two type-5 devices enables picking another source, while
            // one device leaves the bar disabled with no arrow.
            if (DeviceManager.getInstance(getContext()).getDevicesByType(deviceCondition.getAreaCode(), 5).size() > 1) {
                dataSourceDeviceBar.setRightDrawable(AppApplication.getInstance().getAttrDrawable(R.attr.icon_list_next_normal));
                dataSourceDeviceBar.setEnabled(true);
            } else {
                dataSourceDeviceBar.setRightDrawable(null);
                dataSourceDeviceBar.setEnabled(false);
            }
        } else {//室外空气质量 当前区域/当前定位
            setTitle(R.string.outdoor_air_quality);
            referenceAreaBar.setRightDrawable(AppApplication.getInstance().getAttrDrawable(R.attr.icon_list_next_normal));
            // Fills in an empty outdoor area from the app's current location, when one is known.
            if (TextUtils.isEmpty(deviceCondition.getAreaName())
                    && AppApplication.getInstance().getLocationInfo() != null) {
                deviceCondition.setLongitude(AppApplication.getInstance().getLocationInfo().getLongitude());
                deviceCondition.setLatitude(AppApplication.getInstance().getLocationInfo().getLatitude());
                deviceCondition.setAreaName(AppApplication.getInstance().getLocationInfo().getProvince() + " "
                        + AppApplication.getInstance().getLocationInfo().getCity() + " "
                        + AppApplication.getInstance().getLocationInfo().getDistrict());
                deviceCondition.setAreaCode(AppApplication.getInstance().getLocationInfo().getDistrictId());
            }
            setOnClickListener(referenceAreaBar);
            dataSourceDeviceBar.setVisibility(View.GONE);
        }
        // Shown in both modes. Outdoors it may still be empty if no location was known.
        referenceAreaBar.setRightText(deviceCondition.getAreaName());

        // The cast truncates the begin value, so 2.0 becomes 2. Values 1, 2 and 3 check the
        // buttons at child indexes 0, 2 and 4, and any other value leaves the default first button
        // checked.
        switch ((int) deviceCondition.getBeginValue()) {
            case 1:
                ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case 2:
                ((RadioButton) whenRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case 3:
                ((RadioButton) whenRadioGroup.getChildAt(4)).setChecked(true);
                break;
        }

        // Action type 1 shows the become label; any other value shows keep.
        actionSettingBar.setRightText(deviceCondition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
    }

}
