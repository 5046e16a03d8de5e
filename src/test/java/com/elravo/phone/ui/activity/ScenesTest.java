/*
 * Every test builds a fresh house with one lamp on the stub server through StandInHouse, seeds
 * scenes directly with LLHttpManager.sceneCreate, then opens HomeActivity on its smart tab and
 * drives the screens with clicks and main-looper idling. Each check reads both what the app shows
 * (the scene adapter, toasts, popups, the local scene and device stores) and what the server
 * holds, fetched with direct requests. The static helpers are package-visible so other screen
 * tests can reuse them. Call order matters: home must be assigned before sceneWithLamp or
 * sceneList, and sceneList must run before editFromTile, because it is the only place homeScreen
 * is set.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.CreateSceneResult;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.ui.fragment.SmartFragment;
import com.elravo.phone.widget.EditTextLayout;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.store.DeviceDBManager;
import app.data.store.SceneDBManager;
import app.device.condition.display.AutomationTaskUtils;
import app.ui.fragment.SceneListFragment2;
import app.utils.SceneDetailStore;

/** Scenes from the smart tab: created with a device action and listed, run from their tile, edited, reordered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    /**
     * A fresh stub server for each test; every StandInHouse and direct request below talks to it.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * One application-scoped lifecycle for all direct requests, so their replies are not bound to
     * any activity that a test finishes.
     */
    private static final LifecycleOwner OWNER = new ApplicationLifecycle();
    /**
     * Assigned first in each test; the instance helpers read it.
     */
    private StandInHouse home;
    /**
     * Set only by sceneList; editFromTile and the next(homeScreen.get(), …) calls need it set.
     */
    private ActivityController<HomeActivity> homeScreen;

    /**
     * Takes the next started intent off from's queue, fails if it targets another class, and
     * builds the target with that same intent so its extras arrive; setup runs it through create,
     * start and resume.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // If nothing was started the intent is null and the next line fails with a
        // NullPointerException rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A scene that switches the lamp on, made through the app's own request, then loaded. */
    private String sceneWithLamp(String name) throws Exception {
        return sceneWithLamp(home, name);
    }

    /**
     * Static so other tests can seed a scene in their own house; the scene carries a name, the
     * favourite flag and exactly one device task, and its serial number comes from the creation
     * reply.
     */
    static String sceneWithLamp(StandInHouse home, String name) throws Exception {
        SceneDetailBean scene = new SceneDetailBean();
        scene.setHouseSerialNo(home.house.getHouseSerialNo());
        scene.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
        scene.setName(name);
        scene.setImage("scene_icon");
        scene.setSceneType(1);
        scene.setFavourite(true);
        DeviceBean device = DeviceDBManager.getInstance(home.app).getDeviceBySerial(home.lamp);
        // The single task is the lamp's instruction with power set to "1", the value later checked
        // as switched on.
        AutomationTaskUtils.addSceneDevice(scene, device, Collections.singletonMap("power", "1"), -1);
        SignedInHouse.Reply<HttpData<CreateSceneResult>> created = new SignedInHouse.Reply<HttpData<CreateSceneResult>>() {};
        LLHttpManager.sceneCreate(OWNER, scene, created);
        // await blocks until the request answers, so the serial is known before anything reads it.
        String serialNo = created.await().getData().getCreateSceneDto().getSceneSerialNo();
        // Reloading the house copies the new scene into the local stores before any screen reads
        // them.
        home.load();
        return serialNo;
    }

    /** The home screen, opened on its smart tab (scenes on the first page, linkages on the second). */
    static SmartFragment smartTab(ActivityController<HomeActivity> homeScreen) {
        // Lays out the window first so the navigation list has child views; child 2 is the smart
        // tab's entry, and idling the looper lets the fragment switch complete before the second
        // layout sizes the new views.
        HomeActivity activity = homeScreen.get();
        lay(activity.getWindow().getDecorView());
        ((RecyclerView) activity.findViewById(R.id.rv_home_navigation)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        lay(activity.getWindow().getDecorView());
        // The fragment is looked up by its simple class name, the tag it is found under after the
        // switch.
        return (SmartFragment) activity.getSupportFragmentManager().findFragmentByTag(SmartFragment.class.getSimpleName());
    }

    private SceneListFragment2 sceneList() {
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        // Builds a new home screen each call, replacing homeScreen.
        return smartTab(homeScreen).sceneFragment;
    }

    /** Taps the row at this position of the option popup now shown (the smart tab's add and edit menus). */
    static void pickOption(int position) {
        // Idling first lets the popup opened by the preceding click appear before it is searched
        // for.
        ShadowLooper.idleMainLooper();
        RecyclerView menu = SignedInHouse.dialogHolding(R.id.option_list).findViewById(R.id.option_list);
        lay(menu);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Types the text into the bottom edit dialog now shown and confirms it. */
    static void typeIntoEditDialog(String text) {
        // The latest dialog is the one the preceding set_name click opened, so this must directly
        // follow that click.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditTextLayout) dialog.findViewById(R.id.edit_name)).getEditText().setText(text);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    /** On the device action screen now open: the lamp's action (switched on) chosen and taken back to the editor. */
    static Intent chooseLampAction(DeviceActionActivity actions) throws InterruptedException {
        RecyclerView devices = actions.findViewById(R.id.device_list);
        // The device list fills asynchronously; waiting for exactly one row also checks that the
        // lamp is the only device offered.
        SignedInHouse.waitFor(() -> devices.getAdapter().getItemCount() == 1);
        lay(devices);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The lamp's action dialog is saved, then the title bar's right button confirms; the
        // intent bound for the editor is returned rather than started, so the caller delivers it.
        SignedInHouse.dialogHolding(R.id.save).findViewById(R.id.save).performClick();
        actions.getTitleBar().getRightView().performClick();
        return shadowOf(actions).getNextStartedActivity();
    }

    /** On the add-task screen now open: a delay of the dialog's default length chosen. */
    static Intent chooseDelay(AddTaskActivity tasks) {
        // The dialog is accepted unchanged, which keeps its default delay length.
        tasks.findViewById(R.id.delay_task).performClick();
        ShadowLooper.idleMainLooper();
        SignedInHouse.dialogHolding(R.id.btn_save).findViewById(R.id.btn_save).performClick();
        return shadowOf(tasks).getNextStartedActivity();
    }

    private static List<String> names(List<SceneBean> scenes) {
        List<String> names = new ArrayList<>();
        for (SceneBean scene : scenes) {
            names.add(scene.getName());
        }
        return names;
    }

    /**
     * Returns null when the read fails, which is how a deleted scene is detected.
     */
    private SceneDetailBean onServer(String sceneSerialNo) throws InterruptedException {
        SignedInHouse.Reply<HttpData<List<SceneDetailBean>>> read = new SignedInHouse.Reply<HttpData<List<SceneDetailBean>>>() {};
        LLHttpManager.getSceneDetailInfo(OWNER, sceneSerialNo, read);
        read.await();
        // The reply holds a list; the first entry is the requested scene.
        return read.error == null ? read.result.getData().get(0) : null;
    }

    /** Opens the scene's editor from its tile's setting button. */
    private ActivityController<EditSceneActivityNew> editFromTile(SceneListFragment2 list, int position) throws InterruptedException {
        // Laid out first so the tile's view holder exists to be found by position.
        RecyclerView tiles = list.getView().findViewById(R.id.scene_list);
        lay(tiles);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.setting).performClick();
        // Peeks rather than takes, so the intent stays queued for next to consume.
        SignedInHouse.waitFor(() -> shadowOf(homeScreen.get()).peekNextStartedActivity() != null);
        return next(homeScreen.get(), EditSceneActivityNew.class);
    }

    @Test
    public void createdFromTheSmartTabWithADeviceActionAndListed() throws Exception {
        home = StandInHouse.withLamp(server, "13800000071");
        // No scene exists yet, so the list shows its empty page with the create button.
        SceneListFragment2 list = sceneList();

        // no scene yet: the list's empty page offers to create one
        list.getView().findViewById(R.id.btn).performClick();
        ActivityController<EditSceneActivityNew> editor = next(homeScreen.get(), EditSceneActivityNew.class);
        EditSceneActivityNew edit = editor.get();
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);
        // Row 0 is the header holding the name button; row 1 holds the add-task button.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Evening");

        // add a task: a device's action, the lamp switched on
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_task).performClick();
        ActivityController<AddTaskActivity> addTask = next(edit, AddTaskActivity.class);
        addTask.get().findViewById(R.id.device_task).performClick();
        // back to the editor that is already open (single task)
        editor.newIntent(chooseLampAction(next(addTask.get(), DeviceActionActivity.class).get()));

        // The right title button saves; the save is asynchronous, so the test polls until the
        // editor finishes.
        edit.getTitleBar().getRightView().performClick();
        SignedInHouse.waitFor(edit::isFinishing);
        assertEquals(Collections.singletonList("Evening"), names(SceneListFragment2.getSceneAdapter(list).getData()));
        // The only bound scene in the local store is the one just saved, so index 0 is safe here.
        SceneBean saved = SceneDBManager.getInstance(home.app).getAllBindSceneList().get(0);
        SceneDetailBean.SceneTaskBean task = onServer(saved.getSceneSerialNo()).getSceneTasks().get(0);
        // The server's copy holds the lamp's serial number and power "1", proving the chosen
        // action was sent, not just shown.
        assertEquals(home.lamp, task.getSceneDeviceInstruct().getDeviceItemSerialNo());
        assertEquals("1", task.getSceneDeviceInstruct().getDeviceItemStateData().getStatus().get("power"));
    }

    @Test
    public void tappingTheTileRunsTheScene() throws Exception {
        home = StandInHouse.withLamp(server, "13800000072");
        sceneWithLamp("Morning");
        SceneListFragment2 list = sceneList();
        RecyclerView tiles = list.getView().findViewById(R.id.scene_list);
        lay(tiles);

        // A tap on the tile itself, not its setting button, runs the scene.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();

        String done = home.app.getString(R.string.scene_popup_done);
        // Polls until the popup over the tile reads the done text; popupText returns null until a
        // popup exists.
        SignedInHouse.waitFor(() -> done.equals(popupText()));
        // Reloading pulls the lamp's state from the server, so getIsOpen reflects what the run
        // changed.
        home.load();
        assertTrue(DeviceDBManager.getInstance(home.app).getDeviceBySerial(home.lamp).getIsOpen());
    }

    /** What the popup over the tapped tile says. */
    private String popupText() {
        android.widget.PopupWindow window = shadowOf(home.app).getLatestPopupWindow();
        // Null while no popup has appeared, so waitFor keeps polling instead of failing.
        return window == null ? null : ((android.widget.TextView) window.getContentView()).getText().toString();
    }

    @Test
    public void editedFromItsTile() throws Exception {
        home = StandInHouse.withLamp(server, "13800000073");
        String scene = sceneWithLamp("Morning");
        SceneListFragment2 list = sceneList();

        EditSceneActivityNew edit = editFromTile(list, 0).get();
        // An existing scene opens under the edit_scene title rather than the title used for a new
        // scene.
        assertEquals(edit.getString(R.string.edit_scene), edit.getTitle().toString());
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Sunrise");
        edit.getTitleBar().getRightView().performClick();

        SignedInHouse.waitFor(edit::isFinishing);
        // Both the server and the list already on screen carry the new name after the editor
        // finishes.
        assertEquals("Sunrise", onServer(scene).getName());
        assertEquals(Collections.singletonList("Sunrise"), names(SceneListFragment2.getSceneAdapter(list).getData()));
    }

    @Test
    public void deletedFromItsEditor() throws Exception {
        home = StandInHouse.withLamp(server, "13800000074");
        String scene = sceneWithLamp("Morning");
        SceneListFragment2 list = sceneList();

        EditSceneActivityNew edit = editFromTile(list, 0).get();
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);
        // header, task tip, the lamp's task, then the delete button of a saved scene
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation dialog's right button accepts the delete.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();

        SignedInHouse.waitFor(edit::isFinishing);
        // The scene is gone from the server (the read fails), from the local store and from the
        // list shown.
        assertNull(onServer(scene));
        assertNull(SceneDBManager.getInstance(home.app).getSceneBySerialNo(scene));
        assertEquals(0, SceneListFragment2.getSceneAdapter(list).getData().size());
    }

    @Test
    public void aPrivateCopyIsMadeFromTheEditorItsOwnerTaskOpensAndTheMembersCopiesAreListed() throws Exception {
        home = StandInHouse.withLamp(server, "13800000192");
        sceneWithLamp("Morning");
        EditSceneActivityNew edit = editFromTile(sceneList(), 0).get();
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);
        // The header's more button opens the option popup; row 2 leads to the private-scene
        // screen.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_scene_condition_setting_more).performClick();
        pickOption(2); // private scene
        ScenePrivateActivity owner = next(edit, ScenePrivateActivity.class).get();

        // the owner's switch turned on makes the copy, switched on
        owner.findViewById(R.id.btn_householder_switch).performClick();
        // The task button shows only once the copy exists, so its visibility marks the copy's
        // creation.
        SignedInHouse.waitFor(() -> owner.findViewById(R.id.btn_householder_task).getVisibility() == View.VISIBLE);
        assertTrue(((android.widget.Checkable) owner.findViewById(R.id.btn_householder_switch)).isChecked());
        owner.findViewById(R.id.btn_householder_task).performClick();
        // Only checks that the private editor was started; it is not built here.
        SignedInHouse.next(owner, EditScenePrivateActivity.class);

        // the editor closed (its draft dropped), the screen opened again: the task edits the same copy
        SceneDetailStore.clear(4);
        // A new screen built from the same intent must read its state back, so the switch is
        // polled until it shows checked.
        ScenePrivateActivity again = Robolectric.buildActivity(ScenePrivateActivity.class, owner.getIntent()).setup().get();
        SignedInHouse.waitFor(() -> ((android.widget.Checkable) again.findViewById(R.id.btn_householder_switch)).isChecked());
        again.findViewById(R.id.btn_householder_task).performClick();
        EditScenePrivateActivity copy = Robolectric.buildActivity(EditScenePrivateActivity.class,
                SignedInHouse.next(again, EditScenePrivateActivity.class)).setup().get();
        // The reopened task edits a saved copy, so its detail carries a serial number.
        assertFalse(copy.sceneDetail.getSceneSerialNo() == null || copy.sceneDetail.getSceneSerialNo().isEmpty());

        owner.findViewById(R.id.btn_member_private_scene_manager).performClick();
        ScenePrivateMemberManagerActivity members = Robolectric.buildActivity(ScenePrivateMemberManagerActivity.class,
                SignedInHouse.next(owner, ScenePrivateMemberManagerActivity.class)).setup().get();
        RecyclerView copies = members.findViewById(R.id.recycler_view);
        // The member manager loads its list asynchronously; one row is the one copy, and its
        // switch shows it on.
        SignedInHouse.waitFor(() -> copies.getAdapter().getItemCount() == 1);
        lay(copies);
        assertTrue(((android.widget.Checkable) copies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_switch)).isChecked());
        // The wait dialog is closed once the load is done.
        assertFalse(members.isWaitDialogShowing());
    }

    @Test
    public void reorderedOnTheOrderScreenFromTheEditMenu() throws Exception {
        home = StandInHouse.withLamp(server, "13800000075");
        sceneWithLamp("Morning");
        sceneWithLamp("Evening");
        SceneListFragment2 list = sceneList();
        // Scenes are listed in the order they were created.
        assertEquals(Arrays.asList("Morning", "Evening"), names(SceneListFragment2.getSceneAdapter(list).getData()));

        // the smart tab's edit menu: scene management, then scene order
        list.getParentFragment().getView().findViewById(R.id.btn_edit).performClick();
        // Row 1 of the edit menu opens the order screen.
        pickOption(1);
        SceneOrderActivity order = next(homeScreen.get(), SceneOrderActivity.class).get();
        RecyclerView rows = order.findViewById(R.id.scene_list);
        lay(rows);

        // the first row dragged below the second
        SceneOrderActivity.SceneOrderAdapter adapter = (SceneOrderActivity.SceneOrderAdapter) rows.getAdapter();
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        // a row of the vertical list is dragged down (the drag flags stand in the third byte)
        int dragFlags = adapter.getDraggableModule().getItemTouchHelperCallback().getMovementFlags(rows, first) >> 16;
        // ItemTouchHelper.DOWN is 2, so a flag word with drag down set holds 2 << 16; shifting
        // right by 16 brings 2 back.
        assertTrue((dragFlags & androidx.recyclerview.widget.ItemTouchHelper.DOWN) != 0);
        // The drag's start, move and end are called on the adapter's draggable module directly, in
        // this order, standing in for a touch gesture.
        adapter.getDraggableModule().onItemDragStart(first);
        adapter.getDraggableModule().onItemDragMoving(first, rows.findViewHolderForAdapterPosition(1));
        adapter.getDraggableModule().onItemDragEnd(first);

        // Ending the drag saves the new order, and the order screen finishes on its own.
        SignedInHouse.waitFor(order::isFinishing);
        SignedInHouse.Reply<HttpData<List<SceneBean>>> server = new SignedInHouse.Reply<HttpData<List<SceneBean>>>() {};
        LLHttpManager.house_getscenes(OWNER, home.house.getHouseSerialNo(), server);
        // The server and the list still open both hold the swapped order.
        assertEquals(Arrays.asList("Evening", "Morning"), names(server.await().getData()));
        assertEquals(Arrays.asList("Evening", "Morning"), names(SceneListFragment2.getSceneAdapter(list).getData()));
    }

    @Test
    public void aSceneWithoutANameOrWithOnlyADelayIsNotSaved() throws Exception {
        home = StandInHouse.withLamp(server, "13800000076");
        // The editor's draft is read back from slot 1 of SceneDetailStore below; clearing it first
        // keeps another test's draft out.
        SceneDetailStore.clear(1);
        // Built without an intent, the editor starts a new scene.
        ActivityController<EditSceneActivityNew> editor = Robolectric.buildActivity(EditSceneActivityNew.class).setup();
        EditSceneActivityNew edit = editor.get();
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);

        edit.getTitleBar().getRightView().performClick();
        // With no name, saving stops at the name check.
        assertEquals(edit.getString(R.string.please_set_name), ShadowToast.getTextOfLatestToast());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Evening");
        edit.getTitleBar().getRightView().performClick();
        // Named but with no task, saving stops at the task check.
        assertEquals(edit.getString(R.string.please_add_valid_task), ShadowToast.getTextOfLatestToast());

        // a delay alone runs nothing
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_task).performClick();
        editor.newIntent(chooseDelay(next(edit, AddTaskActivity.class).get()));
        // The draft now holds a single task of type 2, the delay.
        assertEquals(2, (int) SceneDetailStore.get(1).getSceneTasks().get(0).getSceneTaskType());
        lay(rows); // its row reads its time
        android.widget.TextView time = rows.findViewById(R.id.value);
        // The delay row shows its length, ending in "01:00" for the dialog's default.
        assertTrue(time.isShown() && time.getText().toString().endsWith("01:00"));
        // Reset so the next assertion needs a new toast; the expected text is the same as the last
        // one.
        ShadowToast.reset();
        edit.getTitleBar().getRightView().performClick();
        assertEquals(edit.getString(R.string.please_add_valid_task), ShadowToast.getTextOfLatestToast());

        // Neither refusal closed the editor, and the house still has no scene on the server.
        assertFalse(edit.isFinishing());
        SignedInHouse.Reply<HttpData<List<SceneBean>>> server = new SignedInHouse.Reply<HttpData<List<SceneBean>>>() {};
        LLHttpManager.house_getscenes(OWNER, home.house.getHouseSerialNo(), server);
        assertEquals(0, server.await().getData().size());
    }

    @Test
    public void theServersRefusalIsShownAndTheEditorStaysOpen() throws Exception {
        home = StandInHouse.withLamp(server, "13800000077");
        String scene = sceneWithLamp("Morning");
        SceneListFragment2 list = sceneList();
        EditSceneActivityNew edit = editFromTile(list, 0).get();
        // meanwhile the scene is deleted on another phone
        SignedInHouse.Reply<HttpData<Boolean>> deleted = new SignedInHouse.Reply<HttpData<Boolean>>() {};
        // Deleting the scene with a direct request leaves the open editor holding a scene the
        // server no longer has.
        LLHttpManager.deleteScene(OWNER, Collections.singletonList(scene), deleted);
        deleted.await();

        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Sunrise");
        ShadowToast.reset();
        edit.getTitleBar().getRightView().performClick();

        // The refusal arrives asynchronously; the toast was reset before saving, so any toast now
        // is the reply.
        SignedInHouse.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's message names the missing scene's serial number; it is also the assertion's
        // failure text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(scene));
        assertFalse(edit.isFinishing());
        // The failed save keeps the draft, new name included.
        assertEquals("Sunrise", SceneDetailStore.get(1).getName());
    }

    @Test
    public void leavingAChangedSceneAsksFirstAndThenDropsTheDraft() throws Exception {
        home = StandInHouse.withLamp(server, "13800000078");
        SceneDetailStore.clear(1);
        EditSceneActivityNew untouched = Robolectric.buildActivity(EditSceneActivityNew.class).setup().get();
        // An editor with no changes leaves at once and drops the draft.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertNull(SceneDetailStore.get(1));

        EditSceneActivityNew edit = Robolectric.buildActivity(EditSceneActivityNew.class).setup().get();
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Evening");
        // After a change, back asks first instead of finishing, and the draft keeps the change.
        edit.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(edit.isFinishing());
        assertEquals("Evening", SceneDetailStore.get(1).getName());

        // Confirming the dialog finishes the editor and drops the draft.
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertNull(SceneDetailStore.get(1));
    }
}
