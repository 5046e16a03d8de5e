/*
 * Sets a password through LLHttpManager.setPwd against the stub server. It then drives
 * CheckPwdActivity first with a wrong password and then with the right one, and follows on to
 * ChangePwdActivity. Each direct API call hands its result to a SignedInHouse.Reply, whose await
 * gives back the reply, as the getCode read at the end shows. The last step checks, through the
 * same API, that the new password is now the one the server accepts.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/**
 * The password check before a change (the account page's password row once a password is set):
 * a wrong one is refused with the server's message, the right one leads on to the change.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckPwdActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void checksThePasswordThenChangesIt() throws Exception {
        SignedInHouse.signIn(server, "13700000001");
        // The trailing braces make an anonymous subclass of Reply, typed for this call's
        // HttpData<Void>.
        SignedInHouse.Reply<HttpData<Void>> set = new SignedInHouse.Reply<HttpData<Void>>() {};
        // Sets the password directly, so the account page's password row leads to the check
        // screen.
        LLHttpManager.setPwd(new ApplicationLifecycle(), "abc12345", "abc12345", set);
        set.await();

        CheckPwdActivity check = Robolectric.buildActivity(CheckPwdActivity.class).setup().get();
        EditTextLayout pwd = check.findViewById(R.id.edit_text1);
        pwd.setText("abc99999");
        check.findViewById(R.id.btn).performClick();
        // The refusal shows the stub server's message text in a toast; the test polls until that
        // exact text is the latest toast.
        SignedInHouse.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());

        pwd.setText("abc12345");
        check.findViewById(R.id.btn).performClick();
        // The right password closes the check page, and the launch it leaves is read below.
        SignedInHouse.waitFor(check::isFinishing);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());

        // the change page sends the checked password as the old one
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        ((EditTextLayout) change.findViewById(R.id.edit_text1)).setText("xyz67890");
        ((EditTextLayout) change.findViewById(R.id.edit_text2)).setText("xyz67890");
        change.findViewById(R.id.complete).performClick();
        // peekNextStartedActivity leaves the launch recorded while polling, until the change page
        // has sent the user on to LoginActivity.
        SignedInHouse.waitFor(() -> {
            Intent login = shadowOf(change).peekNextStartedActivity();
            return login != null && LoginActivity.class.getName().equals(login.getComponent().getClassName());
        });
        SignedInHouse.Reply<HttpData<Void>> checked = new SignedInHouse.Reply<HttpData<Void>>() {};
        // The new password is checked through the API, and 10000 is the code this test expects
        // back for it, so the change is proved on the server rather than only on screen.
        LLHttpManager.checkPwd(new ApplicationLifecycle(), "xyz67890", checked);
        assertEquals(10000, checked.await().getCode());
    }
}
