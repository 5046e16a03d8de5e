/*
 * Signs an account in on the stub server and opens the settings screen. Signing out goes through
 * the confirmation dialog and is awaited until the application holds no login. The started
 * activities are then searched for the login page, and the current house is checked cleared. The
 * second test follows the transfer animation row into the welcome screen and on to the home
 * screen, keeping the house chosen at sign-in.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Signing out from the settings: the server forgets the session and the login page opens; the transfer animation row plays the welcome into the current house. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void signsOutToTheLogin() throws Exception {
        // Signs in so there is a session for the server to drop.
        SignedInHouse.signIn(server, "13500000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling lets the screen's startup work run before the logout button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_logout).performClick();
        // The latest dialog is the confirmation the logout button opened; its right button
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        // Sign-out is asynchronous, so the test polls until the application's login is gone.
        SignedInHouse.waitFor(() -> AppApplication.getInstance().getLoginBeanValue() == null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started on the application before the login page, so intents are
        // taken off the queue until one targets it.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Signing out also clears the current house.
        assertNull(AppApplication.getInstance().getHouseBean());
    }

    @Test
    public void transferAnimationStartsIntoTheCurrentHouse() throws Exception {
        // A house is created and made current at sign-in; its serial number is what must stay
        // current.
        String house = SignedInHouse.withHouse(server, "13500000002", "Home", "1").getHouseSerialNo();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.item_transfer_animation_setting).performClick();
        TransferAnimationActivity welcome = Robolectric.buildActivity(TransferAnimationActivity.class,
                SignedInHouse.next(activity, TransferAnimationActivity.class)).setup().get();
        // The welcome screen's start button leads to the home screen.
        welcome.findViewById(R.id.btn_start).performClick();
        SignedInHouse.next(welcome, HomeActivity.class);
        // The house made current at sign-in is still current after the welcome.
        assertEquals(house, AppApplication.getInstance().getHouseSerialNo());
    }
}
