/*
 * Lets the user set up or edit a brightness ("light") linkage condition by choosing a comparison
 * and a percentage on a seek bar, with a live text preview. initData reads the caller's extras
 * and, if the bean in EditLinkageCache already holds a condition with the passed serial number,
 * loads that condition's values. updateViews then pushes those values to the radio group and the
 * seek bar. onRightClick writes the values into that condition, or into a new one appended to the
 * cached bean. It then opens EditLinkageActivity and finishes this screen.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.data.store.DeviceDBManager;
import app.utils.EditLinkageCache;

import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.StatusSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 亮度设置
 */
public final class BrightnessSettingActivity extends AppActivity {

    private TextView conditionText;
    private RadioGroup whenRadioGroup;
    private StatusSeekBar statusSeekBar;

    /**
     * Logic codes: 1 is less than, 2 is equal to and 3 is greater than. The radio listener and
     * updateViews both use this mapping, and the default of 1 matches the first radio button.
     */
    private int logicType = 1;
    /**
     * Set only by the radio listener, from the chosen option's string resource, and used as the
     * prefix of the preview text.
     */
    private String operator;
    /**
     * Threshold percentage, default 25. It is saved as the begin value, the end value and the
     * state value.
     */
    private int stateValue = 25;
    private String unit = "%";

    /**
     * When this serial number is non-empty and matches a condition in the cached bean, the screen
     * edits that condition instead of creating a new one.
     */
    private String conditionSerialNo;
    private String deviceSerialNo;
    private String areaCoding;
    private String areaName;
    private String deviceName;
    private String deviceImage;

    private LinkageBean linkageBean;
    /**
     * Stays null for a new condition, and onRightClick then creates and appends one.
     */
    private LinkageBean.LinkageCondition linkageCondition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brightness_setting;
    }

    @Override
    public void initView() {
        conditionText = findViewById(R.id.tv_condition);
        whenRadioGroup = findViewById(R.id.when_radio_group);
        statusSeekBar = findViewById(R.id.status_seek_bar);
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a logic code and an operator. For example, choosing
                // greater-than with stateValue 25 gives the operator text followed by "25%" in the
                // placeholder string.
                switch (checkedId) {
                    case R.id.type_equal_to:
                        logicType = 2;
                        operator = getString(R.string.equal_to);
                        break;
                    case R.id.type_less_than:
                        logicType = 1;
                        operator = getString(R.string.less_than);
                        break;
                    case R.id.type_greater_than:
                        logicType = 3;
                        operator = getString(R.string.greater_than);
                        break;
                    default:
                        break;
                }
                conditionText.setText(getString(R.string.effective_when_time_holder, operator + stateValue +unit));
            }
        });
        ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);

        statusSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {
            }

            @Override
            public void onSeekChanged(int value) {
                stateValue = value;
                conditionText.setText(getString(R.string.effective_when_time_holder, operator + stateValue +unit));
            }

            @Override
            public void onSeekStop(int value) {
                stateValue = value;
                conditionText.setText(getString(R.string.effective_when_time_holder, operator + stateValue +unit));
            }
        });
        // Seeds the bar with the default of 25; initData may override it later from a stored
        // condition.
        statusSeekBar.setValue(stateValue);
    }

    @Override
    public void initData() {
        conditionSerialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        areaCoding = getString("room_serial_no");
        areaName = getString("floor_room_name");
        deviceName = getString("device_name");
        deviceImage = getString("device_image");

        // Shared bean that carries the linkage being edited between this screen and
        // EditLinkageActivity.
        linkageBean = EditLinkageCache.get();
        //判断是编辑还是新建
        if (linkageBean != null && linkageBean.getLinkageConditions() != null &&
                linkageBean.getLinkageConditions().size() > 0 && !TextUtils.isEmpty(conditionSerialNo)) {
            List<LinkageBean.LinkageCondition> list = linkageBean.getLinkageConditions();
            for (int i = 0; i < list.size(); i++) {
                LinkageBean.LinkageCondition curBean = list.get(i);
                // Only the first condition whose serial number matches is used, because of the
                // break below.
                if (curBean.getConditionSerialNo().equals(conditionSerialNo)) {
                    linkageCondition = curBean;
                    deviceSerialNo = curBean.getDeviceSerialNo();
                    // The device name is refreshed from the local device database when the device
                    // is found there; otherwise the name from the extras is kept.
                    if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                        deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                    }
                    areaName = curBean.getAreaName();
                    areaCoding = curBean.getAreaCoding();
                    // Only "light" conditions supply the stored logic code and threshold; any
                    // other state name leaves the defaults in place.
                    if ("light".equals(curBean.getStateName())) {
                        logicType = curBean.getLogicType();
                        try {
                            // If the stored value cannot be parsed, the exception is swallowed and
                            // stateValue keeps its previous value, such as 25.
                            stateValue = Integer.valueOf(curBean.getStateValue());
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
            }
        }
        updateViews();
    }

    private void updateViews(){
        // The buttons are taken from child indexes 0, 2 and 4 of the group. A logicType outside 1
        // to 3 leaves the current selection unchanged.
        switch (logicType){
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
        statusSeekBar.setValue(stateValue);
    }



    @Override
    public void onRightClick(View v) {
        if(linkageCondition == null) {
            if (linkageBean == null) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            // The bean may have no list yet, so an empty one is created and attached before the
            // new condition is added.
            List<LinkageBean.LinkageCondition> list = linkageBean.getLinkageConditions();
            if (list == null) {
                list = new ArrayList();
            }
            linkageBean.setLinkageConditions(list);
            linkageCondition = new LinkageBean.LinkageCondition();
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            // New conditions get condition type 8 and a random UUID as their serial number.
            linkageCondition.setConditionType(8);
            list.add(linkageCondition);
            // Sort order is the 1-based position of the new condition in the list, so a third
            // condition gets 3.
            linkageCondition.setSort(list.indexOf(linkageCondition) + 1);
        }
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(areaName);
        linkageCondition.setAreaCoding(areaCoding);
        // Begin and end both hold the single threshold chosen on the bar.
        linkageCondition.setBeginValue(stateValue);
        linkageCondition.setEndValue(stateValue);
        linkageCondition.setLogicType(logicType);
        linkageCondition.setImageUrl(deviceImage);
        linkageCondition.setBriefing(deviceName);
        linkageCondition.setStateName("light");
        linkageCondition.setStateValue(stateValue+"");
        // The result lives in the cached bean rather than in the Intent. Finishing keeps this
        // screen off the back stack.
        startActivity(EditLinkageActivity.class);
        finish();
    }
}
