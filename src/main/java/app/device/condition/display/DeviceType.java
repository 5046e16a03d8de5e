/*
 * Lists concrete device models, each with a string key, an intType equal to its declaration
 * position, and an info string of pipe-separated key:value pairs that only the remote-control
 * constants set. getDeviceTypeInfo reads one value out of info, so remote settings such as key
 * count or the learn and control commands come from the constant rather than from separate fields.
 */
package app.device.condition.display;

import android.text.TextUtils;

public enum DeviceType {
    ADJUST_LIGHT("adjustLight"),// 普通调光灯
    BREAKER_LIGHT("breaker_light"),     // 普通开关灯
    ADJUST_COLOR("adjustcolor"),        // 调色灯
    TCT_DL("tctdl"),               // 双色灯（冷暖灯）
    ADJUST_LCT("adjustLCT"),            // 双色灯（冷暖灯）
    ROLLER_SHUTTER("rollershutter"),            // 开合帘
    WINDOW_CURTAINS("windowcurtains"),              // 窗帘
    BOFU_CURTAINS("bofu_windowcurtains"),
    AIR_CONDITIONER("airconditioner"),
    HAILIN_AIR_CONDITIONER("hailin_airconditioner"),//海林中央空调
    DAJIN_AIR_CONDITIONER("dajin_airconditioner"),//大金中央空调
    YILIN_AIR_CONDITIONER("yilin_airconditioner"),//怡林中央空调
    RILI_AIR_CONDITIONER("rili_airconditioner"),//日立中央空调
    JOHNSON_AC("johnson_ac"),
    FLOOR_HEATING("floorheating"),
    HAILIN_FLOOR_HEATING("hailin_floor_heating"),//海林地暖
    YILIN_FLOOR_HEATING("yilin_floor_heating"),//怡林地暖
    FRESHAIR("freshair"),
    HUODESENG_FRESHAIR("huodeseng_freshair"),//霍德胜新风
    LANSHE_FRESHAIR("lanshe_freshair"),
    /**
     * Each info string keeps the key:value|key:value form with no leading or trailing pipe, since
     * getDeviceTypeInfo adds its own delimiters; custom:1 appears on only some of these constants.
     */
    WIRELESS_433_KEY_1("wireless_433_key_1", "type:wireless_433|keynum:1|learn:wirelesslearn_433|ctrl:wirelessctrl_433"),
    WIRELESS_433_KEY_2("wireless_433_key_2", "type:wireless_433|keynum:2|learn:wirelesslearn_433|ctrl:wirelessctrl_433"),
    WIRELESS_433_KEY_3("wireless_433_key_3", "type:wireless_433|keynum:3|learn:wirelesslearn_433|ctrl:wirelessctrl_433|custom:1"),
    WIRELESS_433_KEY_7("wireless_433_key_7", "type:wireless_433|keynum:7|learn:wirelesslearn_433|ctrl:wirelessctrl_433"),
    WIRELESS_433_KEY_9("wireless_433_key_9", "type:wireless_433|keynum:9|learn:wirelesslearn_433|ctrl:wirelessctrl_433|custom:1"),
    WIRELESS_315_KEY_1("wireless_315_key_1", "type:wireless_315|keynum:1|learn:wirelesslearn_315|ctrl:wirelessctrl_315"),
    WIRELESS_315_KEY_2("wireless_315_key_2", "type:wireless_315|keynum:2|learn:wirelesslearn_315|ctrl:wirelessctrl_315"),
    WIRELESS_315_KEY_3("wireless_315_key_3", "type:wireless_315|keynum:3|learn:wirelesslearn_315|ctrl:wirelessctrl_315"),
    WIRELESS_315_KEY_7("wireless_315_key_7", "type:wireless_315|keynum:7|learn:wirelesslearn_315|ctrl:wirelessctrl_315"),
    WIRELESS_315_KEY_9("wireless_315_key_9", "type:wireless_315|keynum:9|learn:wirelesslearn_315|ctrl:wirelessctrl_315"),
    INFRARED_KEY_1("infra-red_key_1", "type:infrared|keynum:1|learn:irlearn|ctrl:irctrl"),
    INFRARED_KEY_2("infra-red_key_2", "type:infrared|keynum:2|learn:irlearn|ctrl:irctrl"),
    INFRARED_KEY_3("infra-red_key_3", "type:infrared|keynum:3|learn:irlearn|ctrl:irctrl|custom:1"),
    INFRARED_KEY_7("infra-red_key_7", "type:infrared|keynum:7|learn:irlearn|ctrl:irctrl"),
    INFRARED_KEY_9("infra-red_key_9", "type:infrared|keynum:9|learn:irlearn|ctrl:irctrl|custom:1"),
    WALL_SWITCH1("wall_switch1"),
    WALL_SWITCH2("wall_switch2"),
    WALL_SWITCH3("wall_switch3"),
    WALL_SWITCH4("wall_switch4"),
    WALL_SWITCH6("wall_switch6"),
    WALL_SWITCH8("wall_switch8"),
    WALL_SWITCH_J4("wall_switch_J4"),
    WALL_SWITCH_J8("wall_switch_J8"),
    WALL_SWITCH_S2("wall_switch_s2"),
    WALL_SWITCH_S4("wall_switch_s4"),
    WALL_SWITCH_S6("wall_switch_s6"),
    HUMAN_BODY_SENSOR("human_body_sensor"),//人体移动感应器
    HUMAN_BODY_SENSOR2("human_body_sensor2"),//人体移动感应器2
    HUMAN_BODY_SENSOR_RADAR("human_body_sensor_radar"),//雷达人体感应器
    XINYUE_MUSIC("xinyue_music"),//心悦音乐
    UNIVERSAL_SEQUENCER("universal_sequencer"),
    AC_CAMERA("ac_camera"),
    WALL_SWITCH_S1("wall_switch_s1"),
    WALL_SWITCH_S3("wall_switch_s3"),
    ;


