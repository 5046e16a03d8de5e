/*
 * Collects an account appeal: the old phone number (prefilled from the application), a description
 * and old-account information. The next button is enabled only while the number field holds
 * exactly 11 characters. A click checks the three inputs in order and hands them to
 * EnterNewPhoneActivity. start routes the launch through LogAspect's around advice, while launch
 * builds and fires the intent itself.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.PhoneAppealStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.SingleClick;
import app.helper.KeyboardWatcher;
import com.elravo.phone.helper.MaxLengthWatcher;
import app.utils.StringUtils2;
import com.hjq.umeng.UmengClient;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

/**
 * 手机找回申述界面
 */
public final class PhoneAppealActivity extends AppActivity
                                       implements KeyboardWatcher.KeyboardListener,
                                                  TextView.OnEditorActionListener {

    private EditText oldPhoneEdit;
    private EditText descriptionEdit;
    private EditText accountInfoEdit;
    private View nextButton;
    private TextView errorHintText;

    /**
     * Static description of the start method (static, one Context argument, void result), built
     * once so every call to start can reuse it when making its runtime join point.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("PhoneAppealActivity.java", PhoneAppealActivity.class)
            .makeSJP("method-execution", new Factory("PhoneAppealActivity.java", PhoneAppealActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.PhoneAppealActivity", "android.content.Context", "context", "", "void"), 0);

    @Log2
    public static void start(Context context) {
        // Packs the context and a join point made from START_PART (no this or target, since start
        // is static) into a PhoneAppealStarter closure. It is passed with start's own Log2
        // annotation to LogAspect's around advice.
        ProceedingJoinPoint joinPoint = new PhoneAppealStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    PhoneAppealActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged. Any other Throwable, such as a
            // NoSuchMethodException from the annotation lookup, is wrapped in
            // IllegalStateException because start declares no checked exceptions.
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PhoneAppealActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // at runtime, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void registerKeyboardListener() {
        KeyboardWatcher.with(this).setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.replace_phone_activity;
    }

    @Override
    public void initData() {
        // No keyboard callbacks reach this activity until the 500 ms delay has passed.
        postDelayed(() -> {
            registerKeyboardListener();
        }, 500);
    }

    @Override
    public void initView() {
        nextButton = findViewById(R.id.btn_next);
        oldPhoneEdit = findViewById(R.id.edit_old_phone);
        descriptionEdit = findViewById(R.id.edit_description);
        accountInfoEdit = findViewById(R.id.edit_account_info);
        errorHintText = findViewById(R.id.tv_old_phone_error_hint);
        setOnClickListener(nextButton);

        oldPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 11 enables the button, so 10 or 12 characters, or an
                // empty field, disable it. The real phone check happens later in onClick.
                if (s.length() == 11) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        // The prefill runs after the watcher above is attached, so the button state matches the
        // stored number at once. Reversing the order would leave the button in its layout state
        // until the user edits the field.
        String phone= AppApplication.getInstance().getPhone();
        oldPhoneEdit.setText(phone);

        descriptionEdit.addTextChangedListener(new MaxLengthWatcher(descriptionEdit, 1000));
        accountInfoEdit.addTextChangedListener(new MaxLengthWatcher(accountInfoEdit, 1000));
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the action as handled. That happens only for Done while the
        // old-number field is enabled; anything else falls through to default handling.
        return actionId == EditorInfo.IME_ACTION_DONE && oldPhoneEdit.isEnabled();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Validation stops at the first problem. A bad number is shown through the field's
        // selected state and the hint text, and an empty description or account info through a
        // toast. Trimming makes whitespace-only input count as empty.
        if (view.getId() == R.id.btn_next) {
            String oldPhone = oldPhoneEdit.getText() == null ? null : oldPhoneEdit.getText().toString().trim();
            if (StringUtils2.isPhoneNumber(oldPhone)) {
                // A valid number clears any earlier error marking before the other fields are
                // checked.
                errorHintText.setText(null);
                oldPhoneEdit.setSelected(false);
                String description = descriptionEdit.getText() == null ? null :
                        descriptionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(description)) {
                    toast(R.string.please_enter_unavailable_reason);
                    return;
                }
                String accountInfo= accountInfoEdit.getText() == null? null :
                        accountInfoEdit.getText().toString().trim();
                if (TextUtils.isEmpty(accountInfo)) {
                    toast(R.string.please_enter_old_account_situation);
                    return;
                }
                EnterNewPhoneActivity.start(this, oldPhone,description,accountInfo,
                        1);
            } else {
                oldPhoneEdit.setSelected(true);
                errorHintText.setText(R.string.phone_error_hint);
            }

        }

    }
}
