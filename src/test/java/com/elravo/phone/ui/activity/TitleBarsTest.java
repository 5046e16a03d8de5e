/*
 * Signs in with a house on the stub server, then opens each of three screens in turn and checks
 * that clicking its title bar's left view finishes it.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertTrue;

import com.elravo.phone.app.AppActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member private scenes, environment and feedback screens go back from their title bar's left view. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void eachGoesBackFromItsTitleBar() throws Exception {
        SignedInHouse.withHouse(server, "13900000061", "Home");
        for (Class<? extends AppActivity> screen : Arrays.asList(ScenePrivateMemberManagerActivity.class, EnvironmentActivity.class, FeedbackActivity.class)) {
            AppActivity shown = Robolectric.buildActivity(screen).setup().get();
            shown.getTitleBar().getLeftView().performClick();
            // The screen's simple name is the failure message, so a failure names the screen that
            // did not finish.
            assertTrue(screen.getSimpleName(), shown.isFinishing());
        }
    }
}
