/*
 * Checks the wait dialog of AppActivity on a GuideActivity, calling onStart and onEnd by hand and
 * moving the main looper's clock with idle. The tests expect the dialog to appear only once a
 * request has run about 200 ms, and to close only when every started request has ended.
 */
package com.elravo.phone.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.phone.ui.activity.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Typed as AppActivity, which GuideActivity extends, so the request callbacks and
     * isWaitDialogShowing can be called on it directly.
     */
    private AppActivity activity;

    @Before
    public void openAScreen() {
        activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    private void idle(long millis) {
        // Runs only the main-looper tasks that fall due within the given time on Robolectric's
        // paused clock, so delayed posts fire on demand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A request that ends within 200 ms never shows the wait dialog. */
    @Test
    public void quickRequestShowsNoWaitDialog() {
        activity.onStart(null);
        idle(100);
        activity.onEnd(null);
        // By now 300 ms have passed since onStart, past the 200 ms mark, so any show still pending
        // would already have run.
        idle(200);
        assertFalse(activity.isWaitDialogShowing());
    }

    /** The dialog stays while any request runs and closes with the last one; extra ends change nothing. */
    @Test
    public void waitDialogCountsRequests() {
        activity.onStart(null);
        activity.onStart(null);
        idle(200);
        assertTrue(activity.isWaitDialogShowing());

        activity.onEnd(null);
        assertTrue(activity.isWaitDialogShowing());
        activity.onEnd(null);
        assertFalse(activity.isWaitDialogShowing());

        // One end too many leaves the count at zero, so the next request shows the dialog again.
        activity.onEnd(null);
        activity.onStart(null);
        idle(200);
        assertTrue(activity.isWaitDialogShowing());
    }
}
