package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.ScenesTest.chooseDelay;
import static com.elravo.phone.ui.activity.ScenesTest.chooseLampAction;
import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static com.elravo.phone.ui.activity.ScenesTest.next;
import static com.elravo.phone.ui.activity.ScenesTest.pickOption;
import static com.elravo.phone.ui.activity.ScenesTest.sceneWithLamp;
import static com.elravo.phone.ui.activity.ScenesTest.smartTab;
import static com.elravo.phone.ui.activity.ScenesTest.typeIntoEditDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.ui.fragment.SmartFragment;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.store.DeviceDBManager;
import app.device.condition.display.AutomationTaskUtils;
import app.ui.fragment.LinkageFragment;

/** Linkages from the smart tab: created with a time condition and a device task, listed, edited and deleted; a one-key scene task. */
@RunWith(RobolectricTestRunner.class)
public class LinkagesTest {
    /**
     * Each test signs up under its own phone number on this server.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Lifecycle owner for the HTTP calls the tests make outside any screen.
     */
    private static final LifecycleOwner OWNER = new ApplicationLifecycle();
    /**
     * Set at the start of every test; onServer reads its house serial, so it must be set before
     * any server read.
     */
    private StandInHouse home;
    /**
     * Set by smart(); openRow and the first test read the home activity from it, so smart() has to
     * run before them.
     */
    private ActivityController<HomeActivity> homeScreen;

    /** The smart tab's linkage page. */
    private SmartFragment smart() {
        // setup() carries the activity through create, start and resume, so its fragments exist
        // before the tab is looked up.
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        SmartFragment smart = smartTab(homeScreen);
        // Item 1 of the smart tab's pager is the linkage page.
        smart.getViewPager().setCurrentItem(1);
        // Runs the work the page switch posted to the main looper before the layout pass.
        ShadowLooper.idleMainLooper();
        // Measures and lays out the whole window so recycler rows get bound view holders.
        lay(homeScreen.get().getWindow().getDecorView());
        return smart;
    }

    /**
     * Lays the list out before returning it; otherwise findViewHolderForAdapterPosition can find
     * no holder for rows that have not been laid out.
     */
    private RecyclerView linkageRows(LinkageFragment page) {
        RecyclerView rows = page.getView().findViewById(R.id.linkage_recycler_view);
        lay(rows);
        return rows;
    }

    /**
     * Asks for page 1 with Integer.MAX_VALUE as the page size, so every linkage of the house comes
     * back in one reply. The call blocks on await until that reply arrives. Null data becomes an
     * empty list, so a check such as size() == 0 works on an empty house.
     */
    private List<LinkageBean> onServer() throws InterruptedException {
        // The trailing {} makes an anonymous subclass, so the full generic reply type is recorded
        // on its class.
        SignedInHouse.Reply<HttpData<List<LinkageBean>>> read = new SignedInHouse.Reply<HttpData<List<LinkageBean>>>() {};
        LLHttpManager.getLinkages(OWNER, 1, Integer.MAX_VALUE, home.house.getHouseSerialNo(), 0, read);
        List<LinkageBean> list = read.await().getData();
        return list == null ? new ArrayList<>() : list;
    }

    /** A linkage "Night" at 22:00, made through the app's own request; with a device, its one task switches it on. */
    static void nightAtTen(String houseSerialNo, DeviceBean device) throws Exception {
        LinkageBean linkage = new LinkageBean();
        linkage.setName("Night");
        linkage.setHouseSerialNo(houseSerialNo);
        linkage.setDecideType(1);
        LinkageBean.LinkageCondition time = new LinkageBean.LinkageCondition();
        time.setConditionType(1);
        // Only the hour is set; the created linkage is later checked for hour 22.
        time.setHour(22);
        linkage.setLinkageConditions(new ArrayList<>(Collections.singletonList(time)));
        linkage.setLinkageTasks(new ArrayList<>());
        if (device != null) {
            // The attribute map is copied into a HashMap because Collections.singletonMap is
            // immutable.
            AutomationTaskUtils.addLinkageDevice(linkage, device, new java.util.HashMap<>(Collections.singletonMap("power", "1")), -1);
        }
        SignedInHouse.Reply<HttpData<LinkageBean>> created = new SignedInHouse.Reply<HttpData<LinkageBean>>() {};
        LLHttpManager.linkageCreate(OWNER, linkage, created);
        // Blocks until the server has created the linkage, so the list that the screens load
        // afterwards already holds it.
        created.await();
    }

