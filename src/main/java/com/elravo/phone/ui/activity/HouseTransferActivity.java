/*
 * Walks the user through handing the current house to another phone number in three panels of one
 * layout. The step field selects the visible panel and what the single action button does.
 * initData reads the logged-in user's phone and loads the latest transfer, whose state selects
 * step 1 or step 3. In step 1 the button sends an SMS code to the user's own phone, and the
 * returned smsID moves to step 2. In step 2, four typed digits enable the button, which verifies
 * the code and then submits the transfer. A successful submission shows step 3, where the button
 * opens a dialog that cancels the transfer and closes the screen.
 */
package com.elravo.phone.ui.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import app.dialog.ConfirmDialog2;
import app.utils.StringUtils2;
import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.helper.MaxLengthWatcher;

import com.elravo.api.entity.ApplyTransferBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.CursorFrameTextView;
import com.elravo.phone.widget.EditTextLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import com.hjq.http.listener.HttpCallback;

/**
 * 转移房屋
 */
public class HouseTransferActivity extends AppActivity {

    private TextView actionButton, minePhoneText, accountText, nicknameText, headerText, subtitleText;
    private LinearLayout stepOneLayout;
    private EditText smsCodeEdit, congratulationsEdit;
    private CursorFrameTextView smsCodeView1, smsCodeView2, smsCodeView3, smsCodeView4;
    private TextView countDownText;
    private View stepTwoLayout, stepThreeLayout;
    /**
     * phone is the logged-in user's number; smsId comes from sendSmsCode and is sent again by
     * verifySmsCode and applyTransfer.
     */
    private String phone, smsId;
    private EditTextLayout otherPhoneLayout;
    private CheckBox keepMemberCheckBox;
    private CursorFrameTextView.PasteCallback pasteCallback;
    /**
     * Seconds left before the code can be resent; set to 60 by startCountDown.
     */
    private int countDown;
    private Handler handler;
    private BaseDialog cancelDialog;
    private ConfirmDialog2.Builder cancelDialogBuilder;

    /**
     * Mirrors the visible panel, 1 to 3, and selects the action button's behaviour in onClick.
     */
    private int step = 1;
    /**
     * Set by applyTransfer or loadTransferDetail; step 3 and the cancel request read it.
     */
    private ApplyTransferBean transferBean;

    /**
     * Each run takes one off the count and shows it with the resend text disabled. At zero it
     * restores the resend text and colour and enables it; otherwise it posts itself again after
     * 996 ms. From 60 the first run shows 59 and the sixtieth shows the resend text.
     */
    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;
            countDownText.setText(String.valueOf(countDown) + getString(R.string.get_again_count_down));
            countDownText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
            countDownText.setEnabled(false);

