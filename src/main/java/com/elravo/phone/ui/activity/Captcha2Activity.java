/*
 * Lets the user enter a four-character SMS code sent to a phone number, with a resend countdown,
 * and closes the account once the code is confirmed. The static start method wraps launch in
 * LogAspect's around advice, and launch passes phone, smsType and smsId as intent extras that
 * initView reads back. A hidden EditText holds the typed code and a TextWatcher copies each
 * character into one of four code boxes; four characters with smsType "closeAccount" open a
 * confirm dialog whose right button sends the close request. Clicks pass through checkRapidClick,
 * which drops repeats and then routes them by view id. Resending stores a new smsId and restarts
 * the shared countdown.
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

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.SingleClick;
import app.activity.launch.Captcha2Starter;
import app.dialog.ConfirmDialog.ConfirmDialogBuilder;
import app.dialog.ConfirmDialog.ConfirmDialogListener;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.aop.SingleClickAspect;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.CursorFrameTextView;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

/**
 * Each SMS-code request refreshes smsId, and closeAccount sends the latest one; inputCode holds
 * the last full four-character entry typed or pasted.
 */
public final class Captcha2Activity extends AppActivity {
    private static final String PHONE_KEY = "phone";

    /**
     * Static join-point parts and annotations are built or cached once and shared by every
     * instance, so start and onClick avoid creating them again on each call.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static Annotation startAnnotation;
    private static Annotation onClickAnnotation;

    /**
     * Hidden input whose text is mirrored into codeBox1 to codeBox4; the boxes only display its
     * characters.
     */
    private EditText smsCodeInput;
    private String phone;
    private TextView countDownView;
    private View loadingView;

    private String inputCode;
    private BaseDialog logoffDialog;
    private String smsType;
    private ConfirmDialogBuilder dialogBuilder;

    private String smsId;
    private static final String SMS_ID_KEY = "smsId";
    private CursorFrameTextView.PasteCallback pasteCallback;
    private CursorFrameTextView codeBox1;
    private CursorFrameTextView codeBox2;
    private CursorFrameTextView codeBox3;
    private CursorFrameTextView codeBox4;
    private TextView submitButton;

    /**
     * Remaining seconds shown on countDownView; startCountDown resets it to 60 and countDownTask
     * lowers it on each run.
     */
    private int countDown = 60;
    private Handler handler;
    /**
     * The first run happens at once and shows 59; each later run is posted 996 ms after the
     * previous one, so the value reaches 0 on the 60th run, about 58.8 s (59 × 996 ms) after the
     * first.
     */
    private Runnable countDownTask = new Runnable() {//倒计时
        @Override
        public void run() {
            countDown--;
            countDownView.setText(countDown + getString(R.string.get_again_count_down));
            countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            // The resend view stays disabled while counting, so a click cannot request a new code
            // before the countdown ends.
            countDownView.setEnabled(false);
            // At zero nothing more is posted, which ends the loop and restores the themed "get
            // again" label.
            if (countDown == 0) {
                countDownView.setText(R.string.get_again);
                countDownView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                countDownView.setEnabled(true);
            } else {
                handler.postDelayed(countDownTask, 996);
            }
        }
    };

    static {
        initJoinPoints();
    }

