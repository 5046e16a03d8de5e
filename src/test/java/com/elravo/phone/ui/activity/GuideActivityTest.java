/*
 * Checks the end of the first-run guide. When the guide is completed with a login already saved,
 * it finishes and starts HomeActivity, and the first-launch flag is cleared so the guide is not
 * shown again.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elravo.api.entity.LoginBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Without this, isFirstLaunch could already be false from an earlier test, and the first
     * assertion would fail.
     */
    @Before
    public void freshPreferences() {
        // SpUtils keeps its preferences object from one test to the next.
        SpUtils.getDefaultInstance().clear(true);
    }

    /**
     * Completes the guide, checks that it closes itself, and returns whatever it started, as
     * recorded on the application.
     */
    private Intent getStarted() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_guide_complete).performClick();
        assertTrue(guide.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A saved login goes straight to the home page, and the guide is not shown again. */
    @Test
    public void getStartedWithSavedLoginOpensHome() {
        assertTrue(AppApplication.getInstance().isFirstLaunch());
        // Even an empty LoginBean counts as a saved login here.
        AppApplication.getInstance().setLoginBean(new LoginBean());
        Intent next = getStarted();
        assertEquals("com.elravo.phone.ui.activity.HomeActivity", next.getComponent().getClassName());
        assertFalse(AppApplication.getInstance().isFirstLaunch());
    }
}
