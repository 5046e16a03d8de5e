/*
 * Drives the linkage editor under Robolectric through each kind of condition it can take: device
 * states, indoor motion and presence sensors, outdoor temperature, humidity and sun position, and
 * a place with a range. Each path starts from EditLinkageActivity's add-condition menu, walks the
 * lists in between with next and lay, and ends on a condition screen whose save sends an intent
 * that save hands back to the editor through newIntent. The conditions live in EditLinkageCache,
 * which every screen and the editor share, so it is cleared before each new linkage and after
 * every test. StandInHouse sets up an account and its devices on the stub server before the
 * screens need them.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.lay;
import static com.elravo.phone.ui.activity.ScenesTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.StatusSeekBar;
import com.elravo.phone.ui.activity.map.LocationActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.store.RoomDBManager;
import app.utils.EditLinkageCache;

/** A linkage's conditions picked on the screens its add-condition menu opens, each coming back into the edited linkage. */
@RunWith(RobolectricTestRunner.class)
public class LinkageConditionsTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;
    /**
     * The editor is kept as a controller so that save can pass intents to the same instance with
     * newIntent; every condition in a test arrives at this one editor.
     */
    private ActivityController<EditLinkageActivity> editor;

    @After
    public void tearDown() throws Exception {
        // EditLinkageCache outlives a single test, so it is cleared here to stop one test's
        // conditions from showing up in the next.
        EditLinkageCache.clear();
    }

    private void newLinkage() {
        // The cache is cleared before the editor is built, so the editor opens on an empty
        // linkage.
        EditLinkageCache.clear();
        editor = Robolectric.buildActivity(EditLinkageActivity.class).setup();
    }

    private AddConditionActivity addCondition() {
        editor.get().findViewById(R.id.add_condition).performClick();
        // The menu returned is the activity that the editor's click started.
        return next(editor.get(), AddConditionActivity.class).get();
    }

    /** Saves the condition screen now open and takes it back to the editor; returns the editor's conditions. */
    private List<LinkageBean.LinkageCondition> save(AppActivity screen) {
        // The title bar's right view is the save. The intent it starts is delivered to the
        // existing editor with newIntent, not to a newly built one.
        screen.getTitleBar().getRightView().performClick();
        editor.newIntent(shadowOf(screen).getNextStartedActivity());
        // The editor's list must show exactly as many rows as the shared cache holds, so a
        // condition that reached the cache but not the list fails here.
        assertEquals(EditLinkageCache.get().getLinkageConditions().size(),
                ((RecyclerView) editor.get().findViewById(R.id.condition_list)).getAdapter().getItemCount());
        // Later edits show through a list returned earlier, and the reopen checks in the tests
        // rely on this.
        return EditLinkageCache.get().getLinkageConditions();
    }

    /** On the device state path: the device in this row of the device list, then its state in this row. */
    private <T extends Activity> T deviceState(int deviceRow, int stateRow, Class<T> screen) throws InterruptedException {
        AddConditionActivity conditions = addCondition();
        conditions.findViewById(R.id.add_device_state_change).performClick();
        SelectDeviceActivity devices = next(conditions, SelectDeviceActivity.class).get();
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        // Devices load asynchronously, so the loop waits until the requested row exists before
        // laying out.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() > deviceRow);
        // lay gives the RecyclerView a size so it binds view holders; without it,
        // findViewHolderForAdapterPosition would return null.
        lay(list);
        list.findViewHolderForAdapterPosition(deviceRow).itemView.performClick();
        SelectDeviceStatusActivity states = next(devices, SelectDeviceStatusActivity.class).get();
        RecyclerView rows = states.findViewById(R.id.recycler_view);
        lay(rows);
        // Each device type has its own state rows, so the row index chooses which state screen
        // opens, and the class passed to next checks that choice.
        rows.findViewHolderForAdapterPosition(stateRow).itemView.performClick();
        return next(states, screen).get();
    }

    /** Taps this row of the list of choices on the condition screen now open. */
    private static void choose(Activity screen, int row) {
        RecyclerView choices = screen.findViewById(R.id.recycler_view);
        lay(choices);
        choices.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void eachStateOfADeviceComesBackAsADeviceCondition() throws Exception {
        home = new StandInHouse(server, "13800000091", Arrays.asList("1"));
        String house = home.house.getHouseSerialNo();
        String lamp = home.server.addDevice(house, "", "Lamp", "adjustLCT");
        String fan = home.server.addDevice(house, "", "Fresh air", "freshair");
        String ac = home.server.addDevice(house, "", "AC", "airconditioner");
        String curtain = home.server.addDevice(house, "", "Curtain", "windowcurtains");
        // load is called after the devices are added, so the loaded house includes all four.
        home.load();
        newLinkage();

        // the lamp: switched off, its brightness, its colour temperature above the mark
        SwitchStatusActivity power = deviceState(0, 0, SwitchStatusActivity.class);
        power.findViewById(R.id.type_off).performClick();
        save(power);
        // Brightness is saved untouched and keeps its default of 25.
        save(deviceState(0, 1, BrightnessSettingActivity.class));
        ColorTemperatureSettingActivity kelvin = deviceState(0, 2, ColorTemperatureSettingActivity.class);
        // Greater-than is stored as logic type 3, checked after the loop; choosing less-than on
        // the reopened screen later stores 1.
        kelvin.findViewById(R.id.type_greater_than).performClick();
        save(kelvin);
        // the fresh air unit: a mode, a wind speed and an exhaust speed picked from its control data
        SelectDeviceModeActivity mode = deviceState(1, 1, SelectDeviceModeActivity.class);
        // Row 2 of the mode list saves as value 2, while row 2 of the wind and exhaust speed lists
        // saves as 3, so the saved value is not always the row index.
        choose(mode, 2);
        save(mode);
        SelectDeviceWindSpeedActivity wind = deviceState(1, 2, SelectDeviceWindSpeedActivity.class);
        choose(wind, 2);
        save(wind);
        SelectDeviceExhaustWindSpeedActivity exhaust = deviceState(1, 3, SelectDeviceExhaustWindSpeedActivity.class);
        choose(exhaust, 2);
        save(exhaust);
        // the air conditioner's swing and the curtain's position
        SelectDeviceWindDirectionActivity swing = deviceState(2, 3, SelectDeviceWindDirectionActivity.class);
        choose(swing, 1);
        save(swing);
        // The curtain is saved without changes and keeps its default position, 100.
        List<LinkageBean.LinkageCondition> saved = save(deviceState(3, 0, SelectCurtainsStatusActivity.class));

        // The rows follow save order, and each holds the device serial, the state name and the
        // state value.
        String[][] expected = {{lamp, "power", "0"}, {lamp, "light", "25"}, {lamp, "kelvin", "5000"}, {fan, "mode", "2"},
                {fan, "windspeed", "3"}, {fan, "exhaustspeed", "3"}, {ac, "winddirection", "1"}, {curtain, "strokepercentage", "100"}};
        assertEquals(expected.length, saved.size());
        for (int i = 0; i < expected.length; i++) {
            LinkageBean.LinkageCondition condition = saved.get(i);
            // Every device-state condition has condition type 8.
            assertEquals(8, condition.getConditionType());
            assertEquals(expected[i][0], condition.getDeviceSerialNo());
            assertEquals(expected[i][1], condition.getStateName());
            // The state name is the failure message, so a mismatch names the state that failed.
            assertEquals(expected[i][1], expected[i][2], condition.getStateValue());
        }
        assertEquals(3, saved.get(2).getLogicType());

        // the colour temperature condition opened again from its row: changed in place
        RecyclerView rows = editor.get().findViewById(R.id.condition_list);
        lay(rows);
        // The tap goes to the row's ly view, which reopens the condition's own screen.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly).performClick();
        kelvin = next(editor.get(), ColorTemperatureSettingActivity.class).get();
        kelvin.findViewById(R.id.type_less_than).performClick();
        // There are still eight conditions after saving the reopened screen, so the save replaced
        // the third condition in place rather than adding one.
        assertEquals(expected.length, save(kelvin).size());
        assertEquals(1, saved.get(2).getLogicType());

        // the lamp gone from the local store: a tap on its condition's row leaves the editor open
        app.data.store.DeviceDBManager devices = app.data.store.DeviceDBManager.getInstance(home.app);
        // The lamp is deleted only from the local store; the linkage's conditions still name its
        // serial.
        devices.deleteDevice(devices.findDeviceBySerial(lamp));
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly).performClick();
        // With the device gone, the tap starts no activity and the editor stays in front.
        assertEquals(null, shadowOf(editor.get()).getNextStartedActivity());
    }

    /** The environment screen opened from the add-condition menu, on its outdoor (0) or indoor (1) page. */
    private EnvironmentActivity environment(int page) {
        AddConditionActivity conditions = addCondition();
        conditions.findViewById(R.id.add_environment).performClick();
        EnvironmentActivity environment = next(conditions, EnvironmentActivity.class).get();
        ((androidx.viewpager.widget.ViewPager) environment.findViewById(R.id.view_pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        return environment;
    }

    /** On the indoor page: the sensor in this row of the room's list. */
    private <T extends Activity> T indoor(int row, Class<T> screen) throws InterruptedException {
        EnvironmentActivity environment = environment(1);
        RecyclerView rooms = environment.findViewById(R.id.recycler_view);
        // The adapter is set only after the rooms have loaded, so the wait covers both a null
        // adapter and an empty one.
        SignedInHouse.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 0);
        lay(rooms);
        // Each room row holds its own nested sensor list, which needs a separate layout before its
        // holders exist.
        RecyclerView sensors = rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_recycler_view);
        lay(sensors);
        sensors.findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(environment, screen).get();
    }

    @Test
    public void aMotionOrPresenceSensorComesBackFromTheIndoorPage() throws Exception {
        home = new StandInHouse(server, "13800000092", Arrays.asList("1"));
        String house = home.house.getHouseSerialNo();
        // The sensors are added to the house's first local room, so they appear under the first
        // row of the indoor page.
        String room = RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
        String pir = home.server.addDevice(house, room, "Motion", "human_body_sensor");
        String radar = home.server.addDevice(house, room, "Radar", "human_body_sensor_radar");
        String door = home.server.addDevice(house, room, "Door motion", "human_body_sensor");
        home.load();
        newLinkage();

        // Row 0 of the room's sensors opens the motion screen, and row 1 opens the presence screen
        // for the radar.
        HumanBodyInductionActivity motion = indoor(0, HumanBodyInductionActivity.class);
        motion.findViewById(R.id.type_nobody).performClick();
        // the room's other motion sensor chosen as the data source
        motion.findViewById(R.id.setting_data_source_device).performClick();
        // The data source screen is built by hand from the intent the click started, and its
        // result is handed back through the shadow.
        Intent sourceIntent = shadowOf(motion).getNextStartedActivity();
        DataSourceDeviceActivity sources = Robolectric.buildActivity(DataSourceDeviceActivity.class, sourceIntent).setup().get();
        RecyclerView sensors = sources.findViewById(R.id.recycler_view);
        lay(sensors);
        // Only two candidates are listed; row 1 is the door sensor, which the saved condition then
        // names.
        assertEquals(2, sensors.getAdapter().getItemCount());
        sensors.findViewHolderForAdapterPosition(1).itemView.performClick();
        sources.getTitleBar().getRightView().performClick();
        shadowOf(motion).receiveResult(sourceIntent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
        save(motion);
        List<LinkageBean.LinkageCondition> saved = save(indoor(1, HumanPresenceInductionActivity.class));

        assertEquals(2, saved.size());
        // Motion conditions are type 9 and presence conditions type 10. The chosen data source
        // replaces the tapped sensor as the device, and the room's serial is stored as the area
        // coding.
        assertEquals(9, saved.get(0).getConditionType());
        assertEquals(door, saved.get(0).getDeviceSerialNo());
        assertEquals(room, saved.get(0).getAreaCoding());
        // The nobody option saves as 0.
        assertEquals("0", saved.get(0).getStateValue());
        assertEquals(10, saved.get(1).getConditionType());
        assertEquals(radar, saved.get(1).getDeviceSerialNo());
        assertEquals("1", saved.get(1).getStateValue());

        // the motion condition opened again from its row: "somebody" now
        RecyclerView rows = editor.get().findViewById(R.id.condition_list);
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly).performClick();
        motion = next(editor.get(), HumanBodyInductionActivity.class).get();
        motion.findViewById(R.id.type_somebody).performClick();
        // The reopened motion screen saves in place, leaving two conditions; the value becomes 1
        // and the chosen data source is kept.
        assertEquals(2, save(motion).size());
        assertEquals("1", saved.get(0).getStateValue());
        assertEquals(door, saved.get(0).getDeviceSerialNo());
    }

    @Test
    public void theOutdoorTemperatureHumidityAndSunsetComeBackFromTheOutdoorPage() throws Exception {
        home = new StandInHouse(server, "13800000093", Arrays.asList("1"));
        newLinkage();

        EnvironmentActivity environment = environment(0);
        environment.findViewById(R.id.btn_temperature).performClick();
        TemperatureActivity temperature = next(environment, TemperatureActivity.class).get();
        // Greater-than again stores logic type 3, as it did for colour temperature.
        temperature.findViewById(R.id.type_greater_than).performClick();
        save(temperature);
        // Every save returns to the editor, so the menu and the environment screen are opened
        // again for each condition.
        environment = environment(0);
        environment.findViewById(R.id.btn_humidity).performClick();
        save(next(environment, HumidityActivity.class).get());
        environment = environment(0);
        environment.findViewById(R.id.btn_sunrise_sunset).performClick();
        SunriseSunsetActivity sun = next(environment, SunriseSunsetActivity.class).get();
        sun.getTitleBar().getRightView().performClick();
        // Saving before a sun position is chosen only shows this prompt and adds nothing, as the
        // count of three below confirms.
        assertEquals(sun.getString(R.string.please_select_sunrise_sunset_time), ShadowToast.getTextOfLatestToast());
        sun.findViewById(R.id.btn_sunset).performClick();
        ShadowLooper.idleMainLooper();
        // The offset picker is the latest dialog, the one the sunset button just showed.
        Dialog offset = ShadowDialog.getLatestDialog();
        ((WheelView) offset.findViewById(R.id.options1)).setCurrentItem(2); // half an hour before
        offset.findViewById(R.id.btn_save).performClick();
        List<LinkageBean.LinkageCondition> saved = save(sun);

        assertEquals(3, saved.size());
        // Outdoor temperature is type 2, humidity type 3 and sun position type 6. Sunset is
        // position 2, and the offset is stored in milliseconds: half an hour before is -30 × 60 ×
        // 1000 = -1800000.
        assertEquals(2, saved.get(0).getConditionType());
        assertEquals(3, saved.get(0).getLogicType());
        assertEquals(3, saved.get(1).getConditionType());
        assertEquals(6, saved.get(2).getConditionType());
        assertEquals(2, saved.get(2).getSunPositionType());
        assertEquals(-30 * 60 * 1000, saved.get(2).getTimeLong());

        // the sunset condition opened again from its row: sunrise, on the dot, now
        RecyclerView rows = editor.get().findViewById(R.id.condition_list);
        lay(rows);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly).performClick();
        sun = next(editor.get(), SunriseSunsetActivity.class).get();
        sun.findViewById(R.id.btn_sunrise).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is saved as it first shows, which gives an offset of 0.
        SignedInHouse.dialogHolding(R.id.btn_save).findViewById(R.id.btn_save).performClick();
        assertEquals(3, save(sun).size());
        assertEquals(1, saved.get(2).getSunPositionType());
        assertEquals(0, saved.get(2).getTimeLong());
    }

    /** A temperature dragged down to 0 ℃ is saved as 0, not as the bar's lowest mark, -20. */
    @Test
    public void aTemperatureDraggedToZeroIsSavedAsZero() {
        EditLinkageCache.clear();
        // The extras open the screen on an indoor sensor without the menu, and because the cache
        // was just cleared, the saved condition is item 0.
        Intent intent = new Intent().putExtra("is_indoor", true).putExtra("floor_room_name", "1F 客厅")
                .putExtra("room_serial_no", "room-1").putExtra("device_serial_no", "dev-1").putExtra("device_name", "Sensor");
        TemperatureActivity temperature = Robolectric.buildActivity(TemperatureActivity.class, intent).setup().get();
        StatusSeekBar bar = temperature.findViewById(R.id.temperature_seek_bar);
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Laying out the whole window gives the bar a width and height, from which the touch
        // points are taken.
        lay(temperature.getWindow().getDecorView());
        bar.draw(frame);
        // a tap at the middle puts the thumb there; the finger then drags it left, a frame drawn after each move, until it reads 0
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        bar.draw(frame);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        boolean zero = false;
        // Each pass moves the finger one pixel left and draws a frame, stopping at the first
        // reading of 0 or at the left edge.
        for (; !zero && x > 0; bar.draw(frame)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, --x, y, 0));
            zero = bar.getTemp() == 0;
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        temperature.getTitleBar().getRightView().performClick();
        // The saved begin value must be the 0 the drag stopped on.
        assertEquals(0, EditLinkageCache.get().getLinkageConditions().get(0).getBeginValue());
    }

    @Test
    public void aPlaceWithItsRangeComesBackAsALocationCondition() throws Exception {
        home = new StandInHouse(server, "13800000094", Arrays.asList("1"));
        newLinkage();
        EnvironmentActivity environment = environment(0);
        environment.findViewById(R.id.btn_location).performClick();
        LocationActivity place = next(environment, LocationActivity.class).get();
        place.findViewById(R.id.sb_area).performClick();
        ShadowLooper.idleMainLooper();
        // Saving the area picker as it opened sets the area. The range typed afterwards, 800, is
        // saved as 800, with no change of unit.
        SignedInHouse.dialogHolding(R.id.btn_save).findViewById(R.id.btn_save).performClick();
        ((EditText) place.findViewById(R.id.et_range)).setText("800");
        List<LinkageBean.LinkageCondition> saved = save(place);

        // A location condition is type 7 and keeps its range as scopeLong.
        assertEquals(7, saved.get(0).getConditionType());
        assertEquals(800, saved.get(0).getScopeLong());
        // opened again from its row, the form holds the range
        RecyclerView rows = editor.get().findViewById(R.id.condition_list);
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly).performClick();
        place = next(editor.get(), LocationActivity.class).get();
        // The reopened form fills the range field from the saved condition.
        assertEquals("800", ((EditText) place.findViewById(R.id.et_range)).getText().toString());
    }
}
