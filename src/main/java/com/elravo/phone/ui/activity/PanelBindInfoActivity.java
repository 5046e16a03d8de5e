/*
 * Shows which scene or device one panel binding currently points to, and lets the user rebind it
 * or remove it. start passes through LogAspect's around advice into launch, which puts the
 * PanelBindConfig into the intent under "configData". initData reads that config and fills the
 * bars that initView looks up, so it relies on initView having run first. Unbinding runs
 * cancelPanelConfig and then checkBindingStatus, which polls until it reaches the success or the
 * failure dialog. The wait dialog and its rotating icon stay up through every request and poll of
 * that sequence.
 */
package com.elravo.phone.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindStatusBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.PanelBindInfoStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.app.AppActivity;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import com.elravo.phone.ui.dialog.WaitDialog;
import app.device.condition.display.PanelBindingInfo;

public class PanelBindInfoActivity extends AppActivity {
    /**
     * Built in initData from the intent's config. Its bindConfig is what the select screen
     * receives and what both unbind requests send.
     */
    private PanelBindingInfo panelHelper;
    private SettingBar deviceNameBar;
    private SettingBar deviceTypeBar;
    private SettingBar deviceInfoBar;
    private View unbindView;

    /**
     * Static description of start(Context, PanelBindConfig), used to build the join point for the
     * logging aspect. The class, parameter-type and parameter-name strings must match start's real
     * signature.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("PanelBindInfoActivity.java", PanelBindInfoActivity.class)
            .makeSJP("method-execution", new Factory("PanelBindInfoActivity.java", PanelBindInfoActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.PanelBindInfoActivity", "android.content.Context:com.elravo.api.entity.PanelBindConfig", "context:configData", "", "void"), 0);

    @Log
    public static void start(Context context, PanelBindConfig configData) {
        ProceedingJoinPoint joinPoint = new PanelBindInfoStarter(new Object[]{context, configData,
                Factory.makeJP(START_PART, null, null, context, configData)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    PanelBindInfoActivity.class.getDeclaredMethod("start", Context.class, PanelBindConfig.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Performs the actual navigation. The extra key "configData" must match the key initData
     * reads.
     */
    public static final void launch(Context context, PanelBindConfig configData, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PanelBindInfoActivity.class);
        intent.putExtra("configData", configData);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_bind_info;
    }

    @Override
    public void initData() {
        PanelBindConfig config = (PanelBindConfig) getIntent().getSerializableExtra("configData");
        panelHelper = new PanelBindingInfo(getContext(), config);
        // The title, the name label and the type label each format the same UI type name into a
        // different string resource.
        setTitle(String.format(getString(R.string.panel_config), panelHelper.getBindUITypeName()));
        deviceNameBar.setLeftText(String.format(getString(R.string.item_name), panelHelper.getBindUITypeName()));
        deviceNameBar.setRightText(panelHelper.getRoomName());
        deviceTypeBar.setLeftText(String.format(getString(R.string.item_type), panelHelper.getBindUITypeName()));
        deviceTypeBar.setRightText(panelHelper.getBindTypeName());
        // The third label fills this format string with either the scene or the device string,
        // chosen by isSceneBinding.
        deviceInfoBar.setLeftText(String.format("实际对应%s", getString(panelHelper.isSceneBinding() ? R.string.scene : R.string.device)));
        deviceInfoBar.setRightText(panelHelper.getDeviceDisplayName());
    }

    @Override
    public void initView() {
        deviceNameBar = findViewById(R.id.device_name);
        deviceTypeBar = findViewById(R.id.device_type);
        deviceInfoBar = findViewById(R.id.device_info);
        unbindView = findViewById(R.id.unbind);
        setOnClickListener(deviceInfoBar, deviceNameBar, deviceTypeBar, unbindView);
        // All three dialogs are created once here and reused for every unbind attempt in this
        // activity.
        unbindWaitDialog = new WaitDialog.Builder(this).setMessage(R.string.unbind_running).create();
        unbindSuccessDialog = new ConfirmDialog2.Builder(this).setHintText(getString(R.string.unbind_switch_success))
                .setConfirmButtonText(getResources().getString(R.string.common_confirm))
                .setIcon(R.attr.icon_remind_correct).create();
        // Any dismissal of the success dialog, not only the confirm button, opens
        // PanelBindConfigActivity.
        unbindSuccessDialog.addOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseDialog dialog) {
                startActivity(PanelBindConfigActivity.class);
            }
        });
        unbindFailDialog = new ConfirmDialog2.Builder(this)
                .setHintText(getString(R.string.unbind_switch_failed))
                .setContentText(getString(R.string.please_after_try))
                .setIcon(R.attr.icon_remind_fail)
                .setConfirmButtonText(getResources().getString(R.string.common_confirm))
                .setConfirmButtonBackground(R.drawable.btn_secondary_color1_4dp)
                .create();
    }

    /**
     * These three dialogs are assigned in initView, and the click and network paths assume that
     * has already happened.
     */
    private BaseDialog unbindSuccessDialog;
    private BaseDialog unbindFailDialog;
    private BaseDialog unbindWaitDialog;

    @Override
    public void onClick(View view) {
        hideKeyboard(view);
        if (view == deviceInfoBar) {
            // Rebinding goes through the selection screen with the current bindConfig.
            PanelBindSelectActivity.start(getActivity(), panelHelper.bindConfig);
        } else if (view == unbindView) {
            // Only the right button starts the unbind; the left button just closes the prompt.
            showIconDialog(R.attr.icon_remind_hint,
                    getString(R.string.hint_notice)
                    , getString(R.string.unbind_warning_tip)
                    , getString(R.string.close), getString(R.string.ok), new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            dialog.dismiss();
                            cancelPanelConfig();
                        }
                    });
        }
    }

    /**
     * Success here does not finish the flow; it starts status polling, because completion is only
     * confirmed by checkBindingStatus. A failure closes the wait dialog and shows the failure
     * dialog straight away.
     */
    private void cancelPanelConfig() {
        showUnbindWaitDialog();
        LLHttpManager.cancelPanelConfig(getActivity(), panelHelper.bindConfig, new HttpCallback<HttpData<PanelBindConfig>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<PanelBindConfig> result) {
                super.onSucceed(result);
                checkBindingStatus();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                dismissWaitDialog();
                unbindFailDialog.show();
            }
        });
    }

    /**
     * Counts status requests. It is incremented at the start of each checkBindingStatus call.
     */
    private int times;

    // Polls the unbind result, retrying every 2 seconds while the count stays at 3 or below
    private void checkBindingStatus() {
        // Trace: calls made with times 1, 2 and 3 can each schedule a retry. The fourth call has
        // times 4, so a non-1 status then shows the failure dialog. That allows at most four
        // requests with about 6 s of delays between them.
        times += 1;
        // Uses query type 0 with the panel serial number. The select screen queries with type 1
        // and a core id instead.
        LLHttpManager.checkPanelBindingStatus(getActivity(), 0, panelHelper.bindConfig.getSerialNo(),
                new HttpCallback<HttpData<PanelBindStatusBean>>(getActivity()) {
                    @Override
                    public void onSucceed(HttpData<PanelBindStatusBean> result) {
                        super.onSucceed(result);
                        // A status of 1 ends polling as a success.
                        if (result.getData().status == 1) {
                            dismissWaitDialog();
                            // The countdown starts at 3. Each tick rewrites the content text with
                            // the remaining seconds, and tick 0 opens PanelBindConfigActivity.
                            unbindSuccessDialog.startCountdown(3,
                                    new BaseDialog.CountdownListener() {
                                        @Override
                                        public void onCountdown(int time) {
                                            ((TextView) unbindSuccessDialog.getContentView().findViewById(R.id.tv_content)).setText(String.format(getString(R.string.few_second_try), time + ""));
                                            if (time == 0) {
                                                startActivity(PanelBindConfigActivity.class);
                                            }
                                        }
                                    });
                        } else {
                            if (times <= 3) {
                                // The next poll runs 2000 ms later, and the wait dialog stays
                                // visible in between.
                                postDelayed(() -> checkBindingStatus(), 2000);
                            } else {
                                dismissWaitDialog();
                                unbindFailDialog.show();
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        dismissWaitDialog();
                        unbindFailDialog.show();
                    }
                });

    }

    /**
     * Created lazily on the first show and reused for later shows.
     */
    private ObjectAnimator waitAnimator;

    /**
     * On the first show the icon rotates from 0 to 360 degrees in 1000 ms and restarts up to 1000
     * more times. Later shows cancel and restart the same animator, so the rotation begins again
     * from 0.
     */
    private void showUnbindWaitDialog() {
        unbindWaitDialog.show();
        if (waitAnimator == null) {
            waitAnimator = ObjectAnimator.ofFloat(unbindWaitDialog.findViewById(R.id.icon_wait), "rotation", 0, 360).setDuration(1000);
            waitAnimator.setRepeatCount(1000);
            waitAnimator.setRepeatMode(ValueAnimator.RESTART);
            waitAnimator.start();
        } else {
            waitAnimator.cancel();
            waitAnimator.start();
        }
    }

    /**
     * The isShowing guard makes repeated calls from the different failure paths do nothing.
     * Because the dialog is only shown by showUnbindWaitDialog, waitAnimator is set whenever this
     * branch runs.
     */
    private void dismissWaitDialog() {
        if (unbindWaitDialog.isShowing()) {
            waitAnimator.cancel();
            unbindWaitDialog.dismiss();
        }
    }
}
