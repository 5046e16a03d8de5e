/*
 * Lets the user pick one value of a device property (a mode, wind speed, wind direction or exhaust
 * speed) as a linkage trigger condition, and writes it into the linkage held by LinkageManager.
 * initView reads the intent extras, loads the device's control data through DeviceConfigLoader and
 * fills the list with the values for the requested property. initData then either builds a new
 * condition or keeps the one passed in, and shows its current text. Tapping a row writes that
 * value into the shared mCondition, and the action bar's dialog sets its action type. The right
 * title button stores the condition in the linkage's list and opens EditLinkageActivityNew;
 * initData reads mAdapter and the views, so it needs initView to have run first.
 */
package com.elravo.phone.ui.activity;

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
import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * desc :选择指定模式，往集合里添加新的
 */
public final class SelectDeviceModeActivityNew extends AppActivity {

    private RecyclerView mRecyclerView;
    private SettingBar mActionBar;
    private TextView mTvCondition;

    /**
     * Built on first use and reused for every later tap on the action bar.
     */
    private BottomListDialog mDialog;
    private DeviceModeAdapter mAdapter;
    /**
     * Comes from the "condition" extra when editing and is otherwise created in initData; every
     * list or dialog click writes into it.
     */
    private LinkageNewBean.LinkageDeviceCondition mCondition;
    /**
     * The linkage shared through LinkageManager; onRightClick adds mCondition to its condition
     * list or replaces an entry with it.
     */
    private LinkageNewBean mLinkage;
    private String mDeviceName;

    /**
     * Shows a bottom list with the two action types; the null check makes sure the dialog, its
     * adapter and its XPopup wrapping are set up only once.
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
                    // action type ids start at 1
                    mCondition.setActionTypeId(position + 1);
                    // Id 1 shows the become text and any other id the keep text; tapping the
                    // second row, for example, gives id 2 and the keep text.
                    mActionBar.setRightText(mCondition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
                    mDialog.dismiss();
                }
            });
            mDialog.setAdapter(actionTypeAdapter);
            // Wraps the dialog as an XPopup that closes on an outside touch and can be dragged.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(mDialog);
        }
        ((OptionListAdapter) mDialog.getAdapter()).selectOption("");
        mDialog.show();
    }

    /**
     * Refreshes both labels from mCondition. The begin value is cast to int and matched against
     * the listed values, and the matching item's name is looked up as a string resource name and
     * put into the placeholder text. When no listed item has that value, the condition text is
     * left as it was, but the action bar text is set on every call.
     */
    private void updateConditionText() {
        DeviceModeValue deviceModeValue = mAdapter.getItemByValue((int) mCondition.getBeginValue());
        if (deviceModeValue != null) {
            int resId = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
            mTvCondition.setText(getString(R.string.effective_when_time_holder, getString(resId)));
        }
        mActionBar.setRightText(mCondition.getActionTypeId() == 1 ? R.string.linkage_action_become : R.string.linkage_action_keep);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_mode_new;
    }

