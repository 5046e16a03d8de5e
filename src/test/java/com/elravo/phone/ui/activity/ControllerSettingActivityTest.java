package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.data.store.ControllerDBManager;

import com.elravo.api.entity.ControllerBean;
import com.elravo.phone.R;
import com.hjq.widget.layout.SettingBar;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A controller's settings page: its delete button, once confirmed, takes the controller off the server and the local store. */
@RunWith(RobolectricTestRunner.class)
public class ControllerSettingActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private StandInHouse home;

    @Test
    public void aDeletedControllerLeavesTheHouse() throws Exception {
        home = new StandInHouse(server, "13800000084", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Hall controller", "0x0001");
        home.load();
        // the stored copy is behind the server's: the server's name shows once the screen's own reply has landed
        ControllerBean stored = ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller);
        stored.setName("cached");
        ControllerDBManager.getInstance(home.app).saveController(stored);
        Intent intent = new Intent(home.app, ControllerSettingActivity.class);
        intent.putExtra("controllerSerialNo", controller);
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class, intent).setup().get();
        SettingBar name = activity.findViewById(R.id.item_smart_controller_name);
        SignedInHouse.waitFor(() -> "Hall controller".equals(String.valueOf(name.getRightText())));

        activity.findViewById(R.id.btn_delete).performClick();
        SignedInHouse.dialogHolding(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        SignedInHouse.waitFor(activity::isFinishing);
        assertNull(ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
        home.load();
        assertNull("the server no longer has it", ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller));
    }

    @Test
    public void feedbackOpensTheFeedbackPage() throws Exception {
        home = new StandInHouse(server, "13800000085", Collections.singletonList("Hall"));
        String controller = home.server.addController(home.house.getHouseSerialNo(), null, "Hall controller", "0x0001");
        home.load();
        ControllerSettingActivity activity = Robolectric.buildActivity(ControllerSettingActivity.class,
                new Intent(home.app, ControllerSettingActivity.class).putExtra("controllerSerialNo", controller)).setup().get();
        activity.findViewById(R.id.item_feedback_questions).performClick();
        SignedInHouse.next(activity, FeedbackActivity.class);
    }
}
