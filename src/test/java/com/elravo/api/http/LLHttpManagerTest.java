package com.elravo.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppApplication;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in the server no longer knows, through LLHttpManager, the app's HTTP set-up (AppApplication)
 * and the server's stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class LLHttpManagerTest {

    private static final String PHONE = "13800000001";
    private static StubServer server;

    private final LifecycleOwner owner = new ApplicationLifecycle();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What a request handed its callback: the reply or the failure. */
    private static class Outcome<T> extends HttpCallback<T> {
        T result;
        Exception error;
        boolean ended;

        Outcome() {
            super(null);
        }

        @Override
        public void onSucceed(T result) {
            this.result = result;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
        }

        @Override
        public void onEnd(okhttp3.Call call) {
            ended = true;
        }

        /** Runs the main thread until the reply reached the callback. */
        Outcome<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!ended && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no reply", ended);
            return this;
        }
    }

    /** Signs in with an SMS code, as a new user does, and keeps the login as the app does. */
    private LoginBean signInWithSmsCode(String phone) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsType", "login");
        Outcome<HttpData<SmsBean>> sms = new Outcome<HttpData<SmsBean>>() {};
        LLHttpManager.sendSms(owner, params, sms);
        String smsId = sms.await().result.getData().getSmsID();

        Outcome<HttpData<LoginBean>> login = new Outcome<HttpData<LoginBean>>() {};
        LLHttpManager.applogin(owner, phone, server.lastSmsCode(phone), smsId, "phone-1", null, login);
        LoginBean bean = login.await().result.getData();
        AppApplication.getInstance().saveLogin(phone, bean);
        return bean;
    }

    @Test
    public void aSignInTheServerNoLongerKnowsComesBackAsResultException() throws Exception {
        LoginBean current = signInWithSmsCode("13800000004");
        Outcome<HttpData<com.elravo.api.entity.UserInfoBean>> info =
                new Outcome<HttpData<com.elravo.api.entity.UserInfoBean>>() {};
        LLHttpManager.getUserInfo(owner, current, info);
        assertEquals("13800000004", info.await().result.getData().getPhone());

        LoginBean stale = new com.google.gson.Gson().fromJson("{\"token\":\"stale\"}", LoginBean.class);
        Outcome<HttpData<com.elravo.api.entity.UserInfoBean>> refused =
                new Outcome<HttpData<com.elravo.api.entity.UserInfoBean>>() {};
        LLHttpManager.getUserInfo(owner, stale, refused);
        Exception error = refused.await().error;
        assertTrue(String.valueOf(error), error instanceof ResultException);
        assertEquals(401, ((ResultException) error).getHttpData().getCode());
    }
}
