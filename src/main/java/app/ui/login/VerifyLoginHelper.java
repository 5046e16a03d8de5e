/*
 * Drives the password-login panel of LoginActivity: it looks up the panel's views, checks the
 * phone-number and password fields as they change, and enables the login button only when both
 * pass and the activity's agreement box is checked. When AppApplication holds earlier logins, a
 * dropdown list of their phone numbers can refill the account field. Pressing login hashes the
 * password, calls LLHttpManager.loginWithPwd, saves the result and routes by registration
 * progress, or shows the server error inline or as a toast.
 */
package app.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.util.Md5Util;
import com.elravo.phone.manager.ActivityStack;
import app.utils.DeviceUtils;
import app.utils.StringUtils2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.EnterPhoneActivity;
import com.elravo.phone.ui.activity.FamilyInfoActivity;
import com.elravo.phone.ui.activity.InfoSupplementActivity;
import com.elravo.phone.ui.activity.LoginActivity;
import com.elravo.phone.widget.EditTextLayout;

public class VerifyLoginHelper implements View.OnClickListener, TextWatcher {
    private EditTextLayout accountLayout;
    private View accountIconView;
    private TextView accountErrorHint;

    private EditTextLayout passwordLayout;
    private TextView passwordErrorHint;

    private TextView forgetPwdView;
    private TextView verifyLoginView;
    private TextView loginButton;
    private View dropdownView;
    private View phoneListOutside;


    public RecyclerView phoneListView;
    private PhoneListAdapter phoneAdapter;


    public View pwdLoginLayout;

    private LoginActivity activity;

    /**
     * Set once in initViews; the account watcher reads it so the dropdown button is never revealed
     * when there is nothing to list.
     */
    private boolean hasPhoneHistory;


    /**
     * The panel must already be inflated in the activity's layout, because every view is looked up
     * right away.
     */
    public VerifyLoginHelper(LoginActivity activity, @IdRes int parentId) {

        pwdLoginLayout =  activity.findViewById(R.id.pwd_login_ly);
        this.activity = activity;
        initViews();
    }

