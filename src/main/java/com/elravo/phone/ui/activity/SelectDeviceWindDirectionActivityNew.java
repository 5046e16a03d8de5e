/*
 * Lets the user pick an air conditioner wind direction as a linkage trigger condition, either
 * adding a new condition or updating one already in the linkage held by LinkageManager. initView
 * loads the wind-direction list from the device's control data. initData reads the device and room
 * extras and, when serial_no names an existing condition, takes that condition's fields and stored
 * value instead. Row taps change only the value field; onRightClick copies value and the other
 * fields into the condition, creating and appending it first if needed, then opens
 * EditLinkageActivityNew. updateConditionText in initData reads mAdapter, so initView must run
 * before it.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.home.api.config.DeviceConfigLoader;
import app.data.store.DeviceDBManager;
import app.ui.adapter.DeviceModeAdapter;
import app.ui.adapter.OptionListAdapter;
import app.device.condition.display.DeviceType;
import com.elravo.phone.manager.LinkageManager;
import com.lxj.xpopup.XPopup;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * desc :状态变为指定的风向
 */
public final class SelectDeviceWindDirectionActivityNew extends AppActivity {

    private RecyclerView mRecyclerView;
    private SettingBar mActionBar;
    private TextView mTvCondition;

    private BottomListDialog mDialog;
    private DeviceModeAdapter mAdapter;
    /**
     * The chosen wind direction value; it stays 0 until a row is tapped or an existing condition's
     * state value is parsed.
     */
    private int value;
    /**
     * Serial of the condition to edit; empty when adding.
     */
    private String serialNo;
    private String deviceSerialNo;
    private String areaCode;
    private String areaName;
    private String briefing;
    private String imageUrl;

    private LinkageBean mLinkage;
    /**
     * Null until initData finds the condition whose serial equals serialNo, or until onRightClick
     * creates a new one.
     */
    private LinkageBean.LinkageCondition mCondition;

