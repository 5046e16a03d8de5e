/*
 * Lets the user pick a fan speed for a device as a linkage condition and writes that choice into
 * the linkage shared through LinkageManager. initData reads the intent extras. When a condition
 * serial number is given, it finds that condition in the shared linkage and restores its device,
 * area and saved speed. initView loads the speed options from the device's config file by device
 * type, and each tap updates selectedSpeed and the summary text. onRightClick copies the choice
 * into the found condition, or into a new one appended to the linkage, then opens
 * EditLinkageActivityNew and closes this screen.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import com.elravo.phone.manager.LinkageManager;
import app.ui.adapter.OptionListAdapter;
import app.ui.adapter.ModeValueAdapter;
import app.device.condition.display.DeviceType;
import common.module.base.config.DeviceConfigLoader;
import app.data.store.DeviceDBManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 选择设备联动风速
 * new
 */
public final class SelectDeviceWindSpeedActivityNew extends AppActivity {

    private RecyclerView recyclerView;
    private TextView conditionText;
    private SettingBar actionBar;
    private ModeValueAdapter speedAdapter;

    private BottomListDialog actionDialog;

    private String conditionSerialNo;
    private String deviceSerialNo;
    private String floorRoomName;
    private String areaCoding;
    private String deviceName;
    private String deviceImage;
    /**
     * Chosen speed value. It stays 0 until it is restored from a saved condition or set by a tap.
     * It is written as both ends of the condition's range and as its state value.
     */
    private int selectedSpeed;

    /**
     * Shared linkage from LinkageManager. It may be null on entry; in that case onRightClick
     * creates one and registers it back with the manager.
     */
    private LinkageBean linkageBean;
    /**
     * Condition being edited. It is non-null only when initData matched the given serial number;
     * otherwise onRightClick creates and appends a new one.
     */
    private LinkageBean.LinkageCondition linkageCondition;

