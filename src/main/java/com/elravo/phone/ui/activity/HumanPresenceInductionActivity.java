/*
 * Lets the user create or edit one linkage condition for the sensor type held in environmentType,
 * offering two choices stored as state 1 and 0. The type comes from the "environmentalType" extra
 * or, when editing, from the condition that "serial_no" matches in the EditLinkageCache bean.
 * initData installs the radio listener only after the type is final, because the option and
 * condition texts come from AutomationTaskUtils for that type, and then calls refreshViews to set
 * the titles, option labels and device bar. onRightClick writes the condition back with a
 * briefing, state key and icon for the type and returns to EditLinkageActivity.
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
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageBean.LinkageCondition;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class HumanPresenceInductionActivity extends AppActivity {

    private SettingBar referenceAreaBar;
    private SettingBar dataSourceBar;

    private TextView conditionText;
    private TextView titleText;
    private RadioGroup whenRadioGroup;

    /**
     * Starts at 1 so a new condition defaults to the first option; initData overwrites it from the
     * condition being edited.
     */
    private int state = 1;
    private String floorRoomName;
    private String roomSerialNo;
    private String deviceName;
    private String deviceSerialNo;
    private String serialNo;
    private LinkageBean linkageBean;
    private LinkageBean.LinkageCondition linkageCondition;

    /**
     * Selects the title, the radio labels, the briefing, the state key, the icon and the device
     * list used by the rest of the class.
     */
    private int environmentType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_human_presence_induction;
    }

    @Override
    public void initView() {
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        // The reference area cannot be edited here; it only changes when the device picker
        // returns.
        referenceAreaBar.setEnabled(false);

        dataSourceBar = findViewById(R.id.setting_data_source_device);
        referenceAreaBar.setRightDrawable(null);
        dataSourceBar.setVisibility(View.VISIBLE);
        setOnClickListener(dataSourceBar);

        conditionText = findViewById(R.id.tv_condition);

        whenRadioGroup = findViewById(R.id.when_radio_group);

        // Filled in refreshViews with the condition name followed by the setting_title string.
        titleText = findViewById(R.id.setting_title);
    }

    @Override
    public void initData() {
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        deviceName = getString("device_name");

        linkageBean = EditLinkageCache.get();
        // Read before the loop so that an edited condition can replace it with its own type.
        environmentType = getInt("environmentalType");

        if (linkageBean != null) {
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions != null && linkageConditions.size() > 0) {
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageCondition linkageCondition : linkageConditions) {
                        // 找到正在编辑的条件
                        if (linkageCondition.getConditionSerialNo().equals(serialNo)) {
                            this.linkageCondition = linkageCondition;

                            // Only an edited condition gets its device name from the database; a
                            // new condition keeps the "device_name" extra as it is.
                            deviceSerialNo = linkageCondition.getDeviceSerialNo();
                            // Keeps the previous name if the stored device is no longer in the
                            // local database.
                            DeviceBean storedDevice = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo);
                            if (storedDevice != null) {
                                deviceName = storedDevice.getName();
                            }
                            floorRoomName = linkageCondition.getAreaName();
                            roomSerialNo = linkageCondition.getAreaCoding();
                            // An edited condition keeps its own type, so the screen is labelled
                            // for that type whatever the extra said.
                            environmentType = linkageCondition.getConditionType();

                            try {
                                // stateValue holds the text written by onRightClick, such as "1";
                                // a value that does not parse leaves state at 1.
                                state = Integer.valueOf(linkageCondition.getStateValue());
                            } catch (Exception ignored) {
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Registered here rather than in initView because its texts depend on environmentType,
        // which is only final after the loop; for example, picking type_nobody shows the text from
        // getTriggerTextRes(environmentType, 0).
        whenRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.type_nobody) {

                // 无实人时联动
                state = 0;
                conditionText.setText(getString(R.string.effective_when_time_holder, getString(AutomationTaskUtils.getTriggerTextRes(environmentType, state))));
            } else if (checkedId == R.id.type_somebody) {

                // 有实人时联动
                state = 1;
                conditionText.setText(getString(R.string.effective_when_time_holder, getString(AutomationTaskUtils.getTriggerTextRes(environmentType, state))));
            }
        });
        // Checking the first child can fire the listener and overwrite state, so the loaded value
        // is saved and restored; refreshViews then checks the button that matches it.
        int storedState = state;
        ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
        state = storedState;

        refreshViews();
    }

    @Override
    public void onRightClick(View view) {
        // No matched condition means a new one is added to the cached bean, creating the bean and
        // list when missing. Only here is the condition type set from environmentType; an edited
        // condition keeps its own.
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
            linkageCondition.setConditionType(environmentType);
            linkageConditions.add(linkageCondition);

            // Sort is the 1-based position in the list; for example, two existing conditions give
            // the new one index 2 and sort 3.
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }

        // From here down the fields are written for new and edited conditions alike, with begin
        // and end both set to the chosen state.
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(roomSerialNo);

        linkageCondition.setBeginValue(state);
        linkageCondition.setEndValue(state);

        linkageCondition.setLogicType(2);
        // Icon, briefing and state key all follow environmentType, through getImageUrl and
        // AutomationTaskUtils.
        linkageCondition.setImageUrl(getImageUrl());
        linkageCondition.setBriefing(getString(AutomationTaskUtils.getConditionNameRes(environmentType)));
        linkageCondition.setStateName(AutomationTaskUtils.getConditionKey(environmentType));
        // Stored as text such as "0", which initData parses back when this condition is edited
        // again.
        linkageCondition.setStateValue(state + "");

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
            // The picker is asked for environmentType, matching the device count in refreshViews.
            intent.putExtra("environment_type", environmentType);
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (resultCode == RESULT_OK) {

                        // On RESULT_OK only the four values and the two bar texts change; titles,
                        // labels and the bar's enabled state stay as refreshViews left them.
                        floorRoomName = data.getStringExtra("floor_room_name");
                        roomSerialNo = data.getStringExtra("room_serial_no");
                        deviceName = data.getStringExtra("device_name");
                        deviceSerialNo = data.getStringExtra("device_serial_no");
                        referenceAreaBar.setRightText(floorRoomName);
                        dataSourceBar.setRightText(deviceName);
                    }
                }
            });
        }
    }

    private void refreshViews() {

        // 标题名称
        int conditionNameRes = AutomationTaskUtils.getConditionNameRes(environmentType);
        setTitle(conditionNameRes);
        titleText.setText(getString(conditionNameRes) + getString(R.string.setting_title));

        // 设置单选文本内容
        ((RadioButton) findViewById(R.id.type_somebody)).setText(AutomationTaskUtils.getTriggerTextRes(environmentType, 1));
        ((RadioButton) findViewById(R.id.type_nobody)).setText(AutomationTaskUtils.getTriggerTextRes(environmentType, 0));

        // With more than one active device of this type in the room, the bar shows an arrow and is
        // enabled; with one or none, it has no arrow and is disabled.
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getActiveDevicesInRoomByEnvironment(roomSerialNo, environmentType);
        if (devices.size() > 1) {
            dataSourceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
            dataSourceBar.setEnabled(true);
        } else {
            dataSourceBar.setRightDrawable(null);
            dataSourceBar.setEnabled(false);
        }

        referenceAreaBar.setRightText(floorRoomName);
        dataSourceBar.setRightText(deviceName);

        // State 1 checks the first child and state 0 the third; any other value leaves the
        // selection as it is, and checking a different button fires the listener.
        switch (state) {

            case 1:
                ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case 0:
                ((RadioButton) whenRadioGroup.getChildAt(2)).setChecked(true);
                break;
        }
    }

    /**
     * 根据不同的传感类别，产生不同的图标
     */
    private String getImageUrl() {

        // Maps each listed type to an icon name; for example, 21 gives
        // "icon_intelligent_environment_infrared", while any type not listed, such as 9, falls
        // through to the empty string.
        if (environmentType == 24) {

            // 窗帘状态
            return "icon_intelligent_environment_curtain";
        }
        if (environmentType == 23) {

            // 震动状态
            return "icon_intelligent_environment_shake";
        }
        if (environmentType == 22) {

            // 关联警戒状态
            return "icon_intelligent_environment_correlation";
        }
        if (environmentType == 21) {

            // 红外状态
            return "icon_intelligent_environment_infrared";
        }
        if (environmentType == 20) {

            // 警报鸣响状态
            return "icon_intelligent_environment_alarm";
        }
        if (environmentType == 19) {

            // 场景触发状态
            return "icon_intelligent_environment_trigger";
        }
        if (environmentType == 18) {

            // 烟雾状态
            return "icon_intelligent_environment_smog";
        }
        if (environmentType == 17) {

            // 燃气的告警状态
            return "icon_intelligent_environment_gas";
        }
        if (environmentType == 16) {

            // 门磁的门开关状态
            return "icon_intelligent_environment_gatemagnetism";
        }
        if (environmentType == 10) {

            // 人体存在状态
            return "icon_intelligent_environment_pir2";
        }

        return "";
    }
}
