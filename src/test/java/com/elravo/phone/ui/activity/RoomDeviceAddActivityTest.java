package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;

import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding devices to a room: the devices picked on the room's add screen move to that room. */
@RunWith(RobolectricTestRunner.class)
public class RoomDeviceAddActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    @Test
    public void pickedDevicesMoveToTheRoom() throws Exception {
        home = new StandInHouse(server, "13800000002", Arrays.asList("Living room", "Bedroom"));
        String bedroom = null;
        String livingRoom = null;
        // Room serials come from the local room store that StandInHouse filled; any room not named
        // Bedroom is taken as the living room.
        for (RoomBean room : RoomDBManager.getInstance(home.app).getRoomsByHouse(home.house.getHouseSerialNo())) {
            if ("Bedroom".equals(room.getRoomName())) {
                bedroom = room.getRoomSerialNo();
            } else {
                livingRoom = room.getRoomSerialNo();
            }
        }
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), livingRoom, "Lamp", "breaker_light");
        // Reloads the house so the lamp just added on the server reaches the local stores the
        // screen reads.
        home.load();

        Intent intent = new Intent(home.app, RoomDeviceAddActivity.class);
        // The screen learns which room gets the devices from roomSerialNo; type is passed as 0.
        intent.putExtra("type", 0);
        intent.putExtra("roomSerialNo", bedroom);
        RoomDeviceAddActivity activity = Robolectric.buildActivity(RoomDeviceAddActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.device_list);
        // The list fills asynchronously, and the select-all click only has something to choose
        // once rows are there.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.btn_all_choose).performClick();
        // The title bar's right action saves the choice; the screen finishes once the move is
        // done, hence the wait.
        activity.onRightClick(null);
        SignedInHouse.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(bedroom, DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getRoomSerialNo());
        // the server keeps it there: loading the house again leaves the lamp in the bedroom
        home.load();
        assertEquals(bedroom, DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getRoomSerialNo());
    }
}