    @Override
    public void initView() {
        // Null when the screen is opened to add a condition; initData then creates one.
        mCondition = (LinkageNewBean.LinkageDeviceCondition) getSerializable("condition");

        String stringType = getString("type");
        String deviceType = getString("device_type");
        String actionType = getString("action_type");
        List<DeviceModeValue> mDataList = new ArrayList<>();
        // The device class picks which control-data bean to load, and the action type picks which
        // of its lists to show; a combination matching no branch leaves the list empty and sets no
        // title.
        if (DeviceType.AIRCONDITIONER.stringType.equals(stringType)) {
            ControlDataAirConditionerBean controlDataAirConditionerBean = DeviceConfigLoader.load(getContext(), deviceType, ControlDataAirConditionerBean.class);
            if (actionType.equals("mode")){
                setTitle(getString(R.string.Linkage_Device_Mode));
                mDataList = controlDataAirConditionerBean.getControlData().getMode();
            }else if (actionType.equals("windspeed")){
                setTitle(getString(R.string.Linkage_Device_WindSpeed));
                mDataList = controlDataAirConditionerBean.getControlData().getWindspeed();
            }else if(actionType.equals("winddirection")){
                setTitle(getString(R.string.Linkage_Device_SwingWind));
                mDataList = controlDataAirConditionerBean.getControlData().getWinddirection();
            }
        }else if(DeviceType.FRESHAIR.stringType.equals(stringType)){
            ControlDataFreshAirBean controlDataFreshAirBean = DeviceConfigLoader.load(getContext(), deviceType, ControlDataFreshAirBean.class);
            if (actionType.equals("mode")){
                setTitle(getString(R.string.Linkage_Device_Mode));
                mDataList = controlDataFreshAirBean.getControlData().getMode();
            }else if (actionType.equals("windspeed")){
                setTitle(getString(R.string.Linkage_Device_WindSpeed));
                mDataList = controlDataFreshAirBean.getControlData().getWindspeed();
            }else if(actionType.equals("exhaustspeed")){
                setTitle(getString(R.string.Linkage_Device_ExhaustwindSpeed));
                mDataList = controlDataFreshAirBean.getControlData().getExhaustspeed();
            }
        }else if(DeviceType.FLOORHEATING.stringType.equals(stringType)){
            // Floor heating offers only its mode list, so action_type is not consulted here.
            setTitle(getString(R.string.Linkage_Device_Mode));
            ControlDataFloorHeatingBean controlDataFloorHeatingBean = DeviceConfigLoader.load(getContext(), deviceType, ControlDataFloorHeatingBean.class);
            mDataList = controlDataFloorHeatingBean.getControlData().getMode();
        }

        mActionBar = findViewById(R.id.setting_action);
        mTvCondition = findViewById(R.id.tv_condition);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Routes taps on the action bar to onClick, which opens the action type dialog.
        setOnClickListener(mActionBar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceModeAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mDataList);
        // A row tap sets both begin and end to the row's value, so the condition matches that
        // single value; a row with value 2, for example, gives begin 2 and end 2.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceModeValue deviceMode = mAdapter.getData().get(position);
                mCondition.setBeginValue(deviceMode.getValue());
                mCondition.setEndValue(deviceMode.getValue());
                // The row's name doubles as a string resource name and is resolved at run time
                // through getIdentifier.
                int resId = getResources().getIdentifier(deviceMode.getName(), "string", getContext().getPackageName());
                mTvCondition.setText(getString(R.string.effective_when_time_holder, getString(resId)));
            }
        });
    }

    @Override
    public void initData() {
        // Fetched before the branch below because a new condition's sort depends on the current
        // number of conditions.
        mLinkage = LinkageManager.getLinkage();

        // A new condition gets fixed ids (condition type 8, area type 1, compare type 2, action
        // type 1) plus the device and room data from the intent extras.
        if (null == mCondition) {
            mDeviceName = getString("device_name");
            mCondition = new LinkageNewBean.LinkageDeviceCondition();
            mCondition.setConditionTypeId(8);
            mCondition.setAreaTypeId(1);
            mCondition.setCompareTypeId(2);
            mCondition.setActionTypeId(1);
            mCondition.setDeviceSerialNo(getString("device_serial_no"));
            mCondition.setAreaName(getString("floor_room_name"));
            mCondition.setAreaCode(getString("room_serial_no"));
            mCondition.setBeginValue(mCondition.getBeginValue());
            // End is set equal to begin, the same single-value form that a row click writes.
            mCondition.setEndValue(mCondition.getBeginValue());
            mCondition.setIcon(getString("device_image"));
            mCondition.setDescription(mDeviceName);
            // The state is the property the list offers (mode, windspeed, winddirection or
            // exhaustspeed); floor heating, which lists its modes alone, may name none.
            String actionType = getString("action_type");
            mCondition.setStateName(null == actionType ? "mode" : actionType);
            // The new condition is appended at the end, so its sort is the list size plus one.
            mCondition.setSort(mLinkage.getConditions().size() + 1);
        } else {
            // When editing, the device name is taken from the local device table; a serial not
            // found there leaves mDeviceName null.
            DeviceBean deviceBean = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(mCondition.getDeviceSerialNo());
            if (null != deviceBean) {
                mDeviceName = deviceBean.getName();
            }
        }
        // Shows the text for the condition's current value and action type; for a new condition
        // the action type is 1.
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
        // Relies on the adapter's own selection state; without a chosen row nothing is stored.
        if (mAdapter.getSelectedItem() == null) {
            toast(R.string.please_select_specific_mode);
            return;
        }
        // With isAdd the condition is appended at the end, which matches the sort set in initData.
        // Otherwise the entry at position is removed and the edited one inserted at the same
        // index, so list order is kept; position 1 in a list of three, for example, replaces the
        // second entry.
        if (getBoolean("isAdd")) {
            mLinkage.getConditions().add(mCondition);
        } else {
            int index = getInt("position");
            mLinkage.getConditions().remove(index);
            mLinkage.getConditions().add(index, mCondition);
        }
        // Opens the linkage editor on the updated shared linkage and closes this picker.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }

}
