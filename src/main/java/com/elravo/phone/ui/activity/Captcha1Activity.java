/*
 * Runs a four-digit SMS code screen for three flows, chosen by an int type passed in the launch
 * Intent: 1 submits an account appeal, 2 checks a code sent to the current phone before moving on
 * to enter a new number, and 3 completes binding the new number. The static starters pack the
 * phone, SMS ids and flow-specific details into the Intent. initView reads them back, labels the
 * submit button, wires clicks and starts a 60-second resend countdown. A hidden EditText holds the
 * typed code, and its watcher copies each character into four box views and enables submit at
 * exactly four characters. Resends and submits go through LLHttpManager, and each successful
 * resend stores the returned SMS id in the field that the later submit request sends.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.Captcha1Starter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;

import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.CursorFrameTextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 验证码运行界面
 */
public final class Captcha1Activity extends AppActivity {

    /**
     * Extra key for the phone number; the other extras use inline literal keys, so initView and
     * submitAppeal must read them with the same strings.
     */
    private static final String PHONE_KEY = "phone";

    /**
     * Static join point holding the start method's signature and parameter names, built once and
     * passed to Factory.makeJP on every call so the logging aspect gets the call's arguments.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("Captcha1Activity.java", Captcha1Activity.class)
            .makeSJP("method-execution", new Factory("Captcha1Activity.java", Captcha1Activity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.Captcha1Activity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:int", "context:phone:originalSmsId:smsId:type", "", "void"), 0);

    /**
     * Because of the Log2 annotation, the body does not start the screen itself; it bundles the
     * five arguments plus a join point into a Captcha1Starter and hands that to the LogAspect
     * around advice.
     */
    @Log2
    public static void start(Context context, String phone, String originalSmsId, String smsId, int type) {
        ProceedingJoinPoint joinPoint = new Captcha1Starter(new Object[]{context, phone, originalSmsId, smsId, type,
                Factory.makeJP(START_PART, null, null, new Object[]{context, phone, originalSmsId, smsId, type})}).linkClosureAndJoinPoint(65536);
        try {
            // The Log2 annotation is read by reflection from this same method. The parameter types
            // passed to getDeclaredMethod must match start exactly, or the resulting
            // NoSuchMethodException is wrapped in IllegalStateException below.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    Captcha1Activity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class, int.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; only checked throwables are wrapped,
            // because start declares none.
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the number-change flow (types 2 and 3); originalSmsId carries the id of the SMS sent
     * to the current number.
     */
    public static final void startForVerify(Context context, String phone, String originalSmsId, String smsId, int type, JoinPoint joinPoint) {
        Intent intent = new Intent(context, Captcha1Activity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra("type", type);
        intent.putExtra("originalSmsId", originalSmsId);
        intent.putExtra("smsId", smsId);
        // A non-Activity context, such as the application, has no task to join, so NEW_TASK is
        // needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the appeal flow (type 1). initView never reads oldPhone, description or accountInfo;
     * submitAppeal fetches them from the Intent at submit time.
     */
    public static void startForAppeal(Context context, String phone, String oldPhone, String description, String accountInfo, String smsId, int type) {
        Intent intent = new Intent(context, Captcha1Activity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra("type", type);
        intent.putExtra("oldPhone", oldPhone);
        intent.putExtra("description", description);
        intent.putExtra("accountInfo", accountInfo);
        intent.putExtra("smsId", smsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView countDownView;
    private TextView submitButton;
    private CursorFrameTextView smsCode1View, smsCode2View, smsCode3View, smsCode4View;
    private EditText codeEditText;

    private String phone;
    private String originalSmsId;
    private String smsId;
    private int type;
    /**
     * SMS purpose sent with resend and submit requests; it is set only for types 2 and 3, so it
     * stays null in the appeal flow.
     */
    public String smsType;

    /**
     * Seconds left before the resend link is enabled again; startCountDown resets it to 60.
     */
    private int countDownSeconds;
    private Runnable countDownRunnable;
    private Handler handler;

    private CursorFrameTextView.PasteCallback pasteCallback;

    {
        // The runnable is built before initView runs but reads countDownView and handler, so it
        // may be posted only after initView has assigned both. Each run decrements first, so a
        // fresh countdown shows 59 at once. It reposts itself 996 ms later until the count reaches
        // 0, which from 60 takes 60 runs.
        countDownSeconds = 60;
        countDownRunnable = new Runnable() {

            @Override
            public void run() {
                countDownSeconds--;
                countDownView.setText(countDownSeconds + getString(R.string.get_again_count_down));
                countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
                countDownView.setEnabled(false);
                // At zero the text becomes the resend prompt in the theme colour and the view
                // becomes clickable, so a tap reaches requestSmsCode.
                if (countDownSeconds == 0) {
                    countDownView.setText(R.string.get_again);
                    countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                    countDownView.setEnabled(true);
                } else {
                    handler.postDelayed(countDownRunnable, 996);
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.captcha1_activity;
    }

    @Override
    public void initView() {
        // These keys must match the putExtra keys in the starters. A missing type defaults to 0,
        // which matches no case below, so the button keeps its layout text and smsType stays null.
        phone = getIntent().getStringExtra("phone");
        smsId = getIntent().getStringExtra("smsId");
        originalSmsId = getIntent().getStringExtra("originalSmsId");
        type = getIntent().getIntExtra("type", 0);

        TextView phoneNotAvailableView = findViewById(R.id.tv_phone_not_available);
        // The underline is drawn through the paint flags, so plain text looks like a link;
        // anti-aliasing is enabled on the same paint.
        phoneNotAvailableView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneNotAvailableView.getPaint().setAntiAlias(true);

        TextView phoneView = findViewById(R.id.tv_phone);
        phoneView.setText(phone);

        codeEditText = findViewById(R.id.edit_sms_code);
        smsCode1View = findViewById(R.id.tv_sms_code_1);
        smsCode2View = findViewById(R.id.tv_sms_code_2);
        smsCode3View = findViewById(R.id.tv_sms_code_3);
        smsCode4View = findViewById(R.id.tv_sms_code_4);
        countDownView = findViewById(R.id.tv_count_down);
        submitButton = findViewById(R.id.btn_submit);
        // Only type 2 shows the phone-not-available link, which onClick sends to the appeal
        // screen.
        switch (type) {
            case 1: // 申诉
                submitButton.setText("提交申诉");
                phoneNotAvailableView.setVisibility(View.GONE);
                break;
            case 2: // 原手机换绑
                smsType = "changeMobile1";
                submitButton.setText("下一步");
                phoneNotAvailableView.setVisibility(View.VISIBLE);
                break;
            case 3: // 新手机换绑
                smsType = "changeMobile2";
                submitButton.setText("完成更换");
                phoneNotAvailableView.setVisibility(View.GONE);
                break;
        }

        // The four boxes only move focus to the hidden EditText; the countdown view asks for a new
        // SMS.
        setOnClickListener(smsCode1View, smsCode2View, smsCode3View, smsCode4View, countDownView, phoneNotAvailableView, submitButton);
        setupCodeInput();

        // The handler is created here, before startCountDown posts the runnable that reposts
        // itself through it.
        if (handler == null) {
            handler = new Handler();
        }
        // Focusing and showing the keyboard are posted 200 ms later instead of done at once, so
        // they run after initView has returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Captcha1Activity.this.requestCodeFocus();
            }
        }, 200);

        // The countdown starts as soon as the screen opens, so a resend is blocked for the first
        // 60 seconds.
        startCountDown();
    }

    @Override
    public void initData() {

    }

    /**
     * Clears the input, gives all four boxes one shared paste handler, and attaches the watcher
     * that draws the boxes from the EditText.
     */
    private void setupCodeInput() {
        codeEditText.setText(null);
        smsCode1View.setSelected(true);
        if (pasteCallback == null) {
            pasteCallback = new CursorFrameTextView.PasteCallback() {
                @Override
                public void onPaste(String result) {
                    // A null paste is ignored. Longer text is cut to its first four characters, so
                    // "123456" becomes "1234". It is written into the EditText so the watcher
                    // fills the boxes, and the cursor moves to the end.
                    if (result == null) {
                        return;
                    }
                    if (result.length() > 4) {
                        result = result.substring(0, 4);
                    }
                    codeEditText.setText(result);
                    codeEditText.setSelection(result.length());
                }
            };
        }

        smsCode1View.setOnPasteCallback(pasteCallback);
        smsCode2View.setOnPasteCallback(pasteCallback);
        smsCode3View.setOnPasteCallback(pasteCallback);
        smsCode4View.setOnPasteCallback(pasteCallback);

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each pass fills one box with the character at its index when the text is long
                // enough, or with an empty string. Text "12" gives the boxes "1", "2", "", "".
                for (int index = 0; index < 4; index++) {
                    int length = s.length();
                    String text;
                    boolean hasDigital = length > index;
                    if (hasDigital) {
                        text = String.valueOf(s.charAt(index));
                    } else {
                        text = "";
                    }

                    switch (index) {
                        case 0:
                            smsCode1View.setText(text);
                            // A box is selected when the text length is at least its index. With
                            // "12", boxes 0, 1 and 2 are selected and box 3 is not; empty text
                            // selects only box 0.
                            if (length >= index) {
                                smsCode1View.setSelected(true);
                            } else {
                                smsCode1View.setSelected(false);
                            }
                            break;
                        case 1:
                            smsCode2View.setText(text);
                            if (length >= index) {
                                smsCode2View.setSelected(true);
                            } else {
                                smsCode2View.setSelected(false);
                            }
                            break;
                        case 2:
                            smsCode3View.setText(text);
                            if (length >= index) {
                                smsCode3View.setSelected(true);
                            } else {
                                smsCode3View.setSelected(false);
                            }
                            break;
                        case 3:
                            smsCode4View.setText(text);
                            if (length >= index) {
                                smsCode4View.setSelected(true);
                            } else {
                                smsCode4View.setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }

                    // Exactly four characters hides the keyboard and enables submit; any other
                    // length disables it.
                    if (s.length() == 4) {
                        hideKeyboard(codeEditText);
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            }
        });
        // Clearing again after the watcher is attached makes it run once, so the boxes start empty
        // and submit starts disabled.
        codeEditText.setText(null);
    }

    /**
     * Used after the entry delay and when any box is tapped, because the boxes cannot take input
     * themselves.
     */
    private void requestCodeFocus() {
        codeEditText.requestFocus();
        showKeyboard(codeEditText);
    }

    /**
     * Resets to 60 and posts the runnable at once rather than delayed, so the first value appears
     * immediately.
     */
    private void startCountDown() {
        countDownSeconds = 60;
        handler.post(countDownRunnable);
    }

    /**
     * Type 1 uses the after-sales SMS endpoint with only the mobile number; other types also send
     * smsType. In both cases the countdown restarts only when the server reports success.
     */
    private void requestSmsCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        if (type == 1) {
            LLHttpManager.aftersalesSendSms(this, params, new HttpCallback<HttpData<SmsBean>>(this) {
                @Override
                public void onStart(Call call) {
                    hideWaitDialog();
                }

                @Override
                public void onSucceed(HttpData<SmsBean> result) {
                    if (result.isRequestSucceed()) {
                        Captcha1Activity.this.toast(R.string.sms_code_send);
                        // The new id replaces smsId, which submitAppeal sends with the code.
                        smsId = result.getData().getSmsID();
                        startCountDown();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }

                @Override
                public void onEnd(Call call) {

                }
            });
        } else {
            params.put("smsType", smsType);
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
                    if (result.isRequestSucceed()) {
                        Captcha1Activity.this.toast(R.string.sms_code_send);
                        // Type 2 stores the new id in originalSmsId, which verifyCode reads; type
                        // 3 stores it in smsId, which changePhone sends along with originalSmsId.
                        switch (type) {
                            case 2: // 原手机换绑
                                originalSmsId = result.getData().getSmsID();
                                break;
                            case 3: // 新手机换绑
                                smsId = result.getData().getSmsID();
                                break;
                        }
                        startCountDown();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        }
    }

    /**
     * Type 2 submit: checks the code against originalSmsId. On success it passes phone,
     * originalSmsId and type to EnterNewPhoneActivity.
     */
    private void verifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", codeEditText.getText().toString());
        params.put("smsType", smsType);
        params.put("smsID", originalSmsId);
        LLHttpManager.codeVerify(this, params, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                EnterNewPhoneActivity.start(Captcha1Activity.this.getContext(), phone, originalSmsId, type);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Type 1 submit: the appeal fields come from the launching Intent. The code is sent with
     * smsId, taken from the Intent or from the latest resend.
     */
    private void submitAppeal() {
        Map<String, Object> params = new HashMap<>();
        params.put("contactPhone", getIntent().getStringExtra("oldPhone"));
        params.put("accountPhone", phone);
        params.put("code", codeEditText.getText().toString());
        params.put("content", getIntent().getStringExtra("description"));
        params.put("contentExtension", getIntent().getStringExtra("accountInfo")); // 账户资料
        params.put("smsID", smsId);
        LLHttpManager.createAccountQuestion(this, params, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // After a successful appeal, a user with a stored login goes to account management
                // and anyone else goes to the login screen.
                if (AppApplication.getInstance().getLoginBeanValue() != null) {
                    startActivity(AccountManagerActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                toast(R.string.phone_appeal_submitted_hint);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Type 3 submit: sends the new number's code with both smsId and originalSmsId.
     */
    private void changePhone() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", codeEditText.getText().toString());
        params.put("smsType", smsType);
        params.put("smsId", smsId);
        params.put("originalSmsId", originalSmsId);
        LLHttpManager.changePhone(this, params, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.change_phone_success);
                // 修改本地存储手机号
                AppApplication.getInstance().savePhone(phone);
                AppApplication.getInstance().logoutToLogin();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit branches on type; a type outside 1 to 3 does nothing.
                switch (type) {
                    case 1: // 申诉
                        submitAppeal();
                        break;
                    case 2: // 原手机换绑
                        verifyCode();
                        break;
                    case 3: // 新手机换绑
                        changePhone();
                        break;
                }
                break;
            case R.id.tv_phone_not_available:
                PhoneAppealActivity.start(this);
                break;
            case R.id.tv_count_down:
                requestSmsCode();
                break;
            case R.id.tv_sms_code_1:
            case R.id.tv_sms_code_2:
            case R.id.tv_sms_code_3:
            case R.id.tv_sms_code_4:
                requestCodeFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to UmengClient after the base class has handled them.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

}
