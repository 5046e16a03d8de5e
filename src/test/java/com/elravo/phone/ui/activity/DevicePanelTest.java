/*
 * Drives each kind of device control panel under Robolectric against the stub server, and reads
 * results straight from that server's stored device status. Helpers seed devices and put them on
 * the home, report states through the same operation call a command uses, open a panel from a home
 * or room card, and turn taps into touch events at computed spots. Most tests tap a panel control,
 * then poll with waitForServer until the server holds the expected value. Tests that need pushes
 * start a HubServer, link the house through a HomeActivity and wait for hub.linked before acting.
 * Panels open under the fragment tag "device_view".
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.device.control.panel.AirConditionerFragment;
import app.device.control.panel.ColorDeviceFragment;
import app.device.control.panel.ColorTemperatureFragment;
import app.device.control.panel.CurtainFragment2;
import app.device.control.panel.DimmingFragment;
import app.device.control.panel.DoorbellFragment;
import app.device.control.panel.RollerShutterFragment;
import app.device.control.panel.SwitchDeviceFragment;
import app.device.control.panel.TwoKeyFragment;
import app.device.control.panel.WirelessInfraredFragment;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.AirConditionerSeekBar;
import com.elravo.phone.widget.ColorDevicePalette;
import com.elravo.phone.widget.HomeDeviceBaseView;
import com.elravo.phone.widget.KHCurtainSeek;
import com.elravo.phone.widget.RoundSeekBar;
import com.elravo.phone.widget.SwitchDeviceView;
import com.elravo.phone.widget.btnview.BaseBtnView;
import com.elravo.phone.widget.setting.DeviceSettingCalibration;
import com.elravo.phone.widget.setting.DeviceSettingKeyChange;
import com.elravo.phone.widget.setting.DeviceSettingKeyStudy;
import com.elravo.stub.hub.HubServer;
import com.elravo.stub.server.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The control panels that a device's card on the home opens: each kind sends its command to the
 * stand-in server and shows the state the device reports, within its range.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePanelTest {
    /**
     * Each test gets its own server; home is rebuilt per test by new StandInHouse.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    /** A device on the home page (a panel opened from the home closes once its device leaves it). */
    private String device(String name, String deviceType) throws InterruptedException {
        // Added with no room. The device only gets a home card because deviceIsHomePage marks it
        // as shown on the home page.
        String serialNo = home.server.addDevice(home.house.getHouseSerialNo(), null, name, deviceType);
        SignedInHouse.Reply<HttpData<Void>> done = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deviceIsHomePage(new ApplicationLifecycle(), Collections.singletonList(serialNo), true, done);
        done.await();
        return serialNo;
    }

    /** The device reports a state (it reaches the server as a command would), then the app loads the house. */
    private void report(String serialNo, String status) throws InterruptedException {
        // The JSON text becomes a Map and is wrapped under "status". For example,
        // "{\"light\":150}" is sent as {status: {light: 150}}. Gson parses the numbers in an
        // untyped Map as doubles. This method does not reload the house; openPanel or the test
        // calls home.load() afterwards.
        Map<String, Object> state = Collections.singletonMap("status", new Gson().fromJson(status, Map.class));
        SignedInHouse.Reply<HttpData<Void>> done = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.operationDevice(new ApplicationLifecycle(), serialNo, state, done);
        done.await();
    }

    /** What the stand-in server holds as the device's status. */
    @SuppressWarnings("unchecked")
    private JsonObject onServer(String serialNo) throws Exception {
        // Reads the server's private devices map through reflection, because these tests check
        // what the server stored and not what the app shows.
        Field devices = StubServer.class.getDeclaredField("devices");
        devices.setAccessible(true);
        // Locks on the server instance around the read, and deepCopy hands back a snapshot instead
        // of the live JsonObject. An unknown serial number makes get return null and throws.
        synchronized (home.server) {
            return ((Map<String, JsonObject>) devices.get(home.server)).get(serialNo)
                    .getAsJsonObject("stateData").getAsJsonObject("status").deepCopy();
        }
    }

    private int serverValue(String serialNo, String key) throws Exception {
        JsonObject status = onServer(serialNo);
        // A missing key reads as -1, so a wait for a real value never matches before the command
        // arrives.
        return status.has(key) ? status.get(key).getAsInt() : -1;
    }

    private void waitForServer(String serialNo, String key, int value) throws Exception {
        // Any exception, such as a status not yet present, counts as not yet matched and keeps the
        // poll going.
        SignedInHouse.waitFor(() -> {
            try {
                return serverValue(serialNo, key) == value;
            } catch (Exception e) {
                return false;
            }
        });
        // Asserting again after the wait fails with the key's name and the value actually held.
        assertEquals(key, value, serverValue(serialNo, key));
    }

    /**
     * A depth-first search that returns the first HomeDeviceBaseView whose tv_device_name equals
     * the name, or null. It assumes every such card has that TextView.
     */
    private static HomeDeviceBaseView card(View view, String name) {
        if (view instanceof HomeDeviceBaseView
                && name.equals(((TextView) view.findViewById(R.id.tv_device_name)).getText().toString())) {
            return (HomeDeviceBaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomeDeviceBaseView found = card(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void lay(View view) {
        SignedInHouse.lay(view);
        // the dials learn their radii while drawing
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /** Opens the home and the device card's panel. */
    private <T extends Fragment> T openPanel(String name, Class<T> kind) throws InterruptedException {
        // Loading first puts the latest reported state into the store. Every call builds a new
        // HomeActivity, so opening the same device again shows its newest state.
        home.load();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The home's cards appear only after data and layout, so layout runs on every poll.
        SignedInHouse.waitFor(() -> {
            lay(decor);
            // the home's weather is in too: its reply would land on the next test's fresh store
            return card(decor, name) != null && ((TextView) activity.findViewById(R.id.tv_district)).getText().length() > 0;
        });
        HomeDeviceBaseView card = card(decor, name);
        assertNotNull("no card for " + name, card);
        // the card's operate button opens its panel (a light's card itself switches it)
        card.findViewById(R.id.btn_device_operate).performClick();
        // The operate button adds the panel under "device_view". The assertion message prints the
        // panel, or null if none was added.
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("device_view");
        assertTrue(String.valueOf(panel), kind.isInstance(panel));
        // A second layout and draw sizes the panel's views, so the touch coordinates computed
        // later are real.
        lay(decor);
        return kind.cast(panel);
    }

    /**
     * Dispatches one event at view-local coordinates with the current uptime, then recycles it.
     * The event is not reused after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Running the main looper's pending tasks lets the click handlers' posted work happen
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapCentre(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * StandInHouse is given a single room, so index 0 is the "Hall" room.
     */
    private String firstRoom() {
        return app.data.store.RoomDBManager.getInstance(home.app).getAllRooms().get(0).getRoomSerialNo();
    }

    /** The room page with its device cards laid out. */
    private RoomDeviceActivity openRoom(String... names) throws InterruptedException {
        android.content.Intent intent = new android.content.Intent(home.app, RoomDeviceActivity.class);
        intent.putExtra("roomSerialNo", firstRoom());
        RoomDeviceActivity room = Robolectric.buildActivity(RoomDeviceActivity.class, intent).setup().get();
        View decor = room.getWindow().getDecorView();
        SignedInHouse.waitFor(() -> {
            lay(decor);
            return java.util.Arrays.stream(names).allMatch(name -> card(decor, name) != null);
        });
        return room;
    }

    /** Back from a panel on the room page closes the panel; the room stays. */
    @Test
    public void backClosesThePanelNotTheRoom() throws Exception {
        home = new StandInHouse(server, "13800000056", Collections.singletonList("Hall"));
        // Added straight into the room, so it has a room card and not a home card.
        home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Hall AC", "airconditioner");
        home.load();
        RoomDeviceActivity room = openRoom("Hall AC");
        card(room.getWindow().getDecorView(), "Hall AC").findViewById(R.id.btn_device_operate).performClick();
        // The room page hosts panels under the same tag as the home.
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("device_view") instanceof AirConditionerFragment);

        room.onBackPressed();
        // Back removes the panel and leaves the room page running.
        assertFalse(room.isFinishing());
    }

    /** A room with a human body sensor and a noise sensor opens; their cards read the sensors. */
    @Test
    public void aSensorRoomOpens() throws Exception {
        home = new StandInHouse(server, "13800000057", Collections.singletonList("Hall"));
        // A trigger of 1 must read as the "somebody" string on the sensor's card.
        report(home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Hall sensor", "human_body_sensor"), "{\"trigger\":1}");
        report(home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Hall noise", "noise_sensor"), "{\"noise\":42}");
        home.load();
        View decor = openRoom("Hall sensor", "Hall noise").getWindow().getDecorView();
        assertEquals(home.app.getString(R.string.somebody), ((TextView) card(decor, "Hall sensor").findViewById(R.id.tv_value)).getText().toString());
        // A noise reading of 42 shows as "42dB".
        assertEquals("42dB", ((TextView) card(decor, "Hall noise").findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void aSwitchTurnsOnAndOff() throws Exception {
        home = new StandInHouse(server, "13800000051", Collections.singletonList("Hall"));
        String lamp = device("Hall lamp", "breaker_light");
        SwitchDeviceFragment panel = openPanel("Hall lamp", SwitchDeviceFragment.class);
        SwitchDeviceView button = panel.getView().findViewById(R.id.switch_view);
        // A new switch reports nothing, so the panel starts closed.
        assertFalse(button.isOpen());

        tapCentre(button);
        // Waiting on the server first shows that the tap sent power 1; the button then has to
        // follow.
        waitForServer(lamp, "power", 1);
        SignedInHouse.waitFor(button::isOpen);

        tapCentre(button);
        waitForServer(lamp, "power", 0);
        SignedInHouse.waitFor(() -> !button.isOpen());
    }

    @Test
    public void aDimmerShowsItsBrightnessAndItsCentreSwitchesPower() throws Exception {
        home = new StandInHouse(server, "13800000052", Collections.singletonList("Hall"));
        String lamp = device("Desk lamp", "adjustLight");
        // Power is on, but the brightness is 0.
        report(lamp, "{\"power\":1,\"light\":0}");
        DimmingFragment panel = openPanel("Desk lamp", DimmingFragment.class);
        RoundSeekBar dial = panel.getView().findViewById(R.id.round_seek_bar);
        // a brightness of 0 shows as off, whatever the power says
        assertEquals(0, dial.getProgress());
        assertFalse(dial.isOpen());

        tapCentre(dial);
        // The centre tap sends power 1 even though the dial showed off.
        waitForServer(lamp, "power", 1);

        // A reported 150 lies above the dial's range.
        report(lamp, "{\"light\":150}");
        // The first panel's HomeActivity is left as it is; a new one is opened so the new report
        // is read.
        panel = openPanel("Desk lamp", DimmingFragment.class);
        dial = panel.getView().findViewById(R.id.round_seek_bar);
        // the dial holds 0..100
        assertEquals(100, dial.getProgress());
        assertTrue(dial.isOpen());
    }

    @Test
    public void anAirConditionerTakesCommandsOnlyWhileOnWithinItsRange() throws Exception {
        home = new StandInHouse(server, "13800000053", Collections.singletonList("Hall"));
        String ac = device("Hall AC", "airconditioner");
        // The reported temperature of 35 lies above the range shown on the dial.
        report(ac, "{\"power\":0,\"mode\":1,\"windspeed\":0,\"winddirection\":0,\"temperature\":35}");
        AirConditionerFragment panel = openPanel("Hall AC", AirConditionerFragment.class);
        AirConditionerSeekBar dial = panel.getView().findViewById(R.id.air_conditioner_seek_bar);
        // 35 reported, shown within the type's 16..30
        assertEquals(30f, dial.getTemp(), 0f);
        RecyclerView modes = panel.getView().findViewById(R.id.mode_value_recycler_view);

        // while off a mode is refused on the spot
        modes.getChildAt(1).performClick();
        assertEquals(panel.getString(R.string.device_off_disable), ShadowToast.getTextOfLatestToast());
        // The mode on the server is still the reported 1, which shows that no command went out.
        assertEquals(1, serverValue(ac, "mode"));

        tapCentre(dial);
        waitForServer(ac, "power", 1);
        SignedInHouse.waitFor(dial::isOpen);
        // The mode list is laid out again after power on before its child is clicked.
        lay(panel.getView());
        modes.getChildAt(1).performClick();
        // The second mode item (index 1) sends mode 2.
        waitForServer(ac, "mode", 2);
        // a tap on the arc sends the degree it lands nearest to, as a drag there shows
        tap(dial, dial.getWidth() / 4f, dial.getHeight() / 2f);
        // A tap at a quarter of the width and half the height lands at 19 degrees.
        waitForServer(ac, "temperature", 19);
    }

    @Test
    public void aCurtainOpensAndShowsItsPositionReversed() throws Exception {
        home = new StandInHouse(server, "13800000054", Collections.singletonList("Hall"));
        String curtain = device("Hall curtain", "windowcurtains");
        // Strokestate 3 is reported here, and it is also the value the pause has to send.
        report(curtain, "{\"strokepercentage\":30,\"strokestate\":3}");
        CurtainFragment2 panel = openPanel("Hall curtain", CurtainFragment2.class);
        KHCurtainSeek seek = panel.getView().findViewById(R.id.curtain_seek);
        // drawn from the other side: 30 % open is 70 on the bar
        assertEquals(70, seek.progress);

        View open = panel.getView().findViewById(R.id.btn_open);
        tap(open, open.getWidth() / 2f, open.getHeight() / 2f);
        // Waiting for 2 first matters: the state already reads 3, so a wait for 3 alone would pass
        // without the pause button doing anything.
        waitForServer(curtain, "strokestate", 2);
        panel.getView().findViewById(R.id.btn_pause).performClick();
        waitForServer(curtain, "strokestate", 3);
    }

    /** The stand-in hub pushes the server's state changes to the home, as the start command's does. */
    private HubServer hub() throws java.io.IOException {
        // Starts a hub that resolves members through the server, and forwards every server state
        // change to it as a "received" push for that house.
        HubServer hub = HubServer.start(home.server::member);
        home.server.onStateChange((house, push) -> hub.push(house, "received", push));
        return hub;
    }

    private String cardValue(View decor, String name) {
        // Layout before reading, so the card has rebound to the latest pushed state.
        lay(decor);
        return ((TextView) card(decor, name).findViewById(R.id.tv_value)).getText().toString();
    }

    /** Told to open, the curtain's motor moves there and reports it: its card in the room reads 100 %; told to close, 0 %. */
    @Test
    public void aCurtainOpenedAndClosedShowsItsEndOnItsCard() throws Exception {
        home = new StandInHouse(server, "13800000058", Collections.singletonList("Hall"));
        // Here the hub is started without hub(), because the pushes are collected in a list
        // instead of being forwarded at once.
        HubServer hub = HubServer.start(home.server::member);
        java.util.List<String> pushes = new java.util.concurrent.CopyOnWriteArrayList<>();
        home.server.onStateChange((house, push) -> pushes.add(push));
        home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Hall curtain", "windowcurtains");
        home.load();
        Robolectric.buildActivity(HomeActivity.class).setup(); // the home links the house's push
        // Commands are tapped only after the home has linked the house on the hub, so their pushes
        // have somewhere to go.
        SignedInHouse.waitFor(() -> hub.linked(home.house.getHouseSerialNo()));
        RoomDeviceActivity room = openRoom("Hall curtain");
        View decor = room.getWindow().getDecorView();
        // This panel is opened from the room card, not the home, so the 100% and 0% read below
        // come from the room card.
        card(decor, "Hall curtain").findViewById(R.id.btn_device_operate).performClick();
        lay(decor);
        View panel = room.getSupportFragmentManager().findFragmentByTag("device_view").getView();

        // pushAfterReply gets the tap together with the pushes it causes, and sends those pushes
        // to the house through the hub.
        SignedInHouse.pushAfterReply(() -> tapCentre(panel.findViewById(R.id.btn_open)), hub, home.house.getHouseSerialNo(), pushes);
        SignedInHouse.waitFor(() -> "100%".equals(cardValue(decor, "Hall curtain")));
        SignedInHouse.pushAfterReply(() -> tapCentre(panel.findViewById(R.id.btn_close)), hub, home.house.getHouseSerialNo(), pushes);
        SignedInHouse.waitFor(() -> "0%".equals(cardValue(decor, "Hall curtain")));
        // Stops the hub this test started.
        hub.stop();
    }

    /** In a room, a card menu's Switch turns a dimmer's and a curtain's card big, its bar and percentage shown; Switch again, small. */
    @Test
    public void aCardMenusSwitchTurnsADimmerAndACurtainBigAndBack() throws Exception {
        home = new StandInHouse(server, "13800000359", Collections.singletonList("Hall"));
        report(home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Desk lamp", "adjustLight"), "{\"power\":1,\"light\":50}");
        home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Hall curtain", "windowcurtains");
        home.load();
        RoomDeviceActivity room = openRoom("Desk lamp", "Hall curtain");
        View decor = room.getWindow().getDecorView();
        // Expected big-card values: the lamp's reported light of 50 shows "50%", and the curtain,
        // with nothing reported, shows "0%".
        String[][] cards = {{"Desk lamp", "50%"}, {"Hall curtain", "0%"}};
        // The first pass makes both cards big and the second makes them small again, with the same
        // menu action each time.
        for (boolean big : new boolean[]{true, false}) {
            for (String[] device : cards) {
                card(decor, device[0]).performLongClick();
                // The long click's menu appears asynchronously; its Switch item is looked up on
                // the room page.
                SignedInHouse.waitFor(() -> room.findViewById(R.id.btn_switch) != null);
                room.findViewById(R.id.btn_switch).performClick();
                SignedInHouse.waitFor(() -> {
                    lay(decor); // the big card's bar measures and draws with its pictures
                    HomeDeviceBaseView card = card(decor, device[0]);
                    // A card counts as big exactly when it contains a seek_bar, so the same check
                    // covers both directions.
                    return card != null && (card.findViewById(R.id.seek_bar) != null) == big;
                });
                if (big) {
                    assertEquals(device[1], ((TextView) card(decor, device[0]).findViewById(R.id.tv_value_big)).getText().toString());
                }
            }
        }
    }

    /** On the home, a favourite's panel stays open once a change is pushed back, and back closes it. */
    @Test
    public void backClosesAChangedPanelOnTheHome() throws Exception {
        home = new StandInHouse(server, "13800000059", Collections.singletonList("Hall"));
        // hub() forwards every state change, so the power command's push reaches the home.
        HubServer hub = hub();
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Desk lamp", "adjustLight");
        // Marking the lamp as a favourite is what puts it on the home for this test, in place of
        // device().
        Map<String, Object> favourite = new java.util.HashMap<>();
        favourite.put("deviceSerialNoList", Collections.singletonList(lamp));
        favourite.put("isFavourite", true);
        SignedInHouse.Reply<HttpData<Void>> done = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deviceIsFavourite(new ApplicationLifecycle(), favourite, done);
        done.await();
        DimmingFragment panel = openPanel("Desk lamp", DimmingFragment.class);
        HomeActivity activity = (HomeActivity) panel.getActivity();
        SignedInHouse.waitFor(() -> hub.linked(home.house.getHouseSerialNo()));

        tapCentre(panel.getView().findViewById(R.id.round_seek_bar));
        waitForServer(lamp, "power", 1);
        // The wait ends early only if the panel is removed. Otherwise it passes after 1.5 s, which
        // gives the push time to arrive.
        long pushed = System.currentTimeMillis() + 1500;
        SignedInHouse.waitFor(() -> !panel.isAdded() || System.currentTimeMillis() > pushed);
        assertTrue("the panel stays open", panel.isAdded());

        activity.onBackPressed(); // it hides the panel, and does not ask for a second back to leave
        // The exit hint toast would mean back went to the home and not to the panel.
        assertFalse(activity.getString(R.string.home_exit_hint).equals(ShadowToast.getTextOfLatestToast()));
        hub.stop();
    }

    /** The house's push of a power command reaches the panel before the command's reply: the panel keeps the power asked for. */
    @Test
    public void aPanelKeepsThePowerAskedForWhenItsPushComesFirst() throws Exception {
        home = new StandInHouse(server, "13800000360", Collections.singletonList("Hall"));
        // The hub is started here without hub(), because this test installs its own state-change
        // listener below.
        HubServer hub = HubServer.start(home.server::member);
        String lamp = device("Desk lamp", "adjustLight");
        report(lamp, "{\"power\":0,\"light\":50}");
        java.util.concurrent.CountDownLatch pushTaken = new java.util.concurrent.CountDownLatch(1);
        // The listener pushes first and then blocks until the latch opens. Because of that, the
        // command's reply cannot reach the app before the push has been handled.
        home.server.onStateChange((house, push) -> {
            hub.push(house, "received", push);
            try {
                pushTaken.await(); // the command's reply waits until the panel has taken the push
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        DimmingFragment panel = openPanel("Desk lamp", DimmingFragment.class);
        RoundSeekBar dial = panel.getView().findViewById(R.id.round_seek_bar);
        SignedInHouse.waitFor(() -> hub.linked(home.house.getHouseSerialNo()));

        tapCentre(dial);
        SignedInHouse.waitFor(dial::isOpen); // the push's state
        // Opens the latch so the server's reply can be sent.
        pushTaken.countDown();
        // Waits until the app has handled every reply, so the check below sees the state after the
        // reply.
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        assertTrue("the reply kept the power on", dial.isOpen());
        hub.stop();
    }

    @Test
    public void aWallSwitchKeyIsPressedOnceNoTapFollows() throws Exception {
        home = new StandInHouse(server, "13800000055", Collections.singletonList("Hall"));
        String wall = device("Hall keys", "wall_switch2");
        TwoKeyFragment panel = openPanel("Hall keys", TwoKeyFragment.class);
        BaseBtnView keys = panel.getView().findViewById(R.id.btn_view);
        // The key's position is found by scanning the laid-out view; the view has to be laid out
        // first, or the scan finds nothing.
        float[] second = key(keys, 2);
        // a tap, once no other follows within 290 ms, is one press of key 2
        tap(keys, second[0], second[1]);
        // Moving the clock 300 ms ahead passes the 290 ms window, so the single tap is sent as a
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForServer(wall, "key_operate", 1);
        // The press also sends the key's number, 2, as key_index.
        assertEquals(2, serverValue(wall, "key_index"));
    }

    /** Opens a device's settings and waits for its row of that kind. */
    private <T extends View> T settingRow(String serialNo, Class<T> kind) throws Exception {
        android.content.Intent intent = new android.content.Intent(home.app, DeviceSettingActivity.class).putExtra("serialNo", serialNo);
        View content = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get().findViewById(R.id.content);
        SignedInHouse.waitFor(() -> find(content, kind) != null);
        return find(content, kind);
    }

    /** Where the key of that number is on the view. */
    private static float[] key(BaseBtnView keys, int number) {
        for (int x = 0; x < keys.getWidth(); x += 4) {
            for (int y = 0; y < keys.getHeight(); y += 4) {
                if (keys.getKeyPositionAt(x, y) == number) {
                    return new float[]{x, y};
                }
            }
        }
        throw new AssertionError("no key " + number);
    }

    /** A colour lamp's panel opens; a touch at its palette's edge sends a colour, one on its bar a brightness. */
    @Test
    public void aColourLampTakesAColourAndABrightness() throws Exception {
        home = new StandInHouse(server, "13800000351", Collections.singletonList("Hall"));
        String lamp = device("Colour lamp", "adjustcolor");
        report(lamp, "{\"power\":1,\"light\":50}");
        ColorDeviceFragment panel = openPanel("Colour lamp", ColorDeviceFragment.class);
        ColorDevicePalette palette = panel.getView().findViewById(R.id.round_seek_bar);

        // A tap on the palette's right edge at half its height must put a "red" value into the
        // server's status.
        tap(palette, palette.getWidth() - 1, palette.getHeight() / 2f);
        SignedInHouse.waitFor(() -> {
            try {
                return onServer(lamp).has("red");
            } catch (Exception e) {
                return false;
            }
        });

        View bar = panel.getView().findViewById(R.id.color_temperature_seek_bar);
        // A tap at 75% of the bar's width, near its bottom, must raise light above the reported
        // 50.
        tap(bar, bar.getWidth() * 0.75f, bar.getHeight() - 2);
        SignedInHouse.waitFor(() -> {
            try {
                return serverValue(lamp, "light") > 50;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A colour-temperature light's panel opens with its presets by name; a preset sends its kelvin. */
    @Test
    public void aColourTemperatureLightTakesAPreset() throws Exception {
        home = new StandInHouse(server, "13800000352", Collections.singletonList("Hall"));
        String lamp = device("Warm lamp", "tctdl");
        report(lamp, "{\"power\":1,\"light\":40}");
        ColorTemperatureFragment panel = openPanel("Warm lamp", ColorTemperatureFragment.class);
        RecyclerView presets = panel.getView().findViewById(R.id.color_temperature_recycler_view);
        View cool = null;
        // Keeps the last preset row whose texts contain "Cool white"; if none matches, the
        // assertion below fails.
        for (int i = 0; i < presets.getChildCount(); i++) {
            cool = textIn(presets.getChildAt(i)).contains("Cool white") ? presets.getChildAt(i) : cool;
        }
        assertNotNull("no preset reads Cool white", cool);

        cool.performClick();
        // The Cool white preset sends a kelvin of 6500.
        waitForServer(lamp, "kelvin", 6500);
    }

    /**
     * Joins the text of every TextView under the view, depth first, with each followed by '|'. Two
     * TextViews "a" and "b" give "a|b|". A view that is neither a TextView nor a ViewGroup gives
     * an empty string.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(textIn(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return texts.toString();
    }

    /** A roller shutter's open and close buttons, below its shade, take a finger. */
    @Test
    public void aRollerShutterOpensAndCloses() throws Exception {
        home = new StandInHouse(server, "13800000353", Collections.singletonList("Hall"));
        String shutter = device("Hall shutter", "rollershutter");
        RollerShutterFragment panel = openPanel("Hall shutter", RollerShutterFragment.class);

        tapCentre(panel.getView().findViewById(R.id.btn_open));
        // The shutter's open sends strokestate 2 and its close sends 1.
        waitForServer(shutter, "strokestate", 2);
        tapCentre(panel.getView().findViewById(R.id.btn_close));
        waitForServer(shutter, "strokestate", 1);
    }

    /** A 433 remote's panel sends the key pressed; a 9-key remote's Key change offers its whole family. */
    @Test
    public void aRemoteSendsItsKeysAndChangesItsKeyCount() throws Exception {
        home = new StandInHouse(server, "13800000354", Collections.singletonList("Hall"));
        String gate = device("Gate remote", "wireless_433_key_3");
        // This remote is added straight to the room and never put on the home; only its settings
        // page is used.
        String nine = home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Nine remote", "wireless_433_key_9");
        WirelessInfraredFragment panel = openPanel("Gate remote", WirelessInfraredFragment.class);
        BaseBtnView keys = panel.getView().findViewById(R.id.btn_three_view);
        float[] third = key(keys, 3);
        tap(keys, third[0], third[1]);
        // As with the wall switch, the clock moves past the tap window before the key is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Key 3 of the three-key remote sends the value 3.
        waitForServer(gate, "wirelessctrl_433", 3);

        settingRow(nine, DeviceSettingKeyChange.class).performClick();
        com.contrarywind.view.WheelView wheel = SignedInHouse.dialogHolding(R.id.options1).findViewById(R.id.options1);
        // The key-change wheel lists five options for this remote.
        assertEquals(5, wheel.getAdapter().getItemsCount());
    }


    /** Each key view of a 9-key and a 7-key remote's panel has its height: the last grid key and the pad's side keys send theirs. */
    @Test
    public void everyKeyOfANineKeyAndASevenKeyRemoteSends() throws Exception {
        home = new StandInHouse(server, "13800000357", Collections.singletonList("Hall"));
        String nine = device("TV remote", "infra-red_key_9");
        String seven = device("Fan remote", "wireless_433_key_7");
        BaseBtnView grid = openPanel("TV remote", WirelessInfraredFragment.class).getView().findViewById(R.id.btn_ten_view9);
        float[] last = key(grid, 9);
        tap(grid, last[0], last[1]);
        // The grid's key 9 sends irctrl 10, not 9.
        waitForServer(nine, "irctrl", 10);

        View panel = openPanel("Fan remote", WirelessInfraredFragment.class).getView();
        tapCentre(panel.findViewById(R.id.btn_seven_view2));
        // The centre of btn_seven_view2 sends 2; key 4 of the pad sends 6.
        waitForServer(seven, "wirelessctrl_433", 2);
        BaseBtnView pad = panel.findViewById(R.id.btn_seven_view5);
        float[] left = key(pad, 4);
        tap(pad, left[0], left[1]);
        waitForServer(seven, "wirelessctrl_433", 6);
    }

    /** A 7-key remote's Key study sends each key to learn: its two keys and its pad's top, right, bottom, left and centre. */
    @Test
    public void aSevenKeyRemoteLearnsEachKey() throws Exception {
        home = new StandInHouse(server, "13800000358", Collections.singletonList("Hall"));
        String seven = home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Fan remote", "wireless_433_key_7");
        // Loading is needed here because the settings page reads the device from the local store.
        home.load();
        settingRow(seven, DeviceSettingKeyStudy.class).performClick();
        // The study dialog is found by the pad it holds, and laid out before any tap.
        android.app.Dialog study = SignedInHouse.dialogHolding(R.id.btn_view7_5);
        lay(study.getWindow().getDecorView());
        tapCentre(study.findViewById(R.id.btn_view7_1));
        waitForServer(seven, "wirelesslearn_433", 1);
        tapCentre(study.findViewById(R.id.btn_view7_2));
        waitForServer(seven, "wirelesslearn_433", 2);
        View pad = study.findViewById(R.id.btn_view7_5);
        // the pad's drawn ring, 142dp across, about its centre: its top, right, bottom and left, then the centre
        float ring = 0.4f * 142 * pad.getResources().getDisplayMetrics().density;
        float[][] spots = {{0, -ring}, {ring, 0}, {0, ring}, {-ring, 0}, {0, 0}};
        // Key numbers 3 to 7 map to spots index key − 3: 3 is top, 4 right, 5 bottom, 6 left and 7
        // centre. Each key waits for its learn value before the next tap.
        for (int key = 3; key <= 7; key++) {
            tap(pad, pad.getWidth() / 2f + spots[key - 3][0], pad.getHeight() / 2f + spots[key - 3][1]);
            waitForServer(seven, "wirelesslearn_433", key);
        }
    }

    /** A temperature sensor's reading is on its card and in the room's Environment; its settings offer Calibration. */
    @Test
    public void aTemperatureSensorJoinsTheRoomsEnvironment() throws Exception {
        home = new StandInHouse(server, "13800000355", Collections.singletonList("Hall"));
        String sensor = home.server.addDevice(home.house.getHouseSerialNo(), firstRoom(), "Hall temp", "temperature_sensor");
        report(sensor, "{\"temperature\":21}");
        home.load();
        View decor = openRoom("Hall temp").getWindow().getDecorView();
        // A reported 21 shows as "21℃".
        assertEquals("21℃", ((TextView) card(decor, "Hall temp").findViewById(R.id.tv_value)).getText().toString());

        android.content.Intent intent = new android.content.Intent(home.app, RoomEnviromentActivity.class);
        intent.putExtra("roomSerialNo", firstRoom());
        View environment = Robolectric.buildActivity(RoomEnviromentActivity.class, intent).setup().get().getWindow().getDecorView();
        SignedInHouse.waitFor(() -> {
            lay(environment);
            // The environment page counts as loaded once any of its texts contains the temperature
            // label.
            return textIn(environment).contains(home.app.getString(R.string.temperature));
        });
        // The check is only that a Calibration row appears. settingRow waits until it exists, and
        // its result is not used.
        settingRow(sensor, DeviceSettingCalibration.class);
    }

    /** A doorbell camera's panel plays its live picture: the player page gets the camera's address and token. */
    @Test
    public void aDoorbellPanelLoadsItsPlayerPage() throws Exception {
        home = new StandInHouse(server, "13800000356", Collections.singletonList("Hall"));
        device("Front door", "ac_camera");
        DoorbellFragment panel = openPanel("Front door", DoorbellFragment.class);
        android.webkit.WebView page = panel.getView().findViewById(R.id.doorbell_webview);
        SignedInHouse.waitFor(() -> page.getUrl() != null);
        // The player page's URL has to carry both an accessToken parameter and a live videoUrl.
        assertTrue(page.getUrl(), page.getUrl().contains("accessToken=") && page.getUrl().contains("&videoUrl=live://"));
    }
}
