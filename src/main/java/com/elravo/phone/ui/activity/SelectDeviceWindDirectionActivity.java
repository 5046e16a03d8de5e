/*
 * Lets the user pick an air conditioner swing-wind value as a linkage condition and writes it into
 * the linkage being edited. initView builds the choices from the control data loaded for the
 * device type. initData reads the intent extras and, when serial_no matches a condition in the
 * cached LinkageBean, switches to editing that condition and preselects its stored value; it
 * relies on the adapter built in initView. Tapping a row updates selectedValue and the summary
 * text. The right title button copies the choice into the condition, creating and appending one
 * when none matched, then opens EditLinkageActivity and closes this screen.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.DeviceModeAdapter;
import app.utils.EditLinkageCache;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.device.condition.display.DeviceCategory;

/**
 * 功能描述：支持选择的摆风模式
 */
public final class SelectDeviceWindDirectionActivity extends AppActivity {

    /**
     * 选择的模式值
     */
    private int selectedValue;
    /**
     * Linkage being edited, taken from EditLinkageCache; onRightClick creates one and puts it in
     * the cache when the cache is empty.
     */
    private LinkageBean linkageBean;
    /**
     * Condition whose conditionSerialNo equals serialNo; it stays null for a new condition, which
     * onRightClick then creates.
     */
    private LinkageBean.LinkageCondition linkageCondition;
    private DeviceModeAdapter adapter;
    private TextView conditionView;
    private RecyclerView recyclerView;
    /**
     * The device this condition watches; the extra is overwritten by the matched condition's
     * device when editing.
     */
    private String deviceSerialNo;
    /**
     * Identifies the condition to edit, not the device.
     */
    private String serialNo;
    private String floorRoomName;
    private String roomSerialNo;
    private String deviceName;
    private String deviceImage;

    /**
     * Needs adapter and conditionView, so it can only run after initView. When no choice carries
     * selectedValue, for example the default 0, the text is left as it was.
     */
    private void refreshConditionText() {
        DeviceModeValue value = adapter.selectByValue(selectedValue);
        if (value != null) {
            // The entry name is resolved as a string resource name at runtime, so each choice's
            // name must match a string resource in this package.
            int modeResId = getResources().getIdentifier(value.getName(), "string", getContext().getPackageName());
            conditionView.setText(getString(R.string.effective_when_time_holder, getString(modeResId)));
        }
    }

    @Override
    public void initData() {
        serialNo = this.getString("serial_no");
        deviceSerialNo = this.getString("device_serial_no");
        roomSerialNo = this.getString("room_serial_no");

        floorRoomName = this.getString("floor_room_name");
        deviceName = this.getString("device_name");
        deviceImage = this.getString("device_image");

        linkageBean = EditLinkageCache.get();
        if (linkageBean != null) {
            //如果传递了联动条件,且修改操作
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            // Editing is only attempted when the bean holds conditions and serial_no was passed;
            // otherwise saving creates a new condition.
            if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                for (LinkageBean.LinkageCondition condition : linkageConditions) {
                    if (condition.getConditionSerialNo().equals(serialNo)) {
                        linkageCondition = condition;
                        // Device and room are taken from the stored condition rather than the
                        // extras, so editing keeps the original target.
                        deviceSerialNo = linkageCondition.getDeviceSerialNo();
                        // The device name is taken from the local device store, not the extra,
                        // while the device is still there.
                        if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                            deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                        }
                        floorRoomName = linkageCondition.getAreaName();
                        roomSerialNo = linkageCondition.getAreaCoding();
                        // The stored value is reused only for a swing-wind condition; a condition
                        // of any other state keeps selectedValue at 0.
                        if ("winddirection".equals(linkageCondition.getStateName())) {
                            try {
                                // A state value that is not an integer, such as an empty string,
                                // is ignored and selectedValue keeps its prior value.
                                selectedValue = Integer.valueOf(linkageCondition.getStateValue());
                            } catch (Exception ignored) {

                            }
                        }
                        // Stops at the first matching serial number.
                        break;
                    }
                }
            }
        }
        refreshConditionText();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.Linkage_Device_SwingWind));
        String type = this.getString("type");
        String deviceType = this.getString("device_type");

        List<DeviceModeValue> data = new ArrayList<>();
        // Only the air conditioner category supplies choices; any other type leaves the list
        // empty.
        if (DeviceCategory.AIRCONDITIONER.stringType.equals(type)) {
            ControlDataAirConditionerBean airConditionerBean = ControlDataLoader.load(getContext(), deviceType, ControlDataAirConditionerBean.class);
            data = airConditionerBean.getControlData().getWinddirection();
        }
        conditionView = (TextView) findViewById(R.id.tv_condition);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceModeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setData(data);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                DeviceModeValue modeValue = adapter.getData().get(position);
                // This value is what onRightClick later writes as both the begin and end value.
                selectedValue = modeValue.getValue();
                int modeResId = getResources().getIdentifier(modeValue.getName(), "string", getContext().getPackageName());
                conditionView.setText(getString(R.string.effective_when_time_holder, getString(modeResId)));
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // The adapter's selection is checked rather than selectedValue, since selectedValue starts
        // at 0 and cannot show whether anything was chosen.
        if (adapter.getSelectedMode() == null) {
            toast(R.string.please_select_specific_mode);
            return;
        }
        if (linkageCondition == null) {
            //没传递联动条件，那么新增一个
            if (linkageBean == null) {
                linkageBean = new LinkageBean();
                EditLinkageCache.put(linkageBean);
            }
            List<LinkageBean.LinkageCondition> linkageConditions = linkageBean.getLinkageConditions();
            // A list created here must be set back on the bean, otherwise the appended condition
            // would not belong to it.
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            linkageBean.setLinkageConditions(linkageConditions);
            linkageCondition = new LinkageBean.LinkageCondition();
            // A random UUID gives the new condition its own serial number; the type is the fixed
            // value 8.
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            linkageCondition.setConditionType(8);
            linkageConditions.add(linkageCondition);
            // Sort is the 1-based position after appending: with two existing conditions the new
            // one sits at index 2 and gets sort 3.
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }

        // These fields are written for both new and edited conditions. Begin and end both hold
        // selectedValue, so the condition spans a single value, and the state name matches the one
        // initData checks when reopening.
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(roomSerialNo);
        linkageCondition.setBeginValue(selectedValue);
        linkageCondition.setEndValue(selectedValue);
        linkageCondition.setLogicType(2);
        linkageCondition.setImageUrl(deviceImage);
        linkageCondition.setBriefing(deviceName);
        linkageCondition.setStateName("winddirection");
        linkageCondition.setStateValue(selectedValue + "");
        // The condition was changed in place on the bean from the cache; this screen is finished
        // so back does not return to it.
        startActivity(EditLinkageActivity.class);
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_mode;
    }
}
