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
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerReplaceActivityTest {

    /** start is @Log and woven: LogAspect logs the call with its four values, and the closure still opens the screen. */
    @Test
    public void wovenStartLogsAndOpensTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        ControllerReplaceActivity.start(app, "CTL-1", "0A1B", "Hall", true);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ControllerReplaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CTL-1", intent.getStringExtra("serialNo"));
        assertEquals("0A1B", intent.getStringExtra("controllerID"));
        assertEquals("Hall", intent.getStringExtra("name"));
        assertTrue(intent.getBooleanExtra("isSlave", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ControllerReplaceActivity");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith(", serialNo=CTL-1, controllerID=0A1B, name=Hall, isSlave=true)"));
    }
}
