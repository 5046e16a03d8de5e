/*
 * Drives the lost-phone appeal across four screens in one test. PhoneAppealActivity checks the old
 * number and collects the description and account details, and EnterNewPhoneActivity takes the new
 * number. Captcha1Activity takes the SMS code the stub server recorded for that number, and a
 * right code leads to LoginActivity with the submitted toast. Each screen is built from the Intent
 * the previous one started, so the steps must run in this order.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elravo.phone.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The appeal of someone who lost the account's phone (from the sign-in's "phone not available"):
 * the old number, what happened, the account's details, then a new number confirmed by its code.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppealActivityTest {

    /**
     * A JUnit rule field, so each test method gets its own StubServerRule instance; the test later
     * reads from it the SMS code it issued.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void sendsTheAppealOnceTheNewPhoneIsConfirmed() throws Exception {
        PhoneAppealActivity appeal = Robolectric.buildActivity(PhoneAppealActivity.class).setup().get();
        EditText oldPhone = appeal.findViewById(R.id.edit_old_phone);
        oldPhone.setText("23800000001");
        // With this first number the page must show the error hint under the old-phone field and
        // start nothing, which the next two asserts check.
        appeal.findViewById(R.id.btn_next).performClick();
        assertEquals(appeal.getString(R.string.phone_error_hint),
                ((TextView) appeal.findViewById(R.id.tv_old_phone_error_hint)).getText().toString());
        assertNull(shadowOf(appeal).getNextStartedActivity());

        // The second try fills all three fields; the next click must then start
        // EnterNewPhoneActivity, whose Intent SignedInHouse.next hands back for building that
        // page.
        oldPhone.setText("13800000001");
        ((EditText) appeal.findViewById(R.id.edit_description)).setText("手机丢了");
        ((EditText) appeal.findViewById(R.id.edit_account_info)).setText("家里有两套房");
        appeal.findViewById(R.id.btn_next).performClick();
        Intent enterNew = SignedInHouse.next(appeal, EnterNewPhoneActivity.class);

        EnterNewPhoneActivity newPage = Robolectric.buildActivity(EnterNewPhoneActivity.class, enterNew).setup().get();
        ((EditText) newPage.findViewById(R.id.edit_new_phone)).setText("13800000002");
        newPage.findViewById(R.id.btn_next).performClick();
        Intent code = SignedInHouse.next(newPage, Captcha1Activity.class);

        // a wrong code is refused by the server and the page stays
        Captcha1Activity codePage = Robolectric.buildActivity(Captcha1Activity.class, code).setup().get();
        // The code the stub server issued for the new number; the wrong guess below is derived
        // from it.
        String right = server.lastSmsCode("13800000002");
        EditText codeEdit = codePage.findViewById(R.id.edit_sms_code);
        // Any code but the right one serves: if the right one is 0000 this types 1111, otherwise
        // 0000, so the guess can never match.
        codeEdit.setText(right.equals("0000") ? "1111" : "0000");
        codePage.findViewById(R.id.btn_submit).performClick();
        SignedInHouse.waitFor(() -> "the verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(codePage).getNextStartedActivity());
        // no wait dialog stays over the page once the refusal is in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // The same page retries with the right code; SignedInHouse.next then expects LoginActivity
        // to be started, and the latest toast must be the submitted hint.
        codeEdit.setText(right);
        codePage.findViewById(R.id.btn_submit).performClick();
        SignedInHouse.next(codePage, LoginActivity.class);
        assertEquals(codePage.getString(R.string.phone_appeal_submitted_hint), ShadowToast.getTextOfLatestToast());
    }
}
