/*
 * Builds the device-sharing screen. Three setting rows show the chosen device, the time limit and
 * the share scope. Tapping a row either opens SelectDeviceActivity in share mode or opens a bottom
 * dialog whose choice is written back into that row's right-hand text. Both dialogs are created on
 * first use, kept in fields and reused on later taps. The right-side action opens the share record
 * list, and start routes the launch through LogAspect's around handler while launchActivity builds
 * and fires the Intent itself.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.DeviceShareLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.hjq.widget.layout.SettingBar;
import com.lxj.xpopup.XPopup;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.TimeLimitBean;
import com.elravo.phone.ui.dialog.BottomShareScopeDialog;
import com.elravo.phone.ui.dialog.BottomTimeLimitDialog;

public final class DeviceShareActivity extends AppActivity {

    private SettingBar deviceNameBar;
    private SettingBar timeLimitBar;
    private BottomTimeLimitDialog timeLimitDialog;
    private SettingBar shareScopeBar;
    private BottomShareScopeDialog shareScopeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_share;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        deviceNameBar = findViewById(R.id.item_device_name);
        timeLimitBar = findViewById(R.id.item_share_time_limit);
        shareScopeBar = findViewById(R.id.item_share_scope);
        // The moments row is hidden and is not among the rows given a click listener below.
        findViewById(R.id.item_moments).setVisibility(View.GONE);
        // One shared listener is registered for five rows, and onClick tells them apart by view
        // id; an id without a case in the switch leaves it without any action.
        setOnClickListener(R.id.item_device_name, R.id.item_share_time_limit, R.id.item_share_scope,
                R.id.item_wechat, R.id.item_copy_link);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_device_name:
                Intent intent = new Intent(this, SelectDeviceActivity.class);
                // TYPE_SHARE tells SelectDeviceActivity which selection mode to open in.
                intent.putExtra("type", SelectDeviceActivity.TYPE_SHARE);
                startActivity(intent);
                break;
            case R.id.item_share_time_limit:
                showTimeLimitDialog();
                break;
            case R.id.item_share_scope:
                showShareScopeDialog();
                break;
        }
    }

    /**
     * The right-side action opens the share record list through DeviceShareRecordActivity.start,
     * so that launch also passes through the logging path.
     */
    @Override
    public void onRightClick(View v) {
        DeviceShareRecordActivity.start(this);
    }

    /**
     * Static description of start (its name, declaring class, Context parameter and void return),
     * built once per class load so that each call only creates its own join point from it.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("DeviceShareActivity.java", DeviceShareActivity.class)
            .makeSJP("method-execution", new Factory("DeviceShareActivity.java", DeviceShareActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceShareActivity", "android.content.Context", "context", "", "void"), 0);

    @Log
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new DeviceShareLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceShareActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launchActivity(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceShareActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application; an Activity context launches into its own task without
        // it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void showTimeLimitDialog() {
        // Built once: later taps reuse the same dialog instance and listener, and only show runs
        // again.
        if (timeLimitDialog == null) {
            timeLimitDialog = new BottomTimeLimitDialog(this);
            timeLimitDialog.setDialogClickListener(new BottomTimeLimitDialog.OnTimeLimitSelectedListener() {
                @Override
                public void onSelected(TimeLimitBean timeLimit) {
                    // The selected bean's label becomes the row's right text and the dialog
                    // closes; nothing else in this class records the choice.
                    timeLimitBar.setRightText(timeLimit.getLabel());
                    timeLimitDialog.dismiss();

                }
            });
            // The popup options (back press dismisses, drag enabled) are applied only at this
            // first creation, and the builder's return value is not kept.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(timeLimitDialog);
        }
        timeLimitDialog.show();
    }

    private void showShareScopeDialog() {
        if (shareScopeDialog == null) {
            shareScopeDialog = new BottomShareScopeDialog(this);
            shareScopeDialog.setDialogClickListener(new BottomShareScopeDialog.ShareScopeListener() {
                @Override
                public void onShareScopeSelected(int scope, String phone) {
                    // Scope 1 shows the public label and scope 2 shows the specified label plus
                    // the phone, so scope 2 with phone "123" gives "指定 123". Any other scope
                    // leaves the row text as it was but still dismisses the dialog.
                    switch (scope) {
                        case 1:
                            shareScopeBar.setRightText("公开");
                            break;
                        case 2:
                            shareScopeBar.setRightText("指定 " + phone);
                            break;
                    }
                    shareScopeDialog.dismiss();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(shareScopeDialog);
        }
        shareScopeDialog.show();
    }


}
