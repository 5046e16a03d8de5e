/*
 * Polls the server until a controller replacement has finished syncing and shows the progress on
 * screen. initData resets the bar and calls checkReplace. Each response goes through handleStatus,
 * which either schedules pollRunnable on the activity's handler a second later or stops polling
 * and opens a success or retry dialog. recordSerialNo, taken from the latest response, is what
 * retrySync sends, and a successful retry restarts the loop through initData. onDestroy and the
 * isDestroyed checks keep queued polls and late responses from acting on a page that is gone.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.ControllerReplaceSyncLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.Map;

import okhttp3.Call;

public class ControllerReplaceSyncActivity extends AppActivity {
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Replace record number from the latest status response; retrySync sends whatever the last
     * handleStatus stored here.
     */
    private String recordSerialNo;
    /**
     * Created once on the first failure and then reused; retryDialogBuilder is kept alongside it
     * so later calls can reset its listener and texts.
     */
    private BaseDialog retryDialog;
    public Boolean slave;
    private ImageView step2Check;
    private LinearLayout step2Text;
    private TextView configWifiText;
    private ConfirmDialog.ConfirmDialogBuilder retryDialogBuilder;
    /**
     * Built anew on each success.
     */
    private BaseDialog successDialog;

    /**
     * Posted with a delay by handleStatus; each run sends one more status request.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            ControllerReplaceSyncActivity.this.checkReplace();
        }
    };

    private static final JoinPoint.StaticPart START_PART = new Factory("ControllerReplaceSyncActivity.java", ControllerReplaceSyncActivity.class)
            .makeSJP("method-execution", new Factory("ControllerReplaceSyncActivity.java", ControllerReplaceSyncActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.ControllerReplaceSyncActivity", "android.content.Context:java.lang.String:int:java.lang.Boolean", "context:serialNo:replaceType:isSlave", "", "void"), 0);

    /**
     * Routes its arguments and a join point through LogAspect's around advice instead of starting
     * the page directly. Runtime exceptions pass through, and any other Throwable is wrapped in
     * IllegalStateException.
     */
    @Log
    public static void start(Context context, String serialNo, int replaceType, Boolean isSlave) {
        ProceedingJoinPoint joinPoint = new ControllerReplaceSyncLauncher(new Object[]{context, serialNo, replaceType, isSlave,
                Factory.makeJP(START_PART, null, null, new Object[]{context, serialNo, replaceType, isSlave})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    ControllerReplaceSyncActivity.class.getDeclaredMethod("start", Context.class, String.class, int.class, Boolean.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * replaceType is stored as an int extra, and checkReplace reads it with a default of 1.
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, where Android requires it.
     */
    public static final void launch(Context context, String serialNo, int replaceType, Boolean isSlave, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ControllerReplaceSyncActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("replaceType", replaceType);
        intent.putExtra("isSlave", isSlave);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        this.slave = Boolean.valueOf(getIntent().getBooleanExtra("isSlave", false));
        this.progressText = (TextView) findViewById(R.id.tv_progress);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.step2Check = (ImageView) findViewById(R.id.step_2_check);
        this.step2Text = (LinearLayout) findViewById(R.id.step_2_text);
        this.configWifiText = (TextView) findViewById(R.id.tv_config_wifi);
        // A slave replacement hides step 2 (8 is View.GONE, 0 is View.VISIBLE), which matches the
        // previous page.
        this.step2Check.setVisibility(this.slave.booleanValue() ? 8 : 0);
        this.step2Text.setVisibility(this.slave.booleanValue() ? 8 : 0);
        this.configWifiText.setText(this.slave.booleanValue() ? "替换" : "配置网络");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending pollRunnable so no new request goes out after the page is gone; a
        // request already in flight is handled by the isDestroyed checks instead.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void initData() {
        // Resets to 0% before the first poll; this also applies when a successful retry calls back
        // into this method.
        updateProgress(0);
        checkReplace();
    }

    private void checkReplace() {
        // No wait dialog is shown here because onStart and onEnd are empty, so the one-second
        // polls run without a dialog appearing each time.
        LLHttpManager.checkControllerReplace(this, getIntent().getIntExtra("replaceType", 1), getIntent().getStringExtra("serialNo"), new HttpCallback<HttpData<Map<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<Map<String, Object>> httpData) {
                if (ControllerReplaceSyncActivity.this.isDestroyed()) {
                    return;
                }
                handleStatus(httpData.getData());
            }

            @Override
            public void onFail(Exception e) {
                if (ControllerReplaceSyncActivity.this.isDestroyed()) {
                    return;
                }
                // Any request failure stops polling and offers the retry dialog, the same outcome
                // as a failed replaceState.
                stopPollingAndRetry();
            }
        });
    }

    // States 1-3: still syncing, poll again; 4/7: finished; 5/6: failed
    private void handleStatus(Map<String, Object> data) {
        // Stored before the state switch, so a failed state still leaves a record number for the
        // retry request.
        this.recordSerialNo = (String) data.get("replaceRecordSerialNo");
        switch (((Integer) data.get("replaceState")).intValue()) {
            case 1:
            case 2:
            case 3:
                // Re-posts the poll after 1000 ms, then shows the step value as a percentage; for
                // example, stap 60 sets the bar to 60 and the label to "60%".
                getHandler().postDelayed(this.pollRunnable, 1000);
                updateProgress(((Integer) data.get("stap")).intValue());
                return;
            case 4:
            case 7:
                // Clears any queued poll before showing the success dialog, so no further status
                // request is sent.
                getHandler().removeCallbacksAndMessages(null);
                showSuccessDialog();
                return;
            case 5:
            case 6:
                stopPollingAndRetry();
                return;
            // Any other state posts nothing, so polling stops and no dialog appears.
            default:
                return;
        }
    }

    private void stopPollingAndRetry() {
        getHandler().removeCallbacksAndMessages(null);
        showRetryDialog();
    }

    private void retrySync() {
        // Asks the server to retry using the stored record number. The wait dialog covers the
        // request, and on success initData restarts polling from 0%. On failure the base
        // callback's handling applies, and the retry dialog has already been dismissed.
        LLHttpManager.retryControllerReplace(this, this.recordSerialNo, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> httpData) {
                initData();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Writes the same value to the label as "N%" and to the bar.
     */
    private void updateProgress(int progress) {
        this.progressText.setText(progress + "%");
        this.progressBar.setProgress(progress);
    }

    /**
     * Reuses one dialog and reapplies the listener and all texts on every call before showing it.
     * The left button closes the page; the right button calls retrySync and then dismisses the
     * dialog through its builder.
     */
    private void showRetryDialog() {
        if (this.retryDialog == null) {
            this.retryDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            this.retryDialog = this.retryDialogBuilder.create();
        }
        this.retryDialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog baseDialog) {
                ControllerReplaceSyncActivity.this.finish();
            }

            @Override
            public void onRightClick(BaseDialog baseDialog) {
                ControllerReplaceSyncActivity.this.retrySync();
                ControllerReplaceSyncActivity.this.retryDialogBuilder.dismiss();
            }
        });
        this.retryDialogBuilder.setIcon(R.attr.icon_remind_fail);
        this.retryDialogBuilder.setHintText("数据同步失败");
        this.retryDialogBuilder.setRightButtonText("重新同步");
        this.retryDialogBuilder.setContentText("网络连接中断，请检查当前网络");
        this.retryDialog.show();
    }

    private void showSuccessDialog() {
        // The confirm button closes the page at once; the left callback does nothing.
        this.successDialog = new ConfirmDialog2.Builder(this).setHintText("数据同步成功").setConfirmButtonText(getResources().getString(R.string.common_confirm)).setIcon(R.attr.icon_remind_correct).setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog baseDialog) {
            }

            @Override
            public void onRightClick(BaseDialog baseDialog) {
                ControllerReplaceSyncActivity.this.finish();
            }
        }).create();
        // Counts down from 3 seconds and closes the page when it reaches 0
        this.successDialog.startCountdown(3, new BaseDialog.CountdownListener() {
            // Each tick fills the few_second_try string with the remaining seconds as text and
            // writes it into the dialog's tv_content view.
            @Override
            public void onCountdown(int time) {
                ((TextView) ControllerReplaceSyncActivity.this.successDialog.getContentView().findViewById(R.id.tv_content)).setText(String.format(ControllerReplaceSyncActivity.this.getString(R.string.few_second_try), time + ""));
                if (time == 0) {
                    ControllerReplaceSyncActivity.this.finish();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_replace_sync;
    }
}