    /**
     * Runs once from the static initializer, before any start or onClick call reads these static
     * parts.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("Captcha2Activity.java", Captcha2Activity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.Captcha2Activity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String", "context:phone:smsType:smsId", "", "void"), 43);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.elravo.phone.ui.activity.Captcha2Activity", "android.view.View", "view", "", "void"), 219);
    }

    /**
     * Requests a new SMS code for the current phone and smsType; the wait dialog spans the call
     * through onStart and onEnd.
     */
    private void requestSmsCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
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
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                // Only a reply that reports success replaces smsId and restarts the countdown;
                // otherwise the countdown keeps its stopped state and the resend view stays
                // enabled.
                if (data.isRequestSucceed()) {
                    toast(R.string.sms_code_send);
                    smsId = data.getData().getSmsID();
                    startCountDown();
                }
            }
        });
    }

    /**
     * Prepares the four-box input: one shared paste callback for all boxes and a watcher that
     * spreads the hidden field's text across them.
     */
    private void setupCodeInput() {
        smsCodeInput.setText(null);
        codeBox1.setSelected(true);
        // The callback is created only once and then reused on every box.
        if (pasteCallback == null) {
            pasteCallback = new CursorFrameTextView.PasteCallback() {

                @Override
                public void onPaste(String code) {
                    if (code == null) {
                        return;
                    }
                    // Longer pasted text is cut to the first four characters, so pasting "123456"
                    // fills the boxes with "1234".
                    if (code.length() > 4) {
                        code = code.substring(0, 4);
                    }
                    smsCodeInput.setText(code);
                    // Puts the cursor after the pasted text so further typing appends to it.
                    smsCodeInput.setSelection(code.length());
                }
            };
        }
        codeBox1.setOnPasteCallback(pasteCallback);
        codeBox2.setOnPasteCallback(pasteCallback);
        codeBox3.setOnPasteCallback(pasteCallback);
        codeBox4.setOnPasteCallback(pasteCallback);

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box i shows character i or an empty string, and is selected when length >= i.
                // With "12" the boxes read "1", "2", "", "" and the first three are selected,
                // which marks the next empty box.
                for (int i = 0; i < 4; i++) {
                    String code = "";
                    int length = s.length();
                    if (i < length) {
                        code = String.valueOf(s.charAt(i));
                    }
                    switch (i) {

                        case 0:
                            codeBox1.setText(code);
                            if (length >= i) {
                                codeBox1.setSelected(true);
                            } else {
                                codeBox1.setSelected(false);
                            }
                            break;
                        case 1:
                            codeBox2.setText(code);
                            if (length >= i) {
                                codeBox2.setSelected(true);
                            } else {
                                codeBox2.setSelected(false);

                            }
                            break;
                        case 2:
                            codeBox3.setText(code);
                            if (length >= i) {
                                codeBox3.setSelected(true);
                            } else {
                                codeBox3.setSelected(false);
                            }
                            break;
                        case 3:
                            codeBox4.setText(code);
                            if (length >= i) {
                                codeBox4.setSelected(true);
                            } else {
                                codeBox4.setSelected(false);
                            }
                            break;
                    }
                }
                // Only a full four-character entry is stored in inputCode; with smsType
                // "closeAccount" it also enables submit and opens the confirm dialog at once.
                if (s.length() == 4) {
                    // captcha complete
                    inputCode = s.toString();
                    if ("closeAccount".equals(smsType)) {
                        submitButton.setEnabled(true);
                        showLogoffDialog();
                    }

                } else {
                    // Any shorter entry disables submit again, for example after deleting a
                    // character.
                    submitButton.setEnabled(false);
                }
            }
        });
        // Clearing the text after the watcher is attached runs afterTextChanged once, which
        // empties the boxes and disables submit.
        smsCodeInput.setText(null);
    }

    /**
     * Sends phone, the entered code and the latest smsId to close the account; a successful reply
     * triggers the application-wide logOff.
     */
    private void closeAccount(String code) {
        LLHttpManager.closeAccount(getActivity(), phone, code, smsId, new HttpCallback<HttpData<LoginBean>>(getActivity()) {

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
                // The wait dialog shows the "logoffing" text, and onEnd hides it whether the
                // request succeeds or fails.
                showWaitDialogDelayed(getString(R.string.logoffing));
            }

            @Override
            public void onSucceed(HttpData<LoginBean> result) {
                super.onSucceed(result);
                AppApplication.getInstance().logOff();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.captcha2_activity;
    }

    @Override
    public void initView() {
        phone = getIntent().getStringExtra(PHONE_KEY);
        smsId = getIntent().getStringExtra(SMS_ID_KEY);
        smsType = getIntent().getStringExtra("smsType");
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        smsCodeInput = findViewById(R.id.edit_sms_code);
        codeBox1 = findViewById(R.id.tv_sms_code_1);
        codeBox2 = findViewById(R.id.tv_sms_code_2);
        codeBox3 = findViewById(R.id.tv_sms_code_3);
        codeBox4 = findViewById(R.id.tv_sms_code_4);
        countDownView = findViewById(R.id.tv_count_down);
        loadingView = findViewById(R.id.loading_view);
        submitButton = findViewById(R.id.btn_submit);
        setOnClickListener(codeBox1, codeBox2, codeBox3, codeBox4, countDownView, submitButton);
        setupCodeInput();
        // The Handler is created here in initView, so countDownTask and the delayed keyboard call
        // run on that thread's looper.
        if (handler == null) {
            handler = new Handler();
        }
        // Showing the keyboard 200 ms later gives the window time to be laid out before the input
        // takes focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard();
            }
        }, 200);
        // Starts the countdown at once, on the assumption that a code was already sent for the
        // smsId passed in.
        startCountDown();
    }

    /**
     * Hides the keyboard when a touch falls outside the focused EditText and outside each code
     * box's area, so tapping a box keeps the keyboard open.
     */
    @Override
    public void onTouchOutside(MotionEvent ev, View view) {
        try {
            if (view != null && view instanceof EditText) {
                int[] l = {0, 0};
                view.getLocationInWindow(l);
                // The edit text's window bounds are built from its position plus its width and
                // height.
                int left = l[0],
                        top = l[1],
                        bottom = top + view.getHeight(),
                        right = left + view.getWidth();
                // Each box's area is measured from its own window position, but with the focused
                // view's width and height.
                int[] codeLocation1 = {0, 0};
                codeBox1.getLocationInWindow(codeLocation1);
                int[] codeLocation2 = {0, 0};
                codeBox2.getLocationInWindow(codeLocation2);
                int[] codeLocation3 = {0, 0};
                codeBox3.getLocationInWindow(codeLocation3);
                int[] codeLocation4 = {0, 0};
                codeBox4.getLocationInWindow(codeLocation4);


                if (ev.getRawX() < left
                        || ev.getRawX() > right
                        || ev.getY() < top
                        || ev.getRawY() > bottom) {
                    // The empty branches are intentional: a touch on any code box leaves the
                    // keyboard as it is.
                    if (ev.getRawX() >= codeLocation1[0] && ev.getRawX() <= codeLocation1[0] + view.getWidth() && ev.getY() >= codeLocation1[1] && ev.getRawY() <= codeLocation1[1] + view.getHeight()) {

                    } else if (ev.getRawX() >= codeLocation2[0] && ev.getRawX() <= codeLocation2[0] + view.getWidth() && ev.getY() >= codeLocation2[1] && ev.getRawY() <= codeLocation2[1] + view.getHeight()) {

                    } else if (ev.getRawX() >= codeLocation3[0] && ev.getRawX() <= codeLocation3[0] + view.getWidth() && ev.getY() >= codeLocation3[1] && ev.getRawY() <= codeLocation3[1] + view.getHeight()) {

                    } else if (ev.getRawX() >= codeLocation4[0] && ev.getRawX() <= codeLocation4[0] + view.getWidth() && ev.getY() >= codeLocation4[1] && ev.getRawY() <= codeLocation4[1] + view.getHeight()) {

                    } else {
                        // 隐藏虚拟键盘
                        hideKeyboard(view);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while measuring views is only printed, so touch handling never ends
            // the screen.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The builder and dialog are made once and then reused; the listener is set on every call, so
     * a confirm always uses the current inputCode.
     */
    private void showLogoffDialog() {
        if (logoffDialog == null) {

            dialogBuilder = new ConfirmDialogBuilder(getContext());
            dialogBuilder.setHintText(getString(R.string.confirm_logoff));
            dialogBuilder.setContentText(getString(R.string.logoff_hint));

            logoffDialog = dialogBuilder.create();
        }
        dialogBuilder.setButtonClickListener(new ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                dialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                dialogBuilder.dismiss();
                // Dismisses the dialog before sending, so the wait dialog from closeAccount is the
                // only one showing.
                closeAccount(inputCode);
            }
        });
        logoffDialog.show();
    }

    /**
     * Focus must be requested first, since the keyboard attaches to the focused input.
     */
    private void showSoftKeyboard() {
        smsCodeInput.requestFocus();
        showKeyboard(smsCodeInput);
    }

    /**
     * The click goes through SingleClickAspect by hand: a join point is made, and the SingleClick
     * annotation is found by reflection on the first call and then cached.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            JoinPoint pointCut = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) pointCut;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = Captcha2Activity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            checkRapidClick(this, view, pointCut, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The tag is the declaring class, method name and argument list, for example
     * "...Captcha2Activity.onClick(<view>)", so only the same method called with the same view
     * within singleClick.value() milliseconds is dropped.
     */
    private static final void checkRapidClick(Captcha2Activity activity, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        // a second click with the same method and arguments inside the interval is dropped
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        String tag = signature.getDeclaringType().getName() + "." + signature.getName() + "(";
        Object[] objects = proceedingJoinPoint.getArgs();
        for (int i = 0; i < objects.length; i++) {
            Object o = objects[i];
            if (i == 0) {
                tag += o;
            } else {
                tag += ", " + o;
            }
        }
        tag += ")";
        long nowTime = System.currentTimeMillis();
        if (nowTime - SingleClickAspect.getLastTime(aspect) < singleClick.value() && tag.equals(SingleClickAspect.getLastTag(aspect))) {
            android.util.Log.i("SingleClick", String.format("%s 毫秒内发生快速点击：%s", singleClick.value(), tag));
            return;
        }
        // Time and tag are recorded only for clicks that go through, so a dropped repeat does not
        // extend the blocking window.
        SingleClickAspect.setLastTime(aspect, nowTime);
        SingleClickAspect.setLastTag(aspect, tag);
        // Any code box brings the keyboard back, the countdown view asks for a new code, and
        // submit reopens the confirm dialog; other ids do nothing.
        switch (view.getId()) {
            case R.id.tv_sms_code_1:
            case R.id.tv_sms_code_2:
            case R.id.tv_sms_code_3:
            case R.id.tv_sms_code_4:
                activity.showSoftKeyboard();
                break;
            case R.id.tv_count_down:
                activity.requestSmsCode();
                break;
            case R.id.btn_submit:
                activity.showLogoffDialog();
                break;
        }
    }

    /**
     * Resets the counter before posting, so the first run shows 59.
     */
    private void startCountDown() {
        countDown = 60;
        handler.post(countDownTask);
    }

    /**
     * Called as the proceeding body of start's advice; the extras written here are read back in
     * initView.
     */
    public static final void launch(Context context, String phone, String smsType, String smsId, JoinPoint joinPoint) {
        Intent intent = new Intent(context, Captcha2Activity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra("smsType", smsType);
        intent.putExtra(SMS_ID_KEY, smsId);
        // A non-Activity context has no task to start in, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to open the screen from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Log2
    public static void start(Context context, String phone, String smsType, String smsId) {
        try {
            // launch() runs inside LogAspect's around advice
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, phone, smsType, smsId});
            LogAspect aspect = LogAspect.aspectOf();
            Object[] objects = {context, phone, smsType, smsId, joinPoint};
            // The arguments and join point are packed into a Captcha2Starter closure, which
            // LogAspect can proceed with to reach launch.
            ProceedingJoinPoint linkClosureAndJoinPoint = new Captcha2Starter(objects).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                // Reflection finds the declared start method by its four parameter types; the Log2
                // annotation is then cached in startAnnotation.
                Annotation declaredAnnotation = Captcha2Activity.class.getDeclaredMethod("start", new Class[]{Context.class, String.class, String.class, String.class}).getAnnotation(Log2.class);
                startAnnotation = declaredAnnotation;
                annotation = declaredAnnotation;
            }
            aspect.aroundJoinPoint(linkClosureAndJoinPoint, (Log2) annotation);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // The unchecked cast lets a checked throwable pass out of methods that do not declare it,
        // and the return type allows the call sites to write throw rethrow(th).
        throw (T) e;
    }
}
