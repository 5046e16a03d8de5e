/*
 * Lets the user pick a wind speed for an air conditioner or fresh-air device as a linkage
 * condition and writes it into the linkage being edited. initView loads the speed choices from the
 * control data of the device type and sets up the list. initData reads the extras and, when
 * serial_no matches a condition in the cached LinkageBean, edits that condition and preselects its
 * stored speed; it uses the adapter built in initView. A tap stores the chosen value and updates
 * the summary, and the right title button writes the condition, creating one if needed, then opens
 * EditLinkageActivity.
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
import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.device.condition.display.DeviceCategory;

/**
 * 功能描述：支持选择的风速模式
 */
public final class SelectDeviceWindSpeedActivity extends AppActivity {

    /**
     * 选择的模式值
     */
    private int selectedValue;

    /**
     * Linkage from EditLinkageCache; null when nothing is cached until onRightClick creates and
     * caches a new one.
     */
    private LinkageBean linkageBean;
    /**
     * Matched condition when editing; null means onRightClick builds and appends a new one.
     */
    private LinkageBean.LinkageCondition linkageCondition;
    private DeviceModeAdapter adapter;
    private TextView conditionView;
    private RecyclerView recyclerView;
    /**
     * 设备序列号
     */
    private String deviceSerialNo;

    /**
     * 楼层房间名称
     */
    private String floorRoomName;

    /**
     * 房间编码
     */
    private String roomSerialNo;
    private String deviceName;
    private String deviceImage;
    /**
     * Serial number of the condition to edit, distinct from deviceSerialNo.
     */
    private String serialNo;

    /**
     * Runs only once adapter and conditionView exist. If no choice has selectedValue, such as the
     * initial 0, the summary is not touched.
     */
    private void refreshConditionText() {
        DeviceModeValue value = adapter.selectByValue(selectedValue);
        if (value != null) {
            // The choice name is used as a string resource name, resolved when the text is built.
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
            // Without conditions or a serial_no there is nothing to edit, and saving adds a new
            // condition instead.
            if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
               for (LinkageBean.LinkageCondition condition : linkageConditions){
                   if(condition.getConditionSerialNo().equals(serialNo)){
                       linkageCondition = condition;
                       // For an edit the device, area name and area code come from the stored
                       // condition, replacing the extras.
                       deviceSerialNo = linkageCondition.getDeviceSerialNo();
                       // The stored device name is replaced only while the local store still has
                       // this device.
                       if (DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo) != null) {
                           deviceName = DeviceDBManager.getInstance(this).findDeviceBySerial(deviceSerialNo).getName();
                       }
                       floorRoomName = linkageCondition.getAreaName();
                       roomSerialNo = linkageCondition.getAreaCoding();
                       // Only a condition saved as windspeed restores its value; otherwise
                       // selectedValue stays at 0.
                       if ("windspeed".equals(linkageCondition.getStateName())) {
                           try {
                               // Parsing failure is swallowed, leaving selectedValue unchanged.
                               selectedValue = Integer.valueOf(linkageCondition.getStateValue());
                           } catch (Exception ignored) {

                           }
                       }
                       break;
                   }
               }
            }
        }
        refreshConditionText();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_mode;
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.Linkage_Device_WindSpeed));
        String type = this.getString("type");
        String deviceType = this.getString("device_type");
        List<DeviceModeValue> data = new ArrayList<>();
        // Air conditioner and fresh-air devices load different control data classes; any other
        // type leaves the list empty.
        if (DeviceCategory.AIRCONDITIONER.stringType.equals(type)) {
            ControlDataAirConditionerBean airConditionerBean = ControlDataLoader.load(getContext(), deviceType, ControlDataAirConditionerBean.class);
            data = airConditionerBean.getControlData().getWindspeed();
        }else if(DeviceCategory.FRESHAIR.stringType.equals(type)){
            ControlDataFreshAirBean controlDataFreshAirBean = ControlDataLoader.load(getContext(), deviceType, ControlDataFreshAirBean.class);
            data = controlDataFreshAirBean.getControlData().getWindspeed();
        }
        conditionView = (TextView) findViewById(R.id.tv_condition);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceModeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setData(data);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The tapped entry supplies the value later saved into the condition.
                DeviceModeValue modeValue = adapter.getData().get(position);
                selectedValue = modeValue.getValue();
                int modeResId = getResources().getIdentifier(modeValue.getName(), "string", getContext().getPackageName());
                conditionView.setText(getString(R.string.effective_when_time_holder, getString(modeResId)));
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // The adapter decides whether a speed was picked, since selectedValue is 0 until something
        // sets it.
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
            // A new list is created when the bean has none and is then attached to the bean.
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            linkageBean.setLinkageConditions(linkageConditions);
            linkageCondition = new LinkageBean.LinkageCondition();
            linkageCondition.setConditionSerialNo(UUID.randomUUID().toString());
            // A random UUID identifies the new condition; its type is written as the fixed value
            // 8.
            linkageCondition.setConditionType(8);
            linkageConditions.add(linkageCondition);
            // Sort is the index after appending plus one, so appending to a list of three gives
            // sort 4.
            linkageCondition.setSort(linkageConditions.indexOf(linkageCondition) + 1);
        }

        // Written whether the condition is new or edited; begin and end are the same
        // selectedValue, and the state is saved as windspeed with the value as text so initData
        // can read it back.
        linkageCondition.setAreaType(1);
        linkageCondition.setDeviceSerialNo(deviceSerialNo);
        linkageCondition.setAreaName(floorRoomName);
        linkageCondition.setAreaCoding(roomSerialNo);
        linkageCondition.setBeginValue(selectedValue);
        linkageCondition.setEndValue(selectedValue);
        linkageCondition.setLogicType(2);
        linkageCondition.setImageUrl(deviceImage);
        linkageCondition.setBriefing(deviceName);
        linkageCondition.setStateName("windspeed");
        linkageCondition.setStateValue(selectedValue + "");
        // The edit lands on the cached bean itself; this picker is then finished.
        startActivity(EditLinkageActivity.class);
        finish();
    }
}
