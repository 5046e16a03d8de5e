/*
 * Lets the user pick an icon for a device from a three-column grid and returns the chosen icon
 * name to the caller. initView builds the grid and preselects the icon passed as "selectIcon",
 * then initData picks the candidate icon names from the "type" and "deviceType" extras and loads
 * them into the adapter. onRightClick sends the adapter's current selection back under "DATA" with
 * RESULT_OK and closes the screen.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.IconAdapter;
import app.device.condition.display.DeviceCategory;
import app.device.condition.display.DeviceType;
import app.core.base.DisplayUtils;
import com.hjq.toast.ToastUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class DeviceIconSelectActivity extends AppActivity{

    private RecyclerView imageList;
    private IconAdapter iconAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_icon_select;
    }

    @Override
    public void initView() {
        imageList = findViewById(R.id.image_list);
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // 列表可用宽度，按三列平分
        int itemSize = DisplayUtils.getScreenWidth(getContext())
                - imageList.getPaddingLeft() - imageList.getPaddingRight();
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Each cell gets a third of the list's inner width: on a 1080-pixel screen with 30 pixels
        // of padding per side, 1020 / 3 gives 340-pixel cells, and integer division drops any
        // remainder. The selection callback is empty, so the selection is only read back in
        // onRightClick.
        iconAdapter = new IconAdapter(itemSize / 3, IconAdapter.THEME_TYPE) {
             @Override
             public void onSelectionChanged(String selectedIcon) {
             }
        };
        imageList.setAdapter(iconAdapter);
        // Preselects the caller's current icon; a missing or empty extra leaves nothing
        // preselected by this code.
        String defaultIcon = getIntent().getStringExtra("selectIcon");
        if (!TextUtils.isEmpty(defaultIcon)) {
            iconAdapter.setSelectedIcon(defaultIcon);
        }
    }

    @Override
    public void initData() {
        String type = getIntent().getStringExtra("type");
        String deviceType = getIntent().getStringExtra("deviceType");
        // Without both extras no list is loaded and no message is shown, so the grid stays empty.
        if(TextUtils.isEmpty(type)||TextUtils.isEmpty(deviceType))return;
        String[]  icons= null;
        // The category checks on type run before any deviceType check, so a device that matches
        // one of these categories gets that category's icons whatever its deviceType is.
        if(type.equals(DeviceCategory.AIRCONDITIONER.stringType)){
             icons = new String[]{"icon_device_airconditioner", "icon_device_verticalair"};
        }else if(type.equals(DeviceCategory.WALL_SWITCH.stringType)){
             icons = new String[]{"icon_device_panelswitch"};
        }else if(type.equals(DeviceCategory.WIRELESS_433.stringType)){
             // The 433, 315 and infrared categories all offer the same six remote-device icons.
             icons = new String[]{"icon_device_infrared_airconditioner",
                     "icon_device_infrared_curtain", "icon_device_infrared_freshair", "icon_device_infrared_other", "icon_device_infrared_remotecontrol", "icon_device_infrared_television"};
        }else if(type.equals(DeviceCategory.WIRELESS_315.stringType)){
             icons = new String[]{"icon_device_infrared_airconditioner",
                     "icon_device_infrared_curtain", "icon_device_infrared_freshair", "icon_device_infrared_other", "icon_device_infrared_remotecontrol", "icon_device_infrared_television"};
        }else if(type.equals(DeviceCategory.INFRARED.stringType)){
             icons = new String[]{"icon_device_infrared_airconditioner",
                     "icon_device_infrared_curtain", "icon_device_infrared_freshair", "icon_device_infrared_other", "icon_device_infrared_remotecontrol", "icon_device_infrared_television"};
        }else if(deviceType.equals(DeviceType.BREAKER_LIGHT.stringType)){
             icons = new String[]{"icon_device_light", "icon_device_light_chandelier",
                     "icon_device_light_desklamp",
                     "icon_device_light_spotlight",
                     "icon_device_light_walllamp",
                     "icon_device_light_downlight",
                     "icon_device_light_lightstrip"};
        }else if(deviceType.equals(DeviceType.ADJUST_LIGHT.stringType)){
             icons = new String[]{"icon_device_light", "icon_device_light_chandelier",
                     "icon_device_light_desklamp",
                     "icon_device_light_spotlight",
                     "icon_device_light_walllamp",
                     "icon_device_light_downlight",
                     "icon_device_light_lightstrip"};
        }else if(deviceType.equals(DeviceType.ADJUST_COLOR.stringType)){
             icons = new String[]{"icon_device_light", "icon_device_light_chandelier",
                     "icon_device_light_desklamp",
                     "icon_device_light_spotlight",
                     "icon_device_light_walllamp",
                     "icon_device_light_downlight",
                     "icon_device_light_lightstrip"};
        }else if(deviceType.equals(DeviceType.TCT_DL.stringType)||deviceType.equals(DeviceType.ADJUST_LCT.stringType)){
             icons = new String[]{"icon_device_light", "icon_device_light_chandelier",
                     "icon_device_light_desklamp",
                     "icon_device_light_spotlight",
                     "icon_device_light_walllamp",
                     "icon_device_light_downlight",
                     "icon_device_light_lightstrip"};
        }else if(deviceType.equals(DeviceType.ROLLER_SHUTTER.stringType)){
             // Both curtain types offer the same five curtain icons.
             icons = new String[]{"icon_device_curtain", "icon_device_curtain_left",
                     "icon_device_curtain_right", "icon_device_jalousie",
                     "icon_device_rollerblind"};
        }else if(deviceType.equals(DeviceType.WINDOW_CURTAINS.stringType)){
             icons = new String[]{"icon_device_curtain", "icon_device_curtain_left",
                     "icon_device_curtain_right", "icon_device_jalousie",
                     "icon_device_rollerblind"};
        }else if(deviceType.equals(DeviceType.HAILIN_FLOOR_HEATING.stringType)){
             // Each floor-heating and fresh-air type maps to a single icon, so the grid offers
             // just one choice.
             icons = new String[]{"icon_device_floorheating"};
        }else if(deviceType.equals(DeviceType.YILIN_FLOOR_HEATING.stringType)){
             icons = new String[]{"icon_device_floorheating"};
        }else if(deviceType.equals(DeviceType.LANSHE_FRESHAIR.stringType)){
             icons = new String[]{"icon_device_freshair"};
        }else if(deviceType.equals(DeviceType.HUODESENG_FRESHAIR.stringType)){
             icons = new String[]{"icon_device_freshair"};
        }else if(deviceType.equals(DeviceType.HUMAN_BODY_SENSOR.stringType)||deviceType.equals(DeviceType.HUMAN_BODY_SENSOR2.stringType)){
             icons = new String[]{"icon_intelligent_environment_infrared"};
        }else if(deviceType.equals("temperature_sensor")){
             icons = new String[]{"icon_room_temperature"};
        }else if(deviceType.equals("humidity_sensor")){
             icons = new String[]{"icon_room_humidity"};
        }else if(deviceType.equals("Illuminance_sensor")){
             icons = new String[]{"icon_room_illumination"};
        }else if(deviceType.equals("pm2_5_sensor")){
             icons = new String[]{"icon_room_pm25"};
        }else if(deviceType.equals("noise_sensor")){
             icons = new String[]{"icon_room_noise"};
        }else if(deviceType.equals("door_contact")){
             icons = new String[]{"icon_intelligent_environment_gatemagnetism"};
        }else if(deviceType.equals("human_body_sensor_radar")){
             icons = new String[]{"icon_device_humanbodyinduction"};
        }else if(deviceType.equals("alarm_switch")){
             icons = new String[]{"icon_intelligent_environment_alarm"};
        }else if(deviceType.equals("trigger_switch")){
             icons = new String[]{"icon_intelligent_environment_trigger"};
        }else if(deviceType.equals("smoke_alarm")){
             icons = new String[]{"icon_intelligent_environment_smog"};
        }else if(deviceType.equals("infrared_curtain")){
             icons = new String[]{"icon_intelligent_environment_curtain"};
        }else if(deviceType.equals("vibration_sensing")){
             icons = new String[]{"icon_intelligent_environment_shake"};
        }else if(deviceType.equals("toxic_gas")){
             icons = new String[]{"icon_intelligent_environment_gas"};
        }else if(deviceType.equals("infrared_contrast")){
             icons = new String[]{"icon_intelligent_environment_correlation"};
        }else{
            // Any other combination shows a toast and leaves icons null, so the adapter is not
            // given a list.
            ToastUtils.show("当前设备暂无图标");
        }




        if(icons!= null) {
            // Arrays.asList returns a fixed-size view of the array, so it is copied into an
            // ArrayList before going to the adapter.
            ArrayList<String> iconList = new ArrayList<>(Arrays.asList(icons));
            iconAdapter.setList(iconList);

        }

    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent();
        // Returns whatever the adapter holds as selected, whether preselected in initView or
        // changed since.
        intent.putExtra("DATA", iconAdapter.getSelectedIcon());
        setResult(RESULT_OK, intent);
        finish();
    }


}
