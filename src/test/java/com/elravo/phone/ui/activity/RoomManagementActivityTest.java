package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.RoomDBManager;

import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The room management page: rooms added to the house's floors. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagementActivityTest {

    private StandInHouse home;

    @Before
    public void setUp() throws Exception {
        home = new StandInHouse("13900000021", Arrays.asList("1"));
    }

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /** The first view under root (depth first) showing this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row (a RecyclerView's item) that holds the view showing this text. */
    static void tapRow(View root, String text) {
        View row = withText(root, text);
        assertNotNull(text, row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Taps a room type in the page's type grid (RoomIconFragment). */
    static void tapType(Activity page, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View type = withText(page.findViewById(R.id.room_type_fragment_container), name);
        assertNotNull(name, type);
        ((View) type.getParent()).performClick();
    }

    /** The latest dialog's edit field set to text, then its save button. */
    static void confirmEdit(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditTextLayout) sheet.findViewById(R.id.edit_name)).setText(text);
        sheet.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void addsARoomOfAChosenType() throws Exception {
        RoomManagementActivity manage = Robolectric.buildActivity(RoomManagementActivity.class).setup().get();
        RecyclerView floors = manage.findViewById(R.id.floor_room_recycler_view);
        assertEquals(1, floors.getAdapter().getItemCount());

        manage.onRightClick(null);
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        AddRoomActivity addPage = Robolectric.buildActivity(AddRoomActivity.class, add.intent).setup().get();
        // the room types: a tap on one asks for the new room's name
        tapType(addPage, "书房");
        confirmEdit("小书房");
        StandInHouse.waitFor(addPage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(addPage).getResultCode());

        RoomBean added = null;
        for (RoomBean room : RoomDBManager.getInstance(manage).getAllRooms()) {
            added = "小书房".equals(room.getRoomName()) ? room : added;
        }
        assertNotNull(added);
        assertEquals("5", added.getRoomTypeId());
        home.load();
        assertNotNull(RoomDBManager.getInstance(manage).getRoomBySerialNo(added.getRoomSerialNo()));

        shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(addPage).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(floors, "小书房"));
    }
}
