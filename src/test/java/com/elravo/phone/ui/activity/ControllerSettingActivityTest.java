package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.data.store.ControllerDBManager;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.widget.layout.SettingBar;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A controller's settings page: its delete button, once confirmed, takes the controller off the server and the local store. */
@RunWith(RobolectricTestRunner.class)
public class ControllerSettingActivityTest {
    private StandInHouse home;

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    @Test
    public void aDeletedControllerLeavesTheHouse() throws Exception {
        home = new StandInHouse("13800000084", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Hall controller", "0x0001");
        home.load();
        assertNotNull(ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
        Intent intent = new Intent(home.app, ControllerSettingActivity.class);
        intent.putExtra("controllerSerialNo", controller);
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_delete).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        StandInHouse.waitFor(activity::isFinishing);
        assertNull(ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
        home.load();
        assertNull("the server no longer has it", ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
    }

    /** A Wi-Fi light controller's settings: its firmware version and network; no panel, model or stop/start row. */
    @Test
    public void aWifiControllerShowsItsFirmwareAndNetwork() throws Exception {
        home = new StandInHouse("13800000086", Collections.singletonList("Hall"));
        home.server.onSite("AC:CF:23:00:11:22", "Hall lamp", "0x0001", null);
        home.server.onNetwork("AC:CF:23:00:11:22", "home-net", "127.0.0.2");
        SignedInHouse.Reply<HttpData<ControllerBean>> added = new SignedInHouse.Reply<HttpData<ControllerBean>>() {};
        LLHttpManager.addControllerByWifi(new ApplicationLifecycle(), null, "AC:CF:23:00:11:22", home.house.getHouseSerialNo(), added);
        String controller = added.await().getData().getControllerSerialNo();
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        SettingBar network = activity.findViewById(R.id.item_wifi_network_configuration);
        StandInHouse.waitFor(() -> "home-net".equals(String.valueOf(network.getRightText())));
        assertEquals("v1.2.0", String.valueOf(((SettingBar) activity.findViewById(R.id.item_firmware_update)).getRightText()));
        assertFalse(activity.findViewById(R.id.item_smart_panel_config).isShown());
        assertFalse(activity.findViewById(R.id.item_model).isShown());
        assertFalse(activity.findViewById(R.id.btn_stop_start_using).isShown());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() throws Exception {
        home = new StandInHouse("13800000085", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Hall controller", "0x0001");
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        activity.findViewById(R.id.item_feedback_questions).performClick();
        SignedInHouse.next(activity, FeedbackActivity.class);
    }
}