    /**
     * Must run after pwdLoginLayout and activity are set. Each field gets two watchers: an inline
     * one for its error state and this helper's afterTextChanged for the login button.
     */
    private void initViews() {
        accountLayout = pwdLoginLayout.findViewById(R.id.edt_account1);
        accountIconView = pwdLoginLayout.findViewById(R.id.view2);
        accountErrorHint = pwdLoginLayout.findViewById(R.id.tv_error_hint1);
        passwordLayout = pwdLoginLayout.findViewById(R.id.edt_pwd);
        passwordErrorHint = pwdLoginLayout.findViewById(R.id.tv_pwd_error_hint);
        forgetPwdView = pwdLoginLayout.findViewById(R.id.forget_pwd);
        verifyLoginView = pwdLoginLayout.findViewById(R.id.ver_login);
        loginButton = pwdLoginLayout.findViewById(R.id.btn_login);
        dropdownView = pwdLoginLayout.findViewById(R.id.dropdown);

        verifyLoginView.setOnClickListener(this::onClick);
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        dropdownView.setOnClickListener(this);

        // The phone list and the area that closes it are looked up on the whole activity layout,
        // not inside the panel.
        phoneListView = activity.findViewById(R.id.phone_list);
        phoneListOutside = activity.findViewById(R.id.phone_list_outside);
        phoneListOutside.setOnClickListener(this::onClick);

        accountLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checking happens only at exactly 11 characters; any other length clears the
                // error, so a partial number is never flagged. Example: typing an 11th digit that
                // StringUtils2.isPhoneNumber rejects marks the icon, shows phone_error_hint and
                // hides the dropdown and field icon; deleting one digit restores them.
                if (s.length() == 11) {
                    if (!StringUtils2.isPhoneNumber(accountLayout.getText().toString())) {
                        accountIconView.setSelected(true);
                        accountErrorHint.setText(R.string.phone_error_hint);
                        if (hasPhoneHistory) {
                            dropdownView.setVisibility(View.GONE);
                        }
                        accountLayout.setIconVisible(false);
                    } else {
                        activity.onPhoneNumberValid(accountLayout);

                    }
                } else {
                    accountIconView.setSelected(false);
                    accountErrorHint.setText("");
                    if (hasPhoneHistory) {
                        dropdownView.setVisibility(View.VISIBLE);
                    }
                    accountLayout.setIconVisible(true);
                }
            }
        });

        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the wrong-password state set in onFail, so that error lasts only
                // until the password changes.
                passwordLayout.setSelected(false);
                passwordErrorHint.setText("");
                passwordLayout.setIconVisible(true);
            }
        });

        passwordLayout.getEditText().addTextChangedListener(this);
        accountLayout.getEditText().addTextChangedListener(this);

        // Null and an empty list both count as no history, which hides the dropdown button and the
        // list for good.
        hasPhoneHistory = AppApplication.getInstance().getLoginBeans() != null &&  !AppApplication.getInstance().getLoginBeans().isEmpty();
        if (!hasPhoneHistory) {
            dropdownView.setVisibility(View.GONE);
            phoneListView.setVisibility(View.GONE);
        } else {
            phoneListView.setLayoutManager(new LinearLayoutManager(activity));
            phoneAdapter = new PhoneListAdapter();
            phoneAdapter.setList(AppApplication.getInstance().getLoginBeans());
            phoneAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Setting the text fires both account watchers, so the picked number is
                    // checked and the login button recomputed as if typed.
                    accountLayout.setText(phoneAdapter.getData().get(position).getUserInfo().getPhone());
                    setPhoneListVisible(false);
                }
            });
            phoneListView.setAdapter(phoneAdapter);
            setPhoneListVisible(false);
        }
    }


    /**
     * Sends the account text as typed and the MD5 hex of the password, with the device id and
     * AppApplication's push device id. The login is saved before any navigation, so the next
     * screen can read it.
     */
    private void login() {

        String devideId = DeviceUtils.getDeviceId(AppApplication.getInstance());
        String account = accountLayout.getText().toString();
        String pwd = Md5Util.md5Hex(this.passwordLayout.getText().toString());


        LLHttpManager.loginWithPwd(activity, account, pwd, devideId, AppApplication.getInstance().pushDeviceId, new HttpCallback<HttpData<LoginBean>>(activity) {
            @Override
            public void onSucceed(HttpData<LoginBean> data) {
                super.onSucceed(data);
                AppApplication.getInstance().saveLogin(accountLayout.getText().toString(), data.getData());

                // Routes by registration progress: 1 opens InfoSupplementActivity, 2 reloads
                // houses when the user owns one and otherwise opens FamilyInfoActivity, 3 always
                // reloads houses; any other value only saves the login.
                switch (data.getData().getRegistrationProgress()) {
                    case 1:
                        InfoSupplementActivity.start(activity);
                        ActivityStack.getInstance().finishAllActivities();
                        break;
                    case 2:
                        if (data.getData().isOwnHouse()) {
                            AppApplication.getInstance().reloadHousesWithDelete(activity,  true, activity.getString(R.string.init_house_info));
                        } else {
                            FamilyInfoActivity.start(activity);
                            ActivityStack.getInstance().finishAllActivities();
                        }

                        break;
                    case 3:
                        AppApplication.getInstance().reloadHousesWithDelete(activity,  true, activity.getString(R.string.init_house_info));

                        break;

                }
            }

            @Override
            public void onFail(Exception e) {
                // Only ResultException carries the server's HttpData; its code chooses between the
                // inline password error and a toast of the server message, while other failures
                // get HttpCallback's default handling.
                if (e instanceof ResultException) {
                    ResultException exception = (ResultException)e;
                    // wrong account or password
                    if ( 11018 == exception.getHttpData().getCode()) {
                        passwordLayout.setSelected(true);
                        passwordErrorHint.setText(R.string.account_pwd_error);
                        passwordLayout.setIconVisible(false);
                    } else {
                        ToastUtils.show(exception.getHttpData().getMessage());
                    }
                } else {
                    super.onFail(e);
                }


            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Registered on both fields, so every edit of account or password recomputes the login button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();

    }

    public String getAccountText() {
        return accountLayout.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ver_login) {
            activity.switchLoginMode(true);
        } else if (v.getId() == R.id.btn_login) {
            // Clears the account error marker before the request; the button only gets clicks
            // while updateLoginButton keeps it enabled.
            accountIconView.setSelected(false);
            login();
        } else if (v.getId() == R.id.forget_pwd) {
            activity.startActivity(EnterPhoneActivity.class);
        } else if (v.getId() == R.id.dropdown) {
            // Opens the list when it is GONE and closes it otherwise.
            setPhoneListVisible(phoneListView.getVisibility() == View.GONE);
        } else if (v.getId() == R.id.phone_list_outside) {
            setPhoneListVisible(false);
        }
    }

    public void setAccountText(String text) {
        accountLayout.setText(text);
    }

    /**
     * The length test runs first and short-circuits, so a 10-character entry never reaches
     * isPhoneNumber. Nothing here listens to activity.agreeCheckBox, so a change to it shows only
     * on the next call.
     */
    public void updateLoginButton() {
        if (accountLayout.getText().length() == 11 && StringUtils2.isPhoneNumber(accountLayout.getText().toString()) &&
                !TextUtils.isEmpty(passwordLayout.getText()) && activity.agreeCheckBox.isChecked()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Keeps the list, the outside view and the dropdown's selected state in step; the outside view
     * is shown with the list so a tap on it closes the list through onClick.
     */
    private void setPhoneListVisible(boolean visible) {
        if (visible) {
            phoneListOutside.setVisibility(View.VISIBLE);
            dropdownView.setSelected(true);
            phoneListView.setVisibility(View.VISIBLE);
        } else {
            dropdownView.setSelected(false);
            phoneListView.setVisibility(View.GONE);
            phoneListOutside.setVisibility(View.GONE);
        }
    }

    public void setPwdLoginVisible(boolean visible) {
        pwdLoginLayout.setVisibility(visible ? View.VISIBLE :  View.GONE);
    }

    /**
     * Binds each saved LoginBean to a phone_str_ly row, showing only its user's phone number.
     */
    public class PhoneListAdapter extends BaseQuickAdapter<LoginBean, BaseViewHolder> {

        public PhoneListAdapter() {
            super(R.layout.phone_str_ly);
        }


        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, LoginBean o) {
            baseViewHolder.setText(com.hjq.bar.R.id.text, o.getUserInfo().getPhone());

        }
    }
}
