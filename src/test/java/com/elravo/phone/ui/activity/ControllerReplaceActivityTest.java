package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ControllerReplaceActivityTest {

    /** start (@Log, woven) opens the screen with the controller's four values. */
    @Test
    public void startOpensTheScreenWithTheControllersValues() {
        Application app = RuntimeEnvironment.getApplication();
        ControllerReplaceActivity.start(app, "CTL-1", "0A1B", "Hall", true);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ControllerReplaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CTL-1", intent.getStringExtra("serialNo"));
        assertEquals("0A1B", intent.getStringExtra("controllerID"));
        assertEquals("Hall", intent.getStringExtra("name"));
        assertTrue(intent.getBooleanExtra("isSlave", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
