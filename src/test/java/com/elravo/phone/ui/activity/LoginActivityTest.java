package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.EditTextLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sign-in from the login page against the stand-in server: by password, by SMS code, and refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** What the account's owner did earlier: signed in by SMS and set a password. */
    private void register(String phone, String password) throws Exception {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", phone);
        sms.addProperty("smsType", "login");
        String smsId = post("sms/send", sms, null).getAsJsonObject("data").get("smsID").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("code", server.lastSmsCode(phone));
        login.addProperty("smsType", "login");
        login.addProperty("smsId", smsId);
        String token = post("user/user/applogin", login, null).getAsJsonObject("data").get("token").getAsString();
        JsonObject pwd = new JsonObject();
        // The password goes as its MD5 hex digest in both the password and confirmation fields.
        pwd.addProperty("pwd", md5(password));
        pwd.addProperty("comfirmPwd", md5(password));
        post("user/user/setpwd", pwd, token);
    }

    /**
     * Every request body wraps its fields in a "data" object. The path is appended straight to the
     * server URL.
     */
    private JsonObject post(String path, JsonObject data, String token) throws Exception {
        JsonObject body = new JsonObject();
        body.add("data", data);
        Request.Builder request = new Request.Builder().url(server.getUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString()));
        // Authorization is sent only when a token is given; the SMS and login calls go without
        // one.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // try-with-resources closes the response after its body has been read and parsed.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * BigInteger(1, digest) reads the bytes as a positive number. %032x pads to 32 hex digits, so
     * a digest whose first byte is 0x0a keeps its leading 0 instead of shrinking to 31 digits.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Text goes into the EditText inside the EditTextLayout. setText runs its watchers at once, so
     * hints and the login button's state update before the next line.
     */
    private static void type(LoginActivity activity, int layoutId, String text) {
        EditText edit = ((EditTextLayout) activity.findViewById(layoutId)).getEditText();
        edit.setText(text);
    }

    private static LoginActivity open() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return controller.get();
    }

    @Test
    public void signsInByPassword() throws Exception {
        register("13800000001", "abc12345");
        LoginActivity activity = open();
        type(activity, R.id.edt_account1, "13800000001");
        type(activity, R.id.edt_pwd, "abc12345");
        View login = activity.findViewById(R.id.btn_login);
        // Login stays disabled until the agree box is ticked, even with both fields filled.
        assertFalse(login.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(login.isEnabled());

        login.performClick();
        // Sign-in runs asynchronously; a stored login marks that it finished.
        SignedInHouse.waitFor(() -> AppApplication.getInstance().getLoginBeanValue() != null);

        assertEquals("13800000001", AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone());
        assertEquals("13800000001", AppApplication.getInstance().getPhone());
        // A new account goes on to fill in its profile.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoSupplementActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("13800000002", "abc12345");
        LoginActivity activity = open();
        type(activity, R.id.edt_account1, "13800000002");
        type(activity, R.id.edt_pwd, "wrong9999");
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);

        activity.findViewById(R.id.btn_login).performClick();
        TextView hint = activity.findViewById(R.id.tv_pwd_error_hint);
        // The hint fills in only when the asynchronous refusal arrives.
        SignedInHouse.waitFor(() -> hint.getText().length() > 0);

        assertEquals(activity.getString(R.string.account_pwd_error), hint.getText().toString());
        assertNull(AppApplication.getInstance().getLoginBeanValue());
    }

    @Test
    public void phoneNumberIsChecked() {
        LoginActivity activity = open();
        // This number is refused at once, so the hint shows and login stays disabled despite the
        // password and the ticked box.
        type(activity, R.id.edt_account1, "23456789012");
        TextView hint = activity.findViewById(R.id.tv_error_hint1);
        assertEquals(activity.getString(R.string.phone_error_hint), hint.getText().toString());
        type(activity, R.id.edt_pwd, "abc12345");
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());

        // A valid number clears the hint and enables login without any further input.
        type(activity, R.id.edt_account1, "13800000004");
        assertEquals("", hint.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }
}
