/*
 * Opens the sensitivity screen for a human body sensor added to the stub server, moves the seek
 * bar, saves, and checks the result handed back to the caller. Reloading the house then proves the
 * server kept the value, and a screen reopened with it shows it as its label.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import app.data.store.DeviceDBManager;

import com.elravo.phone.R;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A sensor's sensitivity: the value chosen is sent to the device, kept, handed back to the
 * setting row, and shown again when the screen reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitivitySettingActivityTest {
    /**
     * A fresh stub server for the test; the house and its sensor are created on it.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /**
     * The screen gets the device and its current sensitivity through the deviceSerialNo and value
     * extras.
     */
    private SensitivitySettingActivity open(String serialNo, int value) {
        Intent intent = new Intent(home.app, SensitivitySettingActivity.class);
        intent.putExtra("deviceSerialNo", serialNo);
        intent.putExtra("value", value);
        return Robolectric.buildActivity(SensitivitySettingActivity.class, intent).setup().get();
    }

    @Test
    public void theChosenSensitivityIsSavedAndShownAgain() throws Exception {
        home = new StandInHouse(server, "13800000003", Collections.singletonList("Hall"));
        // addDevice returns the new device's serial number; load then copies the device into the
        // local device store.
        String sensor = home.server.addDevice(home.house.getHouseSerialNo(), null, "Hall sensor", "human_body_sensor");
        home.load();

        SensitivitySettingActivity activity = open(sensor, 5);
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(11);
        activity.findViewById(R.id.btn_save).performClick();
        SignedInHouse.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // Progress 11 comes back as sensitivity 12, so the reported value is the progress plus
        // one.
        assertEquals(12, Shadows.shadowOf(activity).getResultIntent().getIntExtra("sensitivity", 0));
        // the device keeps it: loading the house again brings 12 back
        home.load();
        int stored = DeviceDBManager.getInstance(home.app).getDeviceBySerial(sensor).getSensitivity();
        assertEquals(12, stored);
        // Reopened with the stored value, the label shows it with an "s" suffix: 12 reads "12s".
        assertEquals("12s", ((TextView) open(sensor, stored).findViewById(R.id.tv_value)).getText().toString());
    }
}
