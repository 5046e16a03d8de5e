/*
 * Robolectric tests drive `DeviceSettingActivity` against the stub server held by the rule. Each
 * test builds a house on `home`, adds devices through `home.server`, and calls `home.load()`
 * before opening the page with `open`. `open` waits until the room row exists. `stored` reloads
 * before it reads, so its checks show what the server kept. Plain `DeviceDBManager` reads show
 * only the local store. The offline tests wait for every pending reply before `server.stop()`, so
 * only the taps after it fail.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.find;
import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.elravo.phone.widget.setting.DeviceSettingArea;
import com.elravo.phone.widget.setting.DeviceSettingName;
import com.elravo.phone.widget.setting.SettingDeleteBtn;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A device's settings screen, built from its type's rows: its name and its room are changed from
 * their rows, kept by the server, and shown again when the page reopens; the common row marks it
 * common; a delete there is counted on the rooms tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    /**
     * Per-test stub server; the offline test stops it after the pages have loaded.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /** The innermost list row that shows the text. */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = row(child, text);
                if (found != null) {
                    return view instanceof RecyclerView && found instanceof TextView ? child : found;
                }
            }
        }
        return null;
    }

    /**
     * The room row is added only after the page's loads answer, so returning after it appears
     * means the rows are built.
     */
    private DeviceSettingActivity open(String serialNo) throws InterruptedException {
        Intent intent = new Intent(home.app, DeviceSettingActivity.class);
        intent.putExtra("serialNo", serialNo);
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        SignedInHouse.waitFor(() -> find(activity.findViewById(R.id.content), DeviceSettingArea.class) != null);
        return activity;
    }

    /**
     * Reloads from the server first, so the result is the server's copy: null when the server no
     * longer has the device.
     */
    private DeviceBean stored(String serialNo) throws InterruptedException {
        home.load();
        return DeviceDBManager.getInstance(home.app).getDeviceBySerial(serialNo);
    }

    /** Renamed, marked common and moved to another room on one visit: each change is kept. */
    @Test
    public void aDeviceIsRenamedAndMovedToAnotherRoom() throws Exception {
        home = new StandInHouse(server, "13800000081", Arrays.asList("Hall", "Study"));
        RoomBean hall = null;
        RoomBean study = null;
        // Matches rooms by name, since their serials are made by the stub server.
        for (RoomBean room : RoomDBManager.getInstance(home.app).getAllRooms()) {
            if ("Hall".equals(room.getRoomName())) {
                hall = room;
            } else if ("Study".equals(room.getRoomName())) {
                study = room;
            }
        }
        assertNotNull(study);
        // Hall's serial puts the lamp in Hall; `hall` is not asserted, so a missing Hall would
        // throw here.
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), hall.getRoomSerialNo(), "Lamp", "breaker_light");
        home.load();
        DeviceSettingActivity activity = open(lamp);

        // the name row opens the editor; its save sends the new name
        DeviceSettingName name = find(activity.findViewById(R.id.content), DeviceSettingName.class);
        name.performClick();
        EditTextLayout field = name.nameEditDialog.findViewById(R.id.edit_name);
        field.getEditText().setText("Reading lamp");
        name.nameEditDialog.findViewById(R.id.btn_save).performClick();
        SignedInHouse.waitFor(() -> "Reading lamp".equals(name.getRightText().toString()));
        // Read through `stored`, so the new name is the server's.
        assertEquals("Reading lamp", stored(lamp).getName());

        // marked common on the same visit, it stays common through the move below
        activity.findViewById(R.id.btn_set_common_switch).performClick();
        // This wait reads the local store without a reload.
        SignedInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());

        // the room row opens the room picker; the room picked there is the device's room
        find(activity.findViewById(R.id.content), DeviceSettingArea.class).performClick();
        // The room row starts the picker for a result; the intent is kept to send the picker's
        // answer back to this page.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectFloorRoomActivity.class.getName(), pick.getComponent().getClassName());
        SelectFloorRoomActivity picker = Robolectric.buildActivity(SelectFloorRoomActivity.class, pick).setup().get();
        // Laid out so the Study row and its name view have positions for the touch below.
        lay(picker.getWindow().getDecorView());
        // a finger on the room's name ticks the row's check box
        View studyRow = row(picker.findViewById(R.id.list), "Study");
        View studyName = studyRow.findViewById(R.id.room_name);
        // DOWN then UP at the centre of the name view, in the row's coordinates, made from the
        // name's left/top plus half its size.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            studyRow.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    studyName.getLeft() + studyName.getWidth() / 2f, studyName.getTop() + studyName.getHeight() / 2f, 0));
        }
        // Lets the tap's click handling run, so Study is ticked before Done.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        picker.onRightClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Feeds the picker's result intent back to the settings page, as the framework would when
        // the picker closes.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String studySerialNo = study.getRoomSerialNo();
        // The move shows in the local store once its reply is handled; `stored` then confirms the
        // server kept Study.
        SignedInHouse.waitFor(() -> studySerialNo.equals(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getRoomSerialNo()));
        assertTrue("still common", DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
        assertEquals(studySerialNo, stored(lamp).getRoomSerialNo());

        // reopened, the page shows both
        DeviceSettingActivity again = open(lamp);
        assertEquals("Reading lamp", find(again.findViewById(R.id.content), DeviceSettingName.class).getRightText().toString());
        // The area row shows the room as `getRoomDisplayName` gives it, not the bare room name.
        assertEquals(RoomDBManager.getInstance(home.app).getRoomDisplayName(studySerialNo),
                find(again.findViewById(R.id.content), DeviceSettingArea.class).getRightText().toString());
    }

    /** The wait dialog of the page's two loads closes once both have answered, so the rows can be tapped. */
    @Test
    public void theWaitDialogClosesOverTheRows() throws Exception {
        home = new StandInHouse(server, "13800000084", Collections.singletonList("Hall"));
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), "", "Hall lamp", "breaker_light");
        home.load();
        open(lamp);
        // 500 ms of main-looper time lets both loads' replies and the dialog's dismissal run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Each row a type's data offers opens its screen: a curtain's, an air conditioner's, a sensor's and a wall switch's. */
    @Test
    public void eachOfferedRowOpensItsScreen() throws Exception {
        home = new StandInHouse(server, "13800000086", Collections.singletonList("Hall"));
        // Each settings row class maps to the activity its tap must start.
        java.util.Map<Class<?>, Class<?>> screens = new java.util.HashMap<>();
        screens.put(com.elravo.phone.widget.setting.DeviceSettingShare.class, DeviceShareActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingUpgrade.class, FirmwareUpdateActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingScene.class, DeviceSceneActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingLinkage.class, DeviceLinkageActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingTravel.class, DeviceTravelActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingCardConfig.class, BrowserActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingSensitivity.class, SensitivitySettingActivity.class);
        screens.put(com.elravo.phone.widget.setting.DeviceSettingLightShow.class, DeviceLedSetActivity.class);
        java.util.Set<Class<?>> opened = new java.util.HashSet<>();
        // The device is named after its type, so a failing message names the type.
        for (String type : new String[]{"windowcurtains", "airconditioner", "human_body_sensor", "wall_switch2"}) {
            String device = home.server.addDevice(home.house.getHouseSerialNo(), "", type, type);
            home.load();
            DeviceSettingActivity activity = open(device);
            // The linkage row stands in as a sign that the rows have been built.
            SignedInHouse.waitFor(() -> find(activity.findViewById(R.id.content), com.elravo.phone.widget.setting.DeviceSettingLinkage.class) != null);
            assertNull(type, find(activity.findViewById(R.id.content), com.elravo.phone.widget.setting.DeviceSettingTODO.class));
            // Rows a type does not offer are skipped; a type may open several.
            for (java.util.Map.Entry<Class<?>, Class<?>> row : screens.entrySet()) {
                View shown = find(activity.findViewById(R.id.content), row.getKey().asSubclass(View.class));
                if (shown != null) {
                    // a person's taps are more than @SingleClick's interval apart
                    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    shown.performClick();
                    // Started activities are recorded on the application's shadow. This waits
                    // until one is there.
                    SignedInHouse.waitFor(() -> shadowOf(home.app).peekNextStartedActivity() != null);
                    // `get` consumes the recorded start, so the next row's check sees only its
                    // own.
                    Intent next = shadowOf(home.app).getNextStartedActivity();
                    assertNotNull(type + " " + row.getKey().getSimpleName(), next);
                    assertEquals(type + " " + row.getKey().getSimpleName(), row.getValue().getName(), next.getComponent().getClassName());
                    opened.add(row.getKey());
                }
            }
        }
        // Every mapped row was offered by at least one of the four types and opened its screen.
        assertEquals(screens.keySet(), opened);
    }

    /**
     * Each type lists the rows the screen has for it (its controller and feedback on all, key names, panel lock,
     * motor reverse, dimming cycle, the radar's range, the unit), and a dimming cycle set there is shown on reopening.
     */
    @Test
    public void eachTypeListsItsRowsAndACycleSetIsKept() throws Exception {
        home = new StandInHouse(server, "13800000087", Collections.singletonList("Hall"));
        // A LinkedHashMap keeps the types in this order for the checks below.
        java.util.Map<String, Class<? extends View>> rows = new java.util.LinkedHashMap<>();
        rows.put("wall_switch2", com.elravo.phone.widget.setting.DeviceSettingModifyKeyName.class);
        rows.put("airconditioner", com.elravo.phone.widget.setting.DeviceSettingPanelLock.class);
        rows.put("windowcurtains", com.elravo.phone.widget.setting.DeviceSettingCodeMotorReverse.class);
        rows.put("human_body_sensor_radar", com.elravo.phone.widget.setting.DeviceSettingSensitivityRange.class);
        rows.put("noise_sensor", com.elravo.phone.widget.setting.DeviceSettingUnit.class);
        rows.put("adjustLight", com.elravo.phone.widget.setting.DeviceSettingDimmingCycle.class);
        String gateway = home.server.addController(home.house.getHouseSerialNo(), null, "Gateway", "0x0002");
        java.util.Map<String, String> devices = new java.util.HashMap<>();
        for (String type : rows.keySet()) {
            // Every device is put on the gateway, so each page has a controller row naming it.
            devices.put(type, home.server.addDevice(home.house.getHouseSerialNo(), "", type, type));
            home.server.putOnController(devices.get(type), gateway);
        }
        home.load();
        for (java.util.Map.Entry<String, Class<? extends View>> row : rows.entrySet()) {
            View content = open(devices.get(row.getKey())).findViewById(R.id.content);
            assertNotNull(row.getKey(), find(content, row.getValue()));
            assertNotNull(row.getKey(), find(content, com.elravo.phone.widget.setting.DeviceSettingFeedBack.class));
            // "Gateway" is the name given to the controller above.
            assertEquals(row.getKey(), "Gateway", find(content, com.elravo.phone.widget.setting.DeviceSettingCoor.class).getRightText().toString());
        }

        // the dimmer: a cycle picked on its wheel is sent, and the page reopened reads it
        String device = devices.get("adjustLight");
        com.elravo.phone.widget.setting.DeviceSettingDimmingCycle cycle =
                find(open(device).findViewById(R.id.content), com.elravo.phone.widget.setting.DeviceSettingDimmingCycle.class);
        cycle.performClick();
        android.app.Dialog dialog = SignedInHouse.dialogHolding(R.id.options1);
        com.contrarywind.view.WheelView wheel = dialog.findViewById(R.id.options1);
        // Selects the wheel item labelled "5.7s". If no item has that label, the selection stays
        // where it was and the wait below never succeeds.
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if ("5.7s".equals(((com.elravo.phone.bean.TimeLimitBean) wheel.getAdapter().getItem(i)).getLabel())) {
                wheel.setCurrentItem(i);
            }
        }
        dialog.findViewById(R.id.btn_save).performClick();
        SignedInHouse.waitFor(() -> "5.7s".equals(cycle.getRightText().toString()));
        // A fresh page shows the cycle, read back from its load.
        assertEquals("5.7s", find(open(device).findViewById(R.id.content), com.elravo.phone.widget.setting.DeviceSettingDimmingCycle.class)
                .getRightText().toString());
    }

    /**
     * Offline, a setting picked on a sensor's wheel row fails: its wait dialog closes over the rows. A rename that
     * fails leaves the device its name, which the editor offers again.
     */
    @Test
    public void aSettingThatFailsOfflineClosesItsWaitDialogAndKeepsTheName() throws Exception {
        home = new StandInHouse(server, "13800000088", Collections.singletonList("Hall"));
        java.util.Map<String, Class<? extends View>> rows = new java.util.LinkedHashMap<>();
        rows.put("temperature_sensor", com.elravo.phone.widget.setting.DeviceSettingCalibration.class);
        rows.put("door_contact", com.elravo.phone.widget.setting.DeviceSettingModeSelection.class);
        rows.put("human_body_sensor_radar", com.elravo.phone.widget.setting.DeviceSettingSensitivityRange.class);
        java.util.Map<String, String> devices = new java.util.HashMap<>();
        for (String type : rows.keySet()) {
            // These devices are on no gateway; each gets its type as its name.
            devices.put(type, home.server.addDevice(home.house.getHouseSerialNo(), "", type, type));
        }
        home.load();
        java.util.Map<String, DeviceSettingActivity> pages = new java.util.HashMap<>();
        // All three pages are opened while the server is up, so their loads succeed.
        for (String type : rows.keySet()) {
            pages.put(type, open(devices.get(type)));
        }
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        server.stop();

        for (java.util.Map.Entry<String, Class<? extends View>> row : rows.entrySet()) {
            DeviceSettingActivity page = pages.get(row.getKey());
            // Tapping the row opens a wheel dialog; Save is pressed without changing it, so the
            // request goes out and fails.
            find(page.findViewById(R.id.content), row.getValue()).performClick();
            SignedInHouse.dialogHolding(R.id.options1).findViewById(R.id.btn_save).performClick();
            SignedInHouse.waitFor(SignedInHouse::repliesTaken);
            // The failed reply's handling runs within the idled 500 ms, so the dialog is checked
            // after it.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertFalse(row.getKey(), page.isWaitDialogShowing());
        }

        DeviceSettingName name = find(pages.get("door_contact").findViewById(R.id.content), DeviceSettingName.class);
        name.performClick();
        EditTextLayout field = name.nameEditDialog.findViewById(R.id.edit_name);
        // The rename fails because the server is down.
        field.getEditText().setText("Front door");
        name.nameEditDialog.findViewById(R.id.btn_save).performClick();
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        // A full second of looper time separates this tap from the earlier one, for the same
        // reason as the idle before the taps in the row test above.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        name.performClick();
        // The editor offers the device's own name, "door_contact" from when it was added, rather
        // than the text typed before the failure.
        assertEquals("door_contact", field.getEditText().getText().toString());
    }

    /** A curtain's motor reverse, once it has succeeded, leaves the page's other pending work: another view's post still runs. */
    @Test
    public void aMotorReverseLeavesOtherViewsPostsPending() throws Exception {
        home = new StandInHouse(server, "13800000310", Collections.singletonList("Hall"));
        String curtain = home.server.addDevice(home.house.getHouseSerialNo(), "", "Curtain", "windowcurtains");
        home.load();
        DeviceSettingActivity activity = open(curtain);
        View content = activity.findViewById(R.id.content);
        boolean[] ran = {false};
        // A callback posted on another view of the page, due a minute later.
        content.postDelayed(() -> ran[0] = true, 60_000);

        find(content, com.elravo.phone.widget.setting.DeviceSettingCodeMotorReverse.class).performClick();
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // The success toast marks that the reverse has finished.
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(ran[0]);
        // Sixty seconds of looper time reach the post's due time; it runs only if the reverse's
        // handling left it queued.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the other view's post ran", ran[0]);
    }

    /**
     * Polling helper: reloads from the server each call. An interrupted reload gives false, so the
     * wait keeps polling.
     */
    private boolean favouriteAfterReload(String serialNo) {
        try {
            home.load();
        } catch (InterruptedException e) {
            return false;
        }
        return DeviceDBManager.getInstance(home.app).getDeviceBySerial(serialNo).getIsFavourite();
    }

    /** The common row (DeviceSettingCommon): its switch marks the lamp common on the server, and the house loads it so. */
    @Test
    public void theCommonRowMarksTheDeviceCommon() throws Exception {
        home = new StandInHouse(server, "13800000082", Collections.singletonList("Hall"));
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), "", "Hall lamp", "breaker_light");
        home.load();
        // The lamp starts out not common.
        assertFalse(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
        Intent intent = new Intent(home.app, DeviceSettingActivity.class);
        intent.putExtra("serialNo", lamp);
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        // Waits for the switch to be inflated before tapping it.
        SignedInHouse.waitFor(() -> activity.findViewById(R.id.btn_set_common_switch) != null);

        activity.findViewById(R.id.btn_set_common_switch).performClick();

        // Passes only once the server has the lamp as common.
        SignedInHouse.waitFor(() -> favouriteAfterReload(lamp));
        assertTrue(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp).getIsFavourite());
    }

    /** The rooms tab, open behind the settings, counts a room's devices again once one is deleted there. */
    @Test
    public void theRoomsTabCountsAgainAfterADelete() throws Exception {
        home = new StandInHouse(server, "13800000085", Collections.singletonList("Hall"));
        String hall = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        // Two lamps in Hall, so the rooms tab shows 2 before the delete.
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), hall, "Garden lamp", "breaker_light");
        home.server.addDevice(home.house.getHouseSerialNo(), hall, "Porch lamp", "breaker_light");
        home.load();
        // Tab 1 of the home page shows the rooms list in `FloorListFragment`, which stays open
        // behind the settings page.
        HomeActivity homePage = SignedInHouse.openTab(1);
        RecyclerView rooms = homePage.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView().findViewById(R.id.room_recycler_view);
        // The count text is built from the same string resource the screen uses.
        assertEquals(home.app.getString(R.string.device_count_holder, 2), ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_device_num)).getText().toString());
        DeviceSettingActivity activity = open(lamp);

        find(activity.findViewById(R.id.content), SettingDeleteBtn.class).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(activity::isFinishing);
        // Laid out again so the rooms list rebinds its rows before the count is read.
        lay(homePage.getWindow().getDecorView());
        // Hall now counts 1.
        assertEquals(home.app.getString(R.string.device_count_holder, 1), ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_device_num)).getText().toString());
    }

    /** The delete card under the rows, once confirmed, takes the device off the server, the local store and the home's list. */
    @Test
    public void theDeleteCardRemovesTheDeviceEverywhere() throws Exception {
        home = new StandInHouse(server, "13800000083", Collections.singletonList("Hall"));
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), "", "Garden lamp", "breaker_light");
        home.server.addDevice(home.house.getHouseSerialNo(), "", "Porch lamp", "breaker_light");
        home.load();
        HomeActivity homePage = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Four home cards before the delete.
        HomeCardsTest.cards(homePage, 4);
        DeviceSettingActivity activity = open(lamp);

        find(activity.findViewById(R.id.content), SettingDeleteBtn.class).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(activity::isFinishing);
        assertNull(DeviceDBManager.getInstance(home.app).getDeviceBySerial(lamp));
        // After the delete there are three cards, and position 2 now holds the remaining lamp.
        assertEquals("Porch lamp", ((TextView) HomeCardsTest.cards(homePage, 3).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_device_name)).getText().toString());
        // `stored` reloads first, so null here means the server no longer returns the device.
        assertNull("the server no longer has it", stored(lamp));
    }
}
