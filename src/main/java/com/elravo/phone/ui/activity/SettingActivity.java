/*
 * Shows the settings screen and keeps it in step with the server. Each onResume calls
 * loadSettings, which fetches a SettingBean, stores it in both AppApplication and the settingBean
 * field, and has refreshViews fill the bars and switches from it. Simple rows open other screens.
 * The smart-mode and touch-feedback rows open screens for a result, and onActivityResult writes
 * what they return back into settingBean. The two switches send their value to the server, and the
 * switch is set to that value only on success. Clearing the cache and logging out share one
 * confirm dialog, and cache work runs on an IO thread with results delivered on the main thread.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.SettingLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.dialog.ConfirmDialog;
import app.utils.CacheUtils;
import app.utils.StringUtils2;

import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SettingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

import okhttp3.Call;

/**
 *    desc   : 设置
 */
public final class SettingActivity extends AppActivity {
    private SettingBar accountBar;
    private SettingBar smartModeBar;
    private SwitchButton agingSwitch;
    private SettingBar touchFeedbackBar;
    private SettingBar messageBar;
    private SettingBar clearCacheBar;
    private SwitchButton wifiSwitch;

    /**
     * Request codes let onActivityResult tell the smart-mode and touch-feedback results apart. A
     * result with any other code is ignored.
     */
    private static final int REQUEST_SMART_MODE = 1;
    private static final int REQUEST_TOUCH_FEEDBACK = 2;
    /**
     * Points at the same object as AppApplication.getInstance().settingBean once loadSettings
     * succeeds, so edits made in onActivityResult also change the shared copy. It is null until
     * the first load succeeds, and clicks and results that need it are skipped until then.
     */
    private SettingBean settingBean;

    /**
     * One dialog and builder serve both the clear-cache and logout prompts. They are created on
     * first use, and each show method then sets its own text, button label and listener before
     * showing.
     */
    private BaseDialog dialog;
    private ConfirmDialog.ConfirmDialogBuilder confirmBuilder;


    @Override
    public int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    public void initView() {
        accountBar = findViewById(R.id.item_account);
        smartModeBar =findViewById(R.id.item_smart_mode);
        agingSwitch = findViewById(R.id.btn_aging_adaptation_switch);
        touchFeedbackBar = findViewById(R.id.item_touch_feedback);
        clearCacheBar = findViewById(R.id.item_clear_cache);
        wifiSwitch = findViewById(R.id.btn_wifi_auto_update_switch);

        // The clickable rows and buttons are routed to onClick. messageBar has no findViewById
        // here, but its row id is registered, so that click is still handled.
        setOnClickListener(R.id.item_transfer_animation_setting, R.id.item_account, R.id.item_pager_custom, R.id.item_smart_mode, R.id.btn_aging_adaptation_switch, R.id.item_touch_feedback, R.id.item_message_setting, R.id.item_clear_cache, R.id.btn_wifi_auto_update_switch, R.id.btn_logout, R.id.item_openpage_setting);
        // The cache size is read once, when the view is created. It is not read again on resume,
        // so only the clear-cache callback updates it afterwards.
        loadCacheSize();
    }

    @Override
    public void initData() {

    }

