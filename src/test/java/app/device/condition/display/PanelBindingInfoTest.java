package app.device.condition.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Panel binding's codes: what a panel key may be bound to, and under which name and category. */
@RunWith(RobolectricTestRunner.class)
public class PanelBindingInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private PanelBindingInfo info(int bindType, int uiType) {
        PanelBindConfig config = new PanelBindConfig();
        config.setBindType(bindType);
        config.setBindUIType(uiType);
        return new PanelBindingInfo(context, config);
    }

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
        assertEquals(2, info.getDeviceBindType(device("light", "adjustLight")));
        assertEquals(3, info.getDeviceBindType(device("airconditioner", "hailin_airconditioner")));
        assertEquals(4, info.getDeviceBindType(device("freshair", "freshair")));
        assertEquals(5, info.getDeviceBindType(device("curtain", "windowcurtains")));
        assertEquals(6, info.getDeviceBindType(device("light", "adjustcolor")));
        assertEquals(8, info.getDeviceBindType(device("floorheating", "yilin_floor_heating")));
        assertEquals(9, info.getDeviceBindType(device("light", "adjustLCT")));
        // a dimmer filed under the curtain category still binds as a dimmer
        assertEquals(2, info.getDeviceBindType(device("curtain", "adjustLight")));
        assertEquals(-1, info.getDeviceBindType(device("trigger", "human_body_sensor")));
    }

    @Test
    public void keyKindsNameTheirCategories() {
        assertEquals(context.getString(R.string.curtain), info(5, 4).getBindTypeName());
        assertEquals(context.getString(R.string.scene), info(7, 5).getBindTypeName());
        assertEquals("", info(11, 1).getBindTypeName());
        assertEquals(DeviceCategory.CURTAIN.stringType, info(5, 4).getBindUITypeKey());
        assertEquals(DeviceCategory.FLOORHEATING.stringType, info(8, 6).getBindUITypeKey());
        assertEquals(context.getString(R.string.fresh_air), info(4, 3).getBindUITypeName());
        assertTrue(info(7, 5).isSceneBinding());
        assertEquals("", info(7, 5).getBindUITypeKey());
        assertFalse(info(1, 1).isSceneBinding());
    }
}
