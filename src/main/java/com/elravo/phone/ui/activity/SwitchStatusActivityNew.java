/*
 * Lets the user set a device-state trigger for a linkage: either a switch's power state or a
 * curtain's open or closed stroke state, chosen by the "type" extra. initView reads the passed
 * condition and type. initData either builds a new condition with defaults or looks up the name of
 * the existing condition's device, then wires the radio group and shows the current values. Radio
 * choices and the action dialog write straight into the condition object. The right-bar button
 * puts that condition into the linkage obtained from LinkageManager, opens EditLinkageActivityNew
 * and closes this screen.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.data.store.DeviceDBManager;
import app.ui.adapter.OptionListAdapter;
import com.elravo.phone.manager.LinkageManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

public final class SwitchStatusActivityNew extends AppActivity {

    public static final int TYPE_SWITCH = 0;//开关
    public static final int TYPE_CURTAIN = 1;//窗帘开合状态

    private SettingBar actionBar;
    //设备条件
    private TextView conditionView;
    private RadioGroup stateRadioGroup;

    /**
     * Null when adding a new condition until initData creates it, so every later method relies on
     * initData having run first.
     */
    private LinkageNewBean.LinkageDeviceCondition condition;
    private String deviceName;
    private BottomListDialog actionDialog;
    private LinkageNewBean linkageBean;
    private int type;//类型

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_status_new;
    }

    @Override
    public void initView() {
        // When no "condition" extra is passed this is null, which initData treats as adding a new
        // condition.
        condition = (LinkageNewBean.LinkageDeviceCondition) getSerializable("condition");
        type = getInt("type");
        // A type other than the two constants leaves the default title.
        switch (type) {
            case TYPE_SWITCH:
                setTitle(R.string.switch_status);
                break;
            case TYPE_CURTAIN:
                setTitle(R.string.Linkage_Device_CurtainState);
                break;
        }

        actionBar = findViewById(R.id.setting_action);
        conditionView = findViewById(R.id.tv_condition);
        stateRadioGroup = findViewById(R.id.when_radio_group);

        setOnClickListener(actionBar);
    }

    @Override
    public void initData() {
        linkageBean = LinkageManager.getLinkage();
        // New conditions get fixed ids for the condition, area, compare, action and operator
        // types, plus the "on" begin value for the type: 1 for a switch, 2 for a curtain.
        if (condition == null) {
            deviceName = getString("device_name");
            condition = new LinkageNewBean.LinkageDeviceCondition();
            condition.setConditionTypeId(8);
            condition.setAreaTypeId(1);
            condition.setCompareTypeId(2);
            condition.setDeviceSerialNo(getString("device_serial_no"));
            condition.setAreaName(getString("floor_room_name"));
            condition.setAreaCode(getString("room_serial_no"));
            condition.setActionTypeId(1);
            condition.setOperatorTypeId(1);
            switch (type) {
                case TYPE_SWITCH:
                    condition.setBeginValue(1);
                    break;
                case TYPE_CURTAIN:
                    condition.setBeginValue(2);
                    break;
            }
            condition.setIcon(getString("device_image"));
            condition.setDescription(deviceName);
            switch (type) {
                case TYPE_SWITCH:
                    condition.setStateName("power");
                    break;
                case TYPE_CURTAIN:
                    condition.setStateName("strokestate");
                    break;
            }
            // Sort is one past this condition's index in the linkage's condition list. The
            // condition was just created and is appended at the end, so its index is the
            // current size of the list.
            condition.setSort(linkageBean.getConditions().size() + 1);
        } else {
            //用于修改设备的时候获取当前设备名称
            DeviceBean device = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(condition.getDeviceSerialNo());
            // If no stored device has this serial, deviceName stays null.
            if (device != null) {
                deviceName = device.getName();
            }
        }
        // The value encodings differ by type. "On" is 1 for a switch and 2 for a curtain, while
        // "off" is 0 for a switch and 1 for a curtain. So picking off for a curtain stores 1,
        // which updateRadioChecked reads back as closed. Each branch also rewrites the text in
        // conditionView.
        stateRadioGroup.setOnCheckedChangeListener((btn, which) -> {
            switch (which) {
                case R.id.type_on:
                    switch (type) {
                        case TYPE_SWITCH:
                            condition.setBeginValue(1);
                            break;
                        case TYPE_CURTAIN:
                            condition.setBeginValue(2);
                            break;
                    }
                    conditionView.setText(getString(R.string.effective_when_time_holder, getString(R.string.switch_on)));
                    break;
                case R.id.type_off:
                    switch (type) {
                        case TYPE_SWITCH:
                            condition.setBeginValue(0);
                            break;
                        case TYPE_CURTAIN:
                            condition.setBeginValue(1);
                            break;
                    }
                    conditionView.setText(getString(R.string.effective_when_time_holder, getString(R.string.switch_off)));
                    break;
                default:
                    break;
            }
        });
        // Called after the listener is set, so checking a button fires that listener and fills in
        // conditionView's text for the starting value.
        updateRadioChecked();
    }

    private void updateRadioChecked() {
        switch (type) {
            case TYPE_SWITCH:
                // The cast truncates the stored value, and any value other than the listed cases
                // leaves no button checked. Children 0 and 2 are taken as the on and off buttons,
                // and the casts assume both are RadioButtons.
                switch ((int) condition.getBeginValue()) {
                    case 0:
                        //关闭
                        ((RadioButton) stateRadioGroup.getChildAt(2)).setChecked(true);
                        break;
                    case 1:
                        //打开
                        ((RadioButton) stateRadioGroup.getChildAt(0)).setChecked(true);
                        break;
                }
                break;
            case TYPE_CURTAIN:
                switch ((int) condition.getBeginValue()) {
                    case 1:
                        //关闭
                        ((RadioButton) stateRadioGroup.getChildAt(2)).setChecked(true);
                        break;
                    case 2:
                        //开启
                        ((RadioButton) stateRadioGroup.getChildAt(0)).setChecked(true);
                        break;
                }
                break;
        }
        // Action type 1 shows "become" and any other value shows "keep".
        actionBar.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_action) {
            showActionDialog();
        }
    }

    @Override
    public void onRightClick(View view) {
        // When editing, removing and then adding at the same position replaces the entry in place.
        // "position" must be a valid index in the conditions list.
        if (getBoolean("isAdd")) {
            linkageBean.getConditions().add(condition);
        } else {
            int position = getInt("position");
            linkageBean.getConditions().remove(position);
            linkageBean.getConditions().add(position, condition);
        }
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

    private void showActionDialog() {
        // The dialog is built once and reused, so its listener and items are set up only on the
        // first open.
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            actionDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {
                }
            });
            OptionListAdapter adapter = new OptionListAdapter(this);
            List<String> items = new ArrayList<>();
            items.add("变为");
            items.add("处于");
            adapter.setData(items);
            // Row positions start at 0 and action type ids start at 1. Picking row 0 ("变为") stores
            // 1, and row 1 ("处于") stores 2.
            adapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                condition.setActionTypeId(position + 1);
                actionBar.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
                actionDialog.dismiss();
            });
            actionDialog.setAdapter(adapter);
            // Applies XPopup settings to the dialog, so a back press dismisses it and dragging is
            // enabled.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(actionDialog);
        }
        ((OptionListAdapter) actionDialog.getAdapter()).selectOption("");
        actionDialog.show();
    }

}
