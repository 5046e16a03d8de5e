/*
 * Tests the home screen's rooms, mine and time tabs, plus a room screen, under Robolectric against
 * a server provided by a JUnit rule. Each test builds a StandInHouse under its own phone number
 * and adds floors, rooms, devices or controllers on the server. It calls load to pull the house
 * into the local stores, opens a tab by index through SignedInHouse.openTab, and drives views by
 * clicks or raw touch events. Calls made through LLHttpManager are waited on with a Reply's await.
 * Results that arrive later are polled with SignedInHouse.waitFor, often reloading the house on
 * each poll so the local device store catches up with the server. Screens a click starts are
 * checked through the next started intent on the activity's Robolectric shadow.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static com.elravo.phone.ui.activity.SignedInHouse.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.RoomDBManager;
import app.ui.adapter.TimesAdapter;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.DeviceEmptyView;
import com.elravo.phone.widget.HomeDeviceBaseView;
import com.elravo.stub.hub.HubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rooms and mine tabs of the home, on a house loaded from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * JUnit only accepts a public field as a rule, so this one stays public and is made fresh for
     * each test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Each test assigns this first; the waitFor lambdas read it through the field, so it need not
     * be effectively final.
     */
    private StandInHouse home;

    /**
     * Searches the whole window for the view to click, for rows that sit directly in the activity.
     */
    private static String startedWith(HomeActivity activity, int id) {
        return startedWith(activity, activity.getWindow().getDecorView(), id);
    }

    /**
     * Clicks the view with this id inside the given view and returns the class name of the screen
     * that click started. Robolectric's getNextStartedActivity removes the intent from its queue,
     * so each call sees only the newest start. If the click starts nothing, next is null and the
     * call throws a NullPointerException.
     */
    private static String startedWith(HomeActivity activity, View in, int id) {
        in.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void theRoomsTabListsTheFloorsRoomsAndOpensARoom() throws Exception {
        home = new StandInHouse(server, "13800000073", Arrays.asList("Hall", "Study"));
        List<RoomBean> rooms = RoomDBManager.getInstance(home.app).getAllRooms();
        // The lamp goes into the second room, index 1, which the rooms list later shows at adapter
        // position 1.
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), rooms.get(1).getRoomSerialNo(), "Desk lamp", "breaker_light");
        SignedInHouse.Reply<HttpData<Void>> on = new SignedInHouse.Reply<HttpData<Void>>() {};
        // Switches the lamp on at the server by sending status power 1. await blocks until the
        // reply arrives, and load then copies the new state into the local store before the tab is
        // drawn.
        LLHttpManager.operationDevice(new ApplicationLifecycle(), lamp, Collections.singletonMap("status", Collections.singletonMap("power", 1)), on);
        on.await();
        home.load();
        // Index 1 is the rooms tab, whose fragment is found below by the tag FloorListFragment.
        HomeActivity activity = openTab(1);

        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        // the house's one floor is its room floor: one page
        assertEquals(1, ((ViewPager) roomsTab.findViewById(R.id.view_pager)).getAdapter().getCount());
        RecyclerView list = roomsTab.findViewById(R.id.room_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder study = list.findViewHolderForAdapterPosition(1);
        // the hall has nothing on; the study's lamp is on, and its row switches it off
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_close).getVisibility());
        study.itemView.findViewById(R.id.btn_close).performClick();
        // Reloads on every poll, since the close button changes the server and not the local
        // store. An interrupted load only makes that poll count as not yet done.
        SignedInHouse.waitFor(() -> {
            try {
                home.load();
            } catch (InterruptedException e) {
                return false;
            }
            return !DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsOpen();
        });
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsOpen());
        // A tap on the row itself, not its close button, opens the room and passes along that
        // room's serial number.
        study.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rooms.get(1).getRoomSerialNo(), next.getStringExtra("roomSerialNo"));
    }

    @Test
    public void theMineTabShowsTheUserAndOpensItsScreens() throws Exception {
        home = new StandInHouse(server, "13800000074", Arrays.asList("Hall"));
        home.server.addDevice(home.house.getHouseSerialNo(), null, "Lamp", "breaker_light");
        home.load();
        HomeActivity activity = openTab(4);

        TextView name = activity.findViewById(R.id.user_name);
        // The user name is filled in after the tab opens, so the test polls for it; it equals the
        // account's phone number.
        SignedInHouse.waitFor(() -> "13800000074".equals(name.getText().toString()));
        // One device was added, so the count is formatted with 1.
        assertEquals(activity.getString(R.string.device_number, 1L), ((TextView) activity.findViewById(R.id.device_count)).getText().toString());
        assertEquals(SettingActivity.class.getName(), startedWith(activity, R.id.settings));
        assertEquals(PersonalDataActivity.class.getName(), startedWith(activity, R.id.user_icon));
        assertEquals(HomeManagerActivity.class.getName(), startedWith(activity, R.id.home_manage));
        assertEquals(SmartControlActivity.class.getName(), startedWith(activity, R.id.controller_manage));
        assertEquals(MessageCenterActivity.class.getName(), startedWith(activity, R.id.message_center));
        assertEquals(LingluCollegeActivity.class.getName(), startedWith(activity, R.id.ling_lu_school));
        // the service row opens the service centre's page, on the host the elravo.h5.url setting names
        System.setProperty("elravo.h5.url", "http://127.0.0.1:9/");
        try {
            activity.findViewById(R.id.service_center).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
            // Only the prefix is checked, because the token value depends on the sign-in.
            assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1:9/#/?token="));
        } finally {
            System.clearProperty("elravo.h5.url");
        }
    }

    @Test
    public void anEmptyHouseShowsEmptyPagesThatLeadToAdding() throws Exception {
        // An empty room list leaves the house with no room and no device.
        home = new StandInHouse(server, "13800000077", Collections.<String>emptyList());
        HomeActivity activity = openTab(0);

        // no device: the home's empty card adds one, or opens smart control once a controller is installed
        View empty = HomeCardsTest.cards(activity, 3).findViewHolderForAdapterPosition(2).itemView;
        assertTrue(empty instanceof DeviceEmptyView);
        // The same empty card view is reused after the controller is added: its button reads the
        // house state at click time.
        assertEquals(AddDevice1Activity.class.getName(), startedWith(activity, empty, R.id.btn_add_device));
        home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x1503");
        // The reload brings the new controller into the local store, so the button's next click
        // opens smart control instead.
        home.load();
        assertEquals(SmartControlActivity.class.getName(), startedWith(activity, empty, R.id.btn_add_device));

        // no room: the room floor's page says so and adds a room to that floor
        RecyclerView bar = activity.findViewById(R.id.rv_home_navigation);
        // Child 1 of the navigation bar selects the rooms tab, and the window is laid out before
        // that tab's view is read.
        bar.getChildAt(1).performClick();
        lay(activity.getWindow().getDecorView());
        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        assertEquals(View.VISIBLE, roomsTab.findViewById(R.id.ll_Noequipment).getVisibility());
        assertEquals(View.GONE, roomsTab.findViewById(R.id.room_setting).getVisibility());
        roomsTab.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddRoomActivity.class.getName(), next.getComponent().getClassName());
        // The new room must go to the house's first floor, as read from the local floor store.
        assertEquals(FloorDBManager.getInstance(home.app).getFloorsByHouse(home.house.getHouseSerialNo()).get(0).getFloorSerialNo(),
                next.getStringExtra("floorSerialNo"));
    }

    @Test
    public void anotherFloorTakesThePlaceOfTheRoomFloorAndTheSwitchChangesTheRoomLayout() throws Exception {
        home = new StandInHouse(server, "13800000078", Collections.<String>emptyList());
        SignedInHouse.Reply<HttpData<FloorBean>> floor = new SignedInHouse.Reply<HttpData<FloorBean>>() {};
        LLHttpManager.addFloor(new ApplicationLifecycle(), home.house.getHouseSerialNo(), "2F", floor);
        // The new floor's serial number comes from the server's reply, and both rooms below are
        // added to it.
        String upstairs = floor.await().getData().getFloorSerialNo();
        for (String name : new String[]{"Bedroom", "Bath"}) {
            SignedInHouse.Reply<HttpData<RoomBean>> room = new SignedInHouse.Reply<HttpData<RoomBean>>() {};
            LLHttpManager.addRoom(new ApplicationLifecycle(), upstairs, name, "1", room);
            room.await();
        }
        home.load();
        HomeActivity activity = openTab(1);

        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        // The house now has two floors, but the room floor has no room and is not paged, so only
        // 2F shows.
        assertEquals("the room floor is left out", 1, ((ViewPager) roomsTab.findViewById(R.id.view_pager)).getAdapter().getCount());
        RecyclerView big = roomsTab.findViewById(R.id.room_recycler_view);
        RecyclerView small = roomsTab.findViewById(R.id.room_small_recycler_view);
        assertEquals(2, big.getAdapter().getItemCount());
        assertEquals("Bedroom", ((TextView) big.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, small.getVisibility());

        // The switch swaps the two lists at once, with no reload.
        roomsTab.findViewById(R.id.icon_switch).performClick();
        assertEquals(View.GONE, big.getVisibility());
        assertEquals(View.VISIBLE, small.getVisibility());
    }

    /** A room's close-all also switches off a device group of that room, whose devices hang elsewhere. */
    @Test
    public void closeAllSwitchesOffTheRoomsDeviceGroups() throws Exception {
        home = new StandInHouse(server, "13800000300", Collections.singletonList("Hall"));
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        home.server.addDevice(home.house.getHouseSerialNo(), hall, "Hall lamp", "breaker_light");
        // Pressing the hall lamp at the server switches it on, so the hall's row shows close-all.
        home.server.press(null, "Hall lamp");
        String gateway = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x0002");
        String desk = home.server.addDevice(home.house.getHouseSerialNo(), "", "Desk lamp", "breaker_light");
        // The desk lamp is added with an empty room serial and put on the gateway, so it does not
        // belong to the hall.
        home.server.putOnController(desk, gateway);
        DeviceBean group = new DeviceBean();
        group.setName("Lamps");
        group.setHouseSerialNo(home.house.getHouseSerialNo());
        group.setRoomSerialNo(hall);
        group.setLinkType(1);
        SignedInHouse.Reply<HttpData<QueryCodeResultBean<String, DeviceBean>>> made = new SignedInHouse.Reply<HttpData<QueryCodeResultBean<String, DeviceBean>>>() {};
        // The group is placed in the hall with link type 1, and its one member is the desk lamp.
        // The explicit Map type witness makes the member list a List<Map>.
        LLHttpManager.addGroupDevice(new ApplicationLifecycle(), group, Collections.<Map>singletonList(Collections.singletonMap("deviceSerialNo", desk)), made);
        made.await();
        home.server.press(null, "Desk lamp");
        home.load();
        HomeActivity activity = openTab(1);
        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        ((RecyclerView) roomsTab.findViewById(R.id.room_recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_close).performClick();
        // Passes only once the desk lamp, reached solely through the hall's group, reads as off
        // after a reload.
        SignedInHouse.waitFor(() -> {
            try {
                home.load();
            } catch (InterruptedException e) {
                return false;
            }
            return !DeviceDBManager.getInstance(home.app).getDeviceBySerial(desk).getIsOpen();
        });
    }

    /** The time tab shows the two latest records; a pull adds the older ones of the first page, when no older page has any. */
    @Test
    public void aPullOnTheTimeTabShowsTheFirstPagesOlderRecords() throws Exception {
        home = new StandInHouse(server, "13800000301", Collections.singletonList("Hall"));
        home.server.addDevice(home.house.getHouseSerialNo(), null, "Door", "ac_camera");
        // Five presses on the camera give five records to page through.
        for (int i = 0; i < 5; i++) {
            home.server.press(null, "Door");
        }
        home.load();
        View timeTab = openTab(3).getSupportFragmentManager().findFragmentByTag("TimeTabbarFragment").getView();
        TimesAdapter times = (TimesAdapter) ((RecyclerView) timeTab.findViewById(R.id.recycler_view)).getAdapter();
        // The tab first shows two records. autoRefresh returns true only when the pull actually
        // starts, and the wait then expects all five.
        SignedInHouse.waitFor(() -> times.getPastTimes().size() == 2);
        assertTrue(((SmartRefreshLayout) timeTab.findViewById(R.id.smart_refresh_layout)).autoRefresh());
        SignedInHouse.waitFor(() -> times.getPastTimes().size() == 5);
    }

    /** A house whose only floor has no room hides the rooms' settings until a floor is added. */
    @Test
    public void aFloorAddedBringsBackTheRoomsSettings() throws Exception {
        // No room names, so the house's only floor is the empty room floor.
        home = new StandInHouse(server, "13800000075", Collections.<String>emptyList());
        HomeActivity activity = openTab(1);
        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        assertEquals(View.GONE, roomsTab.findViewById(R.id.room_setting).getVisibility());

        SignedInHouse.Reply<HttpData<FloorBean>> floor = new SignedInHouse.Reply<HttpData<FloorBean>>() {};
        LLHttpManager.addFloor(new ApplicationLifecycle(), home.house.getHouseSerialNo(), "2F", floor);
        floor.await();
        // The load refreshes the stores, and the event then tells the rooms tab to re-read them.
        // The check follows the post directly, with no waitFor.
        home.load();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.elravo.phone.event.RefreshFloorRoomEvent());
        assertEquals(View.VISIBLE, roomsTab.findViewById(R.id.room_setting).getVisibility());
    }

    /** The open room follows a device switched by hand at home, pushed through the house's link, without a reload. */
    @Test
    public void aDeviceSwitchedAtHomeShowsOnTheOpenRoom() throws Exception {
        home = new StandInHouse(server, "13800000079", Collections.singletonList("Hall"));
        // The hub looks members up through the server, and each state change the server reports is
        // pushed to the house as received.
        HubServer hub = HubServer.start(home.server::member);
        home.server.onStateChange((house, push) -> hub.push(house, "received", push));
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        home.server.addDevice(home.house.getHouseSerialNo(), hall, "Hall lamp", "breaker_light");
        home.load();
        openTab(1); // the home links the house's push
        // Opening the home links the house's push; the room screen opens only once the hub sees
        // that link, so the later push can reach it.
        SignedInHouse.waitFor(() -> hub.linked(home.house.getHouseSerialNo()));
        Intent intent = new Intent(home.app, RoomDeviceActivity.class).putExtra("roomSerialNo", hall);
        RoomDeviceActivity room = Robolectric.buildActivity(RoomDeviceActivity.class, intent).setup().get();
        RecyclerView devices = room.deviceFragment.getView().findViewById(R.id.recycler_view);
        // Lays the room out on every call and returns null while position 2 is not yet bound, so
        // the waits below can poll it.
        java.util.function.Supplier<HomeDeviceBaseView> lamp = () -> {
            lay(room.getWindow().getDecorView());
            RecyclerView.ViewHolder row = devices.findViewHolderForAdapterPosition(2); // after the environment and the scenes
            return row == null ? null : (HomeDeviceBaseView) row.itemView;
        };
        SignedInHouse.waitFor(() -> lamp.get() != null);
        assertFalse(lamp.get().device.getIsOpen());

        home.server.press(null, "Hall lamp");
        // There is no load here: the lamp's row can only turn on from the push sent when the
        // server switches it.
        SignedInHouse.waitFor(() -> lamp.get().device.getIsOpen());
        hub.stop();
    }

    /** With a device on, a room's row shows close-all beside Settings; a tap on the room's name still opens the room. */
    @Test
    public void aTapOnARoomsNameOpensTheRoom() throws Exception {
        home = new StandInHouse(server, "13800000080", Collections.singletonList("Hall"));
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        home.server.addDevice(home.house.getHouseSerialNo(), hall, "Hall lamp", "breaker_light");
        home.server.press(null, "Hall lamp");
        home.load();
        HomeActivity activity = openTab(1);
        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        // The hall is the only room, so its row is at position 0, and the lamp is on, so close-all
        // is shown.
        View row = ((RecyclerView) roomsTab.findViewById(R.id.room_recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_close).getVisibility());
        View name = row.findViewById(R.id.tv_name);
        int[] at = new int[2];
        int[] rowAt = new int[2];
        name.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        // The tap point is the centre of the name, in the row's coordinates. For example, name at
        // (40,100) and row at (0,80) in the window, with the name 200 by 30, give x = 40 - 0 + 100
        // = 140 and y = 100 - 80 + 15 = 35.
        float x = at[0] - rowAt[0] + name.getWidth() / 2f;
        float y = at[1] - rowAt[1] + name.getHeight() / 2f;
        // A down and an up at the same point make a tap sent through the row's own touch handling.
        // This way close-all cannot take a tap that lands on the name.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // A View runs its click from a message posted on ACTION_UP, so the main looper is idled
        // before the started screen is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(RoomDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
