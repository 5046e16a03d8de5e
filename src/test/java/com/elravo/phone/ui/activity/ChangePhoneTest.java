/*
 * Walks the phone-change flow end to end against the stub server from StubServerRule.
 * SignedInHouse signs in on the old number. Each screen is then built from the intent the screen
 * before it started. Each SMS code is read back from the server for its own phone. The test ends
 * by waiting for the login bean to be cleared, then checks three things: the stored phone is the
 * new one, LoginActivity was launched, and no house is held.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the account's phone: a code to the old phone, the new number, a code to it, then sign-in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    /**
     * The two numbers differ only in the last digit, and lastSmsCode is asked per number, so each
     * code page gets the code sent to its own phone.
     */
    private static final String OLD = "12900000001";
    private static final String NEW = "12900000002";
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void changesThePhone() throws Exception {
        SignedInHouse.signIn(server, OLD);
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        account.findViewById(R.id.change_phone).performClick();
        // The intent handed back here is the one the next screen is built from.
        Intent oldCode = SignedInHouse.next(account, Captcha1Activity.class);

        Captcha1Activity oldPage = Robolectric.buildActivity(Captcha1Activity.class, oldCode).setup().get();
        ((EditText) oldPage.findViewById(R.id.edit_sms_code)).setText(server.lastSmsCode(OLD));
        oldPage.findViewById(R.id.btn_submit).performClick();
        Intent enterNew = SignedInHouse.next(oldPage, EnterNewPhoneActivity.class);
        // the code check's wait dialog is not left over the next screens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Every dialog shown so far is checked, not only the latest, after a second of looper time
        // has let any posted dismiss run.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));

        EnterNewPhoneActivity newPage = Robolectric.buildActivity(EnterNewPhoneActivity.class, enterNew).setup().get();
        ((EditText) newPage.findViewById(R.id.edit_new_phone)).setText(NEW);
        newPage.findViewById(R.id.btn_next).performClick();
        Intent newCode = SignedInHouse.next(newPage, Captcha1Activity.class);

        Captcha1Activity newCodePage = Robolectric.buildActivity(Captcha1Activity.class, newCode).setup().get();
        ((EditText) newCodePage.findViewById(R.id.edit_sms_code)).setText(server.lastSmsCode(NEW));
        newCodePage.findViewById(R.id.btn_submit).performClick();
        // The sign-out after the change happens asynchronously, so the test waits until the login
        // bean is null before reading state.
        SignedInHouse.waitFor(() -> AppApplication.getInstance().getLoginBeanValue() == null);

        assertEquals(NEW, AppApplication.getInstance().getPhone());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been launched before the login screen, so the recorded
        // launches are drained until LoginActivity is found; if none is found, login is null and
        // the assertion below throws.
        while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(AppApplication.getInstance().getHouseBean());
    }
}
