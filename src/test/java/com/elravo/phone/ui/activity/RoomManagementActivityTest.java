package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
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

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room management page: rooms added to the house's floors; floors added, renamed, deleted; floors and rooms sorted. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagementActivityTest {
    /**
     * A JUnit rule field, so each test gets its own stub server; setUp builds the house on it.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Set in setUp before each test; its house serial is used for the direct server queries below.
     */
    private StandInHouse home;

    @Before
    public void setUp() throws Exception {
        // The house's rooms are named 1 and 2; with no real floor yet the page lists a single
        // floor row, as the first test checks.
        home = new StandInHouse(server, "13900000021", Arrays.asList("1", "2"));
    }

    /** Taps the list row (a RecyclerView's item) that holds the view showing this text. */
    static void tapRow(View root, String text) {
        // withText searches root for a view showing text; a null result fails the assert with the
        // text as its message.
        View row = withText(root, text);
        assertNotNull(text, row);
        // Climbs from the text view to the child the RecyclerView holds, the view whose click
        // handles the row; the text must sit inside some RecyclerView for the climb to stop at a
        // row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Taps a room type in the page's type grid (RoomIconFragment). */
    static void tapType(Activity page, String name) {
        // Idles 100 ms first so the type grid's fragment has created its views before the search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View type = withText(page.findViewById(R.id.room_type_fragment_container), name);
        // The click goes to the label's parent, the grid cell, not to the label itself.
        assertNotNull(name, type);
        ((View) type.getParent()).performClick();
    }

    /** The latest dialog's edit field set to text, then its save button. */
    static void confirmEdit(String text) {
        // Runs pending main-thread work so a dialog just requested is shown before the search.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = null;
        // Keeps the last dialog in the shown list that has an edit_name field, so the newest name
        // dialog is filled even when other dialogs were shown before; at least one such dialog
        // must have been shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            sheet = shown.findViewById(R.id.edit_name) != null ? shown : sheet;
        }
        ((EditTextLayout) sheet.findViewById(R.id.edit_name)).setText(text);
        sheet.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void addsARoomOfAChosenType() throws Exception {
        // Built fresh; its floor list starts with one row that holds the house's rooms.
        RoomManagementActivity manage = Robolectric.buildActivity(RoomManagementActivity.class).setup().get();
        RecyclerView floors = manage.findViewById(R.id.floor_room_recycler_view);
        assertEquals(1, floors.getAdapter().getItemCount());

        // The title bar's right action opens AddRoomActivity for a result; the recorded Intent
        // builds the add page.
        manage.onRightClick(null);
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        AddRoomActivity addPage = Robolectric.buildActivity(AddRoomActivity.class, add.intent).setup().get();
        // the room types: a tap on one asks for the new room's name
        tapType(addPage, "书房");
        confirmEdit("小书房");
        SignedInHouse.waitFor(addPage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(addPage).getResultCode());

        // Picks the new room out of the local store by its name; if several match, the last one
        // wins.
        RoomBean added = null;
        for (RoomBean room : RoomDBManager.getInstance(manage).getAllRooms()) {
            added = "小书房".equals(room.getRoomName()) ? room : added;
        }
        assertNotNull(added);
        // The chosen type reaches the room as type id 5; RoomSettingActivityTest expects the same
        // id when the same type is picked there.
        assertEquals("5", added.getRoomTypeId());
        // Reloading from the server and finding the room again shows the server holds it, not only
        // the local store.
        home.load();
        assertNotNull(RoomDBManager.getInstance(manage).getRoomBySerialNo(added.getRoomSerialNo()));

        // The add page's result is passed to the management page by hand, as the system would on
        // return; the list shows the new room only after this and an idle.
        shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(addPage).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(floors, "小书房"));
    }

    /** The floor's more menu on the management page, then the option with this title. */
    private static void floorOption(RoomManagementActivity manage, String floor, String option) {
        RecyclerView floors = manage.findViewById(R.id.floor_room_recycler_view);
        // Idles so the floor list has laid out its rows before they are scanned.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = null;
        // Keeps the last row whose floor name matches and whose name view is shown; rows with a
        // hidden name view are skipped.
        for (int i = 0; i < floors.getChildCount(); i++) {
            TextView name = floors.getChildAt(i).findViewById(R.id.tv_floor_name);
            row = floor.contentEquals(name.getText()) && name.isShown() ? floors.getChildAt(i) : row;
        }
        assertNotNull(floor, row);
        // The row's more button opens a menu dialog, whose option is then tapped as a row of that
        // dialog's list.
        row.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the server for the house's floors and blocks on the reply, so checks see server state
     * rather than the app's stores.
     */
    private List<FloorBean> serverFloors() throws Exception {
        SignedInHouse.Reply<HttpData<List<FloorBean>>> floors = new SignedInHouse.Reply<HttpData<List<FloorBean>>>() {};
        LLHttpManager.house_getfloors(new ApplicationLifecycle(), home.house.getHouseSerialNo(), floors);
        return floors.await().getData();
    }

    /**
     * The first floor with this name on the server, or null when none has it, which the deletion
     * checks rely on.
     */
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
        // The add-floor button opens the name dialog; an empty name is refused first, the wait
        // ends on its toast, then the same helper saves a real name.
        addPage.findViewById(R.id.add_floor).performClick();
        confirmEdit("");
        SignedInHouse.waitFor(() -> "floorName is missing".equals(ShadowToast.getTextOfLatestToast()));
        confirmEdit("二楼");
        // the implicit floor of a flat house is no longer listed once it has a real one
        SignedInHouse.waitFor(() -> floorList.getAdapter().getItemCount() == 1);
        addPage.findViewById(R.id.add_floor).performClick();
        confirmEdit("三楼");
        // A second real floor makes the list count 2.
        SignedInHouse.waitFor(() -> floorList.getAdapter().getItemCount() == 2);
        // the house's first floor took its rooms, on the server as in the app
        FloorBean second = serverFloor("二楼");
        // Both rooms, 1 and 2, went to the first real floor on the server, and the local store
        // lists both under that floor's serial.
        assertEquals(2, second.getRooms().size());
        assertEquals(2, RoomDBManager.getInstance(manage).getRoomsByFloor(second.getFloorSerialNo()).size());
        // Hands the add page's result back so the management page refreshes before the floor menu
        // is used.
        shadowOf(manage).receiveResult(add.intent, shadowOf(addPage).getResultCode(), shadowOf(addPage).getResultIntent());

        // Renames from the floor's menu; success is known from the reset_success toast and the new
        // name found on the server.
        floorOption(manage, "二楼", "修改名称");
        confirmEdit("二层");
        SignedInHouse.waitFor(() -> manage.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(serverFloor("二层"));

        // a floor with rooms can't go: only the tip shows
        floorOption(manage, "二层", "删除楼层");
        // The dialog holding tv_content must show the floor_has_room_delete_hint text, since 二层
        // still has both rooms.
        assertEquals(manage.getString(R.string.floor_has_room_delete_hint),
                ((TextView) SignedInHouse.dialogHolding(R.id.tv_content).findViewById(R.id.tv_content)).getText().toString());
        // The empty floor 三楼 gets a confirm dialog instead, whose right button deletes it.
        floorOption(manage, "三楼", "删除楼层");
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(() -> manage.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server has lost 三楼 but kept 二层, and the page's list no longer shows 三楼.
        assertNull(serverFloor("三楼"));
        assertNotNull(serverFloor("二层"));
        assertNull(withText(manage.findViewById(R.id.floor_room_recycler_view), "三楼"));
    }

    /** Drags the list's first row onto its second, as the drag helper reports it. */
    static void dragFirstOntoSecond(RecyclerView list) {
        // Idles so the list's first two rows have view holders to pass to the drag calls.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The adapter must be a BaseQuickAdapter with a draggable module; the test calls the
        // module's drag callbacks directly instead of sending touch events.
        com.chad.library.adapter.base.module.BaseDraggableModule drag =
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getDraggableModule();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // a row of the vertical list moves down (the drag flags stand in the third byte)
        int down = androidx.recyclerview.widget.ItemTouchHelper.DOWN;
        // Worked number: DOWN is 2, and ItemTouchHelper.makeMovementFlags places drag directions
        // 16 bits up, so UP|DOWN dragging gives 3 << 16 = 196608; shifted back that is 3, and 3 &
        // 2 = 2, equal to DOWN.
        assertEquals(down, drag.getItemTouchHelperCallback().getMovementFlags(list, first) >> 16 & down);
        // Start, move, end, in this order, as the helper reports a real drag; the move reports the
        // first row landing on the second's position.
        drag.onItemDragStart(first);
        drag.onItemDragMoving(first, second);
        drag.onItemDragEnd(first);
    }

    /** The house gets floors 一楼 (which takes its rooms) and 二楼, loaded as after sign-in. */
    private void twoFloors() throws Exception {
        // Each floor is added through the API straight to the server, awaiting each reply so 一楼
        // exists before 二楼 is added.
        for (String name : new String[]{"一楼", "二楼"}) {
            SignedInHouse.Reply<HttpData<FloorBean>> floor = new SignedInHouse.Reply<HttpData<FloorBean>>() {};
            LLHttpManager.addFloor(new ApplicationLifecycle(), home.house.getHouseSerialNo(), name, floor);
            floor.await();
        }
        // Loads the house afterwards so the app's stores hold both floors before any page is
        // built.
        home.load();
    }

    @Test
    public void sortsFloorsAndRooms() throws Exception {
        twoFloors();
        RoomManagementActivity manage = Robolectric.buildActivity(RoomManagementActivity.class).setup().get();
        // The server's room order on 一楼 before sorting; after the drag the two serials must have
        // swapped places.
        List<RoomBean> before = serverFloor("一楼").getRooms();
        assertEquals(2, before.size());

        floorOption(manage, "一楼", "房间排序");
        ShadowActivity.IntentForResult sortRooms = shadowOf(manage).getNextStartedActivityForResult();
        RoomSrotActivity roomSort = Robolectric.buildActivity(RoomSrotActivity.class, sortRooms.intent).setup().get();
        dragFirstOntoSecond(roomSort.findViewById(R.id.room_list));
        // No save click is made on the room sort screen; the wait holds until it sets RESULT_OK.
        SignedInHouse.waitFor(() -> shadowOf(roomSort).getResultCode() == Activity.RESULT_OK);
        List<RoomBean> after = serverFloor("一楼").getRooms();
        assertEquals(before.get(1).getRoomSerialNo(), after.get(0).getRoomSerialNo());
        assertEquals(before.get(0).getRoomSerialNo(), after.get(1).getRoomSerialNo());
        // The local store's sorted list for that floor must also put the old second room first.
        assertEquals(before.get(1).getRoomSerialNo(),
                RoomDBManager.getInstance(manage).getSortedRoomsByFloor(serverFloor("一楼").getFloorSerialNo()).get(0).getRoomSerialNo());

        // Floors are sorted from the add page's sort_floor button, which starts FloorSortActivity.
        manage.onRightClick(null);
        AddRoomActivity addPage = Robolectric.buildActivity(AddRoomActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        addPage.findViewById(R.id.sort_floor).performClick();
        FloorSortActivity floorSort = Robolectric.buildActivity(FloorSortActivity.class,
                shadowOf(addPage).getNextStartedActivity()).setup().get();
        dragFirstOntoSecond(floorSort.findViewById(R.id.scene_list));
        // The floor order is saved from the title bar; the wait then holds until RESULT_OK is set.
        floorSort.onRightClick(null);
        SignedInHouse.waitFor(() -> shadowOf(floorSort).getResultCode() == Activity.RESULT_OK);
        List<String> order = new java.util.ArrayList<>();
        for (FloorBean floor : serverFloors()) {
            // Floors of type 1 are left out, so only the two named floors are compared, in the
            // server's order.
            if (floor.getType() != 1) {
                order.add(floor.getFloorName());
            }
        }
        assertEquals(Arrays.asList("二楼", "一楼"), order);
    }

    @Test
    public void movesARoomToAnotherFloor() throws Exception {
        twoFloors();
        RoomManagementActivity manage = Robolectric.buildActivity(RoomManagementActivity.class).setup().get();
        RecyclerView floors = manage.findViewById(R.id.floor_room_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The first floor row's room list; its first row opens that room's settings for a result.
        RecyclerView rooms = floors.getChildAt(0).findViewById(R.id.room_recycler_view);
        rooms.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(manage).getNextStartedActivityForResult();
        RoomSettingActivity setting = Robolectric.buildActivity(RoomSettingActivity.class, open.intent).setup().get();
        assertEquals("一楼", ((TextView) setting.findViewById(R.id.tv_floor_name)).getText().toString());

        setting.findViewById(R.id.btn_floor).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        SelectFloorActivity select = Robolectric.buildActivity(SelectFloorActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Finds 二楼 among the floor choices and clicks the checkbox beside it; the choice screen
        // finishes on that click alone.
        View upstairs = withText(select.findViewById(R.id.list), "二楼");
        ((View) upstairs.getParent()).findViewById(R.id.checkbox).performClick();
        SignedInHouse.waitFor(select::isFinishing);
        // The choice screen's result is passed on by hand; only then does the settings page show
        // 二楼.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("二楼", ((TextView) setting.findViewById(R.id.tv_floor_name)).getText().toString());

        // Exactly one room has moved, so each floor holds one room on the server.
        assertEquals(1, serverFloor("一楼").getRooms().size());
        assertEquals(1, serverFloor("二楼").getRooms().size());
        // The settings result goes back with no data; after an idle the second floor row must list
        // one room.
        shadowOf(manage).receiveResult(open.intent, shadowOf(setting).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView upstairsRooms = floors.getChildAt(1).findViewById(R.id.room_recycler_view);
        assertEquals(1, upstairsRooms.getAdapter().getItemCount());
    }
}
