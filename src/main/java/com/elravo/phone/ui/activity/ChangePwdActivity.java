/*
 * Lets the user type and confirm a new password and sends it to the server in one of two ways,
 * chosen by how the screen was opened. Opened through startFromForgetPwd, the intent carries
 * smsId, phone and a true startFromForgetPwd flag, and a submit calls LLHttpManager.resetPwd.
 * Opened through startFromReset, it carries only the old password, and a submit calls updatePwd.
 * Either success opens LoginActivity with empty arguments. Both static starters pass a join point
 * for their own call, with its @Log2 annotation, to LogAspect.aroundJoinPoint. The matching
 * start...Intent methods build and send the intent from the same arguments.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.elravo.phone.aop.Log2;
import app.activity.launch.ChangePwdLauncher;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ChangePwdVerifyLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.config.release.common.PasswordUtils;

import com.hjq.http.listener.HttpCallback;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.EditTextLayout;

public class ChangePwdActivity extends AppActivity implements TextWatcher {

    private EditTextLayout newPwdLayout;
    private EditTextLayout confirmPwdLayout;
    private TextView submitView;
    private String pendingPhone;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        newPwdLayout = findViewById(R.id.edit_text1);
        newPwdLayout.enablePasswordMode();
        confirmPwdLayout = findViewById(R.id.edit_text2);
        confirmPwdLayout.enablePasswordMode();
        submitView = findViewById(R.id.complete);

        setOnClickListener(submitView);
        // The activity listens to both fields, so the submit button's state is rechecked after any
        // edit in either one.
        newPwdLayout.getEditText().addTextChangedListener(this);
        confirmPwdLayout.getEditText().addTextChangedListener(this);
    }

    private void resetPwd() {

        // phone and smsId are read under the keys startForgetPwdIntent writes. The new password is
        // sent twice, once from each field.
        LLHttpManager.resetPwd(getActivity(), getString("phone"), getString("smsId"), newPwdLayout.getText().toString(), confirmPwdLayout.getText().toString(),
                new HttpCallback<HttpData<Void>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                // On success, returns to the login screen with empty strings for both of its
                // arguments.
                LoginActivity.start(getActivity(), "", "");
            }
        });
    }


    private void updatePwd() {
        // oldPwd is read under the key startResetIntent writes; this path sends no SMS data.
        LLHttpManager.updatePwd(getActivity(), getString("oldPwd"),newPwdLayout.getText().toString(), confirmPwdLayout.getText().toString(),
                new HttpCallback<HttpData<Void>>(getActivity()) {

            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                LoginActivity.start(getActivity(), "", "");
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
        // Enabled only while both fields are non-empty. For example, "abc" in the first field with
        // an empty second field keeps it disabled.
        if (!TextUtils.isEmpty(newPwdLayout.getText())
                && !TextUtils.isEmpty(confirmPwdLayout.getText())) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {
            // Checks run in order: the two entries must match exactly, then the new password must
            // pass PasswordUtils.isValidPassword. The first failure shows its toast and returns,
            // so no request is sent.
            if (!newPwdLayout.getText().toString().equals(confirmPwdLayout.getText().toString())) {
                toast(R.string.two_msg_not_equal);
                return;
            }

            if (!PasswordUtils.isValidPassword(newPwdLayout.getText().toString())) {
                toast(R.string.pwd_error_hint);
                return;
            }

           // The flag defaults to false. A screen opened through startResetIntent, which never
           // sets the flag, therefore takes the update path.
           if (getBoolean("startFromForgetPwd", false)) {
                resetPwd();
            }else {
                updatePwd();
            }

        }
    }

    /**
     * Static description of startFromForgetPwd's execution, with its parameter types and names.
     * Every call reuses it to build that call's join point.
     */
    private static final JoinPoint.StaticPart FORGET_PWD_PART = new Factory("ChangePwdActivity.java", ChangePwdActivity.class)
            .makeSJP("method-execution", new Factory("ChangePwdActivity.java", ChangePwdActivity.class).makeMethodSig("9", "startFromForgetPwd",
                    "com.elravo.phone.ui.activity.ChangePwdActivity", "android.content.Context:java.lang.String:java.lang.String", "context:smsId:phone", "", "void"), 0);

    @Log2
    public static void startFromForgetPwd(Context context, String smsId, String phone) {
        // Packs the three arguments and a join point for this call into ChangePwdVerifyLauncher.
        // That object is given to LogAspect.aroundJoinPoint together with the method's @Log2
        // annotation, which is looked up by reflection on each call.
        ProceedingJoinPoint joinPoint = new ChangePwdVerifyLauncher(new Object[]{context, smsId, phone,
                Factory.makeJP(FORGET_PWD_PART, null, null, new Object[]{context, smsId, phone})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ChangePwdActivity.class.getDeclaredMethod("startFromForgetPwd", Context.class, String.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged. Any other throwable, including a
            // reflection failure from getDeclaredMethod, is wrapped in IllegalStateException.
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void startForgetPwdIntent(Context context, String smsId, String phone, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These three extras are the values onClick and resetPwd read back.
        intent.putExtra("startFromForgetPwd", true);
        intent.putExtra("smsId", smsId);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Static description of startFromReset, used the same way as FORGET_PWD_PART.
     */
    private static final JoinPoint.StaticPart RESET_PART = new Factory("ChangePwdActivity.java", ChangePwdActivity.class)
            .makeSJP("method-execution", new Factory("ChangePwdActivity.java", ChangePwdActivity.class).makeMethodSig("9", "startFromReset",
                    "com.elravo.phone.ui.activity.ChangePwdActivity", "android.content.Context:java.lang.String", "context:oldPwd", "", "void"), 0);

    @Log2
    public static void startFromReset(Context context, String oldPwd) {
        // Same routing as startFromForgetPwd, but with ChangePwdLauncher, and with the two
        // arguments passed to makeJP directly rather than in an array.
        ProceedingJoinPoint joinPoint = new ChangePwdLauncher(new Object[]{context, oldPwd,
                Factory.makeJP(RESET_PART, null, null, context, oldPwd)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ChangePwdActivity.class.getDeclaredMethod("startFromReset", Context.class, String.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void startResetIntent(Context context, String oldPwd, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Puts only oldPwd and leaves startFromForgetPwd unset, so a submit from this screen calls
        // updatePwd.
        intent.putExtra("oldPwd", oldPwd);
        context.startActivity(intent);
    }
}
