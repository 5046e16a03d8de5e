/*
 * Drives the long-press menu of the third home card (adapter position 2) under Robolectric against
 * the StubServerRule server. Each test sets up a StandInHouse with a lamp and builds HomeActivity.
 * It gets the grid through HomeCardsTest.cards once three items are shown, then clicks the menu's
 * switch, setting or pin button. Each effect is checked in DeviceDBManager, then checked again
 * after home.load(), so it is the server's copy that is asserted.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;

import com.elravo.phone.R;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A home card's long-press menu: its switch entry turns a small card into the device's big card (kept by the server),
 * its setting entry opens the device's settings, its pin entry makes a device a favourite first.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardMenuTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /**
     * Position 2 is the first device card in a three-item grid. The menu counts as open once
     * R.id.btn_setting can be found in the activity.
     */
    private static void longPress(HomeActivity activity, RecyclerView grid) throws InterruptedException {
        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.btn_setting) != null);
    }

    @Test
    public void theSwitchEntryMakesTheCardBigAndTheSettingEntryOpensTheSettings() throws Exception {
        home = StandInHouse.withLamp(server, "13800000086");
        String lamp = home.lamp;
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = HomeCardsTest.cards(activity, 3);
        // The view type before the switch. The card counts as big once the adapter reports a
        // different type at the same position.
        int small = grid.getAdapter().getItemViewType(2);

        longPress(activity, grid);
        activity.findViewById(R.id.btn_switch).performClick();
        // Asserted straight after the click, so the menu container must close before any server
        // reply.
        assertEquals(View.GONE, activity.findViewById(R.id.device_item_long_click_container).getVisibility());
        SignedInHouse.waitFor(() -> grid.getAdapter().getItemViewType(2) != small);
        assertTrue(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsSwitch());
        home.load();
        assertTrue("the server keeps it", DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsSwitch());

        // The grid is fetched again through cards, so the long press hits the card as bound after
        // its type changed.
        longPress(activity, HomeCardsTest.cards(activity, 3));
        activity.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lamp, next.getStringExtra("serialNo"));
    }

    /** Pinning a device that is no favourite makes it a favourite first. */
    @Test
    public void pinningADeviceOutsideTheFavouritesMakesItOne() throws Exception {
        home = StandInHouse.withLamp(server, "13800000087");
        String lamp = home.lamp;
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        longPress(activity, HomeCardsTest.cards(activity, 3));
        activity.findViewById(R.id.btn_topping).performClick();
        // The favourite flag changes asynchronously, so it is polled instead of being asserted
        // straight after the click.
        SignedInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
        home.load();
        assertTrue("the server keeps it", DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
    }
}
