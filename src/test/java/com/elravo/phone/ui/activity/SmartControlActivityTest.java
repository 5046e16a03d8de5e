package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.HomeCardsTest.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;

import com.elravo.phone.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Smart control: the appliances page lists the house's devices; in edit mode the chosen ones are switched off for use. */
@RunWith(RobolectricTestRunner.class)
public class SmartControlActivityTest {
    private StandInHouse home;

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    @Test
    public void listsTheDevicesAndDisablesTheChosenOne() throws Exception {
        home = new StandInHouse("13800000075", Collections.singletonList("Hall"));
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), room, "Lamp", "breaker_light");
        String fan = home.server.addDevice(home.house.getHouseSerialNo(), room, "Fan", "breaker_light");
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StandInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return list.getChildCount() == 2;
        });
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performLongClick();
        lay(activity.getWindow().getDecorView());
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_device_operate).getVisibility());
        activity.findViewById(R.id.btn_disable).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        StandInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsDisable());
        home.load();
        assertTrue("the server keeps the lamp disabled", DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsDisable());
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(fan).getIsDisable());
    }
}