    /**
     * Builds a bottom list dialog of the two action types on first use and reuses it afterwards.
     */
    private void showActionDialog() {
        if (mDialog == null) {
            mDialog = new BottomListDialog(this);
            mDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onDialogClick() {

                }
            });
            OptionListAdapter actionTypeAdapter = new OptionListAdapter(this);
            List<String> list = new ArrayList<>();
            list.add("变为");
            list.add("处于");
            actionTypeAdapter.setData(list);
            actionTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Row 0 shows the first label and any other row the second; only the bar's
                    // displayed text is set here.
                    if (position == 0) {
                        mActionBar.setRightText("变为");
                    } else {
                        mActionBar.setRightText("处于");
                    }
                    mDialog.dismiss();
                }
            });
            mDialog.setAdapter(actionTypeAdapter);
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(mDialog);
        }
        ((OptionListAdapter) mDialog.getAdapter()).selectOption("");
        mDialog.show();
    }

    /**
     * Shows the text for value when a listed item has it; with no match, for example value still 0
     * and no item with value 0, the label is left unchanged.
     */
    private void updateConditionText() {
        DeviceModeValue deviceModeValue = mAdapter.getItemByValue(value);
        if (deviceModeValue != null) {
            int resId = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
            mTvCondition.setText(getString(R.string.effective_when_time_holder, getString(resId)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_mode_new;
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.Linkage_Device_SwingWind));
        String stringType = getString("type");
        String deviceType = getString("device_type");

        List<DeviceModeValue> mDataList = new ArrayList<>();
        // Only an air conditioner type loads the wind-direction list; any other type leaves the
        // list empty.
        if (DeviceType.AIRCONDITIONER.stringType.equals(stringType)) {
            ControlDataAirConditionerBean controlDataAirConditionerBean = DeviceConfigLoader.load(getContext(), deviceType, ControlDataAirConditionerBean.class);
            mDataList = controlDataAirConditionerBean.getControlData().getWinddirection();
        }

        mActionBar = findViewById(R.id.setting_action);
        mTvCondition = findViewById(R.id.tv_condition);
        mRecyclerView = findViewById(R.id.recycler_view);
        setOnClickListener(mActionBar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceModeAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mDataList);
        // A tap records the row's value in the field only; the condition itself is written in
        // onRightClick.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceModeValue deviceMode = mAdapter.getData().get(position);
                value = deviceMode.getValue();
                int resId = getResources().getIdentifier(deviceMode.getName(), "string", getContext().getPackageName());
                mTvCondition.setText(getString(R.string.effective_when_time_holder, getString(resId)));
            }
        });
    }

    @Override
    public void initData() {
        // The extras serve as defaults for a new condition; when editing, the stored condition's
        // values replace some of them below.
        serialNo = getString("serial_no");
        deviceSerialNo = getString("device_serial_no");
        areaCode = getString("room_serial_no");
        areaName = getString("floor_room_name");
        briefing = getString("device_name");
        imageUrl = getString("device_image");

        mLinkage = LinkageManager.getLinkage();
        if (null != mLinkage) {
            List<LinkageBean.LinkageCondition> conditions = mLinkage.getLinkageConditions();
            if (null != conditions && conditions.size() > 0) {
                if (!TextUtils.isEmpty(serialNo)) {
                    // editing an existing condition: restore its values
                    for (LinkageBean.LinkageCondition item : conditions) {
                        // Matches on the condition serial and stops at the first hit.
                        if (item.getConditionSerialNo().equals(serialNo)) {
                            mCondition = item;

                            deviceSerialNo = mCondition.getDeviceSerialNo();
                            // The name is read only while the device is still in the local table.
                            if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                                briefing = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                            }
                            areaName = mCondition.getAreaName();
                            areaCode = mCondition.getAreaCoding();
                            // The value is restored only when the stored state is a wind
                            // direction; a state value that does not parse as an integer leaves
                            // value unchanged.
                            if ("winddirection".equals(mCondition.getStateName())){
                                try {
                                    value = Integer.valueOf(mCondition.getStateValue());
                                }catch (Exception e){

                                }
                            }

                            break;
                        }
                    }
                }
            }
        }
        // Shows the restored value's text; when adding, value is still 0.
        updateConditionText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_action) {
            showActionDialog();
        }
    }

    @Override
    public void onRightClick(View view) {
        // Requires a selected row in the adapter before anything is written.
        if (mAdapter.getSelectedItem() == null) {
            toast(R.string.please_select_specific_mode);
            return;
        }

        // Adding: creates the shared linkage if none exists and registers it with LinkageManager
        // so the editor sees it.
        if (null == mCondition) {
            if (null == mLinkage) {
                mLinkage = new LinkageBean();
                LinkageManager.setLinkage(mLinkage);
            }

            List<LinkageBean.LinkageCondition> conditions = mLinkage.getLinkageConditions();
            if (null == conditions) {
                conditions = new ArrayList<>();
            }
            // Set back on the linkage so that a freshly created empty list is attached before the
            // condition is added to it.
            mLinkage.setLinkageConditions(conditions);

            mCondition = new LinkageBean.LinkageCondition();
            // A random UUID gives the new condition the serial that later edits look it up by.
            mCondition.setConditionSerialNo(UUID.randomUUID().toString());
            mCondition.setConditionType(8);

            conditions.add(mCondition);
            // Sort is the condition's one-based position; with two existing conditions, for
            // example, it lands at index 2 and gets sort 3.
            mCondition.setSort(conditions.indexOf(mCondition) + 1);
        }

        // These assignments run for new and edited conditions alike; an edited condition is the
        // same object held in the linkage's list, so it is updated in place.
        mCondition.setAreaType(1);
        mCondition.setDeviceSerialNo(deviceSerialNo);
        mCondition.setAreaName(areaName);
        mCondition.setAreaCoding(areaCode);
        // Begin and end both hold value, and the state value repeats it as text; value 3, for
        // example, gives "3".
        mCondition.setBeginValue(value);
        mCondition.setEndValue(value);
        mCondition.setLogicType(2);
        mCondition.setImageUrl(imageUrl);
        mCondition.setBriefing(briefing);
        mCondition.setStateName("winddirection");
        mCondition.setStateValue("" + value);

        // Opens the linkage editor and closes this picker.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

}
