/*
 * Edits one environmental linkage condition: temperature, humidity, noise, illuminance or PM2.5,
 * chosen by condition type 2, 3, 12, 13 or 14. It writes that condition back into the linkage
 * returned by LinkageManager.getLinkage(). initData takes the condition passed under "condition",
 * or builds a default one from intent extras, and showCondition then sets titles, seek bar ranges,
 * and the reference-area and data-source rows from it. Listeners wired in initView, the action
 * dialog and the two pickers all change the same deviceCondition as the user edits. onRightClick
 * stores it in the linkage's condition list and opens EditLinkageActivityNew.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.DeviceDBManager;
import app.ui.adapter.OptionListAdapter;
import com.smarthome.app.ui.helper.ConditionTypeHelper;
import com.elravo.phone.manager.LinkageManager;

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
import com.elravo.phone.widget.SectionSeekBar;
import com.elravo.phone.widget.StatusSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 温度条件
 */
public class TemperatureActivityNew extends AppActivity {
    /**
     * Summary line of the condition, rebuilt by the compare radio listener and by both seek bar
     * listeners.
     */
    private TextView conditionTextView;
    /**
     * Single-value picker shown when the action type is 1; each change writes the same value to
     * both begin and end.
     */
    private StatusSeekBar temperatureSeekBar;
    /**
     * Two-thumb range picker shown for any other action type; it stores begin and end only when a
     * drag ends.
     */
    private SectionSeekBar sectionSeekBar;
    private TextView settingTitleView;
    private SettingBar referenceAreaBar;
    private SettingBar dataSourceDeviceBar;
    private SettingBar linkageActionBar;
    private RadioGroup whenRadioGroup;

    /**
     * Comparison word used in the single-value summary; only the compare radio listener sets it.
     */
    private String compareText;

    /**
     * Unit from ConditionTypeHelper for the condition type, appended after every value in the
     * summaries and on both bars.
     */
    private String unitText;
    /**
     * Name shown on the data-source row, taken from the "device_name" extra, the device database
     * or the device picker's result.
     */
    private String deviceName;
    /**
     * Linkage from LinkageManager whose condition list receives the edited condition on save.
     */
    private LinkageNewBean linkageBean;
    /**
     * The condition under edit; every handler reads and changes this one object, and onRightClick
     * stores it.
     */
    private LinkageNewBean.LinkageDeviceCondition deviceCondition;
    /**
     * Built on the first showActionDialog call and reused after that.
     */
    private BottomListDialog actionDialog;

    private SettingBar actionSettingBar;

