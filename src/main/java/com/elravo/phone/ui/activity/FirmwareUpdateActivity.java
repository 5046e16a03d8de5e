/*
 * Shows a device's firmware status and lets the user start an upgrade for the device identified by
 * the serialNo and upgradeType extras. initView reads those extras and binds the views. initData
 * fetches the upgrade info, and an EventBus subscription can replace it later. Each new info
 * object goes through updateVersionViews, which decides whether an update exists and hands off to
 * updateUpgradeState. updateUpgradeState then switches the button, spinner and result dialogs by
 * upgrade state. Tapping the update button sends the upgrade request, starts the spinner and may
 * show a failure dialog depending on the returned query state.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.elravo.api.entity.FirmwareUpgradeBean;
import com.elravo.api.entity.FirmwareUpgradeInfoBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.FirmwareUpdateStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.FirmwareUpgradeInfoEvent;
import app.dialog.ConfirmDialog2;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FirmwareUpdateActivity extends AppActivity {

    /**
     * Read from the intent extras in initView and sent with both the info request and the upgrade
     * request.
     */
    private String serialNo;
    private int upgradeType;
    /**
     * Set from each upgrade response in handleQueryResult.
     */
    private String queryCode;

    private View versionInfoView;
    private ImageView iconHasUpdate;
    private ImageView rotateIcon;
    private TextView upgradingText;
    private TextView currentVersionText;
    private TextView newestVersionText;
    private TextView updateContentText;

    private View updateButton;
    private RotateAnimation rotateAnimation;
    /**
     * Latest info from either the initData response or a FirmwareUpgradeInfoEvent; it is null
     * until one arrives, and updateVersionViews and updateUpgradeState dereference it.
     */
    private FirmwareUpgradeInfoBean upgradeInfo;
    private Handler handler;
    private ConfirmDialog2.Builder dialogBuilder;
    /**
     * Built once on the first showUpgradeDialog call and reused; the builder is kept so later
     * calls can set new hint, content and icon.
     */
    private BaseDialog dialog;


    /**
     * 判断是否需要更新，版本号少于三段时不更新
     */
    private boolean isUpgradeNewer(String[] currentVersion, String[] serverVersion) {
        // Pads the shorter version with "0" segments so both arrays have the same length, e.g.
        // current "1.2" against server "1.2.1" becomes [1,2,0] vs [1,2,1], and the third segment
        // decides true.
        int len = Math.max(currentVersion.length, serverVersion.length);
        String[] current = new String[len];
        String[] server = new String[len];
        for (int i = 0; i < len; i++) {
            if (i < currentVersion.length) {
                current[i] = currentVersion[i];
            } else {
                current[i] = "0";
            }

            if (i < serverVersion.length) {
                server[i] = serverVersion[i];
            } else {
                server[i] = "0";
            }

        }

        // With fewer than three segments on both sides the loop is skipped and the result is
        // false, so "2.0" vs "3.1" reports no update.
        int count = len < 3 ? 0 : len;
        for (int i = 0; i < count; i++) {
            // A non-numeric segment makes parseInt throw NumberFormatException, which propagates
            // out of updateVersionViews.
            int currentVersion_i = Integer.parseInt(current[i]);
            int serverVersion_i = Integer.parseInt(server[i]);
            //服务器版本小于设备当前版本号不更新
            if (serverVersion_i < currentVersion_i) {
                return false;
            }
            //服务器版本大于设备当前版本号更新
            //服务器版本等于设备当前版本号取下一位判断
            if (serverVersion_i > currentVersion_i) {
                return true;
            }
        }
        // Every segment equal means the versions match, so no update.
        return false;
    }

    private void requestUpgrade() {
        LLHttpManager.deviceUpgrade(this, upgradeType, serialNo, new HttpCallback<HttpData<QueryCodeResultBean<FirmwareUpgradeBean, Object>>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<FirmwareUpgradeBean, Object>> data) {
                // The spinner starts only after the server accepts the request; the returned query
                // state then decides whether a failure dialog is shown.
                startRotateAnimation();
                handleQueryResult(data.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }


        });
    }

    private void handleQueryResult(QueryCodeResultBean<FirmwareUpgradeBean, Object> data) {
        queryCode = data.getQueryCode();
        int queryStateType = data.getQueryStateType();
        // Query states 3, 4 and 5 show the failure dialog; any other state leaves the spinner
        // running until a new info event re-renders the screen.
        switch (queryStateType) {
            case 3:
            case 4:
            case 5:
                showUpgradeDialog(false);
                break;
        }

    }

    /**
     * hasUpdate is unboxed, so callers pass Boolean.TRUE or Boolean.FALSE and never null.
     */
    private void updateUpgradeState(Boolean hasUpdate) {
        if (hasUpdate) {
            iconHasUpdate.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_remind_renew_1));
            rotateIcon.setVisibility(View.VISIBLE);
            String upgradeVersion = upgradeInfo.getUpgradeVersion();
            if (!TextUtils.isEmpty(upgradeVersion)) {
                newestVersionText.setText(getString(R.string.firmware_newest_version_holder, upgradeVersion));
            } else {
                newestVersionText.setText(null);
            }

            // 根据升级状态切换界面
            if (upgradeInfo.getUpgradeStateType() == 2 || upgradeInfo.getUpgradeStateType() == 3 || upgradeInfo.getUpgradeStateType() == 5) {
                updateButton.setVisibility(View.GONE);
                startRotateAnimation();
            } else if (upgradeInfo.getUpgradeStateType() == 0) {
                updateButton.setVisibility(View.VISIBLE);
                stopRotateAnimation();
            } else if (upgradeInfo.getUpgradeStateType() == 4 || upgradeInfo.getUpgradeStateType() == 7) {
                showUpgradeDialog(false);
            } else if (upgradeInfo.getUpgradeStateType() == 6 || upgradeInfo.getUpgradeStateType() == 8) {
                showUpgradeDialog(true);
            }

            updateContentText.setVisibility(View.VISIBLE);
            updateContentText.setText(upgradeInfo.getDescription());

        } else {
            iconHasUpdate.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_remind_correct));
            rotateIcon.setVisibility(View.GONE);
            stopRotateAnimation();
            newestVersionText.setText(R.string.no_update);
            updateButton.setVisibility(View.GONE);
            updateContentText.setVisibility(View.GONE);
            // A step of 100 shows the success dialog even when no newer version is offered.
            if (upgradeInfo.getStep() == 100) {
                showUpgradeDialog(true);
            }

        }
    }

    @Override
    public void initData() {
        LLHttpManager.deviceUpgradeInfo(this, upgradeType, serialNo, new HttpCallback<HttpData<FirmwareUpgradeInfoBean>>(this) {

            @Override
            public void onStart(Call call) {
                // The delayed wait dialog is hidden in onEnd, which runs whether the request
                // succeeds or fails.
                showWaitDialogDelayed(getString(R.string.common_loading));
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<FirmwareUpgradeInfoBean> data) {
                upgradeInfo = data.getData();
                updateVersionViews();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; registering here lets an event re-render the
        // screen even before initData's response arrives.
        EventBus.getDefault().register(this);
        // Keys match the extras written by launchActivity.
        serialNo = getString("serialNo");
        upgradeType = getInt("upgradeType");

        versionInfoView = findViewById(R.id.version_info);
        iconHasUpdate = findViewById(R.id.icon_has_update);
        rotateIcon = findViewById(R.id.icon_rotate);
        upgradingText = findViewById(R.id.tv_upgrading);
        currentVersionText = findViewById(R.id.tv_current_version);
        newestVersionText = findViewById(R.id.tv_newest_version);
        updateContentText = findViewById(R.id.tv_update_content);

        updateButton = findViewById(R.id.btn_update);

        setOnClickListener(R.id.btn_update);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_update) {
            // The button hides at once so it cannot be tapped again while the request runs; state
            // 0 in updateUpgradeState shows it again.
            updateButton.setVisibility(View.GONE);
            requestUpgrade();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the endless rotation so it does not keep running after the screen is gone.
        stopRotateAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareUpdateEvent(FirmwareUpgradeInfoEvent event) {
        // Delivered on the main thread, so the views can be updated directly.
        upgradeInfo = event.mFirmwareUpgradeInfoBean;
        updateVersionViews();
    }

    /**
     * Static description of start(Context, String, int) that is handed to the logging aspect with
     * each call's arguments.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("FirmwareUpdateActivity.java", FirmwareUpdateActivity.class)
            .makeSJP("method-execution", new Factory("FirmwareUpdateActivity.java", FirmwareUpdateActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.FirmwareUpdateActivity", "android.content.Context:java.lang.String:int", "context:serialNo:upgradeType", "", "void"), 0);

    @Log2
    public static void start(Context context, String serialNo, int upgradeType) {
        ProceedingJoinPoint joinPoint = new FirmwareUpdateStarter(new Object[]{context, serialNo, upgradeType,
                Factory.makeJP(START_PART, null, null, new Object[]{context, serialNo, upgradeType})}).linkClosureAndJoinPoint(65536);
        try {
            // The @Log2 annotation is read reflectively on each call. Runtime exceptions pass
            // through unchanged, and any other Throwable is wrapped in IllegalStateException
            // because start declares no checked exceptions.
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    FirmwareUpdateActivity.class.getDeclaredMethod("start", Context.class, String.class, int.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launchActivity(Context context, String serialNo, int upgradeType, JoinPoint joinPoint) {
        Intent intent = new Intent(context, FirmwareUpdateActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("upgradeType", upgradeType);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void updateVersionViews() {
        versionInfoView.setVisibility(View.VISIBLE);
        currentVersionText.setText(getString(R.string.firmware_current_version_holder, upgradeInfo.getCurrentVersion()));
        // Branch order matters: states 6 and 8, or an empty server version, mean no update. An
        // empty current version with a server version means an update. Only when both are present
        // are they compared segment by segment.
        if (upgradeInfo.getUpgradeStateType() == 6 || upgradeInfo.getUpgradeStateType() == 8
                || TextUtils.isEmpty(upgradeInfo.getUpgradeVersion())) {
            updateUpgradeState(Boolean.FALSE);
        } else if ((TextUtils.isEmpty(upgradeInfo.getCurrentVersion()) && TextUtils.isEmpty(upgradeInfo.getUpgradeVersion()))
                || TextUtils.isEmpty(upgradeInfo.getUpgradeVersion())) {
            updateUpgradeState(Boolean.FALSE);
        } else if (TextUtils.isEmpty(upgradeInfo.getCurrentVersion()) && !TextUtils.isEmpty(upgradeInfo.getUpgradeVersion())) {
            updateUpgradeState(Boolean.TRUE);
        } else {
            // split takes a regex, so the dot is escaped; "1.0.9" vs "1.1.0" differs at the second
            // segment and yields true.
            updateUpgradeState(isUpgradeNewer(upgradeInfo.getCurrentVersion().split("\\."),
                    upgradeInfo.getUpgradeVersion().split("\\.")));
        }

    }

    private void showUpgradeDialog(boolean isSuccess) {
        // Lazy creation keeps a single dialog instance across repeated state changes.
        if (dialog == null) {
            dialogBuilder = new ConfirmDialog2.Builder(this);
            dialog = dialogBuilder
                    .setConfirmButtonText(getResources().getString(R.string.confirm_text))
                    .create();
        }

        if (isSuccess) {
            dialogBuilder.setHintText(getString(R.string.upgrade_complete));
            dialogBuilder.setContentText(getString(R.string.upgrade_complete_hint));
            dialogBuilder.setIcon(R.drawable.update_drawable);
        } else {
            dialogBuilder.setHintText(getString(R.string.upgrade_failed));
            dialogBuilder.setContentText(getString(R.string.upgrade_failed_hint));
            dialogBuilder.setIcon(R.attr.icon_remind_renew_3);
        }
        dialog.show();
    }

    private void startRotateAnimation() {
        if (rotateAnimation == null) {
            // Rotates 0 to 359 degrees around the icon's centre every 800 ms, repeating forever
            // with linear speed, which gives a steady spinner.
            rotateAnimation = new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

        // Skipping an animation that has already started keeps repeated calls from restarting the
        // spin.
        if (!rotateAnimation.hasStarted()) {
            rotateIcon.startAnimation(rotateAnimation);
        }
        upgradingText.setVisibility(View.VISIBLE);
    }

    private void stopRotateAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // INVISIBLE rather than GONE keeps the text's space in the layout.
        upgradingText.setVisibility(View.INVISIBLE);
    }
}
