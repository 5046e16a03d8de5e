/*
 * Exercises ControllerSettingActivity and the panel-binding screens reached from it under
 * Robolectric. Most tests seed the StubServerRule through a StandInHouse, call home.load() to
 * bring that into the local stores, then build a screen with a controllerSerialNo extra. Screens
 * are driven by clicking views and confirming dialogs found with SignedInHouse.dialogHolding.
 * Started activities are followed with SignedInHouse.next, and every asynchronous result is polled
 * for with SignedInHouse.waitFor. Two helpers simulate touch: tapText climbs from a text view to a
 * clickable ancestor, and turn drags a WheelView item by item.
 */
package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.SignedInHouse.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import app.data.store.ControllerDBManager;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.widget.layout.SettingBar;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A controller's settings page: its delete button, once confirmed, takes the controller off the server and the local store. */
@RunWith(RobolectricTestRunner.class)
public class ControllerSettingActivityTest {
    /**
     * Each StandInHouse here is built on this rule; one test also calls stop() on it so that
     * requests fail.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    @Test
    public void aDeletedControllerLeavesTheHouse() throws Exception {
        home = new StandInHouse(server, "13800000084", Collections.singletonList("Hall"));
        // addController returns the new controller's serial number; home.load() afterwards brings
        // the seeded controller into the local store.
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Hall controller", "0x0001");
        home.load();
        // the stored copy is behind the server's: the server's name shows once the screen's own reply has landed
        ControllerBean stored = ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller);
        // Renaming the local copy makes the wait below meaningful: "Hall controller" can appear
        // only once the screen's own server reply has replaced "cached".
        stored.setName("cached");
        ControllerDBManager.getInstance(home.app).saveController(stored);
        Intent intent = new Intent(home.app, ControllerSettingActivity.class);
        intent.putExtra("controllerSerialNo", controller);
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class, intent).setup().get();
        SettingBar name = activity.findViewById(R.id.item_smart_controller_name);
        // String.valueOf turns a null right text into "null", so the comparison fails quietly
        // instead of throwing while the reply is pending.
        SignedInHouse.waitFor(() -> "Hall controller".equals(String.valueOf(name.getRightText())));

        activity.findViewById(R.id.btn_delete).performClick();
        // The delete runs only after the confirm dialog's right button is clicked.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        // The page finishing is the sign that the delete reply came back.
        SignedInHouse.waitFor(activity::isFinishing);
        assertNull(ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
        // Reloading from the server and still finding nothing shows the server dropped it too, not
        // just the local store.
        home.load();
        assertNull("the server no longer has it", ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
    }

    /** A Wi-Fi light controller's settings: its firmware version; no panel, model, stop/start, device group or Wi-Fi setup row. */
    @Test
    public void aWifiControllerShowsItsFirmware() throws Exception {
        home = new StandInHouse(server, "13800000086", Collections.singletonList("Hall"));
        home.server.onSite("AC:CF:23:00:11:22", "Hall lamp", "0x0001", null);
        // Gives the on-site MAC a network name and address, which the settings page later shows in
        // its Wi-Fi row.
        home.server.onNetwork("AC:CF:23:00:11:22", "home-net", "127.0.0.2");
        SignedInHouse.Reply<HttpData<ControllerBean>> added = new SignedInHouse.Reply<HttpData<ControllerBean>>() {};
        LLHttpManager.addControllerByWifi(new ApplicationLifecycle(), null, "AC:CF:23:00:11:22", home.house.getHouseSerialNo(), added);
        // The controller's serial number is the one in the add's reply data, not the MAC.
        String controller = added.await().getData().getControllerSerialNo();
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        SettingBar network = activity.findViewById(R.id.item_wifi_network_configuration);
        // The row's text being filled is only a sign that the page's reply has landed; the row
        // itself stays hidden, as the last assertion checks.
        SignedInHouse.waitFor(() -> "home-net".equals(String.valueOf(network.getRightText())));
        // "v1.2.0" is whatever firmware version the server rule reports for this controller.
        assertEquals("v1.2.0", String.valueOf(((SettingBar) activity.findViewById(R.id.item_firmware_update)).getRightText()));
        // isShown is false when the view or any ancestor is not visible, so these pass whether a
        // row or its container is hidden.
        assertFalse(activity.findViewById(R.id.item_smart_panel_config).isShown());
        assertFalse(activity.findViewById(R.id.item_model).isShown());
        assertFalse(activity.findViewById(R.id.btn_stop_start_using).isShown());
        assertFalse(activity.findViewById(R.id.item_device_compose).isShown());
        assertFalse(network.isShown());
    }

