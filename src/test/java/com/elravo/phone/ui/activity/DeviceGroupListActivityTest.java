package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;
import app.data.store.RoomDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Device groups: the gateways' list, and a group made of two of a gateway's devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupListActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void withNoGatewayTheListSaysSo() throws Exception {
        home = new StandInHouse(server, "13800000091", Collections.singletonList("Hall"));
        DeviceGroupListActivity activity = Robolectric.buildActivity(DeviceGroupListActivity.class).setup().get();
        ViewGroup empty = activity.findViewById(R.id.ll_Noequipment);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_device), ((TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void aGroupIsMadeOfTwoOfAGatewaysDevices() throws Exception {
        home = new StandInHouse(server, "13800000092", Collections.singletonList("Hall"));
        String gateway = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x0002");
        for (String name : new String[]{"Hall lamp", "Desk lamp"}) {
            home.server.putOnController(home.server.addDevice(home.house.getHouseSerialNo(), "", name, "breaker_light"), gateway);
        }
        home.load();
        DeviceGroupListActivity groups = Robolectric.buildActivity(DeviceGroupListActivity.class).setup().get();
        lay(groups.getWindow().getDecorView());
        groups.findViewById(R.id.btn_add_group).performClick();
        Intent add = SignedInHouse.next(groups, GroupDeviceListActivity.class);

        GroupDeviceListActivity pick = Robolectric.buildActivity(GroupDeviceListActivity.class, add).setup().get();
        RecyclerView devices = pick.findViewById(R.id.recycler_view);
        SignedInHouse.waitFor(() -> {
            lay(pick.getWindow().getDecorView());
            return devices.getChildCount() == 2;
        });
        for (int i = 0; i < 2; i++) {
            devices.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        pick.onRightClick(null);
        View dialog = SignedInHouse.dialogHolding(R.id.edit_device_name).getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.edit_device_name)).setText("Hall group");
        dialog.findViewById(R.id.btn_floor_room).performClick();
        Intent room = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(room, Activity.RESULT_OK, new Intent()
                .putExtra("serialNo", RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo()).putExtra("roomName", "Hall"));
        dialog.findViewById(R.id.btn_save).performClick();

        SignedInHouse.waitFor(pick::isFinishing);
        home.load();
        List<DeviceBean> made = DeviceDBManager.getInstance(home.app).getGroupOneDevices(gateway);
        assertEquals(1, made.size());
        assertEquals("Hall group", made.get(0).getName());
        assertEquals(2, DeviceGroupDBManager.getInstance(home.app)
                .getBindingsByGroupSerialNos(Collections.singletonList(made.get(0).getDeviceSerialNo())).size());
        assertTrue(pick.isFinishing());
    }
}
