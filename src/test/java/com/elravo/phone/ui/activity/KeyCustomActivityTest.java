/*
 * Saves a wall switch of a chosen device type into the local DeviceDBManager store, then opens
 * KeyCustomActivity with only its serial number in the deviceSerialNo extra. shown reads which of
 * the four key layouts is visible as a four-character mask, so one string checks each type's gang
 * count. The drawing test lays out and draws whole screens so that any error raised while
 * rendering the keys fails the test.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.data.store.DeviceDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Naming a wall switch's keys: the screen shows the key layout of the switch's gang count. */
@RunWith(RobolectricTestRunner.class)
public class KeyCustomActivityTest {

    /**
     * The device must be in the local store before the activity starts, because the intent carries
     * only the serial number; each call uses its own serial so the saves do not overwrite each
     * other.
     */
    private KeyCustomActivity open(String serialNo, String deviceType) {
        DeviceBean switchBean = new DeviceBean();
        switchBean.setDeviceSerialNo(serialNo);
        switchBean.setName("Hall switch");
        switchBean.setType("wall_switch");
        switchBean.setDeviceType(deviceType);
        switchBean.setRoomSerialNo("R1");
        DeviceDBManager.getInstance(RuntimeEnvironment.getApplication()).saveDevice(switchBean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyCustomActivity.class);
        intent.putExtra("deviceSerialNo", serialNo);
        return Robolectric.buildActivity(KeyCustomActivity.class, intent).setup().get();
    }

    private static String shown(KeyCustomActivity activity) {
        StringBuilder visible = new StringBuilder();
        // The ids are checked in the order 1, 2, 4, 8, so 'V---' means only the one-key layout is
        // visible and '---V' only the eight-key layout.
        for (int id : new int[]{R.id.btn_view_1, R.id.btn_view_2, R.id.btn_view_4, R.id.btn_view_8}) {
            visible.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return visible.toString();
    }

    @Test
    public void eachGangCountShowsItsOwnKeyLayout() {
        // The device type spellings differ, yet each maps to the gang count of the number it
        // contains: wall_switch1 to one key, wall_switch_s2 to two, wall_switch_J4 to four, and
        // wall_switch8 to eight.
        assertEquals("V---", shown(open("S1", "wall_switch1")));
        assertEquals("-V--", shown(open("S2", "wall_switch_s2")));
        assertEquals("--V-", shown(open("S4", "wall_switch_J4")));
        assertEquals("---V", shown(open("S8", "wall_switch8")));
    }

    /** A one-key and a two-key switch's screens draw their keys with the default names. */
    @Test
    public void theKeysDrawWithTheirNames() {
        for (String deviceType : new String[]{"wall_switch1", "wall_switch_s2"}) {
            // Building the serial from the device type gives the two screens separate devices in
            // the store.
            View decor = open("D" + deviceType, deviceType).getWindow().getDecorView();
            SignedInHouse.lay(decor);
            // Drawing into a 1080 by 1920 bitmap runs the keys' drawing code; the test has no
            // assertion and fails only if drawing throws.
            decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        }
    }
}
