/*
 * Account settings screen with four entries: switch account, change phone, log off, and set or
 * change password. Change phone sends an SMS code to the current number and then opens
 * Captcha1Activity with the SMS id from the response. Log off is refused while HouseDBManager
 * reports an owned house. The password entry's label and target depend on the logged-in user's
 * hasPassword flag, which is read from AppApplication in initData, in onClick and again after
 * SetPwdActivity returns.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;
import app.data.store.HouseDBManager;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AccountManagerActivity extends AppActivity {

    private SettingBar changeAccountBar;
    private SettingBar changePhoneBar;
    private SettingBar logOffBar;
    private SettingBar setPasswordBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initView() {
        changeAccountBar = findViewById(R.id.account_change);
        changePhoneBar = findViewById(R.id.change_phone);
        logOffBar = findViewById(R.id.logoff);
        setPasswordBar = findViewById(R.id.set_password);

        SpannableString ss = new SpannableString(getString(R.string.logoff));
        // Colours the characters at indices 2 through 8 of the log-off text (end index 9 is
        // exclusive) with the theme's secondaryColor1. The string must be at least nine characters
        // long, or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(AppApplication.getInstance().getThemeColor(R.attr.secondaryColor1)), 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logOffBar.setLeftText(ss);

        setOnClickListener(changeAccountBar, changePhoneBar, logOffBar, setPasswordBar);
    }

    @Override
    public void onClick(View v) {
        if (v == changeAccountBar) {
            startActivity(ChangeAccountActivity.class);
        } else if (v == changePhoneBar) {
            requestChangePhoneSms();
        } else if (v == logOffBar) {
            // Log off is blocked with a toast whenever the local house store has an owned house;
            // otherwise LogOffActivity opens.
            if (HouseDBManager.getInstance(this).hasOwnedHouse()) {
                ToastUtils.show(R.string.transferring_house_logoff_hint);
                return;
            }
            startActivity(LogOffActivity.class);

        } else if (v == setPasswordBar) {
            if (AppApplication.getInstance().getLoginBeanValue().getUserInfo().getHasPassword()) {
                //改密码交验
                startActivity(CheckPwdActivity.class);
            } else {
                //设置密码
                startActivityForResult(SetPwdActivity.class, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // Only RESULT_OK refreshes the label. It rereads hasPassword, so the label
                        // flips to "change password" once a password is set; any other result
                        // keeps the old label.
                        if (resultCode == Activity.RESULT_OK) {
                            if (AppApplication.getInstance().getLoginBeanValue().getUserInfo().getHasPassword()) {
                                setPasswordBar.setLeftText(R.string.change_password);
                            } else {
                                setPasswordBar.setLeftText(R.string.set_password);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
        // Same label choice as the SetPwdActivity callback; initData sets the first value shown.
        if (AppApplication.getInstance().getLoginBeanValue().getUserInfo().getHasPassword()) {
            setPasswordBar.setLeftText(R.string.change_password);
        } else {
            setPasswordBar.setLeftText(R.string.set_password);
        }
    }

    private void requestChangePhoneSms() {
        // The wait dialog is closed in onEnd, so it goes away after success and after failure
        // alike.
        showWaitDialog();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", AppApplication.getInstance().getPhone());
        // The request carries the current phone number and the SMS type "changeMobile1".
        paramsMap.put("smsType", "changeMobile1");

        hideKeyboard(getCurrentFocus());
        LLHttpManager.sendSms(this, paramsMap, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onEnd(Call call) {
                AccountManagerActivity.this.hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<SmsBean> dataJsonBean) {
                // A response that arrives but is not marked as succeeded shows nothing here.
                if (dataJsonBean.isRequestSucceed()) {
                    AccountManagerActivity.this.toast(R.string.sms_code_send);
                    // The captcha screen opens 600 ms after the "code sent" toast. It receives the
                    // phone number, the SMS id from the response, null, and 2.
                    AccountManagerActivity.this.postDelayed(() -> showCaptcha(dataJsonBean), 600);
                }
            }

            /**
             * 显示图形验证码
             */
            private void showCaptcha(final HttpData dataJsonBean) {
                Captcha1Activity.start(AccountManagerActivity.this.getActivity(), AppApplication.getInstance().getPhone(), ((SmsBean) dataJsonBean.getData()).getSmsID(), null, 2);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
