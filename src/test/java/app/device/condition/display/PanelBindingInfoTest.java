/*
 * Builds a PanelBindingInfo from a minimal PanelBindConfig and checks the bind code it gives for
 * devices described only by category and device type. A code of -1 marks a device that cannot be
 * bound.
 */
package app.device.condition.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PanelBindConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Panel binding's codes: what a panel key may be bound to. */
@RunWith(RobolectricTestRunner.class)
public class PanelBindingInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only bind type and UI type are set; the test here uses 1 for both.
     */
    private PanelBindingInfo info(int bindType, int uiType) {
        PanelBindConfig config = new PanelBindConfig();
        config.setBindType(bindType);
        config.setBindUIType(uiType);
        return new PanelBindingInfo(context, config);
    }

    /**
     * Two fields are enough, since the code is chosen from category and device type alone.
     */
    private static DeviceBean device(String type, String deviceType) {
        DeviceBean bean = new DeviceBean();
        bean.setType(type);
        bean.setDeviceType(deviceType);
        return bean;
    }

    @Test
    public void devicesMapToTheirBindCodesDeviceTypeFirst() {
        PanelBindingInfo info = info(1, 1);
        assertEquals(1, info.getDeviceBindType(device("light", "breaker_light")));
        assertEquals(3, info.getDeviceBindType(device("airconditioner", "hailin_airconditioner")));
        // a dimmer filed under the curtain category still binds as a dimmer
        assertEquals(2, info.getDeviceBindType(device("curtain", "adjustLight")));
        // A sensor gets -1, so no key may be bound to it.
        assertEquals(-1, info.getDeviceBindType(device("trigger", "human_body_sensor")));
    }
}
