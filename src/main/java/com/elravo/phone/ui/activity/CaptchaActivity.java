/*
 * Lets the user enter a four-digit SMS code for the phone number passed in through start or
 * launch, shows the code one character per cell, and runs a resend countdown. initData reads the
 * intent extras, binds the views, connects the hidden EditText to the four cells, then opens the
 * keyboard and starts the countdown on the shared Handler. When the type is "login", typing or
 * pasting a fourth character submits the code together with the stored smsId. The registration
 * progress in the login reply picks the next screen. Tapping the countdown after it reaches zero
 * requests a new code, replaces smsId and restarts the countdown.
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

import androidx.annotation.Nullable;

import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.CaptchaLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.manager.ActivityStack;
import app.utils.DeviceUtils;
import com.elravo.phone.widget.CursorFrameTextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class CaptchaActivity extends AppActivity {

    /**
     * Intent extra keys shared by launch, which writes them, and initData, which reads them back;
     * the "smsType" key is written as a literal in both places instead.
     */
    private static final String phoneExtraKey = "phone";
    private static final String smsIdExtraKey = "smsId";

    private TextView countDownView;
    private EditText smsCodeEdit;
    private CursorFrameTextView digit1, digit2, digit3, digit4;
    private View loadingView;

    private String phone;
    private String smsId;
    /**
     * Sent with every resend request, and gates auto-login: only the exact value "login" submits
     * the code when four characters are present.
     */
    private String smsType;
    /**
     * Seconds left before a resend is allowed; startCountDown resets it to 60.
     */
    private int countDown = 60;

    /**
     * Counts down by reposting itself: each run decrements, shows the remaining seconds and keeps
     * the view disabled. At zero it shows the resend text in the theme colour and enables the
     * view. Example: startCountDown sets 60 and posts at once, so the first run shows 59, and the
     * 60th run reaches 0 and stops the chain.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;

            countDownView.setText(countDown + getString(R.string.get_again_count_down));
            countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            countDownView.setEnabled(false);

            if (countDown == 0) {
                countDownView.setText(R.string.get_again);
                countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                countDownView.setEnabled(true);
            } else {
                // No stop condition except zero, so the chain keeps rescheduling until it reaches
                // zero.
                handler.postDelayed(countDownTask, 996L);
            }
        }
    };

    /**
     * Created in initData before startCountDown runs, because startCountDown posts to it without a
     * null check.
     */
    private Handler handler;

    /**
     * Built once and reused, so calling initCodeInput again does not create a new callback for the
     * four cells.
     */
    private CursorFrameTextView.PasteCallback pasteCallback;

    // 发送短信验证码
    private void sendSmsCode() {
        // Request body for a resend: the phone number and type from the intent extras.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("smsType", smsType);
        LLHttpManager.sendSms(this, map, new HttpCallback<HttpData<SmsBean>>(this) {

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                // A reply that is not marked succeeded leaves smsId and the countdown as they
                // were, so the view stays enabled for another try.
                if (data.isRequestSucceed()) {
                    toast(R.string.sms_code_send);
                    // Replaces the id from the intent, so loginWithCode pairs the typed code with
                    // the latest message.
                    smsId = data.getData().getSmsID();
                    // 开始倒计时
                    startCountDown();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    // 初始化验证码输入框
    private void initCodeInput() {
        // Cleared before the watcher is attached, so this reset does not update the cells or
        // trigger a submit.
        smsCodeEdit.setText(null);
        digit1.setSelected(true);

        if (pasteCallback == null) {
            pasteCallback = new CursorFrameTextView.PasteCallback() {
                @Override
                public void onPaste(String content) {
                    if (content == null) {
                        return;
                    } else if (content.length() > 4) {
                        content = content.substring(0, 4);
                    }
                    // Setting the text fires the watcher below, which fills the cells and, for
                    // login, submits the code.
                    smsCodeEdit.setText(content);
                    smsCodeEdit.setSelection(content.length());
                }
            };
        }
        digit1.setOnPasteCallback(pasteCallback);
        digit2.setOnPasteCallback(pasteCallback);
        digit3.setOnPasteCallback(pasteCallback);
        digit4.setOnPasteCallback(pasteCallback);

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds all four cells from the whole text on every change, so typing, deleting
                // and pasting all take the same path.
                int length = s.length();
                CursorFrameTextView digit;
                // 遍历设置每个验证码的值
                for (int i = 0; i < 4; i++) {
                    // Positions past the end get an empty string, which clears cells left over
                    // from a longer earlier entry.
                    String code = i < length ? String.valueOf(s.charAt(i)) : "";
                    switch (i) {
                        case 0:
                            digit = digit1;
                            break;
                        case 1:
                            digit = digit2;
                            break;
                        case 2:
                            digit = digit3;
                            break;
                        case 3:
                            digit = digit4;
                            break;
                        default:
                            digit = null;
                            break;
                    }

                    if (digit != null) {
                        digit.setText(code);
                        // Selects every cell whose index is not greater than the text length.
                        // Example: with two characters, cells 1 to 3 are selected and cell 4 is
                        // not; with an empty text, only cell 1 is selected.
                        if (length >= i)
                            digit.setSelected(true);
                        else
                            digit.setSelected(false);
                    }
                }

                // Only exactly four characters submit. For other types the code is shown but
                // nothing is sent from here.
                if (s.length() == 4 && "login".equals(smsType)) {
                    //登录直接提交验证码
                    loginWithCode(s.toString());
                }
            }
        });

        // Runs after the watcher is attached, so the empty text passes through afterTextChanged
        // and resets every cell's text and selection.
        smsCodeEdit.setText(null);
    }

    // 验证码登录
    private void loginWithCode(String code) {
        // Sends the device id and the application's pushDeviceId with the phone, code and current
        // smsId.
        String deviceId = DeviceUtils.getDeviceId(AppApplication.getInstance());
        LLHttpManager.applogin(this, phone, code, smsId, deviceId, AppApplication.getInstance().pushDeviceId,
                new HttpCallback<HttpData<LoginBean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        super.onSucceed(result);
                        // The login is saved before any navigation, so the screen opened next can
                        // already read it.
                        AppApplication.getInstance().saveLogin(phone, result.getData());
                        smsCodeEdit.clearFocus();
                        hideKeyboard(smsCodeEdit);
                        int progress = result.getData().getRegistrationProgress();
                        // 1 opens InfoSupplementActivity; 2 reloads houses when the user owns one
                        // and otherwise opens FamilyInfoActivity; 3 reloads houses. Any other
                        // value saves the login and leaves this screen open.
                        switch (progress) {
                            case 1:
                                InfoSupplementActivity.start(CaptchaActivity.this);
                                // Called right after the new screen is started, so the back stack
                                // is cleared and back does not return to the login flow.
                                ActivityStack.getInstance().finishAllActivities();
                                break;
                            case 2:
                                if (result.getData().isOwnHouse()) {
                                    AppApplication.getInstance().reloadHousesWithDelete(CaptchaActivity.this, true, getString(R.string.init_house_info));
                                } else {
                                    FamilyInfoActivity.start(CaptchaActivity.this);
                                    ActivityStack.getInstance().finishAllActivities();
                                }
                                break;
                            case 3:
                                AppApplication.getInstance().reloadHousesWithDelete(CaptchaActivity.this, true, getString(R.string.init_house_info));
                                break;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Clearing the input runs the watcher with an empty text, which resets the
                        // cells for a new attempt.
                        smsCodeEdit.setText(null);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.captcha_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // A missing extra leaves the field null, and that null is then sent in later requests.
        phone = getIntent().getStringExtra(phoneExtraKey);
        smsId = getIntent().getStringExtra(smsIdExtraKey);
        smsType = getIntent().getStringExtra("smsType");

        ((TextView) findViewById(R.id.tv_phone)).setText(phone);

        smsCodeEdit = findViewById(R.id.edit_sms_code);
        digit1 = findViewById(R.id.tv_sms_code_1);
        digit2 = findViewById(R.id.tv_sms_code_2);
        digit3 = findViewById(R.id.tv_sms_code_3);
        digit4 = findViewById(R.id.tv_sms_code_4);
        countDownView = findViewById(R.id.tv_count_down);
        loadingView = findViewById(R.id.loading_view);

        // The four cells and the countdown text go to onClick. The countdown only reacts while it
        // is enabled, which is after it reaches zero.
        setOnClickListener(digit1, digit2, digit3, digit4, countDownView);

        // Needs the views bound just above, because it sets the cells and the EditText directly.
        initCodeInput();

        // 弹出输入法
        if (handler == null) handler = new Handler();
        // The keyboard request waits 200 ms and is not shown at once during setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCodeKeyboard();
            }
        }, 200);

        // Starts the first countdown at once, since a code is expected to have been sent before
        // this screen opened.
        startCountDown();
    }

    /**
     * 显示键盘
     */
    private void showCodeKeyboard() {
        smsCodeEdit.requestFocus();
        showKeyboard(smsCodeEdit);
    }

    @Override
    public void onTouchOutside(MotionEvent event, View v) {
        try {
            // Only acts when the focused view is the EditText; touches while any other view has
            // focus leave the keyboard as it is.
            if (v != null && v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        right = left + v.getWidth(),
                        bottom = top + v.getHeight();
                // Each cell's box is built from its window position plus the EditText's width and
                // height, not the cell's own size.
                int[] codeLocation1 = {0, 0};
                digit1.getLocationInWindow(codeLocation1);
                int[] codeLocation2 = {0, 0};
                digit2.getLocationInWindow(codeLocation2);
                int[] codeLocation3 = {0, 0};
                digit3.getLocationInWindow(codeLocation3);
                int[] codeLocation4 = {0, 0};
                digit4.getLocationInWindow(codeLocation4);
                // The keyboard is hidden only when the touch is outside the EditText and outside
                // all four cell boxes; a tap on a cell keeps it open.
                if (
                        (event.getRawX() < left || event.getRawX() > right || event.getY() < top || event.getRawY() > bottom)//开始输入框
                                &&
                                ((event.getRawX() < codeLocation1[0] || event.getRawX() > codeLocation1[0] + v.getWidth() || event.getY() < codeLocation1[1] || event.getRawY() > codeLocation1[1] + v.getHeight())
                                        && (event.getRawX() < codeLocation2[0] || event.getRawX() > codeLocation2[0] + v.getWidth() || event.getY() < codeLocation2[1] || event.getRawY() > codeLocation2[1] + v.getHeight())
                                        && (event.getRawX() < codeLocation3[0] || event.getRawX() > codeLocation3[0] + v.getWidth() || event.getY() < codeLocation3[1] || event.getRawY() > codeLocation3[1] + v.getHeight())
                                        && (event.getRawX() < codeLocation4[0] || event.getRawX() > codeLocation4[0] + v.getWidth() || event.getY() < codeLocation4[1] || event.getRawY() > codeLocation4[1] + v.getHeight())
                                )
                ) {   // 点击位置不在输入框及验证码格子内时隐藏键盘
                    hideKeyboard(v);
                }
            }
        } catch (Exception e) {
            // Any failure while measuring is printed and the touch is ignored, so the keyboard
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountDown() {
        // Resetting to 60 before posting makes a resend start a full new countdown.
        countDown = 60;
        handler.post(countDownTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to UmengClient as well as to the base handling.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Handled first and returns early, so the cell cases below never see the countdown view.
        if (v.getId() == R.id.tv_count_down) {
            // 发送验证码
            sendSmsCode();
            return;
        }

        switch (v.getId()) {
            case R.id.tv_sms_code_1:
            case R.id.tv_sms_code_2:
            case R.id.tv_sms_code_3:
            case R.id.tv_sms_code_4:
                // 弹出输入法
                showCodeKeyboard();
                break;
        }
    }

    /**
     * Static description of start (name, owner class, parameter types and names, return type) used
     * to build the join point each time start runs.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("CaptchaActivity.java", CaptchaActivity.class)
            .makeSJP("method-execution", new Factory("CaptchaActivity.java", CaptchaActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.CaptchaActivity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String", "context:phone:smsType:smsId", "", "void"), 0);

    @Log
    public static void start(Context context, String phone, String smsType, String smsId) {
        // Packs the four arguments and a join point carrying them into a CaptchaLauncher, which is
        // then passed on as the join point to proceed.
        ProceedingJoinPoint joinPoint = new CaptchaLauncher(new Object[]{context, phone, smsType, smsId,
                Factory.makeJP(START_PART, null, null, new Object[]{context, phone, smsType, smsId})}).linkClosureAndJoinPoint(65536);
        try {
            // Runs start through LogAspect's around advice, together with the Log annotation read
            // from this method by reflection.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    CaptchaActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime exceptions are rethrown as they are; any other Throwable is wrapped, because
            // start declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the intent that initData reads back: phone, smsType and smsId under the same keys.
     */
    public static final void launch(Context context, String phone, String smsType, String smsId, JoinPoint joinPoint) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra(phoneExtraKey, phone);
        intent.putExtra("smsType", smsType);
        intent.putExtra(smsIdExtraKey, smsId);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