    /**
     * Models without remote settings get an empty info, so every getDeviceTypeInfo call on them
     * returns an empty string.
     */
    DeviceType(String stringType) {
        this.stringType = stringType;
        // Because intType comes from ordinal(), adding a constant anywhere but the end shifts the
        // intType of all constants after it.
        this.intType = ordinal();
        this.info = "";
    }

    public final String stringType;
    public final int intType;
    public final String info;

    /*
        从 info（形如 key:value|key:value）中
        取出指定参数的值，没有则返回空串
    */
    public String getDeviceTypeInfo(String param) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }

        // Wrapping in pipes gives the first key a leading delimiter and the last value a trailing
        // one, so the same search and end lookup work for every pair.
        String pipedInfo = "|" + info + "|";
        // Matching includes the colon, so a key does not match a longer key that starts with it.
        int valueStart = pipedInfo.indexOf("|" + param + ":");
        // A key absent from info, such as custom on WIRELESS_433_KEY_1, returns an empty string
        // rather than failing.
        if (valueStart < 0) return "";
        // Skips the leading pipe, the key and the colon. For example, with "keynum" on
        // WIRELESS_433_KEY_2, valueStart moves 8 past the pipe to the "2", and the next "|" ends the
        // value, returning "2".
        valueStart += (param.length() + 2);
        // This search always finds a pipe because of the trailing one added above; for custom on
        // INFRARED_KEY_9 the value runs to that final pipe and is 1.
        int valueEnd = pipedInfo.indexOf("|", valueStart);
        return pipedInfo.substring(valueStart, valueEnd);
    }

    /**
     * Used only by the remote-control constants, whose info carries the settings read by
     * getDeviceTypeInfo.
     */
    DeviceType(String type, String info) {
        this.stringType = type;
        this.intType = ordinal();
        this.info = info;
    }


}
