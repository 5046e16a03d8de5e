/*
 * Three static entry points each build a join point from a StaticPart made in the static block and
 * run through LogAspect. Their Impl counterparts make the intent: start and startFromLogOff clear
 * the task, while startFromChangeAccount stacks on top of the caller. initData fills the phone
 * from the intent or from the saved phone, then shows the password form. The SMS form keeps its
 * own phone field, copied to and from the helper when switching, and enables get-code only when an
 * eleven-digit number passes StringUtils2 and the agreement is ticked.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.login.VerifyLoginHelper;
import app.utils.StringUtils2;
import app.activity.launch.LoginAltLauncher;
import app.activity.launch.LoginByIdLauncher;
import app.activity.launch.LoginLauncher;

import com.hjq.http.listener.HttpCallback;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.EditTextLayout;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

/**
 * 登录界面: the password form is run by VerifyLoginHelper, the SMS code form here; the code itself is
 * typed on CaptchaActivity, which signs in. Both save the login through AppApplication.
 */
public final class LoginActivity extends AppActivity implements TextWatcher {

    /**
     * Intent extra keys shared by the Impl methods and initData; both sides must use these same
     * constants.
     */
    private static final String PHONE_KEY = "phone";
    private static final String PASSWORD_KEY = "password";
    private static final String LOG_OFF_KEY = "logOff";
    private static final String CHANGE_ACCOUNT_KEY = "changeAccount";

    /**
     * Made once in the static block, each describing one start method's name and parameters.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    private static JoinPoint.StaticPart logOffJoinPoint;
    private static JoinPoint.StaticPart changeAccountJoinPoint;
    /**
     * Log2 annotations, looked up by reflection the first time each method runs and then cached.
     * There is no locking, so two threads may both do the lookup, which only repeats the work.
     */
    private static Annotation startAnnotation;
    private static Annotation logOffAnnotation;
    private static Annotation changeAccountAnnotation;

