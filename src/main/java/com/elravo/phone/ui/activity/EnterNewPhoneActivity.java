/*
 * Lets the user enter a new phone number, requests an SMS code for it and, on success, opens
 * Captcha1Activity. The two static start overloads bundle their arguments with an AspectJ join
 * point and hand it to LogAspect's around advice, while the public launch helpers put the values
 * into an intent under the keys that initView reads. The "type" value then picks the flow in
 * requestSmsCode: 1 calls aftersalesSendSms and passes the extras from the description launch on
 * to the captcha screen, and 2 calls sendSms with smsType "changeMobile2" and passes originalSmsId
 * along. The next button is enabled only while the field holds exactly 11 characters.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elravo.phone.aop.Log;
import app.activity.launch.EnterNewPhoneExtStarter;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.EnterNewPhoneStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import app.helper.KeyboardWatcher;
import app.utils.StringUtils2;

import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;

import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 填写新电话
 */
public final class EnterNewPhoneActivity extends AppActivity
        implements KeyboardWatcher.KeyboardListener, TextView.OnEditorActionListener {

    /**
     * Join point static part for the four-argument start, built once when the class loads and
     * reused by every call; its signature string lists the parameter types and names in
     * declaration order, so it must change together with that overload.
     */
    private static final JoinPoint.StaticPart SMS_ID_START_PART = new Factory("EnterNewPhoneActivity.java", EnterNewPhoneActivity.class)
            .makeSJP("method-execution", new Factory("EnterNewPhoneActivity.java", EnterNewPhoneActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.EnterNewPhoneActivity", "android.content.Context:java.lang.String:java.lang.String:int", "context:oldPhone:originalSmsId:type", "", "void"), 0);

    @Log
    public static void start(Context context, String oldPhone, String originalSmsId, int type) {
        // The argument array ends with the join point made from SMS_ID_START_PART and the same
        // four arguments, so the starter closure and the aspect both see the caller's values.
        ProceedingJoinPoint joinPoint = new EnterNewPhoneStarter(new Object[]{context, oldPhone, originalSmsId, type,
                Factory.makeJP(SMS_ID_START_PART, null, null, new Object[]{context, oldPhone, originalSmsId, type})}).linkClosureAndJoinPoint(65536);
        try {
            // The Log annotation is looked up by reflection on every call; the parameter classes
            // given to getDeclaredMethod must match this overload exactly, or a
            // NoSuchMethodException ends up wrapped below.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    EnterNewPhoneActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class, int.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime exceptions pass through unchanged, while any checked Throwable from the
            // advice or the reflection is wrapped in IllegalStateException because start declares
            // no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the launch intent for the sms-id flow; the extra keys "type", "oldPhone" and
     * "originalSmsId" must match the ones initView reads.
     */
    public static final void launchWithSmsId(Context context, String oldPhone, String originalSmsId, int type, JoinPoint joinPoint) {
        Intent intent = new Intent(context, EnterNewPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("oldPhone", oldPhone);
        intent.putExtra("originalSmsId", originalSmsId);
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so Android requires FLAG_ACTIVITY_NEW_TASK there or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same kind of static part as above, but describing the five-argument start with description
     * and accountInfo.
     */
    private static final JoinPoint.StaticPart DESCRIPTION_START_PART = new Factory("EnterNewPhoneActivity.java", EnterNewPhoneActivity.class)
            .makeSJP("method-execution", new Factory("EnterNewPhoneActivity.java", EnterNewPhoneActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.EnterNewPhoneActivity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:int", "context:oldPhone:description:accountInfo:type", "", "void"), 0);

    /**
     * Opens the screen for the "type" 1 flow. The description and account info are not read in initView;
     * the type 1 callback reads them from the intent later.
     */
    @Log
    public static void start(Context context, String oldPhone, String description, String accountInfo, int type) {
        // Uses EnterNewPhoneExtStarter and DESCRIPTION_START_PART so the five arguments reach the
        // aspect in declaration order.
        ProceedingJoinPoint joinPoint = new EnterNewPhoneExtStarter(new Object[]{context, oldPhone, description, accountInfo, type,
                Factory.makeJP(DESCRIPTION_START_PART, null, null, new Object[]{context, oldPhone, description, accountInfo, type})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    EnterNewPhoneActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class, int.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Intent for the description flow; it writes no "originalSmsId" extra, so a launch through
     * this helper leaves that field without a launch value.
     */
    public static final void launchWithDescription(Context context, String oldPhone, String description, String accountInfo, int type, JoinPoint joinPoint) {
        Intent intent = new Intent(context, EnterNewPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("oldPhone", oldPhone);
        intent.putExtra("description", description);
        intent.putExtra("accountInfo", accountInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private EditText newPhoneEdit;
    private TextView errorHintText;
    private View nextButton;

    /**
     * Flow selector read from the launch intent; requestSmsCode handles 1 and 2, and any other
     * value sends no request.
     */
    private int type;
    private String originalSmsId, oldPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_enter_new_phone;
    }

    @Override
    public void initView() {
        // Reads the launch values under the same keys the two launch helpers write.
        type = getInt("type");
        originalSmsId = getString("originalSmsId");
        oldPhone = getString("oldPhone");
        nextButton = findViewById(R.id.btn_next);
        newPhoneEdit = findViewById(R.id.edit_new_phone);
        errorHintText = findViewById(R.id.tv_new_phone_error_hint);
        setOnClickListener(nextButton);
        newPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is the only check here: with 10 or 12 characters the button stays
                // disabled, and an 11-character string of any content enables it, leaving the
                // format check to requestSmsCode.
                if (editable.length() == 11) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UmengClient.g.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public void initData() {
        // Registers this activity with KeyboardWatcher 500 ms after initData rather than right
        // away, through postDelayed.
        postDelayed(() -> registerKeyboardListener(), 500);
    }

    private void registerKeyboardListener() {
        KeyboardWatcher.with(this).setListener(this);
    }

    private void requestSmsCode() {
        final String phone = newPhoneEdit.getText().toString();
        // An invalid number marks the field selected, which selector-based styling can show as an
        // error state, and writes the hint text; no request is made.
        if (!StringUtils2.isPhoneNumber(phone)) {
            newPhoneEdit.setSelected(true);
            errorHintText.setText(R.string.phone_error_hint);
        } else {
            newPhoneEdit.setSelected(false);
            // Entering the old number again only shows a toast and returns before the wait dialog
            // is shown or any request is built.
            if (phone.equals(oldPhone)) {
                toast(R.string.new_phone_equal_old_phone);
                return;
            } else {
                showWaitDialog();
            }

            // Both flows send "mobile"; only type 2 adds "smsType" below.
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            // Passes the currently focused view, which can be null, to hideKeyboard.
            hideKeyboard(getCurrentFocus());
            switch (type) {
                case 1: {
                    LLHttpManager.aftersalesSendSms(this, params, new HttpCallback<HttpData<SmsBean>>(this) {

                        @Override
                        public void onStart(Call call) {

                        }

                        // hideWaitDialog lives only in onEnd, so the dialog shown before the request
                        // should be closed there on success and failure alike.
                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                        @Override
                        public void onSucceed(HttpData<SmsBean> data) {
                            // A response whose isRequestSucceed is false does nothing here, so the
                            // user stays on this screen with the number still entered.
                            if (data.isRequestSucceed()) {
                                EnterNewPhoneActivity.this.toast(R.string.sms_code_send);
                                // The captcha screen opens 600 ms after the toast, through
                                // postDelayed, with the response captured by the lambda.
                                postDelayed(() -> openCaptchaAfterSales(data), 600);

                            }
                        }

                        private void openCaptchaAfterSales(final HttpData data) {
                            // The local oldPhone shadows the field but reads the same "oldPhone"
                            // extra; description and accountInfo come from launchWithDescription
                            // and are passed on with the new number, the smsID returned by the
                            // server and the value 1.
                            final String oldPhone = getIntent().getStringExtra("oldPhone");
                            final String description = getIntent().getStringExtra("description");
                            final String accountInfo = getIntent().getStringExtra("accountInfo");
                            Captcha1Activity.startForAppeal(EnterNewPhoneActivity.this, newPhoneEdit.getText().toString(),
                                    oldPhone, description, accountInfo, ((SmsBean) data.getData()).getSmsID(), 1);
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Failure handling is left to HttpCallback's base implementation; the
                            // wait dialog is closed by onEnd.
                            super.onFail(e);
                        }
                    });
                    break;
                }
                case 2: {
                    // Type 2 tags the request with smsType "changeMobile2" before calling sendSms.
                    params.put("smsType", "changeMobile2");
                    LLHttpManager.sendSms(this, params, new HttpCallback<HttpData<SmsBean>>(this) {

                        @Override
                        public void onStart(Call call) {

                        }

                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                        @Override
                        public void onSucceed(HttpData<SmsBean> data) {
                            if (data.isRequestSucceed()) {
                                EnterNewPhoneActivity.this.toast(R.string.sms_code_send);
                                postDelayed(() -> openCaptchaForSms(data), 600);

                            }
                        }

                        private void openCaptchaForSms(final HttpData data) {
                            // Passes the new number, the originalSmsId from launchWithSmsId, the
                            // smsID from this response and the value 3.
                            Captcha1Activity.start(EnterNewPhoneActivity.this, newPhoneEdit.getText().toString(),
                                    originalSmsId, ((SmsBean) data.getData()).getSmsID(), 3);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                    break;
                }
            }


        }

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only btn_next is registered in initView, so it is the only id handled.
        switch (v.getId()) {
            case R.id.btn_next: {
                requestSmsCode();
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Consumes the Done action only while the field is enabled; any other action, or a
        // disabled field, returns false so the default handling runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            if (newPhoneEdit.isEnabled()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {

    }
}