    /** Opens the linkage in the given row of the smart tab's linkage page. */
    private ActivityController<EditLinkageActivity> openRow(SmartFragment smart, int position) throws InterruptedException {
        RecyclerView rows = linkageRows(smart.linkageFragment);
        SignedInHouse.waitFor(() -> rows.getAdapter().getItemCount() > position);
        lay(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(homeScreen.get(), EditLinkageActivity.class);
    }

    @Test
    public void createdWithAConditionAndATaskAndListed() throws Exception {
        home = StandInHouse.withLamp(server, "13800000081");
        SmartFragment smart = smart();

        // The add button offers a choice; the second option opens a new linkage.
        smart.getView().findViewById(R.id.btn_add).performClick();
        pickOption(1); // add a linkage
        ActivityController<EditLinkageActivity> editor = next(homeScreen.get(), EditLinkageActivity.class);
        EditLinkageActivity edit = editor.get();
        edit.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Night");

        // a condition: every day at 22:00
        edit.findViewById(R.id.add_condition).performClick();
        AddConditionActivity conditions = next(edit, AddConditionActivity.class).get();
        conditions.findViewById(R.id.add_timing).performClick();
        EditTimeActivity time = next(conditions, EditTimeActivity.class).get();
        ((WheelView) time.findViewById(R.id.wheel_view1)).setCurrentItem(22);
        time.getTitleBar().getRightView().performClick();
        // The time screen's confirmation starts an intent back to the editor; passing it to
        // newIntent is what adds the condition there.
        editor.newIntent(shadowOf(time).getNextStartedActivity());

        // a task: the lamp switched on
        edit.findViewById(R.id.add_task).performClick();
        AddTaskActivity tasks = next(edit, AddTaskActivity.class).get();
        tasks.findViewById(R.id.device_task).performClick();
        editor.newIntent(chooseLampAction(next(tasks, DeviceActionActivity.class).get()));
        // The save button shows as selected only once name, condition and device task are all set.
        assertTrue(edit.getTitleBar().getRightView().isSelected());

        edit.getTitleBar().getRightView().performClick();
        // Saving returns to HomeActivity after the asynchronous create reply, so the test waits
        // for that started intent before reading the server.
        SignedInHouse.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // get(0) is the only linkage the house has.
        LinkageBean saved = onServer().get(0);
        assertEquals("Night", saved.getName());
        assertEquals(22, saved.getLinkageConditions().get(0).getHour());
        assertEquals(home.lamp, saved.getLinkageTasks().get(0).getDeviceSerialNo());
        RecyclerView rows = linkageRows(smart.linkageFragment);
        // The linkage page refreshes itself and lists the new linkage as its single row.
        SignedInHouse.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void editedFromItsRow() throws Exception {
        home = StandInHouse.withLamp(server, "13800000082");
        nightAtTen(home.house.getHouseSerialNo(), DeviceDBManager.getInstance(home.app).getDeviceBySerial(home.lamp));
        SmartFragment smart = smart();

        EditLinkageActivity edit = openRow(smart, 0).get();
        // The editor's title shows it was opened on an existing linkage rather than a new one.
        assertEquals(edit.getString(R.string.edit_linkage), edit.getTitle().toString());
        edit.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Late night");
        edit.getTitleBar().getRightView().performClick();

        SignedInHouse.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        List<LinkageBean> saved = onServer();
        // A single linkage means saving updated the existing one and did not create a second.
        assertEquals(1, saved.size());
        assertEquals("Late night", saved.get(0).getName());
        assertEquals(home.lamp, saved.get(0).getLinkageTasks().get(0).getDeviceSerialNo());
    }

    @Test
    public void switchedOffFromItsRow() throws Exception {
        home = StandInHouse.withLamp(server, "13800000191");
        nightAtTen(home.house.getHouseSerialNo(), DeviceDBManager.getInstance(home.app).getDeviceBySerial(home.lamp));
        SmartFragment smart = smart();
        RecyclerView rows = linkageRows(smart.linkageFragment);
        SignedInHouse.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        lay(rows);

        // The row's own switch toggles the linkage without opening the editor.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_switch).performClick();
        // the row shows it switched off once the server took it
        SignedInHouse.waitFor(() -> ((app.ui.adapter.LinkageAdapter2) rows.getAdapter()).getData().get(0).isIsDisable());
        assertTrue(onServer().get(0).isIsDisable());
    }

    @Test
    public void deletedFromItsEditor() throws Exception {
        home = StandInHouse.withLamp(server, "13800000083");
        nightAtTen(home.house.getHouseSerialNo(), DeviceDBManager.getInstance(home.app).getDeviceBySerial(home.lamp));
        SmartFragment smart = smart();

        EditLinkageActivity edit = openRow(smart, 0).get();
        edit.findViewById(R.id.delete_linkage).performClick();
        // Lets the confirmation dialog that the delete button posts appear before it is looked up.
        ShadowLooper.idleMainLooper();
        // btn_right on that dialog confirms the deletion.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();

        SignedInHouse.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(0, onServer().size());
    }

    @Test
    public void oneKeySceneTaskTakesThePickedSceneBackToTheEditor() throws Exception {
        home = StandInHouse.withLamp(server, "13800000084");
        sceneWithLamp(home, "Morning");
        String evening = sceneWithLamp(home, "Evening");
        // The editor keeps its draft in EditLinkageCache, so it is cleared before building an
        // editor straight from an empty intent.
        app.utils.EditLinkageCache.clear();
        ActivityController<EditLinkageActivity> editor = Robolectric.buildActivity(EditLinkageActivity.class).setup();
        EditLinkageActivity edit = editor.get();

        edit.findViewById(R.id.add_task).performClick();
        AddTaskActivity tasks = next(edit, AddTaskActivity.class).get();
        assertEquals(android.view.View.VISIBLE, tasks.findViewById(R.id.one_key_scene_task).getVisibility());
        tasks.findViewById(R.id.one_key_scene_task).performClick();
        OnKeySceneSelectActivity pick = next(tasks, OnKeySceneSelectActivity.class).get();
        // Done stays disabled until at least one scene is ticked.
        assertFalse(pick.getTitleBar().getRightView().isEnabled());
        RecyclerView scenes = pick.findViewById(R.id.scene_list);
        lay(scenes);
        // Row 1 is expected to be the second scene made, "Evening".
        scenes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        assertTrue(pick.getTitleBar().getRightView().isEnabled());
        pick.getTitleBar().getRightView().performClick();
        editor.newIntent(shadowOf(pick).getNextStartedActivity());

        // The picked task is read from the editor's cache, where the intent fed back through
        // newIntent put it.
        LinkageBean.LinkageTask task = app.utils.EditLinkageCache.get().getLinkageTasks().get(0);
        assertEquals(5, task.getTaskType());
        assertEquals(evening, task.getSceneList().get(0).getSceneSerialNo());
        assertEquals(1, task.getSceneList().size());
        RecyclerView taskRows = edit.findViewById(R.id.task_list);
        lay(taskRows);
        // its row shows the scene count beside its kind
        android.widget.TextView count = taskRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.value);
        assertTrue(count.isShown());
        // The row's value text is the task briefing, which for this task gives the scene count.
        assertEquals(AutomationTaskUtils.getLinkageTaskBriefing(task), count.getText().toString());
    }

    @Test
    public void aLinkageIsNotSavedWithoutANameAConditionOrARealTask() throws Exception {
        home = StandInHouse.withLamp(server, "13800000085");
        app.utils.EditLinkageCache.clear();
        ActivityController<EditLinkageActivity> editor = Robolectric.buildActivity(EditLinkageActivity.class).setup();
        EditLinkageActivity edit = editor.get();

        // With nothing set, the first check that fails is the name. Each later click shows the
        // next missing part: the condition, then a valid task.
        edit.getTitleBar().getRightView().performClick();
        assertEquals(edit.getString(R.string.please_set_name), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.set_name).performClick();
        typeIntoEditDialog("Night");
        edit.getTitleBar().getRightView().performClick();
        assertEquals(edit.getString(R.string.please_add_linkage_condition), ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.add_condition).performClick();
        AddConditionActivity conditions = next(edit, AddConditionActivity.class).get();
        conditions.findViewById(R.id.add_timing).performClick();
        EditTimeActivity time = next(conditions, EditTimeActivity.class).get();
        // Confirms the time screen with the wheels left at their defaults; any time is enough for
        // a condition.
        time.getTitleBar().getRightView().performClick();
        editor.newIntent(shadowOf(time).getNextStartedActivity());
        edit.getTitleBar().getRightView().performClick();
        assertEquals(edit.getString(R.string.please_add_valid_task), ShadowToast.getTextOfLatestToast());

        // a delay alone does nothing
        edit.findViewById(R.id.add_task).performClick();
        // A delay task adds a row but still does not count as a valid task.
        editor.newIntent(chooseDelay(next(edit, AddTaskActivity.class).get()));
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.task_list)).getAdapter().getItemCount());
        // Clears the toasts so that the next check sees a toast made by this click and not the
        // earlier identical one.
        ShadowToast.reset();
        edit.getTitleBar().getRightView().performClick();
        assertEquals(edit.getString(R.string.please_add_valid_task), ShadowToast.getTextOfLatestToast());
        // No screen was started and the server holds nothing, so the save was refused before any
        // request.
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertEquals(0, onServer().size());
    }

    @Test
    public void aOneKeySceneTaskTakesAtMostFiveScenes() throws Exception {
        home = StandInHouse.withLamp(server, "13800000086");
        // Six scenes, one more than the picker accepts.
        for (int i = 1; i <= 6; i++) {
            sceneWithLamp(home, "Scene " + i);
        }
        app.utils.EditLinkageCache.clear();
        ActivityController<EditLinkageActivity> editor = Robolectric.buildActivity(EditLinkageActivity.class).setup();
        editor.get().findViewById(R.id.add_task).performClick();
        AddTaskActivity tasks = next(editor.get(), AddTaskActivity.class).get();
        tasks.findViewById(R.id.one_key_scene_task).performClick();
        OnKeySceneSelectActivity pick = next(tasks, OnKeySceneSelectActivity.class).get();
        RecyclerView scenes = pick.findViewById(R.id.scene_list);
        lay(scenes);

        // Ticks all six rows in order; the sixth click is the one over the limit.
        for (int i = 0; i < 6; i++) {
            scenes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox).performClick();
        }

        assertEquals(5, pick.sceneFragment.getSelectedSceneList().size());
        // The sixth checkbox stays unticked and the hint names the limit of 5.
        assertFalse(((android.widget.CheckBox) scenes.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.checkbox)).isChecked());
        assertEquals(pick.getString(R.string.max_scene_count_hint, 5),
                ((android.widget.TextView) pick.findViewById(R.id.tv_max_scene_hint)).getText().toString());
    }
}
