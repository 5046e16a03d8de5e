package com.elravo.phone.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elravo.phone.ui.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogAspectTest {

    /** BrowserActivity.start is @Log2: the call is logged with its arguments, then its end and time. */
    @Test
    public void loggedStartLogsTheCallAndItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        BrowserActivity.start(app, "http://127.0.0.1:9/help.html");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BrowserActivity");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("\u21E2 start(context="));
        assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith(", url=http://127.0.0.1:9/help.html)"));
        assertTrue(logs.get(1).msg, logs.get(1).msg.matches("\u21E0 start \\[\\d+ms\\]"));
    }
}
