/*
 * Account-closure entry screen. The next button's enabled state is set from the checkbox whenever
 * the checkbox is clicked. Tapping next requests an SMS code of type "closeAccount" for the phone
 * number held by AppApplication. After a successful response it shows a toast and, 600 ms later,
 * opens Captcha2Activity with the same phone number, type and returned SMS ID.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LogOffActivity extends AppActivity {

    private CheckBox checkBox;
    private TextView nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_off;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        checkBox = findViewById(R.id.checkbox);
        nextButton = findViewById(R.id.btn_next);
        setOnClickListener(checkBox, nextButton);
    }

    @Override
    public void onClick(View v) {
        if (v == checkBox) {
            // Updated only on checkbox clicks, so the button's starting state comes from the
            // layout.
            nextButton.setEnabled(checkBox.isChecked());
        } else if (v == nextButton) {
            requestSmsCode();
        }
    }

    private void requestSmsCode() {
        // The dialog is shown here, not in onStart, which is empty; onEnd hides it.
        showWaitDialog();
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", AppApplication.getInstance().getPhone());
        param.put("smsType", "closeAccount");

        // Hides the keyboard for whichever view has focus before the request goes out.
        hideKeyboard(getCurrentFocus());
        LLHttpManager.sendSms(this, param, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
            }

            private void startCaptcha(HttpData<SmsBean> data) {
                Captcha2Activity.start(getActivity(), AppApplication.getInstance().getPhone(), "closeAccount", data.getData().getSmsID());
            }

            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                // Navigation happens only when the response reports success. The captcha screen
                // opens 600 ms after the toast, using the SMS ID from this response.
                if (data.isRequestSucceed()) {
                    toast(R.string.sms_code_send);
                    postDelayed(() -> startCaptcha(data), 600);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Uses HttpCallback's default failure handling.
                super.onFail(e);
            }

        });
    }

}