    /** A host controller's (0x1501) Wi-Fi setup row, and its Replace device's Wi-Fi setup, lead to its product's Wi-Fi steps. */
    @Test
    public void aHostControllerSetsUpItsWiFiAndThatOfItsReplacement() throws Exception {
        home = new StandInHouse(server, "13800000088", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Host", "0x1501");
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        activity.findViewById(R.id.item_wifi_network_configuration).performClick();
        // The Wi-Fi setup row asks for confirmation before it moves on to AddDevice2Activity.
        SignedInHouse.dialogHolding(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        Intent wifi = SignedInHouse.next(activity, AddDevice2Activity.class);
        // The first entry of the "links" list decides which setup steps follow; it must carry link
        // type 2.
        assertEquals(2, wifi.<com.elravo.phone.bean.AddDeviceMethodBean>getParcelableArrayListExtra("links").get(0).getProductLinkType());

        activity.findViewById(R.id.item_fix_replace).performClick();
        // The replacement screen is built from the intent the settings page started, so it gets
        // the controller's extras as that page set them.
        ControllerReplaceWifiActivity replace = Robolectric.buildActivity(ControllerReplaceWifiActivity.class,
                SignedInHouse.next(activity, ControllerReplaceWifiActivity.class)).setup().get();
        replace.findViewById(R.id.btn_wifi_config).performClick();
        wifi = SignedInHouse.next(replace, AddDevice2Activity.class);
        assertEquals(2, wifi.<com.elravo.phone.bean.AddDeviceMethodBean>getParcelableArrayListExtra("links").get(0).getProductLinkType());
    }

    /**
     * A scene panel added by its serial number: Model shows the protocol it ships with and picks another of its product's
     * (brand and protocol wheels); Panel setup opens the binding screen, or the key binding one for brand 4504 protocol 2.
     */
    @Test
    public void aPanelSwitchesItsProtocolAndOpensItsSetup() throws Exception {
        home = new StandInHouse(server, "13800000087", Collections.singletonList("Hall"));
        home.server.onSite("SP0001", "Panel", "0x0509", null);
        SignedInHouse.Reply<HttpData<ControllerBean>> added = new SignedInHouse.Reply<HttpData<ControllerBean>>() {};
        // Added through the wired API by serial number alone; the returned data gives the
        // controller serial the settings page needs.
        LLHttpManager.addControllerByWired(new ApplicationLifecycle(), null, null, "SP0001", home.house.getHouseSerialNo(), added);
        String controller = added.await().getData().getControllerSerialNo();
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        SettingBar model = activity.findViewById(R.id.item_model);
        // The Model row first shows the protocol the panel ships with.
        SignedInHouse.waitFor(() -> "Standard Scene keys".equals(String.valueOf(model.getRightText())));
        activity.findViewById(R.id.item_smart_panel_config).performClick();
        PanelBindConfigActivity setup = Robolectric.buildActivity(PanelBindConfigActivity.class,
                SignedInHouse.next(activity, PanelBindConfigActivity.class)).setup().get();
        // Panel setup reads "0/12" once its counts load: nothing is bound yet.
        SignedInHouse.waitFor(() -> "0/12".equals(String.valueOf(((SettingBar) setup.findViewById(R.id.scene_config)).getRightText())));

        model.performClick();
        android.app.Dialog picker = SignedInHouse.dialogHolding(R.id.options1);
        // Turns the brand wheel and then the protocol wheel to index 1 in that order; the protocol
        // choices may depend on the brand picked.
        turn(picker.findViewById(R.id.options1), 1);
        turn(picker.findViewById(R.id.options2), 1);
        picker.findViewById(R.id.btn_save).performClick();
        // Saving the pick raises a confirm dialog; the change is applied only after its right
        // button.
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(() -> "Key panel Key binding".equals(String.valueOf(model.getRightText())));
        activity.findViewById(R.id.item_smart_panel_config).performClick();
        // After the switch the same row leads to PanelKeyBindActivity instead of
        // PanelBindConfigActivity, so the target depends on the current protocol.
        SignedInHouse.next(activity, PanelKeyBindActivity.class);
    }

    /** A translator's Panel setup: two air conditioners bound to its keys read 2/8, kept on reopening; one unbound, 1/8. */
    @Test
    public void aTranslatorBindsTwoAirConditionersAndUnbindsOne() throws Exception {
        home = new StandInHouse(server, "13800000089", Collections.singletonList("Hall"));
        String panel = home.server.addController(home.house.getHouseSerialNo(), null, "Translator", "0x1005");
        // The Hall AC serial is kept because the bound-keys map is looked up by it later.
        String hallAc = home.server.addDevice(home.house.getHouseSerialNo(), "", "Hall AC", "airconditioner");
        home.server.addDevice(home.house.getHouseSerialNo(), "", "Study AC", "airconditioner");
        home.load();
        Intent setupIntent = new Intent(home.app, PanelBindConfigActivity.class).putExtra("controllerSerialNo", panel);
        // The controller, not just the activity, is kept so the page can be paused and resumed
        // later to reload its counts.
        org.robolectric.android.controller.ActivityController<PanelBindConfigActivity> setup = Robolectric.buildActivity(PanelBindConfigActivity.class, setupIntent).setup();
        for (String airConditioner : new String[]{"Hall AC", "Study AC"}) {
            // the key's row on Panel setup's air-conditioner page: a key not bound yet, as that page makes it
            com.elravo.api.entity.PanelBindConfig key = new com.elravo.api.entity.PanelBindConfig();
            key.setBindUIType(2);
            // Each air conditioner gets its own key, 1 or 2, so the two binds do not overwrite
            // each other.
            key.setPanelIndex("Hall AC".equals(airConditioner) ? 1 : 2);
            key.setPanelSalveSn(panel);
            key.setHouseSerialNo(home.house.getHouseSerialNo());
            org.robolectric.android.controller.ActivityController<PanelBindSelectActivity> select = Robolectric.buildActivity(PanelBindSelectActivity.class,
                    new Intent(home.app, PanelBindSelectActivity.class).putExtra("panelBindConfig", key)).setup();
            // The pick list fills after a server reply, so the tap is retried until the row exists
            // and takes the click.
            SignedInHouse.waitFor(() -> tapText(select.get().getWindow().getDecorView(), airConditioner));
            // Calls the title bar's right-button handler directly to save the choice; the null
            // view argument is what this handler is given here.
            select.get().onRightClick(null);
            SignedInHouse.next(select.get(), PanelBindConfigActivity.class);
            select.pause().stop().destroy(); // closed under the Panel setup it went back to (singleTask), its bind view polls no more
        }
        // The counts are checked only after a pause and resume of the first setup page.
        setup.pause().resume();
        SettingBar airConditioners = setup.get().findViewById(R.id.air_conditioner_type);
        SignedInHouse.waitFor(() -> "2/8".equals(String.valueOf(airConditioners.getRightText())));
        // A second instance from the same intent must show 2/8 as well, so the count comes from
        // stored state and not from the first page's memory.
        PanelBindConfigActivity reopened = Robolectric.buildActivity(PanelBindConfigActivity.class, setupIntent).setup().get();
        SignedInHouse.waitFor(() -> "2/8".equals(String.valueOf(((SettingBar) reopened.findViewById(R.id.air_conditioner_type)).getRightText())));

        // Hall AC's key, as the page lists it, unbound on its info page
        reopened.findViewById(R.id.air_conditioner_type).performClick();
        // The key list opened from the count row carries the bound keys as a map under
        // "configData", looked up here by the device serial.
        java.util.Map<String, com.elravo.api.entity.PanelBindConfig> bound = (java.util.Map<String, com.elravo.api.entity.PanelBindConfig>)
                SignedInHouse.next(reopened, PanelBindStep1.class).getSerializableExtra("configData");
        PanelBindInfoActivity info = Robolectric.buildActivity(PanelBindInfoActivity.class,
                new Intent(home.app, PanelBindInfoActivity.class).putExtra("configData", bound.get(hallAc))).setup().get();
        info.findViewById(R.id.unbind).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.next(info, PanelBindConfigActivity.class);
        setup.pause().resume();
        // The view is the first setup page's, so this checks that page updates to 1/8 on its next
        // resume.
        SignedInHouse.waitFor(() -> "1/8".equals(String.valueOf(airConditioners.getRightText())));
    }

    /** A panel key's scene pick, one scene to a key: the picked scene, tapped again, stays picked and its box ticked. */
    @Test
    public void aPanelKeysPickedSceneStaysTickedWhenTappedAgain() throws Exception {
        home = StandInHouse.withLamp(server, "13800000442");
        ScenesTest.sceneWithLamp(home, "Evening");
        String panel = home.server.addController(home.house.getHouseSerialNo(), null, "Panel", "0x0509");
        home.load();
        com.elravo.api.entity.PanelBindConfig key = new com.elravo.api.entity.PanelBindConfig();
        // Bind type 5 is the scene pick, one scene to a key, as the test's description says.
        key.setBindUIType(5);
        key.setPanelIndex(1);
        key.setPanelSalveSn(panel);
        key.setHouseSerialNo(home.house.getHouseSerialNo());
        PanelBindSelectActivity select = Robolectric.buildActivity(PanelBindSelectActivity.class,
                new Intent(home.app, PanelBindSelectActivity.class).putExtra("panelBindConfig", key)).setup().get();
        // Lays out the window so the scene list has its child rows before the first row's checkbox
        // is fetched.
        SignedInHouse.lay(select.getWindow().getDecorView());
        android.widget.CheckBox box = ((android.view.ViewGroup) select.findViewById(R.id.scene_list)).getChildAt(0).findViewById(R.id.checkbox);

        box.performClick();
        // The second tap on an already-picked scene must leave it picked, not clear it.
        box.performClick();
        assertTrue(box.isChecked());
        // The title bar's right button stays enabled, so the key can still be saved with that
        // scene.
        assertTrue("the key can still be bound to it", select.getTitleBar().getRightView().isEnabled());
    }

    /**
     * A panel's key bound to a lamp on Key binding: the lamp shows in the pick list, and once picked its bind view closes
     * when the panel has it, and stays closed.
     */
    @Test
    public void aBoundPanelKeysBindViewClosesAndStaysClosed() throws Exception {
        home = new StandInHouse(server, "13800000090", Collections.singletonList("Hall"));
        String panel = home.server.addController(home.house.getHouseSerialNo(), null, "Panel", "0x0509");
        home.server.addDevice(home.house.getHouseSerialNo(), "", "Bed lamp", "tctdl");
        home.load();
        PanelBingingActivity binding = Robolectric.buildActivity(PanelBingingActivity.class, new Intent(home.app, PanelBingingActivity.class)
                .putExtra("panelIndex", 1).putExtra("panelSerialNo", panel).putExtra("bingingType", 1)).setup().get();
        android.view.View decor = binding.getWindow().getDecorView();
        // The lamp row comes after a server reply; each poll lays the window out again and waits
        // for the row to have a real height, so the tap lands on a laid-out row.
        SignedInHouse.waitFor(() -> {
            SignedInHouse.lay(decor);
            android.view.View row = withText(decor, "Bed lamp");
            return row != null && row.getHeight() > 0;
        });
        tapText(decor, "Bed lamp");
        android.view.View bindView = binding.findViewById(R.id.operate_bind_view);
        // Confirms the bind from the bind view's own OK button, after which the view should close
        // once the panel has the binding.
        bindView.findViewById(R.id.button_ok).performClick();
        SignedInHouse.waitFor(() -> bindView.getVisibility() == android.view.View.GONE);
        // The loop runs about 400 rounds of 10 ms for 4000 ms. Each round advances the main
        // looper's clock, sleeps so background replies can post, and checks the view is still
        // GONE, so any reopening during that span fails the test.
        long end = android.os.SystemClock.uptimeMillis() + 4_000; // two of its 2 s polls, had it kept polling
        while (android.os.SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            assertEquals(android.view.View.GONE, bindView.getVisibility());
        }
    }

    /** A replacement's data sync that fails while the network is down offers a retry; the retry's wait dialog closes once it has answered. */
    @Test
    public void aSyncRetryClosesItsWaitDialog() throws Exception {
        home = new StandInHouse(server, "13800000091", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Host", "0x1501");
        home.load();
        // Stopping the server makes the sync's requests fail, which is what raises the retry
        // dialog.
        server.stop();
        ControllerReplaceSyncActivity sync = Robolectric.buildActivity(ControllerReplaceSyncActivity.class, new Intent(home.app,
                ControllerReplaceSyncActivity.class).putExtra("serialNo", controller).putExtra("replaceType", 1)).setup().get();
        SignedInHouse.waitFor(() -> SignedInHouse.dialogHolding(R.id.btn_right) != null);

        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        // The retry click is sent while the server is still stopped; this waits until
        // SignedInHouse reports repliesTaken.
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        // Runs another 500 ms of main-looper work so that anything posted to close the wait dialog
        // has run.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(sync.isWaitDialogShowing());
    }

    /** Taps the shown row holding that text (the view that takes the touch); false while none shows it. */
    private static boolean tapText(android.view.View root, String text) {
        // Laying out first means the search sees the current rows.
        SignedInHouse.lay(root);
        android.view.View view = withText(root, text);
        // The matched text view is usually a child of the row that takes the touch, so the search
        // climbs until it reaches a clickable view.
        while (view != null && !view.isClickable()) {
            view = (android.view.View) view.getParent();
        }
        // performClick is true only when a click listener ran, so a row without a listener also
        // counts as not tapped.
        return view != null && view.performClick();
    }

    /** A finger drags the wheel until that item is on its centre line and lets go; the wheel reports it once it settles. */
    private static void turn(WheelView wheel, int index) {
        float y = 0;
        // The gesture starts at y 0; MotionEvent.obtain takes down time, event time, action, x, y
        // and meta state in that order.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        while (wheel.getCurrentItem() != index) {
            // Each move lowers y by 4 pixels, dragging the wheel upward toward later items, until
            // its current item equals the requested index.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y -= 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        // After the finger lifts, 300 ms of main-looper time lets the wheel settle and report the
        // item it stopped on.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void feedbackOpensTheFeedbackPage() throws Exception {
        home = new StandInHouse(server, "13800000085", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Hall controller", "0x0001");
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        // The feedback row needs no server reply; one click starts FeedbackActivity, which next()
        // asserts.
        activity.findViewById(R.id.item_feedback_questions).performClick();
        SignedInHouse.next(activity, FeedbackActivity.class);
    }
}
