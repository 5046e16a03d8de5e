/*
 * Robolectric tests for SmartControlActivity. Each test creates a house on the StubServerRule
 * through StandInHouse, adds devices or controllers on the server and copies them into the local
 * store with load(). It then builds the activity and drives it by clicks while
 * SignedInHouse.waitFor runs the main looper. Results are read back from the local store after
 * another load(), or from the server through LLHttpManager, so they check what the server kept,
 * not only what the screen showed. Page 0 of the view pager is the appliances list; page 1 holds
 * the controllers.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smart control: the appliances page lists the house's devices; in edit mode the chosen ones are switched off for use. */
@RunWith(RobolectricTestRunner.class)
public class SmartControlActivityTest {
    /**
     * A fresh stub server for each test; per StandInHouse's note, the rule also gives each test a
     * fresh local store.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Assigned at the start of each test; the wait lambdas read the store through it.
     */
    private StandInHouse home;

    /** Waits for the appliances list, enters edit mode with a long press and ticks the first device. */
    private static RecyclerView chooseTheFirst(SmartControlActivity activity, int devices) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Lays out on every round, because the list only gets children in a layout pass after its
        // adapter has the devices.
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return list.getChildCount() == devices;
        });
        // The adapter count is checked as well, so no device lies outside the rows on screen.
        assertEquals(devices, list.getAdapter().getItemCount());
        // A long press enters edit mode and shows the checkboxes; the layout pass after it binds
        // them.
        list.getChildAt(0).performLongClick();
        lay(activity.getWindow().getDecorView());
        // Ticking one device brings up the bottom operations bar, which is asserted next.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_device_operate).getVisibility());
        return list;
    }

    @Test
    public void listsTheDevicesAndDisablesTheChosenOne() throws Exception {
        // Each test signs in with its own phone number.
        home = new StandInHouse(server, "13800000075", Collections.singletonList("Hall"));
        // Hall is the only room in the store, so index 0 is it.
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), room, "Lamp", "breaker_light");
        String fan = home.server.addDevice(home.house.getHouseSerialNo(), room, "Fan", "breaker_light");
        // The devices were added on the server after the house was loaded, so a second load brings
        // them into the store the screen reads.
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        // The test expects row 0, the row that gets ticked, to be the lamp, which was added first.
        RecyclerView list = chooseTheFirst(activity, 2);
        activity.findViewById(R.id.btn_disable).performClick();
        // Confirming sends the disable request; the local store changes only once the reply lands.
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();

        // Waits on the local copy, then loads again from the server so the checks below see the
        // server's state, not just what the screen wrote locally.
        SignedInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsDisable());
        home.load();
        assertTrue("the server keeps the lamp disabled", DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsDisable());
        // The unticked fan stays enabled, so only the chosen device was sent.
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(fan).getIsDisable());
    }

    @Test
    public void theControllerPageListsTheMastersAndSwitchesToTheChosenOnesCategories() throws Exception {
        home = new StandInHouse(server, "13800000076", Collections.singletonList("Hall"));
        // Controllers with a null parent are the masters; the two added under upstairs are its
        // slaves.
        String upstairs = home.server.addController(home.house.getHouseSerialNo(), null, "Upstairs gateway", "0x1503");
        home.server.addController(home.house.getHouseSerialNo(), null, "Downstairs gateway", "0x1503");
        home.server.addController(home.house.getHouseSerialNo(), upstairs, "Light box", "0x0001");
        home.server.addController(home.house.getHouseSerialNo(), upstairs, "Motion sensor", "0x2501");
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);

        // Page 1 shows the masters in a ViewPager2 and, below it, the chosen master's slaves
        // grouped by category.
        ViewPager2 masters = activity.findViewById(R.id.controller_view_pager);
        RecyclerView categories = activity.findViewById(R.id.category_recycler_view);
        // Two masters are expected: upstairs and downstairs.
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return masters.getAdapter().getItemCount() == 2;
        });
        assertEquals(2, masters.getAdapter().getItemCount());
        // The ViewPager2's first child is its inner RecyclerView, whose children are the master
        // cards in order, upstairs at 0.
        RecyclerView cards = (RecyclerView) masters.getChildAt(0);
        // Tapping a card moves the pager to that master and lists that master's categories.
        cards.getChildAt(1).performClick();
        lay(activity.getWindow().getDecorView());
        assertEquals(1, masters.getCurrentItem());
        assertEquals("the downstairs gateway has no slaves", 0, categories.getAdapter().getItemCount());
        cards.getChildAt(0).performClick();
        lay(activity.getWindow().getDecorView());
        assertEquals(0, masters.getCurrentItem());
        // The upstairs master's two slaves fall into two categories, one row each.
        assertEquals("a light controller and a detector", 2, categories.getAdapter().getItemCount());
    }

    @Test
    public void theControllersOfACategoryAreSortedByDrag() throws Exception {
        home = new StandInHouse(server, "13800000092", Collections.singletonList("Hall"));
        String master = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x1503");
        // Both boxes sit under one master, so they share one category row, Box A ahead of Box B.
        String first = home.server.addController(home.house.getHouseSerialNo(), master, "Box A", "0x0001");
        String second = home.server.addController(home.house.getHouseSerialNo(), master, "Box B", "0x0001");
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        RecyclerView categories = activity.findViewById(R.id.category_recycler_view);
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return categories.getChildCount() == 1;
        });
        // The sort control of the only category row starts the order screen, which is then built
        // from the intent that next() returns.
        categories.getChildAt(0).findViewById(R.id.controller_sort).performClick();
        ControllerOrderActivity order = Robolectric.buildActivity(ControllerOrderActivity.class,
                SignedInHouse.next(activity, ControllerOrderActivity.class)).setup().get();
        RecyclerView rows = order.findViewById(R.id.scene_list);
        lay(rows);
        // Dragging the first row onto the second puts Box B ahead; the screen finishes once it has
        // sent the order.
        RoomManagementActivityTest.dragFirstOntoSecond(rows);
        SignedInHouse.waitFor(order::isFinishing);
        // The order is read back from the server, so the check covers what was saved rather than
        // what a screen shows.
        SignedInHouse.Reply<HttpData<List<ControllerBean>>> sorted = new SignedInHouse.Reply<HttpData<List<ControllerBean>>>() {};
        LLHttpManager.getControllers(new ApplicationLifecycle(), home.house.getHouseSerialNo(), sorted);
        List<String> serials = new java.util.ArrayList<>();
        for (ControllerBean controller : sorted.await().getData()) {
            serials.add(controller.getControllerSerialNo());
        }
        // Box B must now come before Box A; the serial list is printed on failure.
        assertTrue(serials.toString(), serials.indexOf(second) < serials.indexOf(first));
    }

    @Test
    public void aSlaveGatewaysRowOpensTheGatewaysScreen() throws Exception {
        home = new StandInHouse(server, "13800000091", Collections.singletonList("Hall"));
        String master = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x1503");
        // Hall gateway is a slave of Gateway, so it appears as a row inside a category.
        home.server.addController(home.house.getHouseSerialNo(), master, "Hall gateway", "0x1503");
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        RecyclerView categories = activity.findViewById(R.id.category_recycler_view);
        // Waits for the one category row and for the one row of that row's inner list, both of
        // which need layout.
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return categories.getChildCount() == 1 && ((RecyclerView) categories.getChildAt(0).findViewById(R.id.normal_recycler_view)).getChildCount() == 1;
        });
        View row = ((RecyclerView) categories.getChildAt(0).findViewById(R.id.normal_recycler_view)).getChildAt(0);
        assertEquals("Hall gateway", ((TextView) row.findViewById(R.id.tv_controller_name)).getText().toString());
        row.performClick();
        SignedInHouse.next(activity, LLRegionalGatewayActivity.class);
    }

    @Test
    public void aDeviceMovedToTheCommonAreaLeavesItsRoom() throws Exception {
        home = new StandInHouse(server, "13800000082", Collections.singletonList("Hall"));
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), room, "Lamp", "breaker_light");
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        chooseTheFirst(activity, 1);
        // btn_set_universal moves the chosen devices to the common area.
        activity.findViewById(R.id.btn_set_universal).performClick();
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();

        // The wait ends when the local copy shows link type 2; another load follows so the checks
        // below reflect the server.
        SignedInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getLinkType() == 2);
        home.load();
        assertEquals("00000000-0000-0000-0000-000000000000", DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getRoomSerialNo());
        assertEquals(2, DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getLinkType());
        // No active device is left in Hall, so the room no longer lists the lamp.
        assertTrue(DeviceDBManager.getInstance(home.app).getActiveDevicesInRoom(room).isEmpty());
    }

    @Test
    public void theTitleBarEntersEditModeCancelsTheChoiceAndLeavesEditModeBeforeClosing() throws Exception {
        home = new StandInHouse(server, "13800000083", Collections.singletonList("Hall"));
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        home.server.addDevice(home.house.getHouseSerialNo(), room, "Lamp", "breaker_light");
        home.load();
        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SignedInHouse.waitFor(() -> {
            lay(activity.getWindow().getDecorView());
            return list.getChildCount() == 1;
        });
        // The title bar's right view toggles edit mode, and its text reads cancel once something
        // is ticked.
        TextView edit = activity.getTitleBar().getRightView();
        View box = list.getChildAt(0).findViewById(R.id.checkbox);
        // Checkboxes stay hidden outside edit mode.
        assertEquals(View.GONE, box.getVisibility());

        edit.performClick();
        lay(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        // Edit mode drops the controller page from the pager, leaving one page.
        assertEquals("edit mode shows the appliances only", 1, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals(activity.getString(R.string.cancel), edit.getText().toString());
        // A second tap, while the text reads cancel, clears the choice.
        edit.performClick();
        lay(activity.getWindow().getDecorView());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());

        // The back button first leaves edit mode: the screen stays, the boxes hide and both pages
        // return; only a second press finishes it.
        activity.getTitleBar().getLeftView().performClick();
        lay(activity.getWindow().getDecorView());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        activity.getTitleBar().getLeftView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeviceMadeFavouriteJoinsTheHome() throws Exception {
        home = new StandInHouse(server, "13800000084", Collections.singletonList("Hall"));
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), room, "Lamp", "breaker_light");
        home.load();
        // The home screen is started before the change so that it is live when the device becomes
        // a favourite.
        HomeActivity homeScreen = SignedInHouse.openTab(0);
        // The home grid is made ready first, so the wait below sees the card the favourite adds.
        HomeCardsTest.cards(homeScreen, 3);

        SmartControlActivity activity = Robolectric.buildActivity(SmartControlActivity.class).setup().get();
        chooseTheFirst(activity, 1);
        // btn_set_common makes the chosen devices favourites.
        activity.findViewById(R.id.btn_set_common).performClick();
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();

        // The home screen is not rebuilt, so this waits for it to pick up the favourite: position
        // 2 must hold a card with a device name view.
        SignedInHouse.waitFor(() -> {
            RecyclerView.ViewHolder card = HomeCardsTest.grid(homeScreen).findViewHolderForAdapterPosition(2);
            return card != null && card.itemView.findViewById(R.id.tv_device_name) != null;
        });
        View card = HomeCardsTest.grid(homeScreen).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Lamp", ((TextView) card.findViewById(R.id.tv_device_name)).getText().toString());
        home.load();
        // Reloaded from the server, so the favourite flag is shown to be kept there.
        assertTrue(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
    }
}
