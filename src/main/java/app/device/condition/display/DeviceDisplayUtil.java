/*
 * Turns stored device data and scene or condition attribute maps into user-facing labels, and
 * sends a device to its matching control panel fragment or attribute picker screen. Every string
 * lookup goes through the application singleton's resources. Labels for modes, wind speeds, wind
 * directions and exhaust speeds come from control data loaded for each device type: the raw value
 * is matched and a string resource is looked up by name. getAttributeTexts builds a short summary
 * of an attribute map through getAttributeValueText, which dispatches on attribute key and device
 * category to the private lookup helpers or to the custom-key store. createConditionItem and
 * startAttributeSettingActivity choose a fragment or activity by device type, category or
 * attribute key, and pass the device serial number along.
 */
package app.device.condition.display;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceCustomDBManager;
import app.device.control.panel.AirConditionerFragment;
import app.device.control.panel.BaseDeviceFragment;
import app.device.control.panel.ColorDeviceFragment;
import app.device.control.panel.ColorTemperatureFragment;
import app.device.control.panel.CurtainFragment;
import app.device.control.panel.CurtainFragment2;
import app.device.control.panel.DimmingFragment;
import app.device.control.panel.DoorbellFragment;
import app.device.control.panel.EightKeyFragment;
import app.device.control.panel.FloorHeatingFragment;
import app.device.control.panel.FourKeyFragment;
import app.device.control.panel.FreshAirFragment;
import app.device.control.panel.MusicDeviceFragment;
import app.device.control.panel.NoDeviceDetailFragment;
import app.device.control.panel.OneKeyFragment;
import app.device.control.panel.RollerShutterFragment;
import app.device.control.panel.SequencerFragment;
import app.device.control.panel.SixKeyFragment;
import app.device.control.panel.SwitchDeviceFragment;
import app.device.control.panel.ThreeKeyFragment;
import app.device.control.panel.TwoKeyFragment;
import app.device.control.panel.UniversalWebFragment;
import app.device.control.panel.WirelessInfraredFragment;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.BrightnessSettingActivity;
import com.elravo.phone.ui.activity.ColorTemperatureSettingActivity;
import com.elravo.phone.ui.activity.SelectCurtainsStatusActivity;
import com.elravo.phone.ui.activity.SelectDeviceExhaustWindSpeedActivity;
import com.elravo.phone.ui.activity.SelectDeviceModeActivity;
import com.elravo.phone.ui.activity.SelectDeviceWindDirectionActivity;
import com.elravo.phone.ui.activity.SelectDeviceWindSpeedActivity;
import com.elravo.phone.ui.activity.SwitchStatusActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; the only non-constant field is the category label array, which is
 * filled once when the class is initialized.
 */
public class DeviceDisplayUtil {

    /**
     * Attribute keys used in condition attribute maps and in the picker switch;
     * getAttributeValueText compares against equal string literals rather than these constants, so
     * renaming a value here does not change that method.
     */
    public static final String ATTR_PROGRESS = "progress";
    public static final String ATTR_PLAY_MODE = "playmode";
    public static final String ATTR_SONG_INFO = "songinfo";

    public static final int VALUE_TWO = 2;
    public static final int VALUE_ONE = 1;
    public static final String ON_VALUE = "1";
    public static final String OFF_VALUE = "0";
    /**
     * ON_VALUE and OFF_VALUE above are the on/off strings; the power branch of
     * getAttributeValueText tests the literal "1" directly.
     */
    public static final String ATTR_STATUS = "status";
    public static final String ATTR_LIGHT = "light";
    public static final String ATTR_KELVIN = "kelvin";
    public static final String ATTR_RED = "red";
    public static final String ATTR_BLUE = "blue";
    public static final String ATTR_GREEN = "green";
    public static final String ATTR_COLOR_VALUE = "colorValue";
    public static final String ATTR_MODE = "mode";
    public static final String ATTR_WIND_SPEED = "windspeed";
    public static final String ATTR_EXHAUST_SPEED = "exhaustspeed";
    public static final String ATTR_WIND_DIRECTION = "winddirection";
    public static final String ATTR_TEMPERATURE = "temperature";
    public static final String ATTR_STROKE_STATE = "strokestate";
    public static final String ATTR_STROKE_PERCENTAGE = "strokepercentage";
    public static final String ATTR_ANGLE = "angle";
    public static final String ATTR_POWER = "power";
    public static final String ATTR_IR_CTRL = "irctrl";
    public static final String ATTR_WIRELESS_433_CTRL = "wirelessctrl_433";
    public static final String ATTR_WIRELESS_315_CTRL = "wirelessctrl_315";
    public static final String ATTR_LOCK = "lock";
    public static final String ATTR_VOLUME = "volume";
    public static final String ATTR_PLAY_STATE = "playstate";