    private static final JoinPoint.StaticPart START_PART = new Factory("SettingActivity.java", SettingActivity.class)
            .makeSJP("method-execution", new Factory("SettingActivity.java", SettingActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.SettingActivity", "android.content.Context", "context", "", "void"), 0);

    @Log
    public static void start(Context context) {
        // The launcher receives the context and a join point built from START_PART, with no this
        // or target object because start is static.
        ProceedingJoinPoint joinPoint = new SettingLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        // A RuntimeException thrown by the advice passes through unchanged. Any other Throwable,
        // such as the NoSuchMethodException from getDeclaredMethod, is wrapped in an
        // IllegalStateException, so start never throws a checked exception.
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    SettingActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens this screen from any Context. The joinPoint argument is not read.
     */
    public static final void startImpl(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, SettingActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_account:
                startActivity(com.elravo.phone.ui.activity.AccountManagerActivity.class);
                break;

            case R.id.item_pager_custom:
                startActivity(new Intent(this, com.elravo.phone.ui.activity.PagerCustomActivity.class));
                break;
            case R.id.item_touch_feedback:
                // Touch feedback needs the loaded settings to fill its extras, so the click does
                // nothing until loadSettings has succeeded.
                if (settingBean == null) break;
                Intent intent = new Intent(this, com.elravo.phone.ui.activity.TouchFeedbackActivity.class);
                // TouchFeedbackActivity gets the current three flags as extras. onActivityResult
                // reads the same three keys back for REQUEST_TOUCH_FEEDBACK.
                intent.putExtra("isFollowSystem", settingBean.getSetting().getTouchFeedback().isFollowSystem());
                intent.putExtra("isShock", settingBean.getSetting().getTouchFeedback().isShock());
                intent.putExtra("isVoice", settingBean.getSetting().getTouchFeedback().isVoice());
                startActivityForResult(intent, REQUEST_TOUCH_FEEDBACK);

                break;
            case R.id.item_message_setting:
                startActivity(new Intent(this, com.elravo.phone.ui.activity.MessageSettingActivity.class));
                break;
            case R.id.item_smart_mode:
                if (settingBean == null) break;
                intent = new Intent(this, com.elravo.phone.ui.activity.SmartModeActivity.class);
                // The current mode goes out under "controlMode", the same key SmartModeActivity
                // reads and returns in its result.
                intent.putExtra("controlMode", settingBean.getSetting().getIntelligentControlMode().getControlMode());
                startActivityForResult(intent, REQUEST_SMART_MODE);
                break;
            case R.id.item_transfer_animation_setting:
                // The transfer-animation screen gets the house serial number held by
                // AppApplication at the moment of the click.
                startActivity(new Intent(this, com.elravo.phone.ui.activity.TransferAnimationActivity.class).putExtra("houseSerialNo", AppApplication.getInstance().getHouseSerialNo()));
                break;
            case R.id.item_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.item_openpage_setting:
                openOpenPageSetting();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.btn_aging_adaptation_switch:
                // The state read here is the value sent to the server, and the switch is flipped
                // before the request starts. The switch only ends up matching the sent value in
                // setAgingAdaptation's onSucceed. On failure it keeps the flipped state.
                boolean isAgingAdaption = agingSwitch.isChecked();
                agingSwitch.setChecked(!isAgingAdaption);
                setAgingAdaptation(isAgingAdaption);
               
                break;
            case R.id.btn_wifi_auto_update_switch:
                // Same pattern as the aging switch: the state read before the flip is sent, and
                // onSucceed sets the switch to that value.
                boolean isWifiDownload = wifiSwitch.isChecked();
                wifiSwitch.setChecked(!isWifiDownload);
                setDownloadInWifi(isWifiDownload);
                break;
        }
    }

    private void openOpenPageSetting() {
        startActivity(new Intent(this, com.elravo.phone.ui.activity.OpenPageSettingActivity.class));
    }

    private void showClearCacheDialog() {
        // The builder is created only together with the dialog, so confirmBuilder is never null
        // past this check.
        if (dialog == null) {
            confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());

            dialog = confirmBuilder.create();
        }
        confirmBuilder.setContentText(getString(R.string.clear_cache_hint));
        confirmBuilder.setRightButtonText(R.string.common_confirm);

        // The listener is replaced on each call, so the shared dialog always runs the action of
        // whichever prompt opened it last.
        confirmBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onRightClick(BaseDialog dialog) {
                confirmBuilder.dismiss();
                // Clear the cache in the background, then report on the main thread
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        CacheUtils.clearCache(SettingActivity.this);
                        return true;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) throws Exception {
                                toast(R.string.clear_success);
                                // A fixed "0KB" is shown after clearing, with no new size read
                                // through CacheUtils.getCacheSize.
                                clearCacheBar.setRightText("0KB");
                            }
                        });

            }

            @Override
            public void onLeftClick(BaseDialog dialog) {
                confirmBuilder.dismiss();
            }
        });
        dialog.show();
    }

    private void showLogoutDialog() {
        // Same lazy creation as in showClearCacheDialog, so whichever prompt is opened first
        // creates the shared dialog.
        if (dialog == null) {


            confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());

            dialog = confirmBuilder.create();
        }
        confirmBuilder.setContentText(getString(R.string.logout_hint));
        confirmBuilder.setRightButtonText(R.string.logout);

        confirmBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onRightClick(BaseDialog dialog) {
                confirmBuilder.dismiss();
                // The logout request carries the current login token and the push device id, so
                // the server can end this session and push registration.
                String token = AppApplication.getInstance().getLoginBeanValue().getToken();
                LLHttpManager.logout(SettingActivity.this, token, AppApplication.getInstance().pushDeviceId, new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onStart(Call call) {
                        showWaitDialogDelayed(getString(R.string.exiting));
                    }

                    @Override
                    public void onEnd(Call call) {
                        hideWaitDialog();

                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // Only a successful server logout clears the session and goes to the login
                        // screen. On failure the user stays here and sees a toast.
                        AppApplication.getInstance().logoutToLogin();
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(R.string.exit_failed);
                    }
                });

            }

            @Override
            public void onLeftClick(BaseDialog dialog) {
                confirmBuilder.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called from every onResume, so settings changed elsewhere are shown again when this screen
     * returns to the front.
     */
    private void loadSettings() {

        LLHttpManager.getAllSetting(this, new HttpCallback<HttpData<SettingBean>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.common_loading));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<SettingBean> result) {
                // The result is stored in AppApplication first and then read back, so the field
                // and the application share one object.
                AppApplication.getInstance().settingBean = result.getData();
                settingBean = AppApplication.getInstance().settingBean;
                refreshViews();
            }

            @Override
            public void onFail(Exception e) {

                super.onFail(e);
            }
        });
        // This runs right after the request is queued, without waiting for the response. It shows
        // the phone number kept by AppApplication until refreshViews replaces it with the phone
        // from the loaded settings.
        accountBar.setRightText(StringUtils2.
                maskPhoneNumber(AppApplication.getInstance().getPhone()));
    }


    private void setDownloadInWifi(final boolean isDownloadInWifi) {

        LLHttpManager.setDownloadWifi(this, isDownloadInWifi, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                // isDownloadInWifi is the value captured when the request was sent, so a late
                // response still sets the switch to what the server accepted.
                wifiSwitch.setChecked(isDownloadInWifi);
            }

            @Override
            public void onFail(Exception e) {

                super.onFail(e);
            }
        });
    }

    /**
     * Mirrors setDownloadInWifi. On success the switch is set to isYes, which was sent to the
     * server, and on failure only the base class's onFail handling runs.
     */
    private void setAgingAdaptation(final boolean isYes) {


        LLHttpManager.setAgingAdaptation(this, isYes, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                agingSwitch.setChecked(isYes);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the views set up in initView are ready before the settings
        // arrive.
        loadSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hand the result to the shared result helper as well
        com.hjq.umeng.UmengClient.onActivityResult(this, requestCode, resultCode, data);

        // Results are applied only when the child screen set RESULT_OK and settings have loaded.
        // Otherwise the screen keeps its current text until the next loadSettings.
        if (resultCode == RESULT_OK && settingBean != null) {
            switch (requestCode) {
                case REQUEST_SMART_MODE:
                    // If the extra is missing, the mode becomes 0. updateSmartModeText has no case
                    // for 0, so the row keeps its old text.
                    int mode = data.getIntExtra("controlMode", 0);
                    settingBean.getSetting().getIntelligentControlMode().setControlMode(mode);
                    updateSmartModeText();
                    break;
                case REQUEST_TOUCH_FEEDBACK:
                    boolean isFollowSystem = data.getBooleanExtra("isFollowSystem", false);
                    boolean isShock = data.getBooleanExtra("isShock", false);
                    boolean isVoice = data.getBooleanExtra("isVoice", false);

                    // The flags are written straight into the shared SettingBean with no request
                    // sent from here.
                    settingBean.getSetting().getTouchFeedback().setFollowSystem(isFollowSystem);
                    settingBean.getSetting().getTouchFeedback().setShock(isShock);
                    settingBean.getSetting().getTouchFeedback().setVoice(isVoice);

                    updateTouchFeedbackText();
                    break;
            }
        }
    }

    /**
     * Requires a non-null settingBean, so it is only called after a successful load.
     */
    private void refreshViews() {
        // The masked phone from the server replaces the one set from AppApplication in
        // loadSettings.
        accountBar.setRightText(StringUtils2.maskPhoneNumber(settingBean.getPhone()));

        updateSmartModeText();
        agingSwitch.setChecked(settingBean.getSetting().isAgingAdaptation());

        updateTouchFeedbackText();
        wifiSwitch.setChecked(settingBean.getSetting().isDownloadInWifi());
    }

    private void updateSmartModeText() {
        // Mode 1 shows the normal-mode label and mode 2 the local-mode label. Any other value
        // leaves the previous text on the row.
        switch (settingBean.getSetting().getIntelligentControlMode().getControlMode()) {
            case 1:
                smartModeBar.setRightText(R.string.normal_mode);
                break;
            case 2:
                smartModeBar.setRightText(R.string.local_mode);
                break;
        }
    }

    private void updateTouchFeedbackText() {
        String effectText = "";
        // Follow-system wins over the other two flags. For example, with isFollowSystem true and
        // isShock true, only the follow-system text is shown.
        if (settingBean.getSetting().getTouchFeedback().isFollowSystem()) {
            effectText = getString(R.string.follow_system);
        } else {
            // With shock and voice both true and follow-system false, the text is the vibrate
            // label, then "/", then the sound-effect label. With all three false, the row is set
            // to an empty string.
            if (settingBean.getSetting().getTouchFeedback().isShock())
                effectText = getString(R.string.vibrate);
            if (settingBean.getSetting().getTouchFeedback().isVoice()) {
                String temp = getString(R.string.sound_effect);
                if (TextUtils.isEmpty(effectText)) {
                    effectText = temp;
                } else {
                    effectText += ("/" + temp);
                }
            }
        }
        touchFeedbackBar.setRightText(effectText);
    }

    private void loadCacheSize() {

        // The size is computed on an IO thread, because reading the cache can touch the file
        // system, and applied to clearCacheBar on the main thread.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CacheUtils.getCacheSize(SettingActivity.this);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String cacheSize) throws Exception {
                        clearCacheBar.setRightText(cacheSize);
                    }
                });



    }
}
