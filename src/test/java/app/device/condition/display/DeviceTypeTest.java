package app.device.condition.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The remotes' info strings: how a key count or a learn command is read from a device type. */
public class DeviceTypeTest {

    @Test
    public void infoValuesAreReadByExactKey() {
        assertEquals("2", DeviceType.WIRELESS_433_KEY_2.getDeviceTypeInfo("keynum"));
        assertEquals("irlearn", DeviceType.INFRARED_KEY_9.getDeviceTypeInfo("learn"));
        assertEquals("wirelessctrl_315", DeviceType.WIRELESS_315_KEY_7.getDeviceTypeInfo("ctrl"));
        // "type" does not match "type_d:", so those remotes have no plain type
        assertEquals("wireless_433", DeviceType.WIRELESS_433_KEY_1.getDeviceTypeInfo("type"));
        assertEquals("", DeviceType.INFRARED_KEY_2.getDeviceTypeInfo("type"));
        assertEquals("infrared", DeviceType.INFRARED_KEY_2.getDeviceTypeInfo("type_d"));
        assertEquals("", DeviceType.INFRARED_KEY_1.getDeviceTypeInfo("custom"));
        // a device type without info has no values
        assertEquals("", DeviceType.AIR_CONDITIONER.getDeviceTypeInfo("keynum"));
    }
}
