/*
 * Checks the firmware screen as a device's settings row opens it, with the serial number and
 * upgrade type 1. The stub server gives the lamp firmware 1.2.9 with 1.10.0 available. The screen
 * must offer 1.10.0, hide the update button once clicked, and after the upgrade show no update.
 * Each opening waits until the version block is visible, which marks that the check has answered.
 * At the end, an upgrade query with an unknown code must come back with an error.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elravo.api.entity.FirmwareUpgradeBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A device's firmware check, as its setting row opens it: an older firmware offers the newest
 * version and its update brings the device to it; a current one offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /** What DeviceSettingUpgrade starts: the device's serial number, upgrade type 1 (a device). */
    private FirmwareUpdateActivity open(String serialNo) throws InterruptedException {
        Intent intent = new Intent(home.app, FirmwareUpdateActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("upgradeType", 1);
        FirmwareUpdateActivity activity = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.version_info).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String newest(FirmwareUpdateActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_newest_version)).getText().toString();
    }

    @Test
    public void anOlderFirmwareIsOfferedTheUpdateACurrentOneIsNot() throws Exception {
        home = new StandInHouse(server, "13800000071", Collections.singletonList("Hall"));
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), null, "Hall lamp", "wall_switch2");
        // Compared as strings, "1.2.9" would sort after "1.10.0", so an offer of 1.10.0 shows the
        // versions are compared part by part as numbers.
        home.server.setFirmware(lamp, "1.2.9", "1.10.0");

        FirmwareUpdateActivity activity = open(lamp);
        assertEquals(activity.getString(R.string.firmware_newest_version_holder, "1.10.0"), newest(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_update).getVisibility());
        activity.findViewById(R.id.btn_update).performClick();
        // Clicking update hides the button right away, before the upgrade finishes.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_update).getVisibility());

        // the device now runs 1.10.0: nothing newer
        SignedInHouse.waitFor(() -> {
            try {
                return newest(open(lamp)).equals(activity.getString(R.string.no_update));
            } catch (InterruptedException e) {
                return false;
            }
        });
        FirmwareUpdateActivity again = open(lamp);
        assertEquals(again.getString(R.string.no_update), newest(again));
        assertEquals(View.GONE, again.findViewById(R.id.btn_update).getVisibility());

        // an upgrade query with a code the server never issued is refused
        SignedInHouse.Reply<HttpData<QueryCodeResultBean<FirmwareUpgradeBean, Object>>> unknown =
                new SignedInHouse.Reply<HttpData<QueryCodeResultBean<FirmwareUpgradeBean, Object>>>() {};
        // "42" was never issued by the server, so the reply must carry an error instead of data.
        LLHttpManager.deviceUpgradeQuery(new ApplicationLifecycle(), "42", unknown);
        unknown.await();
        assertNotNull(unknown.error);
    }
}
