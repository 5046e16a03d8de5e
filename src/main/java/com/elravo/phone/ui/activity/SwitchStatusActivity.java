/*
 * Edits a device-state linkage condition for either a switch or a curtain, chosen by the "type"
 * extra. Extras supply the device, room and names. If "serial_no" matches a condition in the
 * cached linkage, that condition's device, area and state replace them. The radio group turns the
 * chosen option into stateValue, whose numbers depend on type: a switch uses off 0 and on 1, a
 * curtain uses off 1 and on 2. onRightClick writes the state into the condition, creating and
 * appending a type 8 one if needed, and opens EditLinkageActivity.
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
import com.elravo.api.entity.LinkageBean.LinkageCondition;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 联动条件  开关/窗帘状态
 */
public final class SwitchStatusActivity extends AppActivity {

    public static final int TYPE_SWITCH = 0;
    public static final int TYPE_CURTAIN = 1;

    private RadioGroup whenRadioGroup;

    private TextView conditionText;

    private String deviceSerialNo;
    private String roomSerialNo;
    private String floorRoomName;
    private String deviceName;
    private String deviceImage;
    /**
     * The value 1 means "on" for a switch but "off" for a curtain; either way initView's default
     * selection overwrites it.
     */
    private int stateValue = 1; // 状态值

    private int type;

    private LinkageCondition linkageCondition;
    private LinkageBean linkageBean;
    private String serialNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_status;
    }

    @Override
    public void initData() {
        // An empty serial number means a new condition, created later in onRightClick.
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        roomSerialNo = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        deviceName = getString("device_name");
        deviceImage = getString("device_image");

        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            List<LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions != null && linkageConditions.size() > 0) {
                if (!TextUtils.isEmpty(serialNo)) {
                    for (LinkageCondition item : linkageConditions) {
                        if (item.getConditionSerialNo().equals(serialNo)) {
                            linkageCondition = item;
                            // 获取参数
                            deviceSerialNo = linkageCondition.getDeviceSerialNo();
                            // The name comes from the local database; a device missing there
                            // keeps the name passed in.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                            }
                            floorRoomName = linkageCondition.getAreaName();
                            roomSerialNo = linkageCondition.getAreaCoding();
                            try {
                                // The condition keeps its state as a string. A value that doesn't
                                // parse leaves stateValue as it was.
                                stateValue = Integer.valueOf(linkageCondition.getStateValue());
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }
            }
        }

        // checkRadioByState reads type and whenRadioGroup, which initView sets, so it depends on
        // initView having run.
        checkRadioByState();
    }

    @Override
    public void initView() {
        type = getInt("type");
        switch (type) {
            case TYPE_SWITCH:
                setTitle(R.string.switch_status);
                break;
            case TYPE_CURTAIN:
                setTitle(R.string.Linkage_Device_CurtainState);
                break;
            default:
                break;
        }

        conditionText = findViewById(R.id.tv_condition);

        whenRadioGroup = findViewById(R.id.when_radio_group);
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label uses the switch_off and switch_on strings for both types; only the
                // stored number differs.
                switch (checkedId) {
                    case R.id.type_off:
                        switch (type) {
                            case TYPE_SWITCH:
                                stateValue = 0;
                                break;
                            case TYPE_CURTAIN:
                                stateValue = 1;
                                break;
                        }
                        conditionText.setText(getString(R.string.effective_when_time_holder, getString(R.string.switch_off)));
                        break;
                    case R.id.type_on:
                        switch (type) {
                            case TYPE_SWITCH:
                                stateValue = 1;
                                break;
                            case TYPE_CURTAIN:
                                stateValue = 2;
                                break;
                        }
                        conditionText.setText(getString(R.string.effective_when_time_holder, getString(R.string.switch_on)));
                        break;
                }
            }
        });

        // Per checkRadioByState, child 0 is the "on" option and child 2 the "off" option. Checking
        // child 0 fires the listener, so stateValue and the condition text start at "on" until
        // checkRadioByState restores a saved state.
        RadioButton button = (RadioButton) whenRadioGroup.getChildAt(0);
        button.setChecked(true);
    }

    /**
     * A stateValue outside the type's two values leaves the current selection unchanged.
     */
    private void checkRadioByState() {
        switch (type) {
            case TYPE_SWITCH:
                switch (stateValue) {
                    case 0:
                        ((RadioButton) (whenRadioGroup.getChildAt(2))).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) (whenRadioGroup.getChildAt(0))).setChecked(true);
                        break;
                }
                break;
            case TYPE_CURTAIN:
                switch (stateValue) {
                    case 1:
                        ((RadioButton) (whenRadioGroup.getChildAt(2))).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) (whenRadioGroup.getChildAt(0))).setChecked(true);
                        break;
                }
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // The same creation path as in SunriseSunsetActivity, here with condition type 8. The sort
        // is the 1-based position in the list.
        if (linkageCondition == null) {
            // linkageBean为空则重新创建 ，再添加到缓存里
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
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            linkageCondition.setConditionType(8);
            linkageConditions.add(linkageCondition);
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }


        // 当前页的参数
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(roomSerialNo);
        // Begin and end are both set to stateValue, so the condition matches one exact state,
        // together with the fixed logicType 2.
        linkageCondition.setBeginValue(stateValue);
        linkageCondition.setEndValue(stateValue);
        linkageCondition.setLogicType(2);// 固定用于判断状态值
        linkageCondition.setImageUrl(deviceImage);
        linkageCondition.setBriefing(deviceName);
        switch (type) {
            case TYPE_SWITCH:
                linkageCondition.setStateName("power");
                break;
            case TYPE_CURTAIN:
                // Types other than switch or curtain leave stateName unset.
                linkageCondition.setStateName("strokestate");
                break;
            default:
                break;
        }
        // The state is also stored as a string so that initData can parse it back when this
        // condition is edited again.
        linkageCondition.setStateValue(stateValue + "");

        // 跳转到指定页面
        startActivity(EditLinkageActivity.class);
        finish();
    }
}
