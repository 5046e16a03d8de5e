/*
 * Drives the in-app browser screen under Robolectric. start is called on the application, and the
 * launch it records is inspected and then used to build the real activity. The page's bridge
 * object is then called to close it. The second test checks that an empty address records no
 * launch at all.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elravo.phone.R;
import com.elravo.phone.jsbridge.AndroidToJs;
import com.elravo.phone.widget.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = "http://127.0.0.1:9/agreement.html";

    /** start goes through the logging aspect to launch, which opens the browser on the page; the page's "back" call closes it. */
    @Test
    public void opensThePageAndClosesOnTheBridgesBack() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity.start(app, PAGE);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The recorded launch must name BrowserActivity; if start had recorded nothing, started
        // would be null and this line would throw.
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // Runs the main-looper work posted during setup, so the queued page load has reached the
        // view before its last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        BrowserView view = browser.findViewById(R.id.wv_browser_view);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // The bridge is built on this activity, so its toBack acts on this browser.
        new AndroidToJs(browser).toBack();
        assertTrue(browser.isFinishing());
    }

    /** An empty address opens nothing. */
    @Test
    public void emptyUrlOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity.start(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