    /**
     * Action type 1 ("become") shows the compare radio group and the single-value bar and hides
     * the range bar; any other value hides the first two and shows the range bar.
     */
    private void updateActionView() {
        actionSettingBar.setRightText(
                deviceCondition.getActionTypeId() == 1 ?
                        R.string.linkage_action_become
                        :
                        R.string.linkage_action_keep
        );
        whenRadioGroup.setVisibility(deviceCondition.getActionTypeId() == 1 ? View.VISIBLE : View.GONE);
        temperatureSeekBar.setVisibility(deviceCondition.getActionTypeId() == 1 ? View.VISIBLE : View.GONE);
        sectionSeekBar.setVisibility(deviceCondition.getActionTypeId() == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the become/keep list lazily, so the adapter, its click listener and the XPopup setup
     * are created only once.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            OptionListAdapter adapter = new OptionListAdapter(this);
            List<String> actionTypes = new ArrayList<>();
            actionTypes.add(getString(R.string.linkage_action_become));
            actionTypes.add(getString(R.string.linkage_action_keep));
            adapter.setData(actionTypes);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // List position 0 ("become") becomes action type 1 and position 1 ("keep")
                    // becomes 2. Switching action drops the earlier values and loads per-type
                    // defaults: one value for become and a band for keep, e.g. temperature 26, or
                    // 23 to 29.
                    actionDialog.dismiss();
                    // 选择条件
                    deviceCondition.setActionTypeId(position + 1);
                    // 默认数据处理
                    if (deviceCondition.getConditionTypeId() == 2) {
                        // 温度
                        if (deviceCondition.getActionTypeId() == 1) {
                            // The default is also pushed into the bar that updateActionView is
                            // about to show, so the picker matches the stored values.
                            deviceCondition.setBeginValue(26);
                            deviceCondition.setEndValue(26);
                            temperatureSeekBar.setValue((int) deviceCondition.getBeginValue());
                        } else {
                            deviceCondition.setBeginValue(23);
                            deviceCondition.setEndValue(29);
                            sectionSeekBar.setValues((int) deviceCondition.getBeginValue(), (int) deviceCondition.getEndValue());
                        }
                    } else if (deviceCondition.getConditionTypeId() == 3) {
                        // 湿度
                        if (deviceCondition.getActionTypeId() == 1) {
                            deviceCondition.setBeginValue(80);
                            deviceCondition.setEndValue(80);
                            temperatureSeekBar.setValue((int) deviceCondition.getBeginValue());
                        } else {
                            deviceCondition.setBeginValue(70);
                            deviceCondition.setEndValue(90);
                            sectionSeekBar.setValues((int) deviceCondition.getBeginValue(), (int) deviceCondition.getEndValue());
                        }
                    } else if (deviceCondition.getConditionTypeId() == 12) {
                        // 噪音
                        if (deviceCondition.getActionTypeId() == 1) {
                            deviceCondition.setBeginValue(60);
                            deviceCondition.setEndValue(60);
                            temperatureSeekBar.setValue((int) deviceCondition.getBeginValue());
                        } else {
                            deviceCondition.setBeginValue(60);
                            deviceCondition.setEndValue(90);
                            sectionSeekBar.setValues((int) deviceCondition.getBeginValue(), (int) deviceCondition.getEndValue());
                        }
                    } else if (deviceCondition.getConditionTypeId() == 13) {
                        // 光照
                        if (deviceCondition.getActionTypeId() == 1) {
                            deviceCondition.setBeginValue(200);
                            deviceCondition.setEndValue(200);
                            temperatureSeekBar.setValue((int) deviceCondition.getBeginValue());
                        } else {
                            deviceCondition.setBeginValue(160);
                            deviceCondition.setEndValue(240);
                            sectionSeekBar.setValues((int) deviceCondition.getBeginValue(), (int) deviceCondition.getEndValue());
                        }
                    } else if (deviceCondition.getConditionTypeId() == 14) {
                        // PM2.5
                        if (deviceCondition.getActionTypeId() == 1) {
                            deviceCondition.setBeginValue(75);
                            deviceCondition.setEndValue(75);
                            temperatureSeekBar.setValue((int) deviceCondition.getBeginValue());
                        } else {
                            deviceCondition.setBeginValue(75);
                            deviceCondition.setEndValue(115);
                            sectionSeekBar.setValues((int) deviceCondition.getBeginValue(), (int) deviceCondition.getEndValue());
                        }
                    }

                    // Reveals the bar that matches the new action type.
                    updateActionView();
                }
            });
            actionDialog.setAdapter(adapter);

            // Registers the dialog with XPopup, with back-press dismissal and drag enabled;
            // because actionDialog is cached, this runs only on the first call.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(actionDialog);
        }
        // The adapter set above is read back to reset its selection before each show.
        OptionListAdapter actionTypeAdapter = (OptionListAdapter) actionDialog.getAdapter();
        actionTypeAdapter.setSelected("");
        actionDialog.show();
    }

    /**
     * Uses the views found in initView, so initView must run before this. It fills every row from
     * deviceCondition and ends by choosing which bar is visible.
     */
    private void showCondition() {
        String environmentStatus;
        // Area type 1 is indoor; any other value takes the outdoor branch.
        if (deviceCondition.getAreaTypeId() == 1) {
            environmentStatus = getString(R.string.indoor);
            // If no device matches the serial, deviceName keeps the value it already had.
            DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(deviceCondition.getDeviceSerialNo());
            if (deviceBean != null) {
                deviceName = deviceBean.getName();
            }
            // An indoor reference area follows the device's room, so the row is locked and shows
            // no arrow.
            referenceAreaBar.setEnabled(false);
            referenceAreaBar.setRightDrawable(null);

            dataSourceDeviceBar.setVisibility(View.VISIBLE);
            dataSourceDeviceBar.setRightText(deviceName);
            setOnClickListener(dataSourceDeviceBar);
            // The device picker is only enabled and shows an arrow when the room has more than one
            // device for the query argument 2; otherwise it stays visible but locked.
            List<DeviceBean> climateDevices = DeviceDBManager.getInstance(getContext()).getDevicesByRoom(deviceCondition.getAreaCode(), 2);
            if (climateDevices.size() > 1) {
                dataSourceDeviceBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
                dataSourceDeviceBar.setEnabled(true);
            } else {
                dataSourceDeviceBar.setRightDrawable(null);
                dataSourceDeviceBar.setEnabled(false);
            }
        } else {
            // Outdoor areas are picked from a map, so the row gets an arrow and a click handler.
            environmentStatus = getString(R.string.outdoor);
            referenceAreaBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
            // An outdoor condition without an area name takes the app's current location, when one
            // is available, as its reference area, including coordinates and district code.
            if (TextUtils.isEmpty(deviceCondition.getAreaName()) && AppApplication.getInstance().getLocation() != null) {
                deviceCondition.setLongitude(AppApplication.getInstance().getLocation().getLongitude());
                deviceCondition.setLatitude(AppApplication.getInstance().getLocation().getLatitude());
                deviceCondition.setAreaName(AppApplication.getInstance().getLocation().getProvince() + " " + AppApplication.getInstance().getLocation().getCity() + " " + AppApplication.getInstance().getLocation().getDistrict());
                deviceCondition.setAreaCode(AppApplication.getInstance().getLocation().getDistrictId());
            }
            // Clicks on this row go to the map picker through onClick.
            setOnClickListener(referenceAreaBar);

            // Outdoor conditions do not use a source device.
            dataSourceDeviceBar.setVisibility(View.GONE);
        }
        // 2:温度 3:湿度 12：噪音 13：光照 14:PM2.5
        if (deviceCondition.getConditionTypeId() == 2) {
            // Each type prefixes its title with indoor or outdoor and gives both bars the same
            // range, e.g. temperature -20 to 45; an unlisted type leaves titles and ranges
            // unchanged.
            setTitle(environmentStatus + getString(R.string.temperature));
            settingTitleView.setText(getString(R.string.temperature) + getString(R.string.setting_title));
            temperatureSeekBar.setRange(
                    -20,
                    45
            );
            sectionSeekBar.setRange(
                    -20,
                    45
            );
        } else if (deviceCondition.getConditionTypeId() == 3) {
            setTitle(environmentStatus + getString(R.string.humidity));
            settingTitleView.setText(getString(R.string.humidity) + getString(R.string.setting_title));
            temperatureSeekBar.setRange(
                    0,
                    100
            );
            sectionSeekBar.setRange(
                    0,
                    100
            );
        } else if (deviceCondition.getConditionTypeId() == 12) {
            setTitle(environmentStatus + getString(R.string.noise));
            settingTitleView.setText(getString(R.string.noise) + getString(R.string.setting_title));
            temperatureSeekBar.setRange(
                    1,
                    200
            );
            sectionSeekBar.setRange(
                    1,
                    200
            );
        } else if (deviceCondition.getConditionTypeId() == 13) {
            setTitle(environmentStatus + getString(R.string.illuminance));
            settingTitleView.setText(getString(R.string.illuminance) + getString(R.string.setting_title));
            temperatureSeekBar.setRange(
                    1,
                    1000
            );
            sectionSeekBar.setRange(
                    1,
                    1000
            );
        } else if (deviceCondition.getConditionTypeId() == 14) {
            setTitle(environmentStatus + getString(R.string.pm25));
            settingTitleView.setText(getString(R.string.pm25) + getString(R.string.setting_title));
            temperatureSeekBar.setRange(
                    0,
                    200
            );
            sectionSeekBar.setRange(
                    0,
                    200
            );
        }
        // Compare type 1, 2 or 3 checks radio child 0, 2 or 4, so the layout must keep the buttons
        // at those indexes. Checking one fires the compare listener, which sets compareText and
        // the summary.
        referenceAreaBar.setRightText(deviceCondition.getAreaName());
        ((RadioButton) whenRadioGroup.getChildAt(deviceCondition.getCompareTypeId() * 2 - 2)).setChecked(true);
        // Both bars are loaded, although only one is visible; the single bar shows only the begin
        // value.
        temperatureSeekBar.setValue((int) deviceCondition.getBeginValue());
        temperatureSeekBar.setUnitValue(unitText);
        sectionSeekBar.setValues((int) deviceCondition.getBeginValue(), (int) deviceCondition.getEndValue());
        sectionSeekBar.setUnit(unitText);

        // 刷新动作视图
        updateActionView();
    }

    /**
     * A passed "condition" means an existing one is being edited. Otherwise a new condition is
     * built from the extras.
     */
    @Override
    public void initData() {
        deviceCondition = (LinkageNewBean.LinkageDeviceCondition) getSerializable(
                "condition"
        );
        // Condition type for a new condition, read from the "environmentalType" extra.
        int type = getInt("environmentalType");
        linkageBean = LinkageManager.getLinkage();
        List<LinkageNewBean.LinkageBaseCondition> tempConditions = linkageBean.getConditions();
        // New conditions start as action type 1 with compare type 1, using the room, floor-room
        // name, indoor flag and device serial passed in.
        if (deviceCondition == null) {
            deviceName = getString("device_name");
            deviceCondition = new LinkageNewBean.LinkageDeviceCondition();
            deviceCondition.setConditionTypeId(type);
            deviceCondition.setCompareTypeId(1);
            deviceCondition.setAreaCode(getString("room_serial_no"));
            deviceCondition.setAreaName(getString("floor_room_name"));
            // An indoor flag of true gives area type 1; false gives 2, the outdoor branch in
            // showCondition.
            deviceCondition.setAreaTypeId(getBoolean("is_indoor") ? 1 : 2);
            deviceCondition.setDeviceSerialNo(getString("device_serial_no"));
            // Since a new condition starts as "become", begin and end hold the same default, e.g.
            // 26 for temperature or 75 for PM2.5.
            if (deviceCondition.getConditionTypeId() == 2) {
                // 温度
                deviceCondition.setBeginValue(26);
                deviceCondition.setEndValue(26);
            } else if (deviceCondition.getConditionTypeId() == 3) {
                // 湿度
                deviceCondition.setBeginValue(80);
                deviceCondition.setEndValue(80);
            } else if (deviceCondition.getConditionTypeId() == 12) {
                // 噪音
                deviceCondition.setBeginValue(60);
                deviceCondition.setEndValue(60);
            } else if (deviceCondition.getConditionTypeId() == 13) {
                // 光照
                deviceCondition.setBeginValue(200);
                deviceCondition.setEndValue(200);
            } else if (deviceCondition.getConditionTypeId() == 14) {
                // PM2.5
                deviceCondition.setBeginValue(75);
                deviceCondition.setEndValue(75);
            }
            // The icon, description and state name come from ConditionTypeHelper using the
            // condition type.
            deviceCondition.setActionTypeId(1);
            deviceCondition.setOperatorTypeId(1);
            deviceCondition.setIcon(ConditionTypeHelper.getConditionIcon(deviceCondition.getConditionTypeId()));
            deviceCondition.setDescription(getString(ConditionTypeHelper.getConditionNameRes(deviceCondition.getConditionTypeId())));
            deviceCondition.setStateName(ConditionTypeHelper.getStateName(deviceCondition.getConditionTypeId()));
            // Sort is one past the current count, e.g. two existing conditions give sort 3.
            deviceCondition.setSort(tempConditions.size() + 1);
        }

        // The unit has to be set before showCondition, which passes it to both bars.
        unitText = ConditionTypeHelper.getUnit(deviceCondition.getConditionTypeId());
        showCondition();
    }

    /**
     * Finds the views and attaches the listeners that copy user input into deviceCondition.
     */
    @Override
    public void initView() {
        actionSettingBar = findViewById(R.id.setting_action);
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        dataSourceDeviceBar = findViewById(R.id.setting_data_source_device);
        linkageActionBar = findViewById(R.id.setting_linkage_action);
        conditionTextView = findViewById(R.id.tv_temperature_condition);

        whenRadioGroup = findViewById(R.id.when_radio_group);
        temperatureSeekBar = findViewById(R.id.temperature_seek_bar);
        sectionSeekBar = findViewById(R.id.section_seek_bar);
        settingTitleView = findViewById(R.id.tv_setting_text);

        setOnClickListener(actionSettingBar);

        // Maps the three buttons to compare types 1 to 3 and rebuilds the summary; any other id
        // leaves the type and compareText unchanged.
        whenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.type_less_than:
                        deviceCondition.setCompareTypeId(1);
                        compareText = getString(R.string.less_than);
                        break;
                    case R.id.type_equal_to:
                        deviceCondition.setCompareTypeId(2);
                        compareText = getString(R.string.equal_to);
                        break;
                    case R.id.type_greater_than:
                        deviceCondition.setCompareTypeId(3);
                        compareText = getString(R.string.greater_than);
                        break;
                }
                // The summary shows the comparison, the begin value and the unit inside the
                // effective_when_time_holder text.
                conditionTextView.setText(getString(R.string.effective_when_time_holder, compareText + deviceCondition.getBeginValue() + unitText));
            }
        });

        // The single bar keeps begin equal to end, both while dragging and on release.
        temperatureSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onProgressChanged(int progress) {
                deviceCondition.setBeginValue(progress);
                deviceCondition.setEndValue(progress);
                conditionTextView.setText(getString(R.string.effective_when_time_holder, compareText + deviceCondition.getBeginValue() + unitText));
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                deviceCondition.setBeginValue(progress);
                deviceCondition.setEndValue(progress);
                conditionTextView.setText(getString(R.string.effective_when_time_holder, compareText + deviceCondition.getBeginValue() + unitText));
            }
        });

        sectionSeekBar.setOnSeekBarChangeListener(new SectionSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {
            }

            // Values during a drag are ignored; only the final thumb positions reach the
            // condition.
            @Override
            public void onProgressChanged(int lowProgress, int maxProgress) {

            }

            @Override
            public void onStopTrackingTouch(int lowProgress, int maxProgress) {
                // A release that leaves both ends where they were changes nothing.
                if (deviceCondition.getBeginValue() == lowProgress && deviceCondition.getEndValue() == maxProgress) return;
                deviceCondition.setBeginValue(lowProgress);
                deviceCondition.setEndValue(maxProgress);
                // The range summary reads begin, unit, "~", end, unit, e.g. 23 to 29 with the unit
                // after each number.
                conditionTextView.setText(getString(
                        R.string.effective_when_holder,
                        deviceCondition.getBeginValue() +
                                unitText
                                + "~" + deviceCondition.getEndValue() +
                                unitText
                ));
            }
        });
    }

    /**
     * Handles the map picker result from the reference-area click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1000 matches the request code passed to LocationActivity.startForResult in onClick.
            if (requestCode == 1000) {
                LocationData locationData = (LocationData) data.getSerializableExtra(
                        "DATA");
                // The picked point replaces coordinates, the "province city district" name and the
                // area code, and the row shows the new name.
                deviceCondition.setLongitude(locationData.longitude);
                deviceCondition.setLatitude(locationData.latitude);
                deviceCondition.setAreaName(locationData.province + " " + locationData.city + " " + locationData.district);
                deviceCondition.setAreaCode(locationData.provinceId + locationData.cityId + locationData.districtId);
                referenceAreaBar.setRightText(deviceCondition.getAreaName());
            }
        }
    }

    /**
     * Routes clicks from the three rows registered by initView and showCondition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_data_source_device:
                // Opens the device picker with the current device, its room and environment type
                // 2.
                Intent intent = new Intent(
                        this,
                        DataSourceDeviceActivity.class
                );
                intent.putExtra(
                        "device_serial_no",
                        deviceCondition.getDeviceSerialNo()
                );
                intent.putExtra(
                        "room_serial_no",
                        deviceCondition.getAreaCode()
                );
                intent.putExtra(
                        "environment_type",
                        2
                );
                // A successful pick replaces area name, area code, device name and serial, and
                // both rows are refreshed.
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (resultCode == RESULT_OK) {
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
            // Map picker for outdoor conditions.
            case R.id.setting_reference_area:
                new Intent(
                        getContext(),
                        LocationActivity.class
                );
                LocationData locationData = new LocationData();
                // The map starts at the condition's own point only if both coordinates are
                // positive, as "longitude:latitude". Otherwise it uses the app's location, and if
                // there is none the location is left unset.
                if (deviceCondition.getLongitude() > 0 && deviceCondition.getLatitude() > 0) {
                    locationData.location = deviceCondition.getLongitude() + ":" + deviceCondition.getLatitude();
                } else {
                    if (AppApplication.getInstance().getLocation() != null)
                        locationData.location = AppApplication.getInstance().getLocation().getLongitude() + ":" + AppApplication.getInstance().getLocation().getLatitude();
                }
                // Request code 1000 sends the result to onActivityResult above.
                LocationActivity.startForResult(
                        this,
                        locationData,
                        1,
                        1000
                );
                break;

            // Lets the user switch between become and keep.
            case R.id.setting_action:
                showActionDialog();
                break;
        }
    }

    /**
     * Saves the condition into the linkage and returns to the linkage editor.
     */
    @Override
    public void onRightClick(View v) {
        // A condition needs a reference area; saving stops with a hint if the name is empty.
        if (TextUtils.isEmpty(deviceCondition.getAreaName())) {
            toast(R.string.please_select_reference_area_hint);
            return;
        }
        if (getBoolean(
                "isAdd"
        )) {
            // "isAdd" appends to the linkage's condition list; otherwise the condition replaces
            // the entry at "position".
            linkageBean.getConditions().add(deviceCondition);
        } else {
            int position = getInt(
                    "position"
            );
            // Removing and then inserting at the same index keeps the list order.
            linkageBean.getConditions().remove(position);
            linkageBean.getConditions().add(
                    position,
                    deviceCondition
            );
        }
        // The editor is opened as this screen finishes, so this screen is not left on the back
        // stack.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

    /**
     * Layout holding the rows, radio group, both seek bars and summary views used above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_temperature_new;
    }
}