            if (countDown == 0) {
                countDownText.setText(R.string.get_again);
                countDownText.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
                countDownText.setEnabled(true);
            } else {
                handler.postDelayed(countDownTask, 996);
            }
        }
    };

    /**
     * Builds the dialog once and reuses it. Its right button cancels the transfer by the
     * transferBean serial number and closes the screen on success. On failure it shows the server
     * message for a ResultException and a generic failure text otherwise. The left handler has no
     * code of its own.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialogBuilder = new ConfirmDialog2.Builder(this);
            cancelDialog = cancelDialogBuilder.setHintText(getString(R.string.cancel_transfer_process))
                    .setLeftButtonText(getString(R.string.close))
                    .setConfirmButtonText(getString(R.string.cancel_transfer))
                    .setContentText(R.string.cancel_transfer_hint)
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            LLHttpManager.cancelTransfer(HouseTransferActivity.this, transferBean.getTransferSerialNo(),
                                    new HttpCallback<HttpData<Void>>(HouseTransferActivity.this) {
                                        @Override
                                        public void onSucceed(HttpData<Void> result) {
                                            ToastUtils.show(R.string.cancel_success);
                                            finish();
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            if (e instanceof ResultException) {
                                                ToastUtils.show(((ResultException) e).getHttpData().getMessage());
                                            } else {
                                                ToastUtils.show(R.string.cancel_failed);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onLeftClick(BaseDialog dialog) {

                        }
                    }).create();
        }
        cancelDialog.show();
    }

    /**
     * The same type value is sent with both the send request and the verify request.
     */
    private String smsType = "transfer";

    /**
     * Sends the typed code with the phone, type and smsId, and submits the transfer only once the
     * code is accepted. The id key is smsID here, while applyTransfer uses smsId.
     */
    private void verifySmsCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", smsCodeEdit.getText().toString());
        params.put("smsType", smsType);
        params.put("smsID", smsId);
        LLHttpManager.codeVerify(this, params, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                applyTransfer();
            }
        });
    }

    private void applyTransfer() {
        String otherPhone = otherPhoneLayout.getText().toString();
        // The recipient is checked again here because the code has already been verified; an
        // invalid number shows a hint and sends nothing.
        if (!StringUtils2.isPhoneNumber(otherPhone)) {
            toast(R.string.phone_error_hint);
            return;
        }
        boolean keepMember = keepMemberCheckBox.isChecked();
        Map<String, Object> params = new HashMap<>();
        params.put("houseSerialNo", AppApplication.getInstance().getHouseSerialNo());
        params.put("phone", otherPhone);
        params.put("isKeepMember", keepMember);
        params.put("smsId", smsId);
        // The message is capped at 200 characters by the watcher added in initView.
        params.put("congratulations", congratulationsEdit.getText().toString());
        LLHttpManager.applyTransfer(this, params, new HttpCallback<HttpData<ApplyTransferBean>>(this) {
            @Override
            public void onSucceed(HttpData<ApplyTransferBean> result) {
                if (result != null && result.getData() != null) {
                    transferBean = result.getData();
                    switchStep(3);
                } else {
                    // With no data the latest transfer is loaded again, so step 3 never reads a
                    // missing or earlier transfer.
                    loadTransferDetail();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Any failure, including a server-side one, is shown as the exception's message.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Reached from the step 1 button and from the resend text. Only a succeeded response stores
     * the new smsID and enters step 2, which clears the input and restarts the countdown from 60.
     */
    private void sendSmsCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsType", smsType);
        LLHttpManager.sendSms(this, params, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                if (data.isRequestSucceed()) {
                    toast(R.string.sms_code_send);
                    smsId = data.getData().getSmsID();
                    switchStep(2);
                }
            }
        });
    }

    /**
     * Passes null to the callback and shows and hides the wait dialog itself in onStart and onEnd.
     * States 2, 3 and 4 open step 1 and state 1 opens step 3. Any other state, or a null result or
     * null data, leaves the panels unchanged.
     */
    private void loadTransferDetail() {
        LLHttpManager.getLatestTransferDetail(this, AppApplication.getInstance().getHouseSerialNo(), new HttpCallback<HttpData<ApplyTransferBean>>(null) {

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<ApplyTransferBean> result) {
                if (result == null) {
                    return;
                }
                transferBean = result.getData();
                if (transferBean == null) {
                    return;
                }
                switch (transferBean.getState()) {
                    case 2:
                    case 3:
                    case 4:
                        switchStep(1);
                        break;
                    case 1:
                        switchStep(3);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(Exception e) {
                if (e instanceof ResultException) {
                    HttpData httpData = ((ResultException) e).getHttpData();
                    // Only a ResultException with code 12018 opens step 1; any other failure
                    // leaves the panels unchanged.
                    if (httpData.getCode() == 12018) {
                        switchStep(1);
                    }
                }
            }
        });
    }

    /**
     * Hides all three panels and then shows one, so exactly one is visible after any call with 1,
     * 2 or 3. Step 1 does not set the button's enabled state; that changes only when the recipient
     * field's text changes.
     */
    private void switchStep(int step) {
        this.step = step;
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.GONE);
        stepThreeLayout.setVisibility(View.GONE);

        if (1 == step) {
            //验证主人身份
            stepOneLayout.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.verify_and_transfer);
            //原户主手机
            minePhoneText.setText(phone);
            setupPhoneInput();
        } else if (2 == step) {
            //验证码
            stepTwoLayout.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.common_step_next);
            // The button stays disabled until the hidden input holds four characters.
            actionButton.setEnabled(false);

            setupSmsCodeInput();
            focusSmsCode();
            startCountDown();

        } else if (3 == step) {
            //转移房屋
            stepThreeLayout.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.cancel_transfer);
            actionButton.setEnabled(true);
            // Both callers set transferBean to non-null data before switching here.
            accountText.setText(getString(R.string.transfer_account_holder, transferBean.getRecipientPhone()));
            nicknameText.setText(getString(R.string.transfer_nickname_holder, transferBean.getRecipientName()));
        }
    }

    /**
     * Clears the hidden input and selects the first box. The paste callback is created once and
     * shared by all four boxes. A null paste is ignored, and longer text is cut to four
     * characters. For example, pasting 123456 sets 1234 with the cursor at the end, which fires
     * the watcher below.
     */
    private void setupSmsCodeInput() {
        smsCodeEdit.setText(null);
        smsCodeView1.setSelected(true);

        if (pasteCallback == null) {
            pasteCallback = new CursorFrameTextView.PasteCallback() {
                @Override
                public void onPaste(String str) {
                    if (str == null) {
                        return;
                    }
                    if (str.length() > 4) {
                        str = str.substring(0, 4);
                    }
                    smsCodeEdit.setText(str);
                    smsCodeEdit.setSelection(str.length());
                }
            };
        }
        smsCodeView1.setOnPasteCallback(pasteCallback);
        smsCodeView2.setOnPasteCallback(pasteCallback);
        smsCodeView3.setOnPasteCallback(pasteCallback);
        smsCodeView4.setOnPasteCallback(pasteCallback);

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // mirror the hidden input into the four code boxes
                for (int i = 0; i < 4; i++) {
                    int length = editable.length();
                    String value = "";
                    // Box i shows character i when it exists; with input 12, boxes 1 and 2 show
                    // digits and boxes 3 and 4 are emptied.
                    if (i < length) {
                        value = String.valueOf(editable.charAt(i));
                    }
                    switch (i) {
                        case 0:
                            smsCodeView1.setText(value);
                            // A box is selected when length is at least its index. With length 2,
                            // boxes 1 to 3 are selected and box 4 is not.
                            if (length >= i) {
                                smsCodeView1.setSelected(true);
                            } else {
                                smsCodeView1.setSelected(false);
                            }
                            break;
                        case 1:
                            smsCodeView2.setText(value);
                            if (length >= i) {
                                smsCodeView2.setSelected(true);
                            } else {
                                smsCodeView2.setSelected(false);
                            }
                            break;
                        case 2:
                            smsCodeView3.setText(value);
                            if (length >= i) {
                                smsCodeView3.setSelected(true);
                            } else {
                                smsCodeView3.setSelected(false);
                            }
                            break;
                        case 3:
                            smsCodeView4.setText(value);
                            if (length >= i) {
                                smsCodeView4.setSelected(true);
                            } else {
                                smsCodeView4.setSelected(false);
                            }
                            break;
                    }

                    // Once four digits are typed the hidden input is passed to hideKeyboard and the button is
                    // enabled.
                    if (editable.length() == 4) {
                        hideKeyboard(smsCodeEdit);
                        actionButton.setEnabled(true);
                    } else {
                        actionButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Any of the four boxes brings focus and the keyboard back to the hidden input that holds the
     * real code.
     */
    private void focusSmsCode() {
        smsCodeEdit.requestFocus();
        showKeyboard(smsCodeEdit);
    }

    /**
     * The handler is created on first use and reused; post runs the first tick right away.
     */
    private void startCountDown() {
        countDown = 60;
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(countDownTask);
    }

    private void setupPhoneInput() {
        otherPhoneLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only while StringUtils2.isPhoneNumber accepts the field's
                // text.
                if (StringUtils2.isPhoneNumber(String.valueOf(editable))) {
                    actionButton.setEnabled(true);
                } else {
                    actionButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_house_transfer;
    }

    @Override
    public void initData() {
        // This number receives the SMS code and is shown as the owner's phone in step 1.
        phone = AppApplication.getInstance().getLoginBeanValue().getUserInfo().getPhone();
        // The latest transfer decides whether the screen opens in step 1 or step 3.
        loadTransferDetail();
    }

    @Override
    public void initView() {
        headerText = findViewById(R.id.text1);
        subtitleText = findViewById(R.id.text2);
        minePhoneText = findViewById(R.id.mine_phone);
        stepOneLayout = findViewById(R.id.step_1_ly);
        smsCodeEdit = findViewById(R.id.edit_sms_code);
        smsCodeView1 = findViewById(R.id.tv_sms_code_1);
        smsCodeView2 = findViewById(R.id.tv_sms_code_2);
        smsCodeView3 = findViewById(R.id.tv_sms_code_3);
        smsCodeView4 = findViewById(R.id.tv_sms_code_4);
        countDownText = findViewById(R.id.tv_count_down);
        stepTwoLayout = findViewById(R.id.step_2_ly);
        otherPhoneLayout = findViewById(R.id.other_phone);
        congratulationsEdit = findViewById(R.id.congratulations);
        keepMemberCheckBox = findViewById(R.id.checkbox);
        stepThreeLayout = findViewById(R.id.step_3_ly);
        accountText = findViewById(R.id.tv_account);
        nicknameText = findViewById(R.id.tv_nickname);
        actionButton = findViewById(R.id.btn_get_code);
        // The owner's phone is only displayed and cannot be edited.
        minePhoneText.setEnabled(false);
        congratulationsEdit.addTextChangedListener(new MaxLengthWatcher(congratulationsEdit, 200));

        setOnClickListener(R.id.tv_sms_code_1, R.id.tv_sms_code_2, R.id.tv_sms_code_3, R.id.tv_sms_code_4, R.id.btn_get_code,
                R.id.tv_count_down, R.id.send_msg_tv);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sms_code_1:
            case R.id.tv_sms_code_2:
            case R.id.tv_sms_code_3:
            case R.id.tv_sms_code_4:
                focusSmsCode();
                break;
            // The resend text is disabled during the countdown, so this fires only after it
            // reaches zero.
            case R.id.tv_count_down:
                sendSmsCode();
                break;
            case R.id.btn_get_code:
                // The same button sends the code, verifies it, or opens the cancel dialog,
                // depending on the current step.
                switch (step) {
                    case 1:
                        sendSmsCode();
                        break;
                    case 2:
                        verifySmsCode();
                        break;
                    case 3:
                        showCancelDialog();
                        break;
                }
                break;
            default:
                break;
        }
    }
}