    /**
     * Shows the summary for the option whose value equals selectedSpeed, and changes nothing if no
     * option matches. It reads speedAdapter, which is only assigned in initView, so the adapter
     * must exist before this runs.
     */
    private void refreshConditionText() {
        DeviceModeValue minTemp = speedAdapter.getItemByValue(selectedSpeed);
        if (minTemp != null) {
            // The option's name must be a string resource name in this app's package. If it is
            // not, getIdentifier returns 0 and getString then throws.
            int resId = getResources().getIdentifier(minTemp.getName(), "string", getContext().getPackageName());
            conditionText.setText(getString(R.string.effective_when_time_holder, getString(resId)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_mode_new;
    }

    @Override
    public void initData() {
        conditionSerialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        areaCoding = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        deviceName = getString("device_name");
        deviceImage = getString("device_image");
        linkageBean = LinkageManager.getLinkage();
        if (linkageBean != null) {
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            if (linkageConditions != null && linkageConditions.size() > 0) {
                if (!TextUtils.isEmpty(conditionSerialNo)) {
                    for (LinkageBean.LinkageCondition linkageCondition : linkageConditions) {
                        // Matching stops at the first condition with this serial number. That
                        // condition's own device and area replace the values that came from the
                        // extras.
                        if (linkageCondition.getConditionSerialNo().equals(conditionSerialNo)) {
                            this.linkageCondition = linkageCondition;
                            deviceSerialNo = linkageCondition.getDeviceSerialNo();
                            // When the device is found in the local device database, its stored
                            // name replaces the name from the extras; otherwise the extra's name
                            // is kept.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                            }
                            floorRoomName = linkageCondition.getAreaName();
                            areaCoding = linkageCondition.getAreaCoding();
                            // Only a windspeed condition restores the speed. The value is stored
                            // as text, so "3" becomes 3. If it does not parse, the exception is
                            // swallowed and selectedSpeed keeps its previous value.
                            if ("windspeed".equals(linkageCondition.getStateName())) {
                                try {
                                    selectedSpeed = Integer.valueOf(linkageCondition.getStateValue());
                                } catch (Exception e) {

                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        refreshConditionText();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.Linkage_Device_WindSpeed));
        String type = getString("type");
        String deviceType = getString("device_type");
        List<DeviceModeValue> speeds = new ArrayList<>();
        // The type extra picks which config class is loaded. Any other type leaves the speed list
        // empty.
        if (DeviceType.AIRCONDITIONER.stringType.equals(type)) {
            ControlDataAirConditionerBean airConditionerBean = DeviceConfigLoader.load(getContext(), deviceType, ControlDataAirConditionerBean.class);
            speeds = airConditionerBean.getControlData().getWindspeed();
        } else if (DeviceType.FRESHAIR.stringType.equals(type)) {
            ControlDataFreshAirBean freshAirBean = DeviceConfigLoader.load(getContext(), deviceType, ControlDataFreshAirBean.class);
            speeds = freshAirBean.getControlData().getWindspeed();
        }

        actionBar = findViewById(R.id.setting_action);
        conditionText = findViewById(R.id.tv_condition);
        recyclerView = findViewById(R.id.recycler_view);

        setOnClickListener(actionBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        speedAdapter = new ModeValueAdapter(getContext());
        recyclerView.setAdapter(speedAdapter);
        speedAdapter.setData(speeds);
        speedAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // A tap sets the value and the summary directly, in the same way
                // refreshConditionText does.
                DeviceModeValue modeValue = speedAdapter.getData().get(position);
                selectedSpeed = modeValue.getValue();
                int resId = getResources().getIdentifier(modeValue.getName(), "string", getContext().getPackageName());
                conditionText.setText(getString(R.string.effective_when_time_holder, getString(resId)));
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // Saving requires a highlighted option in the adapter. Without one, a hint is shown and
        // nothing is written.
        if (speedAdapter.getSelectedItem() == null) {
            toast(R.string.please_select_specific_mode);
            return;
        }
        if (linkageCondition == null) {
            if (null == linkageBean) {
                linkageBean = new LinkageBean();
                LinkageManager.setLinkage(linkageBean);
            }
            List<LinkageBean.LinkageCondition> conditions = linkageBean.getLinkageConditions();
            if (null == conditions)
                conditions = new ArrayList<>();
            // Setting the list back attaches it when it was just created, so the new condition is
            // kept in the linkage.
            linkageBean.setLinkageConditions(conditions);
            linkageCondition = new LinkageBean.LinkageCondition();
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            linkageCondition.setConditionType(8);
            conditions.add(linkageCondition);
            // Sort is the 1-based position in the list. With two existing conditions, the new one
            // sits at index 2 and gets sort 3.
            linkageCondition.setSort(conditions.indexOf(linkageCondition) + 1);
        }
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(areaCoding);
        // Begin and end hold the same value, so the condition covers one exact speed. The state
        // value holds that speed as text, which initData parses back when the screen reopens for
        // this condition.
        linkageCondition.setBeginValue(selectedSpeed);
        linkageCondition.setEndValue(selectedSpeed);
        linkageCondition.setLogicType(2);
        linkageCondition.setImageUrl(deviceImage);
        linkageCondition.setBriefing(deviceName);
        linkageCondition.setStateName("windspeed");
        linkageCondition.setStateValue(selectedSpeed + "");
        // Finishing right after the start takes this screen off the back stack.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_action) {
            showActionDialog();
        }
    }

    /**
     * The dialog and its adapter are built once and reused on later calls. A tap writes the chosen
     * label onto the action bar and closes the dialog. onRightClick stores logic type 2 regardless
     * of this label.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            actionDialog.setDialogClickListener(new BottomListDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick() {
                }
            });
            OptionListAdapter actionTypeAdapter = new OptionListAdapter(this);
            List<String> actions = new ArrayList<>();
            actions.add("变为");
            actions.add("处于");
            actionTypeAdapter.setData(actions);
            actionTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    if (0 == position) {
                        actionBar.setRightText("变为");
                    } else {
                        actionBar.setRightText("处于");
                    }
                    actionDialog.dismiss();
                }
            });
            actionDialog.setAdapter(actionTypeAdapter);
            // Wraps the dialog in an XPopup that closes on back press and can be dragged; the
            // builder itself is not kept.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(actionDialog);
        }
        ((OptionListAdapter) actionDialog.getAdapter()).selectOption("");
        actionDialog.show();
    }
}
