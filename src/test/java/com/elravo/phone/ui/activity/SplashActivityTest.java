/*
 * Robolectric tests of how SplashActivity starts. With the agreement accepted and not a first
 * launch, it shows no dialog and moves on after its delay. With nothing accepted, the agreement
 * dialog shows, and cancelling it finishes the splash. Preferences are cleared before each test so
 * one test's agreement does not carry into the next.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() {
        // SpUtils keeps its preferences object from one test to the next.
        SpUtils.getDefaultInstance().clear(true);
    }

    @Test
    public void laterStartGoesToTheMainPage() {
        // Both values are set before the activity is built, because the splash reads them during
        // setup, when the dialog check already applies.
        SpUtils.getDefaultInstance().putBoolean("hasAgreed", true);
        AppApplication.getInstance().setFirstLaunch(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        // One second of looper time covers the splash's delay before it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(application).getNextStartedActivity();
        // No login is saved, so the main page is the login page.
        assertEquals("com.elravo.phone.ui.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Declining the agreement closes the app without recording anything. */
    @Test
    public void decliningClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing was agreed in this test, so the agreement dialog is up and holds the cancel
        // button.
        SignedInHouse.dialogHolding(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Cancelling records nothing, so the flag still reads false.
        assertFalse(SpUtils.getDefaultInstance().getBoolean("hasAgreed"));
        // Two seconds pass any delayed start, showing that none was queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
