/*
 * Checks that LLHttpManager.getUserInfo succeeds for a login the local server issued. A login with
 * an unknown token must fail through the error callback with a ResultException that carries code
 * 401.
 */
package com.elravo.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.entity.LoginBean;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.ui.activity.SignedInHouse;
import com.elravo.phone.ui.activity.StubServerRule;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sign-in the server no longer knows, through LLHttpManager, the app's HTTP set-up (AppApplication)
 * and the server's stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class LLHttpManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * One application-wide lifecycle owner serves both requests.
     */
    private final LifecycleOwner owner = new ApplicationLifecycle();

    @Test
    public void aSignInTheServerNoLongerKnowsComesBackAsResultException() throws Exception {
        LoginBean current = SignedInHouse.signIn(server, "13800000004");
        SignedInHouse.Reply<HttpData<com.elravo.api.entity.UserInfoBean>> info =
                new SignedInHouse.Reply<HttpData<com.elravo.api.entity.UserInfoBean>>() {};
        LLHttpManager.getUserInfo(owner, current, info);
        assertEquals("13800000004", info.await().getData().getPhone());

        // A LoginBean built from JSON with only a token field, a token the server never issued.
        LoginBean stale = new com.google.gson.Gson().fromJson("{\"token\":\"stale\"}", LoginBean.class);
        SignedInHouse.Reply<HttpData<com.elravo.api.entity.UserInfoBean>> refused =
                new SignedInHouse.Reply<HttpData<com.elravo.api.entity.UserInfoBean>>() {};
        LLHttpManager.getUserInfo(owner, stale, refused);
        refused.await();
        Exception error = refused.error;
        // The assertion's message is the error itself, so a failure shows what came back instead.
        assertTrue(String.valueOf(error), error instanceof ResultException);
        // The 401 is read from the HttpData that the exception holds.
        assertEquals(401, ((ResultException) error).getHttpData().getCode());
    }
}
