/*
 * Collects a phone number for the "modifyPassword" SMS flow, enables the button only once the
 * number is valid, and then requests a code. On success the number is saved in AppApplication and
 * read back from there to open Captcha3Activity with the returned smsID. The "cannot use" text
 * opens PhoneAppealActivity instead.
 */
package com.elravo.phone.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.utils.StringUtils2;

import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.EditTextLayout;

import java.util.HashMap;
import java.util.Map;

public class EnterPhoneActivity extends AppActivity {
    private TextView nameText;
    private EditTextLayout phoneInput;
    private TextView phoneErrorHint, cannotUseText, btn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_enter_phone;
    }

    @Override
    public void initView() {
        nameText = findViewById(R.id.name);

        phoneInput = findViewById(R.id.phone);
        phoneErrorHint = findViewById(R.id.phone_error_hint);
        cannotUseText = findViewById(R.id.phone_cannot_use);
        btn = findViewById(R.id.btn);

        setOnClickListener(cannotUseText, btn);
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three states: at 11 characters a valid number enables the button and an invalid
                // one marks the input selected and shows the hint; any other length disables the
                // button and clears both, so deleting one digit from a bad 11-digit entry removes
                // the error.
                if (editable.length() == 11) {
                    if (StringUtils2.isPhoneNumber(editable.toString())) {
                        btn.setEnabled(true);
                        // Calls hideKeyboard with the input once a valid number is complete.
                        hideKeyboard(phoneInput);
                    } else {
                        phoneInput.setSelected(true);
                        btn.setEnabled(false);
                        phoneErrorHint.setText(R.string.phone_error_hint);
                    }
                } else {
                    btn.setEnabled(false);
                    phoneInput.setSelected(false);
                    phoneErrorHint.setText("");
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view == cannotUseText) {
            PhoneAppealActivity.start(this);
        } else if (view == btn) {
            Map<String, Object> params = new HashMap<>();
            // Sends the input text as it is at the tap; the watcher above disables the button
            // whenever that text is not a valid 11-character number.
            params.put("mobile", phoneInput.getText().toString());
            params.put("smsType", "modifyPassword");
            LLHttpManager.sendSms(this, params, new HttpCallback<HttpData<SmsBean>>(this) {
                @Override
                public void onSucceed(HttpData<SmsBean> data) {
                    // A response with isRequestSucceed false does nothing, leaving the user on
                    // this screen.
                    if (data.isRequestSucceed()) {
                        EnterPhoneActivity.this.toast(R.string.sms_code_send);
                        postDelayed(() -> openCaptcha(data), 600);
                    }
                }

                private void openCaptcha(final HttpData data) {
                    // 存储手机号
                    AppApplication.getInstance().savePhone(phoneInput.getText().toString());
                    // The number passed on is the one just saved to AppApplication, together with
                    // "modifyPassword" and the smsID from the response.
                    Captcha3Activity.start(
                            getActivity(), AppApplication.getInstance().getPhone(),
                            "modifyPassword", ((SmsBean) data.getData()).getSmsID());
                }
            });
        }
    }
}
