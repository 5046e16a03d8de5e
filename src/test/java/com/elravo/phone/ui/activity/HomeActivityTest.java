/*
 * Checks the home screen for a signed-in user whose house exists on the stub server. The house tab
 * must show, not the empty-house page, along with the house name and the stub server's weather.
 * The bottom bar has five tabs, and clicking them swaps which fragment is visible.
 * startWithFragment sends a new intent, and delivering it to the running controller switches the
 * tab without closing the activity.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static com.elravo.phone.ui.activity.SignedInHouse.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.HouseBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.fragment.SmartFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.fragment.FloorListFragment;
import app.ui.fragment.HomeFragment2;
import app.ui.fragment.MineFragment;

/** The home screen, signed in with a house on the server's stand-in: it opens on the house with its weather, and the bottom tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Tabs are hidden rather than removed, so the visible tab is the first fragment that is added
     * and not hidden; returns null if there is none.
     */
    private static Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void opensOnTheCurrentHouseAndTheTabsSwitch() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "13800000031", "Sunny house", "1", "2");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();

        // the house is shown: the tabs and the bar, not the empty-house page
        assertEquals(View.GONE, home.findViewById(R.id.empty_house_layout).getVisibility());
        assertTrue(shown(home) instanceof HomeFragment2);
        waitFor(() -> "Sunny house".equals(((TextView) home.findViewById(R.id.tv_house_name)).getText().toString()));
        // the weather now where the house stands
        waitFor(() -> "12.5°c".equals(((TextView) home.findViewById(R.id.tv_temperature)).getText().toString()));

        RecyclerView bar = home.findViewById(R.id.rv_home_navigation);
        // Lays out the window so the bar's tab views exist for getChildAt.
        lay(home.getWindow().getDecorView());
        assertEquals(5, bar.getAdapter().getItemCount());
        // Tab index 1 shows the floor list, and index 4 shows the mine page.
        bar.getChildAt(1).performClick();
        assertTrue(shown(home) instanceof FloorListFragment);
        bar.getChildAt(4).performClick();
        assertTrue(shown(home) instanceof MineFragment);

        // startWithFragment brings the running home to the given tab
        HomeActivity.startWithFragment(home, SmartFragment.class);
        Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        // Delivers the intent to the activity that is already running, not a new one, so the test
        // can check that it switches tabs and stays open.
        controller.newIntent(next);
        assertTrue(shown(home) instanceof SmartFragment);
        assertFalse(home.isFinishing());
    }
}