    /**
     * Seven labels resolved through getString during static initialization, so the application
     * instance must already exist when this class first loads, and the texts keep the locale in
     * effect at that moment.
     */
    public static String[] DEVICE_CATEGORY_NAMES = new String[]{getString(R.string.area_gateway), getString(R.string.light_controller), getString(R.string.detector),
            getString(R.string.translator), getString(R.string.smart_switch), getString(R.string.smart_panel), getString(com.elravo.api.R.string.other)};

    /**
     * Maps a product model code to a localized category label by exact, case-sensitive string
     * match; a null argument throws, because a Java switch on a null String throws
     * NullPointerException.
     */
    public static String getProductCategoryName(String productModle) {
        // Two separate case groups both return the translator label; any code not listed,
        // including a lower-case variant such as "0x053b", falls to the default "other" label.
        switch (productModle) {
            case "0x1503":
                return getString(R.string.area_gateway);
            case "0x0001":
            case "0x0002":
            case "0x0003":
            case "0x0004":
            case "0x0005":
            case "0x0006":
            case "0x0007":
            case "0x0008":
                return getString(R.string.light_controller);
            case "0x2501":
            case "0x2502":
            case "0x2506":
                return getString(R.string.detector);
            case "0x1001":
            case "0x1002":
            case "0x1003":
            case "0x1004":
            case "0x1005":
                return getString(R.string.translator);
            case "0x0501":
            case "0x0502":
            case "0x0503":
            case "0x0504":
            case "0x0505":
            case "0x0506":
            case "0x0507":
            case "0x053F":
            case "0x0540":
            case "0x0541":
            case "0x0542":
            case "0x0543":
            case "0x0509":
            case "0x053B":
            case "0x053C":
                return getString(R.string.smart_panel);
            case "0x2001":
            case "0x2002":
            case "0x2003":
            case "0x2005":
            case "0x2006":
            case "0x2503":
            case "0x2504":
            case "0x2505":
                return getString(R.string.translator);
            default:
                return getString(com.elravo.api.R.string.other);
        }
    }

