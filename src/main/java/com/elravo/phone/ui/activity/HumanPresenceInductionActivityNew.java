/*
 * Edits one on/off environment-sensor condition of the shared linkage. The condition type comes
 * from the "environmentalType" extra, or from a condition passed in as "condition".
 * ConditionTypeUtils turns the type id into the title, the two radio labels, the description and
 * the state name, so one layout serves several sensor kinds. The radio listener is installed in
 * initData, after the condition is sure to exist, and refreshViews then syncs every view from the
 * condition. The device name is kept in a separate field, not in the description, and the
 * data-source bar is disabled when the area has at most one matching device.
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
import com.elravo.phone.ui.util.ConditionTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：智联条件-环境类(环境状况、烟雾 燃气...)
 */
public final class HumanPresenceInductionActivityNew extends AppActivity {

    private SettingBar referenceAreaBar;
    private SettingBar dataSourceBar;
    private RadioGroup whenRadioGroup;
    private TextView conditionText;
    private SettingBar actionSettingBar;
    private SettingBar linkageActionBar;
    private TextView titleText;

    private BottomListDialog bottomDialog;

    private LinkageNewBean linkageBean;
    private LinkageNewBean.LinkageDeviceCondition condition;
    /**
     * Name shown on the data-source bar. It comes from the "device_name" extra for a new
     * condition, from the device DB for an existing one, and from the picker result afterwards.
     */
    private String deviceName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_human_presence_induction_new;
    }

    @Override
    public void initView() {
        // Read before the views are bound. The radio listener is not attached until initData, so
        // checks made before then do not touch the condition.
        condition = (LinkageNewBean.LinkageDeviceCondition) getSerializable("condition");
        actionSettingBar = ((SettingBar) findViewById(R.id.setting_action));
        referenceAreaBar = ((SettingBar) findViewById(R.id.setting_reference_area));
        // The reference area is display only: disabled and without an arrow.
        referenceAreaBar.setEnabled(false);
        dataSourceBar = ((SettingBar) findViewById(R.id.setting_data_source_device));
        linkageActionBar = ((SettingBar) findViewById(R.id.setting_linkage_action));
        referenceAreaBar.setRightDrawable(null);
        dataSourceBar.setVisibility(View.VISIBLE);
        setOnClickListener(dataSourceBar, actionSettingBar);
        conditionText = (TextView) findViewById(R.id.tv_condition);
        whenRadioGroup = (RadioGroup) findViewById(R.id.when_radio_group);
        titleText = ((TextView) findViewById(R.id.setting_title));
    }

    @Override
    public void initData() {
        linkageBean = LinkageManager.getLinkage();
        if (condition == null) {
            deviceName = getString("device_name");
            condition = new LinkageNewBean.LinkageDeviceCondition();
            // This type id drives the icon, description and state name below and all labels in
            // refreshViews. The extra is read again for each of them.
            condition.setConditionTypeId(getInt("environmentalType"));
            condition.setAreaTypeId(1);
            condition.setCompareTypeId(2);
            condition.setActionTypeId(1);
            condition.setDeviceSerialNo(getString("device_serial_no"));
            condition.setAreaName(getString("floor_room_name"));
            condition.setAreaCode(getString("room_serial_no"));
            condition.setBeginValue(1d);
            // A new condition starts with both beginValue and endValue 1, and the first radio
            // option selected.
            condition.setEndValue(1d);
            // Must come after setConditionTypeId, because getConditionIcon reads the type from the
            // condition. Unknown types get an empty icon name.
            condition.setIcon(getConditionIcon());
            condition.setDescription(getString(ConditionTypeUtils.getTypeNameRes(getInt("environmentalType"))));
            condition.setStateName(ConditionTypeUtils.getStateName(getInt("environmentalType")));
            // The new condition is appended at the end, so its sort is the list size plus one.
            condition.setSort(linkageBean.getConditions().size() + 1);
        } else {
            // If the serial is missing from the DB, deviceName stays null and the data-source bar
            // is given a null text.
            DeviceBean dBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(condition.getDeviceSerialNo());
            if (dBean != null)
                deviceName = dBean.getName();
        }

        // Attached only once condition is non-null, so the writes need no null check. The label is
        // looked up by the condition's type and the new beginValue, e.g. type 17 with "nobody"
        // uses getStateTextRes(17, 0).
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.type_somebody) {
                    condition.setBeginValue(1d);
                    conditionText.setText(getString(R.string.effective_when_time_holder, getString(ConditionTypeUtils.getStateTextRes(condition.getConditionTypeId(), (int) condition.getBeginValue()))));
                } else if (checkedId == R.id.type_nobody) {
                    condition.setBeginValue(0d);
                    conditionText.setText(getString(R.string.effective_when_time_holder, getString(ConditionTypeUtils.getStateTextRes(condition.getConditionTypeId(), (int) condition.getBeginValue()))));
                }
            }
        });

        // Checking the first child fires the listener just installed, which sets beginValue to 1
        // and fills the condition text. A beginValue of 0 is handled by refreshViews.
        if (condition.getBeginValue() != 0d) {
            ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
        }

        refreshViews();
    }

    /**
     * 获取联动条件的icon
     */
    private String getConditionIcon() {
        // Maps type ids 10 and 16 to 24 to drawable names; for example type 17 gives
        // "icon_intelligent_environment_gas". Any other id returns an empty string. It is used
        // only when building a new condition.
        if (condition.getConditionTypeId() == 10) {
            return "icon_intelligent_environment_pir2";
        }
        if (condition.getConditionTypeId() == 16) {
            return "icon_intelligent_environment_gatemagnetism";
        }
        if (condition.getConditionTypeId() == 17) {
            return "icon_intelligent_environment_gas";
        }
        if (condition.getConditionTypeId() == 18) {
            return "icon_intelligent_environment_smog";
        }
        if (condition.getConditionTypeId() == 19) {
            return "icon_intelligent_environment_trigger";
        }
        if (condition.getConditionTypeId() == 20) {
            return "icon_intelligent_environment_alarm";
        }
        if (condition.getConditionTypeId() == 21) {
            return "icon_intelligent_environment_infrared";
        }
        if (condition.getConditionTypeId() == 22) {
            return "icon_intelligent_environment_correlation";
        }
        if (condition.getConditionTypeId() == 23) {
            return "icon_intelligent_environment_shake";
        }
        if (condition.getConditionTypeId() == 24) {
            return "icon_intelligent_environment_curtain";
        }
        return "";
    }

    @Override
    public void onRightClick(View v) {
        // Same add-or-replace as the body-sensor screen: append when adding, otherwise remove and
        // reinsert at the given position so the list order is kept.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_action:
                showActionDialog();
                break;
            case R.id.setting_data_source_device:
                Intent intent = new Intent(HumanPresenceInductionActivityNew.this, DataSourceDeviceActivity.class);
                intent.putExtra("device_serial_no", condition.getDeviceSerialNo());
                intent.putExtra("room_serial_no", condition.getAreaCode());
                // Unlike the body-sensor screen, the condition's own type is sent, so the picker
                // query matches the sensor kind being edited.
                intent.putExtra("environment_type", condition.getConditionTypeId());
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // The picked device's name goes into deviceName only. The description
                        // keeps the type name set when the condition was created.
                        if (resultCode == RESULT_OK) {
                            condition.setAreaName(data.getStringExtra("floor_room_name"));
                            condition.setAreaCode(data.getStringExtra("room_serial_no"));
                            deviceName = data.getStringExtra("device_name");
                            condition.setDeviceSerialNo(data.getStringExtra("device_serial_no"));
                            referenceAreaBar.setRightText(condition.getAreaName());
                            dataSourceBar.setRightText(deviceName);
                        }
                    }
                });
                break;
        }
    }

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
                    bottomDialog.dismiss();
                    // The list position plus one gives the action type id: the first option is 1
                    // ("become") and the second is 2 ("keep").
                    condition.setActionTypeId(position + 1);
                    actionSettingBar.setRightText(condition.getActionTypeId() == 1
                            ? R.string.linkage_action_become : R.string.linkage_action_keep);
                }
            });
            bottomDialog.setAdapter(adapter);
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
        // The type's name resource is used both for the window title and for the heading, which
        // appends the setting_title string. The two radio buttons are relabelled with the type's
        // texts for states 1 and 0.
        int stringId = ConditionTypeUtils.getTypeNameRes(condition.getConditionTypeId());
        setTitle(stringId);
        titleText.setText(getString(stringId) + getString(R.string.setting_title));
        ((RadioButton) findViewById(R.id.type_somebody)).setText(ConditionTypeUtils.getStateTextRes(condition.getConditionTypeId(), 1));
        ((RadioButton) findViewById(R.id.type_nobody)).setText(ConditionTypeUtils.getStateTextRes(condition.getConditionTypeId(), 0));
        //当前区域可选设备>1,才开放选择数据源设备入口
        if (DeviceDBManager.getInstance(getContext())
                .getDevicesByAreaAndType(condition.getAreaCode(), condition.getConditionTypeId()).size() > 1) {
            dataSourceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
            // Enabling the bar together with the arrow means the picker opens only when there is
            // more than one device to choose. With one device or none, the bar is disabled and has
            // no arrow.
            dataSourceBar.setEnabled(true);
        } else {
            dataSourceBar.setRightDrawable(null);
            dataSourceBar.setEnabled(false);
        }
        referenceAreaBar.setRightText(condition.getAreaName());
        dataSourceBar.setRightText(deviceName);
        // beginValue is truncated to int. 1 checks child 0 and 0 checks child 2, and either check
        // fires the listener, which rewrites the condition text. Other values leave the radio
        // group unchanged.
        switch ((int) condition.getBeginValue()) {
            case 1:
                ((RadioButton) whenRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case 0:
                ((RadioButton) whenRadioGroup.getChildAt(2)).setChecked(true);
                break;
        }
        actionSettingBar.setRightText(condition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
    }
}
