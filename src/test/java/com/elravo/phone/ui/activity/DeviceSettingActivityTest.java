package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.data.store.DeviceDBManager;

import com.elravo.phone.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A device's settings screen, built from its type's rows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    private StandInHouse home;

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    private boolean favouriteAfterReload(String serialNo) {
        try {
            home.load();
        } catch (InterruptedException e) {
            return false;
        }
        return DeviceDBManager.getInstance(home.app).getDeviceBySerial(serialNo).getIsFavourite();
    }

    /** The common row (DeviceSettingCommon): its switch marks the lamp common on the server, and the house loads it so. */
    @Test
    public void theCommonRowMarksTheDeviceCommon() throws Exception {
        home = new StandInHouse("13800000082", Collections.singletonList("Hall"));
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), "", "Hall lamp", "breaker_light");
        home.load();
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
        Intent intent = new Intent(home.app, DeviceSettingActivity.class);
        intent.putExtra("serialNo", lamp);
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        StandInHouse.waitFor(() -> activity.findViewById(R.id.btn_set_common_switch) != null);

        activity.findViewById(R.id.btn_set_common_switch).performClick();

        StandInHouse.waitFor(() -> favouriteAfterReload(lamp));
        assertTrue(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
    }
}
