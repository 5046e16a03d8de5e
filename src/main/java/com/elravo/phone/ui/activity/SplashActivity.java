/*
 * Shows the launch screen and holds the app back until the privacy agreement has been accepted,
 * with acceptance kept as the "hasAgreed" preference. initActivity first closes a duplicate
 * launcher instance. initData then either shows the agreement dialog or goes straight to
 * delayJump, and delayJump is reached only after agreement. After a one-second delay, delayJump
 * opens either the guide or the main page. Back presses are ignored so the screen can't be left
 * early.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import app.dialog.PrivacyAgreementDialog.OnAgreeListener;
import app.dialog.PrivacyAgreementDialog.PrivacyAgreementBuilder;
import app.utils.SpUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

/**
 *    @desc   : APP启动页
 */
public final class SplashActivity extends AppActivity {
    private BaseDialog dialog;

    private PrivacyAgreementBuilder dialogBuilder;
    private Handler handler;

    @Override
    @Deprecated
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    @NonNull
    public ImmersionBar createImmersionBar() {
        return super.createImmersionBar().barColorInt(Color.WHITE);
    }

    @Override
    public void initActivity() {
        // A launcher MAIN intent that arrives while this activity isn't its task's root means the
        // app is already running underneath. Finishing here returns the user to that task, and
        // returning before super.initActivity skips the rest of this screen's setup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        super.initActivity();
    }

    @Override
    public void initData() {
        // Only the agree callback below writes this flag, so once it has been set the dialog is
        // not shown again.
        if (SpUtils.getDefaultInstance().getBoolean("hasAgreed")) {
            delayJump();
        } else {
            // The builder and dialog are built on the first call only and reused if initData runs
            // again.
            if (dialog == null) {
                dialogBuilder = new PrivacyAgreementBuilder(getContext());
                dialogBuilder.setOnConfirmClickListener(new OnAgreeListener() {
                    @Override
                    public void onAgree() {
                        SpUtils.getDefaultInstance().putBoolean("hasAgreed", true);
                        // Setup that waits for consent runs here, before delayJump calls
                        // prepareLaunch.
                        AppApplication.getInstance().initAfterAgreement();
                        dialog.dismiss();
                        delayJump();
                    }
                });
                dialog = dialogBuilder.create();
            }
            dialog.show();
        }

    }

    /**
     * The empty body swallows back presses, so neither the dialog nor the pending jump can be
     * skipped.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * 延迟跳转
     */
    private void delayJump() {

        AppApplication.getInstance().prepareLaunch();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms a first launch goes to GuideActivity and closes this screen.
                // Otherwise launchMainPage is handed this activity and nothing here finishes it.
                if (AppApplication.getInstance().isFirstLaunch()) {
                    GuideActivity.start(SplashActivity.this);
                    finish();
                } else {
                    AppApplication.getInstance().launchMainPage(SplashActivity.this);
                }
            }
        }, 1000);
    }

    @Override
    public void finish() {
        // Because the transition is set inside finish, the fade also plays for the early exit in
        // initActivity and the jump to the guide.
        super.finish();
        // 炫动效果
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void initView() {
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
