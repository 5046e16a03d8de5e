/*
 * Picks the scene control view for a device bean by checking its deviceType and type strings
 * against DeviceType keys and category names in a fixed order, where the first match wins. Lights
 * and curtains are matched on deviceType, climate devices on their broader type, remotes by key
 * count across the 315, 433 and infrared variants, and anything unmatched gets a placeholder view.
 */
package app.device.view;

import android.content.Context;

import app.device.condition.display.DeviceType;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.ui.shotview.AirConditionerShotView;
import com.elravo.phone.ui.shotview.BaseDeviceActView;
import com.elravo.phone.ui.shotview.BFCurtainShotView;
import com.elravo.phone.ui.shotview.ColorLightShotView;
import com.elravo.phone.ui.shotview.ColorTemperatureLightShotView;
import com.elravo.phone.ui.shotview.DeviceLightShutView;
import com.elravo.phone.ui.shotview.DimmingLightShotView;
import com.elravo.phone.ui.shotview.FloorHeatingShotView;
import com.elravo.phone.ui.shotview.FreshAirShotView;
import com.elravo.phone.ui.shotview.KHCurtainShotView;
import com.elravo.phone.ui.shotview.MusicShotView;
import com.elravo.phone.ui.shotview.NoSuchShotView;
import com.elravo.phone.ui.shotview.OnKeyShotView;
import com.elravo.phone.ui.shotview.RollerShutterShotView;
import com.elravo.phone.ui.shotview.SevenKeyShotView;
import com.elravo.phone.ui.shotview.TenKeyShotView;
import com.elravo.phone.ui.shotview.ThreeKeyShotView;
import com.elravo.phone.ui.shotview.TwoKeyShotView;

public class ShotViewFactory {

    /**
     * getDeviceType() must not be null, and neither may getType() once the first seven checks
     * miss, because equals is called directly on the returned values.
     */
    public static BaseDeviceActView createShotView(Context context, DeviceBean deviceInfo) {
        if (deviceInfo.getDeviceType().equals(DeviceType.BREAKER_LIGHT.stringType)) {
            return new DeviceLightShutView(context);
        } else if (deviceInfo.getDeviceType().equals(DeviceType.ADJUST_LIGHT.stringType)) {
            return new DimmingLightShotView(context);
        } else if (deviceInfo.getDeviceType().equals(DeviceType.TCT_DL.stringType) || deviceInfo.getDeviceType().equals(DeviceType.ADJUST_LCT.stringType)) {
            return new ColorTemperatureLightShotView(context, deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.ADJUST_COLOR.stringType)) {
            return new ColorLightShotView(context, deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.WINDOW_CURTAINS.stringType)) {
            return new KHCurtainShotView(context);
        } else if (deviceInfo.getDeviceType().equals(DeviceType.ROLLER_SHUTTER.stringType)) {
            return new RollerShutterShotView(context);
        } else if (deviceInfo.getDeviceType().equals(DeviceType.BOFU_CURTAINS.stringType)) {
            return new BFCurtainShotView(context);
        } else if (deviceInfo.getType().equals("airconditioner")) {
            return new AirConditionerShotView(context, deviceInfo.getType(), deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.ADJUST_COLOR.stringType)) {
            return new DimmingLightShotView(context);
        } else if (deviceInfo.getType().equals("freshair")) {
            return new FreshAirShotView(context, deviceInfo.getType(), deviceInfo.getDeviceType());
        } else if (deviceInfo.getType().equals("floorheating")) {
            return new FloorHeatingShotView(context, deviceInfo.getType(), deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_315_KEY_1.stringType) || deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_433_KEY_1.stringType) || deviceInfo.getDeviceType().equals(DeviceType.INFRARED_KEY_1.stringType)) {
            return new OnKeyShotView(context, deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_315_KEY_2.stringType) || deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_433_KEY_2.stringType) || deviceInfo.getDeviceType().equals(DeviceType.INFRARED_KEY_2.stringType)) {
            return new TwoKeyShotView(context, deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_315_KEY_3.stringType) || deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_433_KEY_3.stringType) || deviceInfo.getDeviceType().equals(DeviceType.INFRARED_KEY_3.stringType)) {
            // The three-key, nine-key and music views also get the whole bean through setDevice
            // after construction; the other views get only the context and strings.
            ThreeKeyShotView shotView = new ThreeKeyShotView(context, deviceInfo.getDeviceType());
            shotView.setDevice(deviceInfo);
            return shotView;
        } else if (deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_315_KEY_7.stringType) || deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_433_KEY_7.stringType) || deviceInfo.getDeviceType().equals(DeviceType.INFRARED_KEY_7.stringType)) {
            return new SevenKeyShotView(context, deviceInfo.getDeviceType());
        } else if (deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_315_KEY_9.stringType) || deviceInfo.getDeviceType().equals(DeviceType.WIRELESS_433_KEY_9.stringType) || deviceInfo.getDeviceType().equals(DeviceType.INFRARED_KEY_9.stringType)) {
            TenKeyShotView shotView = new TenKeyShotView(context, deviceInfo.getDeviceType());
            shotView.setDevice(deviceInfo);
            return shotView;
        } else if (deviceInfo.getDeviceType().equals(DeviceType.XINYUE_MUSIC.stringType)) {
            MusicShotView shotView = new MusicShotView(context);
            shotView.setDevice(deviceInfo);
            return shotView;
        } else {
            // Fallback for anything else, for example a wall_switch1 or human_body_sensor
            // deviceType whose type is none of the three category names checked above.
            return new NoSuchShotView(context);
        }
    }
}
