/*
 * Tests of adding push message and linkage start/stop tasks through AddTaskActivity, from both the
 * linkage editor and the scene editor, and of the batch device action. task() and sceneTask()
 * click the editor's add-task button, follow the started intent into AddTaskActivity and then into
 * the chosen screen. push() and stopFirstLinkage() fill that screen, save it and return the intent
 * it started, which the test hands back to the editor with newIntent. The results are read from
 * EditLinkageCache and from SceneDetailStore slot 1; tearDown clears both after each test, and
 * each test clears its store again before building its editor.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static com.elravo.phone.ui.activity.ScenesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.hjq.widget.layout.SettingBar;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.utils.EditLinkageCache;
import app.utils.SceneDetailStore;

/** The push message and linkage start/stop tasks, picked from the add-task menu of a linkage and of a scene; the device action given to the same type's other devices. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
    /**
     * JUnit applies the rule around each test; addDevice is reached through home.server in the
     * device test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Set by houseWithLinkage or directly in the device test; home.app supplies the login bean and
     * home.house the house serial.
     */
    private StandInHouse home;

    /**
     * The editors' state lives in these stores, reached by static calls beyond any activity, so it
     * is wiped after each test to keep the next one from inheriting tasks.
     */
    @After
    public void tearDown() throws Exception {
        EditLinkageCache.clear();
        SceneDetailStore.clear(1);
    }

    /** A house holding one linkage, "Night", made through the app's own request. */
    private void houseWithLinkage(String phone) throws Exception {
        // One room named "1"; the linkage below is the one the start/stop screen later lists
        // first, with the name "Night" asserted.
        home = new StandInHouse(server, phone, Arrays.asList("1"));
        LinkagesTest.nightAtTen(home.house.getHouseSerialNo(), null);
    }

    /** On the push screen: a message to the default receiver (the user), saved; returns the editor's intent. */
    private static Intent push(PushMessageSettingActivity screen, String text) throws InterruptedException {
        SettingBar receiver = screen.findViewById(R.id.setting_receiver);
        // The default receiver is filled in asynchronously, so the test waits for the bar's text
        // before saving.
        SignedInHouse.waitFor(() -> receiver.getRightText() != null && receiver.getRightText().length() > 0);
        ((EditText) screen.findViewById(R.id.edit_push_content)).setText(text);
        screen.getTitleBar().getRightView().performClick();
        // The intent the push screen starts on save is the one that carries the task back to the
        // editor.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** On the start/stop screen: the first linkage set to stop, saved; returns the editor's intent. */
    private static Intent stopFirstLinkage(LinkageStartStopActivity screen) throws InterruptedException {
        RecyclerView all = screen.findViewById(R.id.not_set_recycler_view);
        // The linkages load asynchronously; clicking before the list is filled would find no row.
        SignedInHouse.waitFor(() -> all.getAdapter().getItemCount() > 0);
        lay(all);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling shows the options dialog the row click opened, so getLatestDialog returns it.
        ShadowLooper.idleMainLooper();
        Dialog options = ShadowDialog.getLatestDialog();
        RecyclerView choices = options.findViewById(R.id.recycler_view);
        lay(choices);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick(); // stop
        screen.getTitleBar().getRightView().performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The drawable the row at that position shows as its icon. */
    private static int icon(RecyclerView rows, int position) {
        lay(rows);
        ImageView icon = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon);
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is what
        // the tests compare with R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Each step builds the screen started by the click before it: the editor's add-task button,
     * then the item chosen in AddTaskActivity.
     */
    private static <T extends Activity> T task(AppActivity editor, int addTask, int item, Class<T> screen) {
        editor.findViewById(addTask).performClick();
        AddTaskActivity tasks = next(editor, AddTaskActivity.class).get();
        tasks.findViewById(item).performClick();
        return next(tasks, screen).get();
    }

    @Test
    public void aLinkageTakesAPushMessageAndALinkageStop() throws Exception {
        houseWithLinkage("13800000095");
        // Cleared again just before the editor is built, so the two tasks asserted below are the
        // only ones added in this test.
        EditLinkageCache.clear();
        ActivityController<EditLinkageActivity> editor = Robolectric.buildActivity(EditLinkageActivity.class).setup();
        EditLinkageActivity edit = editor.get();

        // Each screen's returned intent is delivered to the same editor instance, which appends
        // the task it carries.
        editor.newIntent(push(task(edit, R.id.add_task, R.id.push_task, PushMessageSettingActivity.class), "Lights out"));
        editor.newIntent(stopFirstLinkage(task(edit, R.id.add_task, R.id.linkage_task, LinkageStartStopActivity.class)));

        LinkageBean linkage = EditLinkageCache.get();
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.task_list)).getAdapter().getItemCount());
        LinkageBean.LinkageTask message = linkage.getLinkageTasks().get(0);
        // Task type 3 is the push message and type 4 the linkage start/stop, as the two adds
        // produce them in order.
        assertEquals(3, message.getTaskType());
        assertEquals("Lights out", message.getMessage());
        // The default receiver is the signed-in user, identified by the user serial number.
        assertEquals(home.app.getLoginBeanValue().getUserInfo().getUserSerialNo(), message.getSubMessagePeople().get(0).getUserSerialNo());
        LinkageBean.LinkageTask stop = linkage.getLinkageTasks().get(1);
        assertEquals(4, stop.getTaskType());
        assertEquals("Night", stop.getLinkageStartStop().get(0).getLinkageName());
        // Picking the second option, stop, leaves the linkage marked disabled.
        assertTrue(stop.getLinkageStartStop().get(0).isDisable());

        // the message opened again from its row: changed in place
        RecyclerView rows = edit.findViewById(R.id.task_list);
        assertEquals(R.drawable.icon_intelligent_action_push, icon(rows, 0));
        assertEquals(R.drawable.icon_intelligent_linkage, icon(rows, 1));
        // Clicking the row's ly view reopens the push screen filled with the saved message.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly).performClick();
        PushMessageSettingActivity again = next(edit, PushMessageSettingActivity.class).get();
        assertEquals("Lights out", ((EditText) again.findViewById(R.id.edit_push_content)).getText().toString());
        editor.newIntent(push(again, "Lights off"));
        // The count stays 2 and the LinkageTask read earlier now holds the new text, so re-saving
        // edits the task in place instead of appending another.
        assertEquals(2, linkage.getLinkageTasks().size());
        assertEquals("Lights off", message.getMessage());
    }

    /** The scene editor's add-task button (in its second row). */
    private static <T extends Activity> T sceneTask(EditSceneActivityNew editor, int item, Class<T> screen) {
        // In the scene editor the add-task button is inside the list's second row, not on the
        // activity itself.
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        lay(rows);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_task).performClick();
        AddTaskActivity tasks = next(editor, AddTaskActivity.class).get();
        tasks.findViewById(item).performClick();
        return next(tasks, screen).get();
    }

    @Test
    public void aSceneTakesAPushMessageAndALinkageStop() throws Exception {
        houseWithLinkage("13800000096");
        // Slot 1 is the store entry this editor fills; it is cleared before building so the scene
        // starts without tasks.
        SceneDetailStore.clear(1);
        ActivityController<EditSceneActivityNew> editor = Robolectric.buildActivity(EditSceneActivityNew.class).setup();
        EditSceneActivityNew edit = editor.get();

        editor.newIntent(push(sceneTask(edit, R.id.push_task, PushMessageSettingActivity.class), "Good morning"));
        editor.newIntent(stopFirstLinkage(sceneTask(edit, R.id.linkage_task, LinkageStartStopActivity.class)));

        SceneDetailBean scene = SceneDetailStore.get(1);
        assertEquals(2, scene.getSceneTasks().size());
        SceneDetailBean.SceneTaskBean message = scene.getSceneTasks().get(0);
        assertEquals(3, (int) message.getSceneTaskType());
        assertEquals("Good morning", message.getScenePushMessage().getMessage());
        SceneDetailBean.SceneTaskBean stop = scene.getSceneTasks().get(1);
        assertEquals(4, (int) stop.getSceneTaskType());
        assertEquals("Night", stop.getLinkageStartStops().get(0).getLinkageName());
        assertTrue(stop.getLinkageStartStops().get(0).isDisable());
        RecyclerView rows = edit.findViewById(R.id.recycler_view);
        // The scene list has two rows before its tasks, so the push and linkage tasks sit at
        // positions 2 and 3.
        assertEquals(R.drawable.icon_intelligent_action_push, icon(rows, 2));
        assertEquals(R.drawable.icon_intelligent_linkage, icon(rows, 3));
    }

    @Test
    public void theDeviceActionDialogGivesTheSameActionToOtherDevicesOfItsType() throws Exception {
        home = new StandInHouse(server, "13800000097", Arrays.asList("1"));
        // Two devices of the same type, breaker_light, with an empty room, so the batch list has
        // another lamp to offer.
        String hall = home.server.addDevice(home.house.getHouseSerialNo(), "", "Hall lamp", "breaker_light");
        String desk = home.server.addDevice(home.house.getHouseSerialNo(), "", "Desk lamp", "breaker_light");
        home.load();
        SceneDetailStore.clear(1);
        ActivityController<EditSceneActivityNew> editor = Robolectric.buildActivity(EditSceneActivityNew.class).setup();
        DeviceActionActivity actions = sceneTask(editor.get(), R.id.device_task, DeviceActionActivity.class);
        RecyclerView devices = actions.findViewById(R.id.device_list);
        // Both lamps must be listed before the first one is clicked.
        SignedInHouse.waitFor(() -> devices.getAdapter().getItemCount() == 2);
        lay(devices);
        // Clicking the first lamp opens its action dialog, shown once the main looper is idled.
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // "same devices": the batch list offers the other lamp, picked and saved
        dialog.findViewById(R.id.device_act_list).performClick();
        Intent batchIntent = shadowOf(actions).getNextStartedActivity();
        SelectDeviceActivity batch = Robolectric.buildActivity(SelectDeviceActivity.class, batchIntent).setup().get();
        RecyclerView others = batch.findViewById(R.id.recycler_view);
        // The batch list is expected to hold one row, the desk lamp, since the hall lamp is the
        // one being edited.
        SignedInHouse.waitFor(() -> others.getAdapter().getItemCount() == 1);
        lay(others);
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        batch.getTitleBar().getRightView().performClick();
        // The batch screen's result is delivered to the action screen by hand, as Robolectric does
        // not route it between the two.
        shadowOf(actions).receiveResult(batchIntent, Activity.RESULT_OK, new Intent());
        // Saving the dialog and then the action screen sends one intent back to the scene editor
        // carrying both device tasks.
        dialog.findViewById(R.id.save).performClick();
        actions.getTitleBar().getRightView().performClick();
        editor.newIntent(shadowOf(actions).getNextStartedActivity());

        java.util.List<SceneDetailBean.SceneTaskBean> tasks = SceneDetailStore.get(1).getSceneTasks();
        assertEquals(2, tasks.size());
        // The hall lamp's task comes first and the desk lamp's second, in the order they were
        // added.
        assertEquals(hall, tasks.get(0).getSceneDeviceInstruct().getDeviceItemSerialNo());
        assertEquals(desk, tasks.get(1).getSceneDeviceInstruct().getDeviceItemSerialNo());
        // The desk lamp's task carries the same status data as the hall lamp's, the action chosen
        // in the dialog.
        assertEquals(tasks.get(0).getSceneDeviceInstruct().getDeviceItemStateData().getStatus(),
                tasks.get(1).getSceneDeviceInstruct().getDeviceItemStateData().getStatus());
    }
}