    static {
        // One Factory makes all three static parts, and each signature string must match the real
        // method.
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.LoginActivity", "android.content.Context:java.lang.String:java.lang.String", "context:phone:password", "", "void"), 0);
        logOffJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "startFromLogOff", "com.elravo.phone.ui.activity.LoginActivity", "android.content.Context:boolean", "context:logOff", "", "void"), 0);
        changeAccountJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "startFromChangeAccount", "com.elravo.phone.ui.activity.LoginActivity", "android.content.Context:boolean", "context:changeAccount", "", "void"), 0);
    }

    /** VerifyLoginHelper reads it: no sign-in without the agreement. */
    public CheckBox agreeCheckBox;

    private VerifyLoginHelper verifyLoginHelper;
    private View codeLoginLayout;
    private EditTextLayout phoneLayout;
    private TextView phoneErrorHint;
    private TextView getCodeButton;

    /** Opens the login on a cleared task, the phone and password filled in. */
    @Log2
    public static void start(Context context, String phone, String password) {
        try {
            // The arguments go into an Object array, with the join point last in the closure's
            // array.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, phone, password});
            ProceedingJoinPoint point = new LoginLauncher(new Object[]{context, phone, password, joinPoint}).linkClosureAndJoinPoint(65536);
            // Cached after the first lookup, so later calls skip the reflection.
            if (startAnnotation == null) {
                startAnnotation = LoginActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class).getAnnotation(Log2.class);
            }
            LogAspect.aspectOf().aroundJoinPoint(point, (Log2) startAnnotation);
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable unchanged, checked or not. This throw is never
            // reached, because rethrow never returns normally; it only tells Java that the method
            // ends here.
            throw rethrow(throwable);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK drops every activity in the task, so back leaves the app. joinPoint
     * is not read.
     */
    public static final void startClearedImpl(Context context, String phone, String password, JoinPoint joinPoint) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(PASSWORD_KEY, password);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the login on a cleared task after the user signed out or logged the account off. */
    @Log2
    public static void startFromLogOff(Context context, boolean logOff) {
        try {
            JoinPoint joinPoint = Factory.makeJP(logOffJoinPoint, null, null, context, logOff);
            ProceedingJoinPoint point = new LoginAltLauncher(new Object[]{context, logOff, joinPoint}).linkClosureAndJoinPoint(65536);
            if (logOffAnnotation == null) {
                logOffAnnotation = LoginActivity.class.getDeclaredMethod("startFromLogOff", Context.class, boolean.class).getAnnotation(Log2.class);
            }
            LogAspect.aspectOf().aroundJoinPoint(point, (Log2) logOffAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void startFromLogOffImpl(Context context, boolean logOff, JoinPoint joinPoint) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Read in initData to show the logoff toast.
        intent.putExtra(LOG_OFF_KEY, logOff);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the login over the account switcher to add another account; back returns there. */
    @Log2
    public static void startFromChangeAccount(Context context, boolean changeAccount) {
        try {
            JoinPoint joinPoint = Factory.makeJP(changeAccountJoinPoint, null, null, context, changeAccount);
            ProceedingJoinPoint point = new LoginByIdLauncher(new Object[]{context, changeAccount, joinPoint}).linkClosureAndJoinPoint(65536);
            if (changeAccountAnnotation == null) {
                changeAccountAnnotation = LoginActivity.class.getDeclaredMethod("startFromChangeAccount", Context.class, boolean.class).getAnnotation(Log2.class);
            }
            LogAspect.aspectOf().aroundJoinPoint(point, (Log2) changeAccountAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void startFromChangeAccountImpl(Context context, boolean changeAccount, JoinPoint joinPoint) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(CHANGE_ACCOUNT_KEY, changeAccount);
        // A context that is not an activity still needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // A cast to the inferred T, which is erased at run time, so the Throwable is thrown as it
        // is, without wrapping, and callers need no throws clause.
        throw (T) throwable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void initView() {
        agreeCheckBox = findViewById(R.id.cb_agree);
        codeLoginLayout = findViewById(R.id.code_login_ly);
        phoneLayout = findViewById(R.id.edt_account);
        phoneErrorHint = findViewById(R.id.tv_error_hint);
        getCodeButton = findViewById(R.id.btn_get_code);
        // Made after the views it works with have been found; VerifyLoginHelper runs the password
        // form inside pwd_login_ly.
        verifyLoginHelper = new VerifyLoginHelper(this, R.id.pwd_login_ly);

        // This activity watches the phone field; see afterTextChanged.
        phoneLayout.getEditText().addTextChangedListener(this);
        // Ticking or unticking the agreement re-checks both forms' buttons.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            verifyLoginHelper.updateLoginButton();
            updateGetCodeButton();
        });
        findViewById(R.id.pwd_login).setOnClickListener(v -> switchLoginMode(false));
        getCodeButton.setOnClickListener(v -> sendLoginCode());
    }

    @Override
    public void initData() {
        // The phone from the intent wins; otherwise the last phone saved in AppApplication is
        // used.
        String phone = getIntent().getStringExtra(PHONE_KEY);
        if (TextUtils.isEmpty(phone)) {
            phone = AppApplication.getInstance().getPhone();
        }
        if (!TextUtils.isEmpty(phone)) {
            // Both forms get the same phone, so switching modes starts from a filled field.
            verifyLoginHelper.setAccountText(phone);
            phoneLayout.setText(phone);
        }
        String password = getIntent().getStringExtra(PASSWORD_KEY);
        if (!TextUtils.isEmpty(password)) {
            ((EditTextLayout) findViewById(R.id.edt_pwd)).setText(password);
        }
        // Only startFromLogOffImpl sets this extra, so the toast shows only after a log off.
        if (getIntent().getBooleanExtra(LOG_OFF_KEY, false)) {
            toast(R.string.logoff_success);
        }
        // Always opens on the password form; the switch also copies the phone to the helper and
        // refreshes both buttons.
        switchLoginMode(false);
    }

    /** true: the SMS code form; false: the password form. The phone typed in goes along. */
    public void switchLoginMode(boolean codeMode) {
        if (codeMode) {
            // Going to code mode copies the helper's phone over this field, even when that phone
            // is empty.
            phoneLayout.setText(verifyLoginHelper.getAccountText());
        } else if (!TextUtils.isEmpty(phoneLayout.getText())) {
            verifyLoginHelper.setAccountText(phoneLayout.getText().toString());
        }
        verifyLoginHelper.setPwdLoginVisible(!codeMode);
        codeLoginLayout.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        verifyLoginHelper.updateLoginButton();
        updateGetCodeButton();
    }

    /** An eleven-digit number that passed the check: the field's error mark and hint go. */
    public void onPhoneNumberValid(EditTextLayout layout) {
        // Clearing the selected state removes the error look, and the icon shows again.
        layout.setSelected(false);
        layout.setIconVisible(true);
        // Two phone fields can call this: this form's own, or another one whose marker is view2
        // and whose hint is tv_error_hint1.
        if (layout == phoneLayout) {
            phoneErrorHint.setText("");
        } else {
            findViewById(R.id.view2).setSelected(false);
            ((TextView) findViewById(R.id.tv_error_hint1)).setText("");
        }
    }

    private boolean isPhoneValid() {
        String phone = phoneLayout.getText().toString();
        // The length test runs first, so StringUtils2 only ever sees eleven characters; ten
        // digits, for example, fail without calling it.
        return phone.length() == 11 && StringUtils2.isPhoneNumber(phone);
    }

    private void updateGetCodeButton() {
        // Refreshed from the watcher, the agreement box and every mode switch, so the button
        // always matches both conditions.
        getCodeButton.setEnabled(isPhoneValid() && agreeCheckBox.isChecked());
    }

    private void sendLoginCode() {
        // The checks run in order (empty, then invalid, then no agreement), and the first one that
        // fails stops the send: a toast, an inline hint, or a toast.
        if (TextUtils.isEmpty(phoneLayout.getText())) {
            toast(R.string.phone_input_hint);
            return;
        }
        if (!isPhoneValid()) {
            phoneErrorHint.setText(R.string.phone_error_hint);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            toast(R.string.agree_privacy_hint);
            return;
        }
        // Kept final so the callback can pass this same number to CaptchaActivity.
        final String phone = phoneLayout.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        // The same login type is passed to CaptchaActivity, along with the returned sms id.
        map.put("smsType", "login");
        LLHttpManager.sendSms(this, map, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                // The code screen opens only when the server reports success.
                if (data.isRequestSucceed()) {
                    CaptchaActivity.start(LoginActivity.this, phone, "login", data.getData().getSmsID());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint shows only at exactly eleven characters that fail the check. Shorter input
        // counts as still being typed and stays quiet: ten digits show nothing.
        if (s.length() == 11 && !StringUtils2.isPhoneNumber(s.toString())) {
            phoneErrorHint.setText(R.string.phone_error_hint);
        } else {
            phoneErrorHint.setText("");
        }
        // Every change to the phone field re-checks the get-code button.
        updateGetCodeButton();
    }
}
