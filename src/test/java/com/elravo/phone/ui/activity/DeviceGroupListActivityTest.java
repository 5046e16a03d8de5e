/*
 * Robolectric tests drive the device-group screens against the stub server held by the rule. Each
 * test first builds a signed-in house with `groupOf`, `gatewayWithTwoLamps` or `StandInHouse`
 * directly, and only then builds activities. Those helpers set the shared `home` field, and
 * `groupOf` also sets `gateway`. Screens are laid out with `lay` before their list rows are read
 * or tapped. `savedGroups` finishes a group begun on `GroupDeviceListActivity` by filling in its
 * name dialog. It returns the gateway's groups as the server holds them after a reload.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.control.panel.DimmingFragment;

import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;
import app.data.store.RoomDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.elravo.phone.widget.setting.DeviceGroupSettingDevice;
import com.elravo.phone.widget.setting.DeviceSettingIcon;
import com.elravo.phone.widget.setting.DeviceSettingName;
import com.elravo.phone.widget.setting.SettingDeleteBtn;

import java.util.ArrayList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Device groups: the gateways' list, a group made of two of a gateway's devices, its settings, its dimmer panel and a second group. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupListActivityTest {
    /**
     * A fresh stub server for each test; the offline test calls `stop()` on it partway through, so
     * later requests fail.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Assigned at the start of every test, by a helper or directly; the helpers and assertions
     * read `home.app`, `home.server` and `home.house` from it.
     */
    private StandInHouse home;

    /**
     * Without a measure and layout pass, a RecyclerView attaches no row views, so
     * `getChildCount`/`getChildAt` in these tests would find nothing. The fixed 1080×1920 EXACTLY
     * size also gives views real widths, which the dimmer tap at the dial's centre needs.
     */
    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Serial number of the gateway made by `groupOf`; `gatewayWithTwoLamps` and the tests that
     * call it keep their own local instead.
     */
    private String gateway;

    /** A gateway with these devices (type:name) and one group of them, made as the app makes one; the house loaded. */
    private String groupOf(String phone, String... devices) throws Exception {
        // One room, "Hall", so `getAllRooms().get(0)` below is that room.
        home = new StandInHouse(server, phone, Collections.singletonList("Hall"));
        gateway = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x0002");
        List<Map> members = new ArrayList<>();
        for (String device : devices) {
            // Each argument is split at ':' into type and name: "adjustLight:Dimmer A" gives type
            // "adjustLight" and name "Dimmer A". An argument with no ':' throws on `[1]`. The
            // empty string puts the device in no room.
            String serialNo = home.server.addDevice(home.house.getHouseSerialNo(), "", device.split(":")[1], device.split(":")[0]);
            home.server.putOnController(serialNo, gateway);
            // The request lists each member as a one-key map, deviceSerialNo to the member's
            // serial.
            members.add(Collections.singletonMap("deviceSerialNo", serialNo));
        }
        DeviceBean group = new DeviceBean();
        group.setName("Dimmers");
        group.setHouseSerialNo(home.house.getHouseSerialNo());
        // The group goes into the house's first room in the local store, Hall, since the house has
        // only that one.
        group.setRoomSerialNo(RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo());
        group.setLinkType(1);
        // The trailing `{}` makes an anonymous subclass, so the reply's full generic type stays
        // recorded in its class and can be read at run time.
        SignedInHouse.Reply<HttpData<QueryCodeResultBean<String, DeviceBean>>> made = new SignedInHouse.Reply<HttpData<QueryCodeResultBean<String, DeviceBean>>>() {};
        LLHttpManager.addGroupDevice(new ApplicationLifecycle(), group, members, made);
        // Blocks until the server has answered, so the group exists before the house is reloaded.
        made.await();
        home.load();
        // Exactly one group was made under this gateway, so index 0 is it.
        return DeviceDBManager.getInstance(home.app).getGroupOneDevices(gateway).get(0).getDeviceSerialNo();
    }


    /** A group's settings show its name, icon, room and members; a rename there is kept, and its Delete removes it. */
    @Test
    public void aGroupIsRenamedAndDeletedFromItsSettings() throws Exception {
        // Two dimmers on one gateway, grouped as "Dimmers".
        String group = groupOf("13800000093", "adjustLight:Dimmer A", "adjustLight:Dimmer B");
        Intent intent = new Intent(home.app, DeviceSettingActivity.class).putExtra("serialNo", group);
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        View content = settings.findViewById(R.id.content);
        // The settings rows appear only after the page's loads answer, so this waits for the
        // members row before checking the icon row.
        SignedInHouse.waitFor(() -> find(content, DeviceGroupSettingDevice.class) != null);
        assertNotNull(find(content, DeviceSettingIcon.class));

        DeviceSettingName name = find(content, DeviceSettingName.class);
        // Tapping the name row opens its edit dialog, `nameEditDialog`, which the next lines fill
        // in and save.
        name.performClick();
        ((EditTextLayout) name.nameEditDialog.findViewById(R.id.edit_name)).getEditText().setText("Hall dimmers");
        name.nameEditDialog.findViewById(R.id.btn_save).performClick();
        // The row shows the new name only after the rename reply is handled. The reload then
        // proves the server kept it, not just the screen.
        SignedInHouse.waitFor(() -> "Hall dimmers".equals(name.getRightText().toString()));
        home.load();
        assertEquals("Hall dimmers", DeviceDBManager.getInstance(home.app).getDeviceBySerial(group).getName());

        find(content, SettingDeleteBtn.class).performClick();
        // The delete button opens a confirm dialog, found by the view it holds; its right button
        // confirms.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(settings::isFinishing);
        home.load();
        // Reloaded from the server, the gateway has no groups left.
        assertTrue(DeviceDBManager.getInstance(home.app).getGroupOneDevices(gateway).isEmpty());
    }

    /** A group's dimmer panel, opened from its home card, switches the group's devices on. */
    @Test
    public void aGroupsDimmerPanelSwitchesItsDevices() throws Exception {
        groupOf("13800000094", "adjustLight:Dimmer A", "adjustLight:Dimmer B");
        HomeActivity homePage = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Five cards are expected on the home grid before searching them.
        RecyclerView grid = HomeCardsTest.cards(homePage, 5); // the strips, the two dimmers and the group
        View card = null;
        // Keeps the last row whose name reads "Dimmers". If none does, `card` stays null and the
        // click below throws.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_device_name);
            card = name != null && "Dimmers".equals(name.getText().toString()) ? grid.getChildAt(i) : card;
        }
        card.findViewById(R.id.btn_device_operate).performClick();
        // The card's operate button shows the group's panel as a fragment tagged "device_view".
        DimmingFragment panel = (DimmingFragment) homePage.getSupportFragmentManager().findFragmentByTag("device_view");
        View dial = panel.getView().findViewById(R.id.round_seek_bar);
        lay(homePage.getWindow().getDecorView());
        // the dials learn their radii while drawing; a tap at the centre switches the power
        homePage.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A DOWN then an UP at the dial's centre, in the dial's own coordinates, makes one
            // tap.
            dial.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, dial.getWidth() / 2f, dial.getHeight() / 2f, 0));
        }
        // Each poll reloads from the server. An interrupted reload counts as not yet, so polling
        // goes on.
        SignedInHouse.waitFor(() -> {
            try {
                home.load();
            } catch (InterruptedException e) {
                return false;
            }
            for (DeviceBean device : DeviceDBManager.getInstance(home.app).getDevicesByController(gateway)) {
                // Only devices whose `getDeviceGroup()` is 0 are checked. The wait ends once every
                // such device on the gateway reads open.
                if (device.getDeviceGroup() == 0 && !device.getIsOpen()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A gateway that has a group shows its add icon beside the count, and it starts another group. */
    @Test
    public void aGatewayWithAGroupStartsAnother() throws Exception {
        groupOf("13800000095", "breaker_light:Hall lamp", "breaker_light:Desk lamp");
        DeviceGroupListActivity groups = Robolectric.buildActivity(DeviceGroupListActivity.class).setup().get();
        // Laid out before `isShown` is read, so the icon is checked on a measured screen.
        lay(groups.getWindow().getDecorView());
        View add = groups.findViewById(R.id.add_group);
        assertTrue("the add icon is shown", add.isShown());
        add.performClick();
        // Fails unless the tap started `GroupDeviceListActivity`.
        SignedInHouse.next(groups, GroupDeviceListActivity.class);
    }

    /** Offline, a group's members saved, a device removed from a group or put in another fail and close their wait dialogs. */
    @Test
    public void offlineTheGroupRequestsCloseTheirWaitDialogs() throws Exception {
        String group = groupOf("13800000300", "breaker_light:Hall lamp", "breaker_light:Desk lamp");
        // One of the two lamps: the first device bound to the group.
        String lamp = DeviceGroupDBManager.getInstance(home.app).getBindingsByGroupSerialNos(Collections.singletonList(group)).get(0).getDeviceSerialNo();
        // A third lamp on the same gateway but in no group, used below to join another group.
        String porch = home.server.addDevice(home.house.getHouseSerialNo(), "", "Porch lamp", "breaker_light");
        home.server.putOnController(porch, gateway);
        home.load();
        // The group's member list (activityType 1) for this group and gateway; its Done is tapped
        // only once the server is down.
        GroupDeviceListActivity members = Robolectric.buildActivity(GroupDeviceListActivity.class,
                new Intent().putExtra("deviceSerialNo", group).putExtra("controllerSerialNo", gateway).putExtra("activityType", 1).putExtra("title", "")).setup().get();
        // a device's groups, as its settings open them: the lamp's group, and the porch lamp's way to another
        DeviceGroupListActivity lampGroups = Robolectric.buildActivity(DeviceGroupListActivity.class, new Intent()
                .putExtra("viewType", 2).putExtra("deviceSerialNo", lamp).putExtra("controllerSerialNo", gateway)).setup().get();
        // Laid out so row 0, the lamp's one group, exists to be tapped.
        lay(lampGroups.getWindow().getDecorView());
        ((RecyclerView) lampGroups.findViewById(R.id.room_recycler_view)).getChildAt(0).performClick();
        // `next` returns the intent the tap started, and that intent builds the removal page.
        GroupDeviceListActivity remove = Robolectric.buildActivity(GroupDeviceListActivity.class, SignedInHouse.next(lampGroups, GroupDeviceListActivity.class)).setup().get();
        DeviceGroupListActivity porchGroups = Robolectric.buildActivity(DeviceGroupListActivity.class, new Intent()
                .putExtra("viewType", 2).putExtra("deviceSerialNo", porch).putExtra("controllerSerialNo", gateway)).setup().get();
        porchGroups.findViewById(R.id.btn_addOtherGroup).performClick();
        GroupEnrollmentActivity join = Robolectric.buildActivity(GroupEnrollmentActivity.class, SignedInHouse.next(porchGroups, GroupEnrollmentActivity.class)).setup().get();
        lay(join.getWindow().getDecorView());
        ((RecyclerView) join.findViewById(R.id.room_recycler_view)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Every reply to the setup requests is taken before the server stops, so only the three
        // taps below meet an offline server.
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        server.stop();

        // In turn: save the members, remove the lamp from its group, and join the porch lamp to a
        // group. Each waits for its failed reply, then idles the main looper 500 ms so the failure
        // callbacks and dialog dismissals run before the next tap.
        for (Runnable tap : new Runnable[]{() -> members.onRightClick(null), () -> remove.findViewById(R.id.btn_removeFromGroup).performClick(), () -> join.onRightClick(null)}) {
            tap.run();
            SignedInHouse.waitFor(SignedInHouse::repliesTaken);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertFalse(members.isWaitDialogShowing());
        assertFalse(remove.isWaitDialogShowing());
        assertFalse(join.isWaitDialogShowing());
    }

    @Test
    public void withNoGatewayTheListSaysSo() throws Exception {
        // A house with a room but no gateway or devices.
        home = new StandInHouse(server, "13800000091", Collections.singletonList("Hall"));
        DeviceGroupListActivity activity = Robolectric.buildActivity(DeviceGroupListActivity.class).setup().get();
        // The empty-state layout; its first child holds the message checked below.
        ViewGroup empty = activity.findViewById(R.id.ll_Noequipment);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_device), ((TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void aGroupIsMadeOfTwoOfAGatewaysDevices() throws Exception {
        String gateway = gatewayWithTwoLamps("13800000092");
        DeviceGroupListActivity groups = Robolectric.buildActivity(DeviceGroupListActivity.class).setup().get();
        lay(groups.getWindow().getDecorView());
        // With no group yet, the add button is `btn_add_group`; once a group exists, the test
        // above taps `add_group` instead.
        groups.findViewById(R.id.btn_add_group).performClick();
        Intent add = SignedInHouse.next(groups, GroupDeviceListActivity.class);

        GroupDeviceListActivity pick = Robolectric.buildActivity(GroupDeviceListActivity.class, add).setup().get();
        RecyclerView devices = pick.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, so each poll lays the screen out again before counting. Two
        // rows means both lamps are listed.
        SignedInHouse.waitFor(() -> {
            lay(pick.getWindow().getDecorView());
            return devices.getChildCount() == 2;
        });
        for (int i = 0; i < 2; i++) {
            devices.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        // Done with a null view opens the name dialog that `savedGroups` fills in.
        pick.onRightClick(null);
        List<DeviceBean> made = savedGroups(pick, gateway);
        assertEquals(1, made.size());
        assertEquals("Hall group", made.get(0).getName());
        // Both ticked lamps are bound to the new group.
        assertEquals(2, DeviceGroupDBManager.getInstance(home.app)
                .getBindingsByGroupSerialNos(Collections.singletonList(made.get(0).getDeviceSerialNo())).size());
        // A successful save closes the picker.
        assertTrue(pick.isFinishing());
    }

    /** The name dialog closed, another device ticked and Done tapped again: the group is made of the ticks shown then. */
    @Test
    public void aGroupIsMadeOfTheDevicesTickedWhenSaved() throws Exception {
        String gateway = gatewayWithTwoLamps("13800000309");
        // An empty deviceSerialNo and activityType 1 open the picker to make a new group on this
        // gateway.
        GroupDeviceListActivity pick = Robolectric.buildActivity(GroupDeviceListActivity.class, new Intent()
                .putExtra("deviceSerialNo", "").putExtra("controllerSerialNo", gateway).putExtra("activityType", 1).putExtra("title", "")).setup().get();
        RecyclerView devices = pick.findViewById(R.id.recycler_view);
        SignedInHouse.waitFor(() -> {
            lay(pick.getWindow().getDecorView());
            return devices.getChildCount() == 2;
        });
        devices.getChildAt(0).findViewById(R.id.checkbox).performClick();
        pick.onRightClick(null);
        android.app.Dialog shown = SignedInHouse.dialogHolding(R.id.edit_device_name);
        // Cancelling drops the first name dialog; the looper idle lets the cancel's handling run
        // before the second tick.
        shown.cancel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        devices.getChildAt(1).findViewById(R.id.checkbox).performClick();
        pick.onRightClick(null);
        List<DeviceBean> made = savedGroups(pick, gateway);
        assertEquals(1, made.size());
        // Two bindings show the save used the ticks at the second Done: the first lamp, ticked
        // before the cancel, and the second, ticked after.
        assertEquals(2, DeviceGroupDBManager.getInstance(home.app)
                .getBindingsByGroupSerialNos(Collections.singletonList(made.get(0).getDeviceSerialNo())).size());
    }

    /** Names the group in the open name dialog "Hall group", puts it in Hall and saves: the gateway's groups once saved. */
    private List<DeviceBean> savedGroups(GroupDeviceListActivity pick, String gateway) throws Exception {
        // The name dialog is found by the name field it holds; the room button and Save are looked
        // up in its window.
        View dialog = SignedInHouse.dialogHolding(R.id.edit_device_name).getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.edit_device_name)).setText("Hall group");
        dialog.findViewById(R.id.btn_floor_room).performClick();
        // The room button starts a picker for a result; its intent is taken here so the answer can
        // be fed back.
        Intent room = shadowOf(pick).getNextStartedActivityForResult().intent;
        // Hands back the result the room picker would give: the first room's serial and the name
        // "Hall".
        shadowOf(pick).receiveResult(room, Activity.RESULT_OK, new Intent()
                .putExtra("serialNo", RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo()).putExtra("roomName", "Hall"));
        dialog.findViewById(R.id.btn_save).performClick();

        // The activity finishes once the save succeeds. Only then is the house reloaded, so the
        // returned list is what the server kept.
        SignedInHouse.waitFor(pick::isFinishing);
        home.load();
        return DeviceDBManager.getInstance(home.app).getGroupOneDevices(gateway);
    }

    /** A house with Hall whose gateway holds Hall lamp and Desk lamp, loaded: the gateway's serial number. */
    private String gatewayWithTwoLamps(String phone) throws Exception {
        home = new StandInHouse(server, phone, Collections.singletonList("Hall"));
        String gateway = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x0002");
        for (String name : new String[]{"Hall lamp", "Desk lamp"}) {
            // `addDevice` returns the new serial, which puts the lamp straight on the gateway; the
            // empty room puts it in no room.
            home.server.putOnController(home.server.addDevice(home.house.getHouseSerialNo(), "", name, "breaker_light"), gateway);
        }
        home.load();
        return gateway;
    }
}