    /**
     * 空调 设置值显示
     */
    private static String getAirConditionerValueName(String deviceType, String key, String value) {
        // Shared pattern of the three value-name helpers: load control data only for a non-empty
        // device type, choose the value list for the key, then turn the matching entry's name into
        // a string resource.
        ControlDataAirConditionerBean.ControlData controlData = null;;
        List<DeviceModeValue> deviceModelValues = null;
        // With an empty device type the control data stays null, so each handled key returns its
        // generic label, for example the plain "wind speed" text, instead of a specific value.
        if(!TextUtils.isEmpty(deviceType)) {
            controlData = ControlDataLoader.load(AppApplication.getInstance(), deviceType, ControlDataAirConditionerBean.class).getControlData();
        }
        // Only wind speed, mode and wind direction are handled; any other key leaves the list null
        // and the method returns null.
        switch (key) {
            case ATTR_WIND_SPEED:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.wind_speed);
                deviceModelValues = controlData.getWindspeed();
                break;
            case ATTR_MODE:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.mode);
                deviceModelValues = controlData.getMode();
                break;
            case ATTR_WIND_DIRECTION:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.wind_direction);
                deviceModelValues = controlData.getWinddirection();
                break;
        }
        if(deviceModelValues == null){
            return null;
        }
        // The value list is searched in order, and the first entry whose value matches wins.
        for (DeviceModeValue deviceModelValue:deviceModelValues){

            // Concatenating with an empty string turns the entry's value into text. For example,
            // an entry with value 3 gives "3", which then matches the incoming value "3".
            if((""+deviceModelValue.getValue()).equals(value)) {
                // The entry name is treated as a string resource name in the app package, so
                // renaming or removing that resource breaks the lookup for this entry.
                int resId = AppApplication.getInstance().getResources().getIdentifier(deviceModelValue.getName(), "string",
                        AppApplication.getInstance().getPackageName());
                return AppApplication.getInstance().getString(resId);

            }
        }
        return null;
    }

    /**
     * 新风机 设置值显示
     */
    private static String getFreshAirValueName(String deviceType, String key, String value) {
        // Same lookup as the air conditioner helper, but against fresh-air control data; it
        // handles exhaust speed instead of wind direction.
        ControlDataFreshAirBean.ControlData controlData = null;;
        List<DeviceModeValue> deviceModelValues = null;
        if(!TextUtils.isEmpty(deviceType)) {
            controlData = ControlDataLoader.load(AppApplication.getInstance(), deviceType, ControlDataFreshAirBean.class).getControlData();
        }
        // Wind speed, mode and exhaust speed are the only keys handled here;
        // getSmartPanelStatusText also calls this with the literal "windspeed".
        switch (key) {
            case ATTR_WIND_SPEED:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.wind_speed);
                deviceModelValues = controlData.getWindspeed();
                break;
            case ATTR_MODE:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.mode);
                deviceModelValues = controlData.getMode();
                break;
            case ATTR_EXHAUST_SPEED:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.exhaust_wind);
                deviceModelValues = controlData.getExhaustspeed();
                break;
        }
        // Reached with a null list when the key is not one of the three handled, or when control
        // data exists but returns no list for it.
        if(deviceModelValues == null){
            return null;
        }
        for (DeviceModeValue deviceModelValue:deviceModelValues){

            if((""+deviceModelValue.getValue()).equals(value)) {
                int resId = AppApplication.getInstance().getResources().getIdentifier(deviceModelValue.getName(), "string",
                        AppApplication.getInstance().getPackageName());
                return AppApplication.getInstance().getString(resId);

            }
        }
        return null;
    }

    /**
     * 地暖 设置值显示
     */
    private static String getFloorHeatingValueName(String deviceType, String key, String value) {
        // Floor-heating variant of the value-name lookup; it handles only the mode key.
        ControlDataFloorHeatingBean.ControlData controlData = null;;
        List<DeviceModeValue> deviceModelValues = null;
        if(!TextUtils.isEmpty(deviceType)) {
            controlData = ControlDataLoader.load(AppApplication.getInstance(), deviceType, ControlDataFloorHeatingBean.class).getControlData();
        }
        // Any key other than mode falls through with a null list, so this returns null.
        switch (key) {
            case ATTR_MODE:
                if(controlData == null)
                    return AppApplication.getInstance().getString(R.string.mode);
                deviceModelValues = controlData.getMode();
                break;
        }
        if(deviceModelValues == null){
            return null;
        }
        for (DeviceModeValue deviceModelValue:deviceModelValues){
            if((""+deviceModelValue.getValue()).equals(value)) {
                int resId = AppApplication.getInstance().getResources().getIdentifier(deviceModelValue.getName(), "string",
                        AppApplication.getInstance().getPackageName());
                return AppApplication.getInstance().getString(resId);

            }
        }
        return null;
    }

    /**
     * 获取设备状态描述, 为空时不需要在界面显示
     */
    public static String getSmartPanelStatusText(DeviceBean data) {
        // The status text is checked in a fixed order and the first match decides; for most
        // devices an empty result means no status is shown.
        if (data == null) {
            return "";
        }
        // Breaker lights are excluded before any other check, so they never get a status text,
        // even when on.
        if (DeviceType.BREAKER_LIGHT.stringType.equals(data.getDeviceType())) {
            return "";
        }
        // Dimmable and colour lights show brightness only while on. For example, a dimmer that is
        // on with light 40 shows "40%", and the same dimmer when off falls through to the later
        // checks.
        if (data.getIsOpen()
                && (DeviceType.ADJUST_LIGHT.stringType.equals(data.getDeviceType())
                || DeviceType.TCT_DL.stringType.equals(data.getDeviceType())
                || DeviceType.ADJUST_LCT.stringType.equals(data.getDeviceType())
                || DeviceType.ADJUST_COLOR.stringType.equals(data.getDeviceType()))) {
            return data.getLight() + "%";
        }
        // The listed air conditioners and floor heaters show their set temperature only while on.
        if (data.getIsOpen()
                && (DeviceType.HAILIN_AIR_CONDITIONER.stringType.equals(data.getDeviceType())
                || DeviceType.DAJIN_AIR_CONDITIONER.stringType.equals(data.getDeviceType())
                || DeviceType.RILI_AIR_CONDITIONER.stringType.equals(data.getDeviceType())
                || DeviceType.YILIN_AIR_CONDITIONER.stringType.equals(data.getDeviceType())
                || DeviceType.HAILIN_FLOOR_HEATING.stringType.equals(data.getDeviceType())
                || DeviceType.YILIN_FLOOR_HEATING.stringType.equals(data.getDeviceType()))) {
            return data.getTemperature() + "℃";
        }
        // Curtains and roller shutters show their stroke percentage whether or not they are open,
        // because this check does not test getIsOpen.
        if (DeviceType.WINDOW_CURTAINS.stringType.equals(data.getDeviceType())
                || DeviceType.ROLLER_SHUTTER.stringType.equals(data.getDeviceType())) {
            return data.getStrokePercentage() + "%";
        }
        if (data.getIsOpen()
                && (DeviceType.HUODESENG_FRESHAIR.stringType.equals(data.getDeviceType())
                || DeviceType.LANSHE_FRESHAIR.stringType.equals(data.getDeviceType()))) {
            // Fresh-air units that are on show their wind speed name. This can be null, not empty,
            // when the control data has no entry for the current speed.
            return getFreshAirValueName(data.getDeviceType(), "windspeed", data.getWindSpeed() + "");
        }
        return "";
    }

    /**
     * 环境传感器 我的设备传感器 温度, 湿度, 室内照度, PM2.5, 环境噪音 *
     */
    public static String getSensorValueText(DeviceBean data) {
        if (data.getDeviceType().equals("temperature_sensor")) {
            return data.getStateData().getStatus().getTemperature() + "";
        }
        if (data.getDeviceType().equals("humidity_sensor")) {
            return data.getStateData().getStatus().getHumidity() + "";
        }
        if (data.getDeviceType().equals("Illuminance_sensor")) {
            return data.getStateData().getStatus().getIlluminance() + "";
        }
        if (data.getDeviceType().equals("pm2_5_sensor")) {
            return data.getStateData().getStatus().getPm2_5() + "";
        }
        if (data.getDeviceType().equals("noise_sensor")) {
            return data.getStateData().getStatus().getNoise() + "";
        }
        // Devices that match none of the sensor types but are of type "trigger" get a text
        // resource picked by environment type and trigger status.
        if (data.getType().equals("trigger")) {
            return getString(AutomationTaskUtils.getTriggerTextRes(data.getEnvironmentType(), data.getStateData().getStatus().getTrigger()));
        }

        return "";
    }

    /**
     * Uses the same device type checks as getSensorValueText, in the same order, so a reading and
     * its unit always come from the same branch; trigger and other devices get an empty unit.
     */
    public static String getSensorUnit(DeviceBean data) {
        if (data.getDeviceType().equals("temperature_sensor")) {
            return "℃";
        }
        if (data.getDeviceType().equals("humidity_sensor")) {
            return "%";
        }
        if (data.getDeviceType().equals("Illuminance_sensor")) {
            return "lux";
        }
        if (data.getDeviceType().equals("pm2_5_sensor")) {
            return "μg/m³";
        }
        if (data.getDeviceType().equals("noise_sensor")) {
            return "dB";
        }
        if (data.getType().equals("trigger")) {
        }
        return "";
    }

    /**
     * 根据设备类型查找 info 中指定 key 对应的值
     */
    public static String getDeviceTypeInfo(String deviceType, String infraredType) {
        // Reads the matched device type's info string, which holds entries of the form "key:value"
        // separated by '|'. For example, with "a:x|b:y" and infraredType "b", the result is "y".
        DeviceType type = findDeviceTypeByStringType(deviceType);

        if (type == null) return "";
        if (type.info == null) return "";
        // The pipe is escaped because String.split takes a regular expression; an unknown device
        // type, missing info or key not found all give an empty string.
        for (String info : type.info.split("\\|")) {
            if (info.split(":")[0].equals(infraredType)) {
                return info.split(":")[1];
            }
        }
        return "";
    }

    /**
     * Linear scan of all DeviceType values that returns the first one whose stringType equals the
     * argument, or null when none matches.
     */
    public static DeviceType findDeviceTypeByStringType(String deviceType) {
        for (DeviceType type :
                DeviceType.values()) {
            if (type.stringType.equals(deviceType)) {
                return type;
            }
        }

        return null;
    }

    /**
     * 获取指定设备所在情景属性参数的text, 中文描述
     *
     * @param attrs 为该设备在情景中所对应的参数
     */
    public static List<String> getAttributeTexts(String type, String deviceType, Map<String, String> attrs, String deviceSerialNo) {
        // Returns an empty, non-null list for a null or empty map, so callers can iterate without
        // a check.
        List<String> texts = new ArrayList<>();
        if (attrs == null || attrs.isEmpty()) {
            return texts;
        }
        // Maps with one or two entries are shown in full. For example, three or more entries
        // always give two texts followed by "...".
        if (attrs.size() < 3) {
            for (String key : attrs.keySet()) {
                texts.add(getAttributeValueText(type, deviceType, key, attrs.get(key), deviceSerialNo));
            }
        } else {
            // Order follows the map's key iteration order, so which two attributes are shown
            // depends on the Map implementation passed in. Entries may be null when a value-name
            // lookup finds no match.
            int count = 0;
            for (String key : attrs.keySet()) {
                if (count == 2) {
                    texts.add("...");
                    break;
                }
                texts.add(getAttributeValueText(type, deviceType, key, attrs.get(key), deviceSerialNo));
                count++;
            }
        }
        return texts;
    }

    /**
     * 编辑情景是显示情景设备属性数据, 根据设备类型进行特定显示
     */
    public static String getAttributeValueText(String type, String deviceType, String attr, String value, String deviceSerialNo) {
        // attr must be non-null because toLowerCase is called on it. Light and stroke percentage
        // match in any case, but volume matches only in lower case. For example, "Light" with
        // value "60" gives "60%".
        if ("light".equals(attr.toLowerCase())
                || "strokepercentage".equals(attr.toLowerCase())
                || "volume".equals(attr)) {
            return value + "%";
        }
        if ("kelvin".equals(attr)) {
            return value + "K";
        }
        // Mode names depend on the device category passed as type, and each category has its own
        // helper; an unknown category gives an empty string.
        if ("mode".equals(attr)) {
            if (DeviceCategory.AIRCONDITIONER.stringType.equals(type)) {
                return getAirConditionerValueName(deviceType, attr, value);
            }
            if (DeviceCategory.FRESHAIR.stringType.equals(type)) {
                return getFreshAirValueName(deviceType, attr, value);
            }
            if (DeviceCategory.FLOORHEATING.stringType.equals(type)) {
                return getFloorHeatingValueName(deviceType, attr, value);
            }
            return "";
        }
        if ("temperature".equals(attr)) {
            return value + "℃";
        }
        // Wind speed and wind direction are resolved only for air conditioners and fresh-air
        // units; floor heating and other categories get an empty string.
        if ("windspeed".equals(attr)) {
            if (DeviceCategory.AIRCONDITIONER.stringType.equals(type)) {
                return getAirConditionerValueName(deviceType, attr, value);
            }
            if (DeviceCategory.FRESHAIR.stringType.equals(type)) {
                return getFreshAirValueName(deviceType, attr, value);
            }
            return "";
        }
        if ("winddirection".equals(attr)) {
            if (DeviceCategory.AIRCONDITIONER.stringType.equals(type)) {
                return getAirConditionerValueName(deviceType, attr, value);
            }
            if (DeviceCategory.FRESHAIR.stringType.equals(type)) {
                return getFreshAirValueName(deviceType, attr, value);
            }
            return "";
        }
        // Only the exact value "1" reads as on; every other value, including null, reads as off.
        if ("power".equals(attr)) {
            return getString("1".equals(value) ? R.string.switch_on : R.string.switch_off);
        }
        // Exhaust speed always uses the fresh-air lookup, whatever the category.
        if ("exhaustspeed".equals(attr)) {
            return getFreshAirValueName(deviceType, attr, value);
        }
        // Remote-control keys are labelled by the key count in the device type; the infrared, 315
        // and 433 variants with the same count share one labelling rule.
        if ("irctrl".equals(attr) || "wirelessctrl_433".equals(attr) || "wirelessctrl_315".equals(attr)) {
            // Single-key remotes always show the on/off label, whatever the value.
            if (DeviceType.INFRARED_KEY_1.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_315_KEY_1.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_433_KEY_1.stringType.equals(deviceType)) {
                return getString(R.string.on_off);
            }
            // Two-key remotes map "1" to on and "2" to off; any other value gives an empty string.
            if (DeviceType.INFRARED_KEY_2.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_315_KEY_2.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_433_KEY_2.stringType.equals(deviceType)) {
                switch (value) {
                    case "1":
                        return getString(R.string.On_Englisth);
                    case "2":
                        return getString(R.string.Off_Englisth);
                }
                return "";
            }
            // Three-key remotes use the user-defined key names stored for this device serial
            // number.
            if (DeviceType.INFRARED_KEY_3.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_315_KEY_3.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_433_KEY_3.stringType.equals(deviceType)) {
                return getCustomKeyName(deviceSerialNo, value);
            }
            // Seven-key remotes have fixed labels: 1 on/off, 2 more, 3 up, 4 right, 5 down, 6
            // left, 7 OK; any other value gives an empty string.
            if (DeviceType.INFRARED_KEY_7.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_315_KEY_7.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_433_KEY_7.stringType.equals(deviceType)) {
                switch (value) {
                    case "1":
                        return getString(R.string.on_off);
                    case "2":
                        return getString(R.string.Binging_Operation_More);
                    case "3":
                        return getString(R.string.Binging_Operation_Up);
                    case "4":
                        return getString(R.string.Binging_Operation_Right);
                    case "5":
                        return getString(R.string.Binging_Operation_Down);
                    case "6":
                        return getString(R.string.Binging_Operation_Left);
                    case "7":
                        return getString(R.string.Binging_Operation_OK);
                }
                return "";
            }
            if (DeviceType.INFRARED_KEY_9.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_315_KEY_9.stringType.equals(deviceType)
                    || DeviceType.WIRELESS_433_KEY_9.stringType.equals(deviceType)) {
                // On nine-key remotes key 1 has the fixed on/off label, and every other key falls
                // back to the stored custom name.
                switch (value) {
                    case "1":
                        return getString(R.string.on_off);
                }
                return getCustomKeyName(deviceSerialNo, value);
            }
            return "";
        }
        if ("playstate".equals(attr)) {
            return getString("1".equals(value) ? R.string.play_music : R.string.stop_music);
        }
        // Progress is returned unchanged, with no unit added.
        if ("progress".equals(attr)) {
            return value;
        }
        // Only play modes 2, 3, 5 and 6 have labels; any other value falls through and ends up as
        // an empty string, since the later checks test other keys.
        if ("playmode".equals(attr)) {
            switch (value) {
                case "2":
                    return getString(R.string.single_cycle);
                case "3":
                    return getString(R.string.order_play);
                case "5":
                    return getString(R.string.random_play);
                case "6":
                    return getString(R.string.repeat_all);
            }
        }
        // Song info is a JSON object whose "songname" field is shown; bad JSON or a missing field
        // is logged and the result is an empty string.
        if ("songinfo".equals(attr)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                return jsonObject.getString("songname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The colour value is JSON with red, green and blue fields. For example,
        // {"red":255,"green":0,"blue":10} gives "RGB:255:0:10".
        if ("colorValue".equals(attr)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                return "RGB:" + jsonObject.getString("red") + ":"
                        + jsonObject.getString("green") + ":"
                        + jsonObject.getString("blue");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Looks up the stored custom keys for the device and returns the name of the first key whose
     * index equals keyIndex.
     */
    private static String getCustomKeyName(String deviceSerialNo, String keyIndex) {
        List<DeviceCustomKeyBean> list = DeviceCustomDBManager.getInstance(AppApplication.getInstance()).getCustomKeysByDevice(deviceSerialNo);
        // Default label, used when no stored key matches the index.
        String keyName = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        for (DeviceCustomKeyBean bean : list) {
            if (bean.getKeyIndex().equals(keyIndex)) {
                keyName = bean.getKeyName();
                break;
            }
        }
        return keyName;
    }

    /**
     * 获取 string 值
     *
     * @param id
     * @return 字符串
     */
    public static String getString(int id) {
        // Resolves the string through the application context, so it works without an Activity.
        return AppApplication.getInstance().getString(id);
    }

    /**
     * 获取 string 值 带%s
     *
     * @param id
     * @return 字符串
     */
    public static String getFormattedString(int id, String str) {
        // Fills the resource's format placeholder with str.
        return AppApplication.getInstance().getString(id, str);
    }

    /**
     * Picks the control panel fragment for a device, tells it to load that device by serial
     * number, and sets the enter type. Branch order matters: specific device types for lights and
     * curtains are tested first, then the categories, then wall switches and other types, and
     * finally a no-detail fallback.
     */
    public static BaseDeviceFragment createConditionItem(DeviceBean data, int enterType) {
        BaseDeviceFragment itemFragment;
        if (data.getDeviceType().equals(DeviceType.BREAKER_LIGHT.stringType)) {
            itemFragment = SwitchDeviceFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.ADJUST_LIGHT.stringType)) {
            itemFragment = DimmingFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.TCT_DL.stringType)
                || data.getDeviceType().equals(DeviceType.ADJUST_LCT.stringType)) {
            itemFragment = ColorTemperatureFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.ADJUST_COLOR.stringType)) {
            itemFragment = ColorDeviceFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WINDOW_CURTAINS.stringType)) {
            itemFragment = CurtainFragment2.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.ROLLER_SHUTTER.stringType)) {
            itemFragment = RollerShutterFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.BOFU_CURTAINS.stringType)) {
            itemFragment = CurtainFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getType().equals("airconditioner")) {
            itemFragment = AirConditionerFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getType().equals("floorheating")) {
            itemFragment = FloorHeatingFragment.create();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getType().equals("freshair")) {
            // Within fresh air, only the "universal_freshair" device type gets the web panel;
            // every other fresh-air device gets the standard panel.
            if(data.getDeviceType().equals("universal_freshair")){
                itemFragment = UniversalWebFragment.newInstance();
                itemFragment.loadDevice(data.getDeviceSerialNo());
            }else {
                itemFragment = FreshAirFragment.newInstance();
                itemFragment.loadDevice(data.getDeviceSerialNo());
            }

        } else if (data.getType().equals("wireless_433")
                || data.getType().equals("wireless_315")
                || data.getType().equals("infrared")) {
            itemFragment = WirelessInfraredFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WALL_SWITCH1.stringType)) {
            itemFragment = OneKeyFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WALL_SWITCH2.stringType)
                || data.getDeviceType().equals(DeviceType.WALL_SWITCH_S2.stringType)) {
            itemFragment = TwoKeyFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WALL_SWITCH3.stringType)) {
            itemFragment = ThreeKeyFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WALL_SWITCH4.stringType)
                || data.getDeviceType().equals(DeviceType.WALL_SWITCH_J4.stringType)
                || data.getDeviceType().equals(DeviceType.WALL_SWITCH_S4.stringType)) {
            itemFragment = FourKeyFragment.create();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WALL_SWITCH6.stringType)
                || data.getDeviceType().equals(DeviceType.WALL_SWITCH_S6.stringType)) {
            itemFragment = SixKeyFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.WALL_SWITCH8.stringType)
                || data.getDeviceType().equals(DeviceType.WALL_SWITCH_J8.stringType)) {
            itemFragment = EightKeyFragment.create();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.XINYUE_MUSIC.stringType)) {
            itemFragment = MusicDeviceFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else if (data.getDeviceType().equals(DeviceType.UNIVERSAL_SEQUENCER.stringType)) {
            itemFragment = SequencerFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        }else if(data.getDeviceType().equals(DeviceType.AC_CAMERA.stringType)){
            itemFragment = DoorbellFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        } else {
            // Any unmatched device still gets a fragment, so the method never returns null for
            // non-null data.
            itemFragment = NoDeviceDetailFragment.newInstance();
            itemFragment.loadDevice(data.getDeviceSerialNo());
        }
        // The enter type is set after loadDevice on every branch; all branches share the same
        // serial number handling.
        itemFragment.setEnterType(enterType);
        return itemFragment;
    }

    /**
     * 根据属性打开对应的设置页面
     */
    public static void startAttributeSettingActivity(Context context, String key, DeviceBean device, String conditionSerialNo) {
        // Opens the picker screen for one condition attribute. The switch chooses the activity and
        // its type extras, then shared extras are added after it.
        Intent intent;
        switch (key) {
            case ATTR_KELVIN:
                intent = new Intent(context, ColorTemperatureSettingActivity.class);
                intent.putExtra("device_type", device.getDeviceType());
                break;
            // The stroke percentage picker gets no type extras, only the shared extras added after
            // the switch.
            case ATTR_STROKE_PERCENTAGE:
                intent = new Intent(context, SelectCurtainsStatusActivity.class);
                break;
            case ATTR_WIND_SPEED:
                intent = new Intent(context, SelectDeviceWindSpeedActivity.class);
                intent.putExtra("type", device.getType());
                intent.putExtra("device_type", device.getDeviceType());
                break;
            case ATTR_MODE:
                intent = new Intent(context, SelectDeviceModeActivity.class);
                intent.putExtra("type", device.getType());
                intent.putExtra("device_type", device.getDeviceType());
                break;
            case ATTR_LIGHT:
                intent = new Intent(context, BrightnessSettingActivity.class);
                intent.putExtra("device_type", device.getDeviceType());
                break;
            case ATTR_POWER:
                intent = new Intent(context, SwitchStatusActivity.class);
                // Power uses the fixed "type" TYPE_SWITCH instead of the device category that the
                // other pickers receive.
                intent.putExtra("type", SwitchStatusActivity.TYPE_SWITCH);
                break;
            case ATTR_WIND_DIRECTION:
                intent = new Intent(context, SelectDeviceWindDirectionActivity.class);
                intent.putExtra("type", device.getType());
                intent.putExtra("device_type", device.getDeviceType());
                break;
            case ATTR_EXHAUST_SPEED:
                intent = new Intent(context, SelectDeviceExhaustWindSpeedActivity.class);
                intent.putExtra("device_type", device.getDeviceType());
                break;
            default:
                intent = null;
                break;
        }
        // Every picker receives the condition serial number and the device's serial number, name
        // and image, so it can save the chosen value back to the right condition and device.
        intent.putExtra("serial_no", conditionSerialNo);
        intent.putExtra("device_serial_no", device.getDeviceSerialNo());
        intent.putExtra("device_name", device.getName());
        intent.putExtra("device_image", device.getImageUrl());
        context.startActivity(intent);
    }
}
