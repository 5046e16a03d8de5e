package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.data.store.DeviceDBManager;

import com.elravo.phone.R;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A curtain's travel: the up, pause and down keys drive the motor; the limits are set in two
 * steps, top then bottom, and the screen closes once the device has both.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTravelActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /** Opens a travel or angle screen on a new curtain in a new house of that phone's account. */
    private <T extends android.app.Activity> T opened(Class<T> screen, String phone, String name) throws Exception {
        home = new StandInHouse(server, phone, Collections.singletonList("Study"));
        String curtain = home.server.addDevice(home.house.getHouseSerialNo(), null, name, "windowcurtains");
        home.load();
        return Robolectric.buildActivity(screen, new Intent(home.app, screen).putExtra("serialNo", curtain)).setup().get();
    }

    private boolean reloaded() {
        try {
            home.load();
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Test
    public void keysDriveTheMotorAndLimitsTakeTwoSteps() throws Exception {
        home = new StandInHouse(server, "13800000004", Collections.singletonList("Study"));
        String curtain = home.server.addDevice(home.house.getHouseSerialNo(), null, "Study curtain", "windowcurtains");
        home.load();
        Intent intent = new Intent(home.app, DeviceTravelActivity.class);
        intent.putExtra("serialNo", curtain);
        DeviceTravelActivity activity = Robolectric.buildActivity(DeviceTravelActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_curtain_up).performClick();
        SignedInHouse.waitFor(() -> reloaded() && Integer.valueOf(2).equals(
                DeviceDBManager.getInstance(home.app).getDeviceBySerial(curtain).getStrokeState()));
        assertEquals(Integer.valueOf(2), DeviceDBManager.getInstance(home.app).getDeviceBySerial(curtain).getStrokeState());

        activity.findViewById(R.id.iv_curtain_maximum).performClick();
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the top limit alone does not finish", activity.isFinishing());
        activity.findViewById(R.id.iv_curtain_maximum).performClick();
        SignedInHouse.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** A reverse calibration that succeeds leaves the limits at their first step, the highest point. */
    @Test
    public void aReverseKeepsTheFirstStep() throws Exception {
        DeviceTravelActivity activity = opened(DeviceTravelActivity.class, "13800000303", "Study curtain");

        activity.findViewById(R.id.iv_curtain_reverse).performClick();
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.travel_setting_highest), ((android.widget.TextView) activity.findViewById(R.id.tv_curtain_maximum)).getText().toString());
    }

    /** On the angle screen (the same layout), a motor reverse that succeeds leaves the calibration at its 180° step. */
    @Test
    public void aMotorReverseKeepsTheAngleStep() throws Exception {
        DeviceAngleActivity activity = opened(DeviceAngleActivity.class, "13800000302", "Study blinds");

        activity.findViewById(R.id.iv_curtain_reverse).performClick();
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设为180°", ((android.widget.TextView) activity.findViewById(R.id.tv_curtain_maximum)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** On the angle screen, a reset that fails offline leaves the 180° step: its button then sets 180° and the 0° step follows. */
    @Test
    public void aFailedResetKeepsTheAngleStep() throws Exception {
        DeviceAngleActivity activity = opened(DeviceAngleActivity.class, "13800000304", "Study blinds");

        // the phone is offline for the reset: no server answers at that address
        String online = com.hjq.http.EasyConfig.getInstance().getServer();
        java.net.ServerSocket gone = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        gone.close();
        com.hjq.http.EasyConfig.getInstance().setServer("http://127.0.0.1:" + gone.getLocalPort() + "/");
        activity.findViewById(R.id.iv_curtain_reset).performClick();
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_failed).equals(ShadowToast.getTextOfLatestToast()));
        com.hjq.http.EasyConfig.getInstance().setServer(online);

        activity.findViewById(R.id.iv_curtain_maximum).performClick();
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设为0°", ((android.widget.TextView) activity.findViewById(R.id.tv_curtain_maximum)).getText().toString());
    }
}
