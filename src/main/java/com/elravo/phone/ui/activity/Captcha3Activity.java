/*
 * Runs an SMS-code entry screen for a phone number: the user types or pastes a four-character
 * code, which is verified and then leads to ChangePwdActivity. start passes its arguments through
 * LogAspect before the screen opens, and launchActivity packs phone, smsType and smsId into the
 * Intent. initView reads those extras, wires the views, prepares input and starts a 60-second
 * resend countdown. A single EditText holds the typed text, and a watcher mirrors each character
 * into four digit views; a fourth character auto-clicks submit, which calls verifyCode. When the
 * countdown ends, the countdown label becomes clickable and resends the SMS, which replaces smsId.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.Captcha3Starter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.CursorFrameTextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 验证码
 *
 */
public final class Captcha3Activity extends AppActivity {

    /**
     * Intent extra keys; "smsType" is written as a literal in both launchActivity and initView, so
     * the two spellings must stay equal.
     */
    private static final String PHONE_KEY = "phone";
    private static final String SMS_ID_KEY = "smsId";

    private CursorFrameTextView firstDigitView;
    private CursorFrameTextView secondDigitView;
    private CursorFrameTextView thirdDigitView;
    private CursorFrameTextView fourthDigitView;

    private TextView submitButton;
    private TextView countDownView;
    private View loadingView;

    private EditText smsCodeEdit;

    /**
     * Remaining seconds before resend is allowed; reset to 60 by startCountDown and decremented
     * once per countdown tick.
     */
    private int countDownSeconds = 60;

    /**
     * Created in initView before startCountDown runs; both the delayed focus request and every
     * countdown tick are posted on it.
     */
    private Handler handler;
    private String phone;
    /**
     * Comes from the Intent, is overwritten by a successful resend, is sent as "smsID" when
     * verifying, and is passed on to ChangePwdActivity.
     */
    private String smsId;
    private String code;
    private String smsType;

