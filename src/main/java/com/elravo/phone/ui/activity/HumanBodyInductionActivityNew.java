/*
 * Edits one human-body sensor condition inside the linkage held by LinkageManager. The condition
 * is either passed in as the "condition" extra or built in initData from intent extras. initView
 * binds the views and installs the radio listener, which writes beginValue 1 for "somebody" and 0
 * for "nobody". initData then fills in defaults, looks up the device to show its sensitivity, and
 * calls refreshViews to sync the views from the condition. The data-source picker and the action
 * dialog change the condition in place. The right title button writes it into the linkage's
 * condition list and returns to EditLinkageActivityNew.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import app.data.store.DeviceDBManager;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.manager.LinkageManager;
import app.ui.adapter.OptionListAdapter;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：智联条件-人体感应
 */
public final class HumanBodyInductionActivityNew extends AppActivity {

    private SettingBar referenceAreaBar;
    private SettingBar dataSourceBar;
    private TextView sensitivityHintText;
    private RadioGroup whenRadioGroup;
    private TextView conditionText;
    private SettingBar actionSettingBar;
    private SettingBar linkageActionBar;

    private BottomListDialog bottomDialog;

    /**
     * Linkage shared through LinkageManager; onRightClick adds this screen's condition to its
     * condition list or swaps it in.
     */
    private LinkageNewBean linkageBean;
    private LinkageNewBean.LinkageDeviceCondition condition;
    private DeviceBean device;
    /**
     * Sensitivity of the last device found by serial. It stays null until such a device reports
     * one, and the radio listener rewrites the hint only while it is set.
     */
    private Integer sensitivity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_human_body_induction_new;
    }

    @Override
    public void initView() {
        // Read here and not in initData because the radio listener below writes into condition. It
        // may be null for a new condition until initData runs, so the listener skips that write
        // while it is null.
        condition = (LinkageNewBean.LinkageDeviceCondition) getSerializable("condition");
        actionSettingBar = ((SettingBar) findViewById(R.id.setting_action));
        referenceAreaBar = ((SettingBar) findViewById(R.id.setting_reference_area));
        sensitivityHintText = ((TextView) findViewById(R.id.tv_sensitivity_hint));
        // The reference area is display only: it is disabled here and its arrow drawable is
        // removed below.
        referenceAreaBar.setEnabled(false);
        dataSourceBar = ((SettingBar) findViewById(R.id.setting_data_source_device));
        linkageActionBar = ((SettingBar) findViewById(R.id.setting_linkage_action));

        referenceAreaBar.setRightDrawable(null);
        dataSourceBar.setVisibility(View.VISIBLE);
        // Clicks on these two bars are routed to onClick.
        setOnClickListener(dataSourceBar, actionSettingBar);

        conditionText = (TextView) findViewById(R.id.tv_condition);
        whenRadioGroup = (RadioGroup) findViewById(R.id.when_radio_group);
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.type_somebody) {
                    if (condition != null) {
                        condition.setBeginValue(1d);
                    }
                    conditionText.setText(getString(R.string.effective_when_time_holder, getString(R.string.somebody)));
                    if (sensitivity != null) {
                        sensitivityHintText.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.somebody), sensitivity));
                    }
                } else if (checkedId == R.id.type_nobody) {
                    if (condition != null) {
                        condition.setBeginValue(0d);
                    }
                    conditionText.setText(getString(R.string.effective_when_time_holder, getString(R.string.nobody)));
                    if (sensitivity != null) {
                        sensitivityHintText.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.nobody), sensitivity));
                    }
                }
            }
        });
        // A loaded condition with beginValue 0 is left unchecked here, and refreshViews selects
        // "nobody" later. Otherwise the first child is checked, which fires the listener. At that
        // point sensitivity is still null, so only the condition text is set.
        if (condition == null || condition.getBeginValue() != 0d) {
            ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void initData() {
        // The linkage must already be set in LinkageManager, because its condition list is read
        // here and in onRightClick.
        linkageBean = LinkageManager.getLinkage();
        if (condition == null) {
            condition = new LinkageNewBean.LinkageDeviceCondition();
            // Type 9 is the same value passed as environment_type to the picker and used in
            // refreshViews to count devices. Action type 1 shows as "become", and beginValue 1
            // selects "somebody".
            condition.setConditionTypeId(9);
            condition.setAreaTypeId(1);
            condition.setCompareTypeId(2);
            condition.setActionTypeId(1);
            condition.setBeginValue(1d);
            condition.setDeviceSerialNo(getString("device_serial_no"));
            condition.setIcon("icon_intelligent_environment_pir");
            condition.setDescription("人体感应");
            condition.setStateName("trigger");
            condition.setAreaName(getString("floor_room_name"));
            condition.setAreaCode(getString("room_serial_no"));
            // The new condition is appended at the end, so its sort is the list size plus one.
            condition.setSort(linkageBean.getConditions().size() + 1);
        }

        // If the serial is not in the local device DB, device stays null, no sensitivity hint is
        // shown and the data-source bar keeps no device name.
        device = DeviceDBManager.getInstance(this).findDeviceBySerial(condition.getDeviceSerialNo());
        if (device != null) {
            updateSensitivityHint(device);
        }

        refreshViews();
    }

    /**
     * Caches the device's sensitivity and shows it with the state that matches beginValue. A value
     * of 1 gives "somebody" and any other value gives "nobody". For example, sensitivity 5 with
     * beginValue 0 formats the hint with "nobody" and 5.
     */
    private void updateSensitivityHint(DeviceBean dBean) {
        sensitivity = dBean.getSensitivity();
        if (sensitivity != null) {
            if (condition.getBeginValue() == 1d) {
                sensitivityHintText.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.somebody), sensitivity));
            } else {
                sensitivityHintText.setText(getString(R.string.unmanned_delay_sensitivity_hint, getString(R.string.nobody), sensitivity));
            }
        }
    }

    @Override
    public void onRightClick(View v) {
        // When adding, the condition is appended. When editing, the old entry is removed and the
        // new one inserted at the same index, so the order is kept. The position must be a valid
        // index for remove.
        if (getBoolean("isAdd")) {
            linkageBean.getConditions().add(condition);
        } else {
            int position = getInt("position");
            linkageBean.getConditions().remove(position);
            linkageBean.getConditions().add(position, condition);
        }
        // Opens the edit screen and closes this one, so the edited linkage is read back from
        // LinkageManager there.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_action:
                showActionDialog();
                break;
            case R.id.setting_data_source_device:
                // Sends the current serial, room and the fixed type 9 to the picker.
                Intent intent = new Intent(HumanBodyInductionActivityNew.this, DataSourceDeviceActivity.class);
                intent.putExtra("device_serial_no", condition.getDeviceSerialNo());
                intent.putExtra("room_serial_no", condition.getAreaCode());
                intent.putExtra("environment_type", 9);
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // On a result, the area, description and serial are replaced and the two
                        // bars updated directly. The sensitivity hint is refreshed only if the new
                        // serial is found in the DB; otherwise it keeps the previous device's
                        // text.
                        if (resultCode == RESULT_OK) {
                            condition.setAreaName(data.getStringExtra("floor_room_name"));
                            condition.setAreaCode(data.getStringExtra("room_serial_no"));
                            condition.setDescription(data.getStringExtra("device_name"));
                            condition.setDeviceSerialNo(data.getStringExtra("device_serial_no"));
                            referenceAreaBar.setRightText(condition.getAreaName());
                            dataSourceBar.setRightText(condition.getDescription());
                            device = DeviceDBManager.getInstance(HumanBodyInductionActivityNew.this).findDeviceBySerial(condition.getDeviceSerialNo());
                            if (device != null) {
                                updateSensitivityHint(device);
                            }
                        }
                    }
                });
                break;
        }
    }


    /**
     * The dialog and its adapter are built on the first call and reused afterwards. Each call
     * clears the selection with an empty option and shows the dialog again.
     */
    private void showActionDialog() {
        if (bottomDialog == null) {
            bottomDialog = new BottomListDialog(this);
            bottomDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onDialogClick() {

                }
            });
            OptionListAdapter adapter = new OptionListAdapter(this);
            List<String> data = new ArrayList<>();
            data.add("变为");
            data.add("处于");
            adapter.setData(data);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // The list position maps to the action type id: the first option gives 1
                    // ("become") and the second gives 2 ("keep").
                    condition.setActionTypeId(position + 1);
                    bottomDialog.dismiss();
                    actionSettingBar.setRightText(condition.getActionTypeId() == 1
                            ? R.string.linkage_action_become : R.string.linkage_action_keep);
                }
            });
            bottomDialog.setAdapter(adapter);
            // Registers bottomDialog with XPopup as a custom popup that can be dragged and closed
            // with Back. The built popup is not kept; the dialog is shown through
            // bottomDialog.show().
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(bottomDialog);
        }
        OptionListAdapter adapter = (OptionListAdapter) bottomDialog.getAdapter();
        adapter.selectOption("");
        bottomDialog.show();
    }

    private void refreshViews() {
        //当前区域可选设备>1,才显示选择箭头
        if (DeviceDBManager.getInstance(getContext())
                .getDevicesByAreaAndType(condition.getAreaCode(), 9).size() > 1) {
            dataSourceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
        } else {
            dataSourceBar.setRightDrawable(null);
        }
        referenceAreaBar.setRightText(condition.getAreaName());
        if (device != null) {
            dataSourceBar.setRightText(device.getName());
        }
        // beginValue is truncated to int. 1 checks child 0 and 0 checks child 2. Checking fires
        // the listener, which also sets the condition text and the sensitivity hint. Any other
        // value leaves the radio group unchanged.
        switch ((int) condition.getBeginValue()) {
            case 1:
                ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case 0:
                ((RadioButton) whenRadioGroup.getChildAt(2)).setChecked(true);
                break;
        }
        // Any action type other than 1 is shown as "keep".
        actionSettingBar.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
    }
}
