/*
 * Drives the setting page whose list holds four page choices as check boxes, and checks it behaves
 * as a single choice. Picking a row unchecks the others, and tapping the checked row again keeps
 * it checked. Saving through onRightClick closes the page and writes the pick to SpUtils under
 * openpagedata, which a new page instance reads back. The second test saves each room page in turn
 * and opens the home to see which room list it shows.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.utils.SpUtils;

/** The open-page setting: the page picked here is stored and shown again next time. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageSettingActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The list is laid out again before each lookup so its rows exist as children; row is used as
     * a child index.
     */
    private static CheckBox box(OpenPageSettingActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.list);
        SignedInHouse.lay(list);
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void pickedPageIsSavedAndReadBack() {
        ActivityController<OpenPageSettingActivity> first = Robolectric.buildActivity(OpenPageSettingActivity.class).setup();
        OpenPageSettingActivity activity = first.get();
        // nothing stored yet: the home page (the first of the four) is the one checked
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
        assertTrue(box(activity, 0).isChecked());

        box(activity, 2).performClick();
        assertTrue(box(activity, 2).isChecked());
        assertFalse(box(activity, 0).isChecked());
        // the checked page can't be cleared by tapping it again
        box(activity, 2).performClick();
        assertTrue(box(activity, 2).isChecked());

        // The save handler is called directly; passing null works only as long as it does not read
        // its view argument.
        activity.onRightClick(null);
        assertTrue(activity.isFinishing());
        // The third row (index 2) is stored as 3.
        assertEquals(3, SpUtils.getDefaultInstance().getInt("openpagedata"));

        OpenPageSettingActivity again = Robolectric.buildActivity(OpenPageSettingActivity.class).setup().get();
        assertTrue(box(again, 2).isChecked());
        assertFalse(box(again, 0).isChecked());
        // saved again with no new pick, the stored page stays
        again.onRightClick(null);
        // A second save with no new pick writes the same value, rather than resetting to the home
        // page.
        assertEquals(3, SpUtils.getDefaultInstance().getInt("openpagedata"));
    }

    /** The home opens on the picked room page: 房间大图页 (the second row) shows the big rooms, 房间块状页 (the third) the room blocks. */
    @Test
    public void eachRoomPageOpensItsOwnRoomList() throws Exception {
        // The result is not kept; only the house and room this sets up on the server are needed,
        // so that the home's room pages have a room to show.
        new StandInHouse(server, "13800000441", java.util.Collections.singletonList("1"));
        // Rows 1 and 2 are the two room pages; each round saves one of them and opens a fresh
        // home.
        for (int row = 1; row <= 2; row++) {
            OpenPageSettingActivity setting = Robolectric.buildActivity(OpenPageSettingActivity.class).setup().get();
            box(setting, row).performClick();
            setting.onRightClick(null);
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            View rooms = home.get().findViewById(R.id.fragment_container);
            // Polls with a fresh layout of the window each time, until the small room list exists
            // in the container and the district text is filled.
            SignedInHouse.waitFor(() -> {
                SignedInHouse.lay(home.get().getWindow().getDecorView());
                // the home's weather is in too, before the home closes
                return rooms.findViewById(R.id.room_small_recycler_view) != null
                        && ((android.widget.TextView) home.get().findViewById(R.id.tv_district)).length() > 0;
            });
            // Exactly one of the two lists is visible: the big room list for row 1, the small one
            // for row 2.
            assertEquals(row == 1, rooms.findViewById(R.id.room_recycler_view).isShown());
            assertEquals(row == 2, rooms.findViewById(R.id.room_small_recycler_view).isShown());
            home.pause().stop().destroy(); // its room pages leave the event bus, so no later test's events reach them
        }
    }
}