    /**
     * Describes start's signature (name, declaring class, parameter types and names, void return)
     * so the logging aspect can report the call.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("Captcha3Activity.java", Captcha3Activity.class)
            .makeSJP("method-execution", new Factory("Captcha3Activity.java", Captcha3Activity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.Captcha3Activity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String", "context:phone:smsType:smsId", "", "void"), 0);

    @Log
    public static void start(Context context, String phone, String smsType, String smsId) {
        // Bundles the four arguments plus a join point built from START_PART into a proceeding
        // join point that LogAspect's around advice receives.
        ProceedingJoinPoint joinPoint = new Captcha3Starter(new Object[]{context, phone, smsType, smsId,
                Factory.makeJP(START_PART, null, null, new Object[]{context, phone, smsType, smsId})}).linkClosureAndJoinPoint(65536);
        // Runtime exceptions are rethrown unchanged; any other Throwable, including a
        // NoSuchMethodException from the annotation lookup, is wrapped in IllegalStateException.
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    Captcha3Activity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launchActivity(Context context, String phone, String smsType, String smsId, JoinPoint joinPoint) {
        Intent intent = new Intent(context, Captcha3Activity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra("smsType", smsType);
        intent.putExtra(SMS_ID_KEY, smsId);
        // Starting an activity from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.captcha3_activity;
    }

    @Override
    public void initView() {
        phone = getIntent().getStringExtra(PHONE_KEY);
        smsId = getIntent().getStringExtra(SMS_ID_KEY);
        smsType = getIntent().getStringExtra("smsType");
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);

        smsCodeEdit = findViewById(R.id.edit_sms_code);

        firstDigitView = findViewById(R.id.tv_sms_code_1);
        secondDigitView = findViewById(R.id.tv_sms_code_2);
        thirdDigitView = findViewById(R.id.tv_sms_code_3);
        fourthDigitView = findViewById(R.id.tv_sms_code_4);
        countDownView = findViewById(R.id.tv_count_down);
        loadingView = findViewById(R.id.loading_view);
        submitButton = findViewById(R.id.btn);
        // All four digit boxes, the countdown label and the submit button are routed to onClick.
        setOnClickListener(firstDigitView, secondDigitView, thirdDigitView, fourthDigitView, countDownView, submitButton);

        setOnClickListener(R.id.tv_phone_not_available);

        // Must run after the digit views are found, since setupCodeInput attaches callbacks to
        // them.
        setupCodeInput();

        if (handler == null) {
            handler = new Handler();
        }
        // Focus and the keyboard are requested 200 ms later rather than immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Captcha3Activity.this.focusCodeInput();
            }
        }, 200L);
        // Needs handler, so it must stay after the handler is created.
        startCountDown();
    }

    /**
     * Sends the current EditText text as "code" together with phone, smsType and smsId; only
     * onSucceed is overridden, so start, end and failure handling come from HttpCallback.
     */
    private void verifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", smsCodeEdit.getText().toString());
        params.put("smsType", smsType);
        params.put("smsID", smsId);
        LLHttpManager.codeVerify(getActivity(), params, new HttpCallback<HttpData<Void>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                ChangePwdActivity.startFromForgetPwd(Captcha3Activity.this.getActivity(), smsId, phone);
            }
        });
    }

    private void sendSmsCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsType", smsType);
        // The wait dialog is shown in onStart and hidden in onEnd, so it covers the whole request.
        LLHttpManager.sendSms(this, params, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<SmsBean> result) {
                // Only a succeeded result toasts, stores the new smsId and restarts the countdown;
                // otherwise the label stays enabled for another try.
                if (result.isRequestSucceed()) {
                    toast(R.string.sms_code_send);
                    smsId = result.getData().getSmsID();
                    startCountDown();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void focusCodeInput() {
        smsCodeEdit.requestFocus();
        showKeyboard(smsCodeEdit);
    }

    /**
     * Created once and shared by all four digit views.
     */
    private CursorFrameTextView.PasteCallback pasteCallback;

    /**
     * 设置验证码输入。
     */
    private void setupCodeInput() {
        // Cleared before the watcher is attached, so this clear does not update the boxes.
        smsCodeEdit.setText(null);

        firstDigitView.setSelected(true);

        if (pasteCallback == null) {
            pasteCallback = new CursorFrameTextView.PasteCallback() {
                @Override
                public void onPaste(String code) {
                    // Example: pasting "123456" keeps "1234" and puts the cursor at 4, so the
                    // watcher fills every box and auto-submits; pasting "12" fills two boxes.
                    if (code == null) return;
                    String pasted = code;
                    if (pasted.length() > 4) {
                        pasted = pasted.substring(0, 4);
                    }
                    smsCodeEdit.setText(pasted);
                    smsCodeEdit.setSelection(pasted.length());
                }
            };
        }
        firstDigitView.setOnPasteCallback(pasteCallback);
        secondDigitView.setOnPasteCallback(pasteCallback);
        thirdDigitView.setOnPasteCallback(pasteCallback);
        fourthDigitView.setOnPasteCallback(pasteCallback);

        // Only afterTextChanged does work; the digit boxes are always a view of the EditText text.
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each box shows the character at its index or "". A box is selected when sLength
                // >= index, so the filled boxes plus the next one light up: with "12", boxes 0 to
                // 2 are selected and box 3 is not.
                for (int index = 0; index < 4; index ++){
                    int sLength = s.length();
                    final String value = (index < sLength) ? String.valueOf(s.charAt(index)) : "";
                    switch (index) {
                        case 0:
                            firstDigitView.setText(value);
                            if (sLength >= index) {
                                firstDigitView.setSelected(true);
                            } else {
                                firstDigitView.setSelected(false);
                            }
                            break;
                        case 1:
                            secondDigitView.setText(value);
                            if (sLength >= index) {
                                secondDigitView.setSelected(true);
                            } else {
                                secondDigitView.setSelected(false);
                            }
                            break;
                        case 2:
                            thirdDigitView.setText(value);
                            if (sLength >= index) {
                                thirdDigitView.setSelected(true);
                            } else {
                                thirdDigitView.setSelected(false);
                            }
                            break;
                        case 3:
                            fourthDigitView.setText(value);
                            if (sLength >= index) {
                                fourthDigitView.setSelected(true);
                            } else {
                                fourthDigitView.setSelected(false);
                            }
                            break;
                    }
                }

                // At exactly four characters the keyboard is hidden, the button enabled and
                // clicked, which reaches verifyCode through onClick; any other length disables the
                // button.
                if (s.length() == 4) {
                    hideKeyboard(smsCodeEdit);
                    code = s.toString();
                    submitButton.setEnabled(true);
                    submitButton.performClick();
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        // This clear runs with the watcher attached, so afterTextChanged sees length 0: every box
        // is emptied, only the first stays selected and submit is disabled.
        smsCodeEdit.setText(null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onTouchOutside(MotionEvent e, View v) {
        try {
            if (v == null || !(v instanceof EditText)) return;
            View view = v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            int[] codeLocation1 = {0, 0};
            firstDigitView.getLocationInWindow(codeLocation1);
            int[] codeLocation2 = {0, 0};
            secondDigitView.getLocationInWindow(codeLocation2);
            int[] codeLocation3 = {0, 0};
            thirdDigitView.getLocationInWindow(codeLocation3);
            int[] codeLocation4 = {0, 0};
            fourthDigitView.getLocationInWindow(codeLocation4);

            if ((e.getRawX() < left || e.getRawX() > right
                    || e.getY() < top || e.getRawY() > bottom)
                && (e.getRawX() < codeLocation1[0] || e.getRawX() > codeLocation1[0] + view.getWidth()
                    || e.getY() < codeLocation1[1] || e.getRawY() > codeLocation1[1] + view.getHeight())
                && (e.getRawX() < codeLocation2[0] || e.getRawX() > codeLocation2[0] + view.getWidth()
                    || e.getY() < codeLocation2[1] || e.getRawY() > codeLocation2[1] + view.getHeight())
                && (e.getRawX() < codeLocation3[0] || e.getRawX() > codeLocation3[0] + view.getWidth()
                    || e.getY() < codeLocation3[1] || e.getRawY() > codeLocation3[1] + view.getHeight())
                && (e.getRawX() < codeLocation4[0] || e.getRawX() > codeLocation4[0] + view.getWidth()
                    || e.getY() < codeLocation4[1] || e.getRawY() > codeLocation4[1] + view.getHeight())
            ) {
                hideKeyboard(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets to 60 and posts the first tick at once, so the label shows 59 immediately.
     */
    private void startCountDown() {
        // 开始倒计时
        countDownSeconds = 60;
        handler.post(countDownRunnable);
    }

    /**
     * Each tick decrements and shows the disabled count in textColor2; reaching 0 shows the
     * get-again text in the theme color, enables the label and stops rescheduling. From 60 that
     * takes 59 re-posts spaced 996 ms apart.
     */
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {
            countDownSeconds--;
            countDownView.setText(countDownSeconds + getString(R.string.get_again_count_down));
            countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            countDownView.setEnabled(false);
            if (countDownSeconds == 0) {
                countDownView.setText(R.string.get_again);
                countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                countDownView.setEnabled(true);
            } else {
                handler.postDelayed(countDownRunnable, 996L);
            }
        }
    };

    @SingleClick
    @Override
    public void onClick(View view) {
        // The countdown label only triggers a resend once the countdown has re-enabled it.
        if (view.getId() == R.id.tv_count_down) {
            sendSmsCode();
        } else if (view.getId() == R.id.btn) {
            verifyCode();
        } else if (view.getId() == R.id.tv_phone_not_available) {
            PhoneAppealActivity.start(this);
        } else if (view.getId() == R.id.tv_sms_code_1 || view.getId() == R.id.tv_sms_code_2 || view.getId() == R.id.tv_sms_code_3 || view.getId() == R.id.tv_sms_code_4) {
            focusCodeInput();
        }
    }
}
