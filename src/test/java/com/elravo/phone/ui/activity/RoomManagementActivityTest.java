package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.RoomDBManager;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room management page: rooms added to the house's floors, floors added, renamed and deleted. */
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
        Dialog sheet = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            sheet = shown.findViewById(R.id.edit_name) != null ? shown : sheet;
        }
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
        SignedInHouse.waitFor(addPage::isFinishing);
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

    /** The floor's more menu on the management page, then the option with this title. */
    private static void floorOption(RoomManagementActivity manage, String floor, String option) {
        RecyclerView floors = manage.findViewById(R.id.floor_room_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = null;
        for (int i = 0; i < floors.getChildCount(); i++) {
            TextView name = floors.getChildAt(i).findViewById(R.id.tv_floor_name);
            row = floor.contentEquals(name.getText()) && name.isShown() ? floors.getChildAt(i) : row;
        }
        assertNotNull(floor, row);
        row.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<FloorBean> serverFloors() throws Exception {
        SignedInHouse.Reply<HttpData<List<FloorBean>>> floors = new SignedInHouse.Reply<HttpData<List<FloorBean>>>() {};
        LLHttpManager.house_getfloors(new ApplicationLifecycle(), home.house.getHouseSerialNo(), floors);
        return floors.await().getData();
    }

    private FloorBean serverFloor(String name) throws Exception {
        for (FloorBean floor : serverFloors()) {
            if (name.equals(floor.getFloorName())) {
                return floor;
            }
        }
        return null;
    }

    @Test
    public void addsRenamesAndDeletesFloors() throws Exception {
        RoomManagementActivity manage = Robolectric.buildActivity(RoomManagementActivity.class).setup().get();
        manage.onRightClick(null);
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        AddRoomActivity addPage = Robolectric.buildActivity(AddRoomActivity.class, add.intent).setup().get();
        RecyclerView floorList = addPage.findViewById(R.id.floor_list);
        addPage.findViewById(R.id.add_floor).performClick();
        confirmEdit("");
        SignedInHouse.waitFor(() -> "floorName is missing".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("floorName is missing", ShadowToast.getTextOfLatestToast());
        confirmEdit("二楼");
        // the implicit floor of a flat house is no longer listed once it has a real one
        SignedInHouse.waitFor(() -> floorList.getAdapter().getItemCount() == 1);
        addPage.findViewById(R.id.add_floor).performClick();
        confirmEdit("三楼");
        SignedInHouse.waitFor(() -> floorList.getAdapter().getItemCount() == 2);
        // the house's first floor took its room, on the server as in the app
        FloorBean second = serverFloor("二楼");
        assertEquals(1, second.getRooms().size());
        assertEquals(1, RoomDBManager.getInstance(manage).getRoomsByFloor(second.getFloorSerialNo()).size());
        shadowOf(manage).receiveResult(add.intent, shadowOf(addPage).getResultCode(), shadowOf(addPage).getResultIntent());

        floorOption(manage, "二楼", "修改名称");
        confirmEdit("二层");
        SignedInHouse.waitFor(() -> manage.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(serverFloor("二层"));

        // a floor with rooms can't go: only the tip shows
        floorOption(manage, "二层", "删除楼层");
        assertEquals(manage.getString(R.string.floor_has_room_delete_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        floorOption(manage, "三楼", "删除楼层");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(() -> manage.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(serverFloor("三楼"));
        assertNotNull(serverFloor("二层"));
        assertNull(withText(manage.findViewById(R.id.floor_room_recycler_view), "三楼"));
    }
}
