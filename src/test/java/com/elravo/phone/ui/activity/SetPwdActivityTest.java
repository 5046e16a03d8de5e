/*
 * Signs an account in on the stub server, opens the password screen, and enters pairs of passwords
 * through enter, which clicks complete and idles the main looper so each toast can be read.
 * Rejected pairs show a toast and start nothing; an accepted pair opens the login page with the
 * phone number. A direct sign-in with the MD5 of the password then confirms the server stored it.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elravo.api.entity.LoginBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Util;

/** Setting the account's first password: the rules it must meet, then sign-in with it. */
@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {

    /**
     * The account's phone number, used for the sign-in and expected back in the login intent.
     */
    private static final String PHONE = "13700000001";
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Both fields are filled before complete is clicked; idling runs the main-thread work the
     * click posted, toasts included.
     */
    private static void enter(SetPwdActivity activity, String password, String confirm) {
        ((EditTextLayout) activity.findViewById(R.id.edit_text1)).setText(password);
        ((EditTextLayout) activity.findViewById(R.id.edit_text2)).setText(confirm);
        activity.findViewById(R.id.complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksThenSetsThePassword() throws Exception {
        SignedInHouse.signIn(server, PHONE);
        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        View complete = activity.findViewById(R.id.complete);

        // Two different passwords fail the match check.
        enter(activity, "abc12345", "abc12346");
        assertEquals(activity.getString(R.string.two_msg_not_equal), ShadowToast.getTextOfLatestToast());
        // Letters alone fail the password rule, and so does a too short "abc1"; neither rejection
        // starts an activity.
        enter(activity, "abcdefgh", "abcdefgh");
        assertEquals(activity.getString(R.string.pwd_error_hint), ShadowToast.getTextOfLatestToast());
        enter(activity, "abc1", "abc1");
        assertEquals(activity.getString(R.string.pwd_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        enter(activity, "abc12345", "abc12345");
        // The accepted password is sent asynchronously, so the test polls for the started login
        // page.
        SignedInHouse.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra("phone"));

        SignedInHouse.Reply<HttpData<LoginBean>> signIn = new SignedInHouse.Reply<HttpData<LoginBean>>() {};
        // Signs in with the MD5 hex of the password; a non-null reply shows the server accepted
        // it.
        LLHttpManager.loginWithPwd(new ApplicationLifecycle(), PHONE, Md5Util.md5Hex("abc12345"), "phone-1", null, signIn);
        assertNotNull(signIn.await());
    }
}
