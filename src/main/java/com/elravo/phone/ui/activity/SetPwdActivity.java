/*
 * Sets a new login password. Both fields must be non-empty to enable the complete button. The
 * click handler checks that the two entries match and that PasswordUtils accepts them, then sends
 * both to LLHttpManager.setPwd. On success it opens LoginActivity with the phone number held by
 * AppApplication.
 */
package com.elravo.phone.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import app.config.release.common.PasswordUtils;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.EditTextLayout;

/**
 * 登录密码设置页
 */
public class SetPwdActivity extends AppActivity
        implements TextWatcher {

    private EditTextLayout newPwdLayout;
    private EditTextLayout confirmPwdLayout;

    private TextView completeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void initView() {
        newPwdLayout = findViewById(R.id.edit_text1);
        confirmPwdLayout = findViewById(R.id.edit_text2);
        completeButton = findViewById(R.id.complete);

        setOnClickListener(completeButton);

        // The activity is its own TextWatcher, so edits in either field run the same
        // afterTextChanged.
        newPwdLayout.getEditText().addTextChangedListener(this);
        confirmPwdLayout.getEditText().addTextChangedListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Re-evaluated after every edit in either field; for example, clearing only the confirmation
     * field disables the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(newPwdLayout.getText()) && !TextUtils.isEmpty(confirmPwdLayout.getText())) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View view) {
        hideKeyboard(view);
        if (view == completeButton) {
            // Checks run in order: the two entries must match, then the new password must pass
            // PasswordUtils. Each failure shows a toast and returns before any request is made.
            if (!newPwdLayout.getText().toString().equals(confirmPwdLayout.getText().toString())) {
                toast(R.string.two_msg_not_equal);
                return;
            }
            if (!PasswordUtils.isValidPassword(newPwdLayout.getText().toString())) {
                toast(R.string.pwd_error_hint);
                return;
            }
            // Both values are sent, although they are equal by this point.
            LLHttpManager.setPwd(this, newPwdLayout.getText().toString(), confirmPwdLayout.getText().toString(), new HttpCallback<HttpData<Void>>(getActivity()) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    LoginActivity.start(SetPwdActivity.this.getActivity(), AppApplication.getInstance().getPhone(), "");
                }
            });
        }
    }
}
