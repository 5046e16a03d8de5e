/*
 * Logs a signed-in account off through the log-off screen and checks that no login or house is
 * left afterwards. Next stays disabled until the agree box is ticked. It then starts the captcha
 * page, which the test builds from that captured intent. Typing the SMS code the stub server
 * recorded brings up a confirmation dialog, and the test confirms it before checking the state.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logging the account off: the code sent to its phone, the confirmation, then the login page without it. */
@RunWith(RobolectricTestRunner.class)
public class LogOffActivityTest {

    /**
     * The account is signed up and later read back for its SMS code under this one number.
     */
    private static final String PHONE = "13200000001";
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void logsTheAccountOff() throws Exception {
        SignedInHouse.withHouse(server, PHONE, "小屋");
        LogOffActivity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        CheckBox agree = activity.findViewById(R.id.checkbox);
        // Next stays off until "I agree" is ticked
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
        // performClick toggles the checkbox, ticking it and enabling Next.
        agree.performClick();
        activity.findViewById(R.id.btn_next).performClick();
        // The code request is asynchronous, so the test waits for the captcha page to be started.
        SignedInHouse.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent captcha = shadowOf(activity).getNextStartedActivity();
        assertEquals(Captcha2Activity.class.getName(), captcha.getComponent().getClassName());

        // Built from the captured intent so the captcha page receives the extras the log-off
        // screen sent.
        Captcha2Activity codePage = Robolectric.buildActivity(Captcha2Activity.class, captcha).setup().get();
        ((EditText) codePage.findViewById(R.id.edit_sms_code)).setText(server.lastSmsCode(PHONE));
        // Entering the code alone brings up the confirmation dialog; no button is clicked first.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        // The account's removal is asynchronous; a cleared login value marks its end.
        SignedInHouse.waitFor(() -> AppApplication.getInstance().getLoginBeanValue() == null);

        assertTrue(AppApplication.getInstance().getLoginBeans().isEmpty());
        assertNull(AppApplication.getInstance().getHouseBean());
    }
}
