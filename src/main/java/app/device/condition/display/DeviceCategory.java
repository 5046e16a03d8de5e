/*
 * Lists device categories, each pairing a lowercase string key with intType, which equals the
 * constant's declaration position, so inserting or reordering constants changes every later
 * intType.
 */
package app.device.condition.display;

public enum DeviceCategory {
    LIGHT("light"),
    WIRELESS_433("wireless_433"),// 433遥控器
    WIRELESS_315("wireless_315"),// 315遥控器
    INFRARED("infrared"),        // 红外遥控器
    WALL_SWITCH("wall_switch"),//开关面板
    AIRCONDITIONER("airconditioner"),//中央空调
    FRESHAIR("freshair"),            //新风
    FLOORHEATING("floorheating"),     //地暖
    CURTAIN("curtain"),               //窗帘
    TRIGGER("trigger"),               //触发器
    ;

    DeviceCategory(String stringType) {
        this.stringType = stringType;
        this.intType = ordinal();

    }


    /**
     * The constructor overwrites this empty default for every constant.
     */
    public String stringType = "";
    public int intType;
}
