/*
 * Walks the user through calibrating a curtain's travel limits, and also sends direct up, pause
 * and down commands. Each calibration request (reverse, or a limit step) is posted to the server.
 * The reply carries a query code and a state: states 0 and 1 trigger another query one second
 * later, 2 advances or finishes, and 3 to 5 end in failure. A self-repeating timeout check,
 * restarted with each send, fails the operation once 20 seconds pass since that send. travelState,
 * reversing and waiting are shared by the click handlers, the HTTP callbacks and the posted
 * runnables.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DeviceTravelActivity extends AppActivity {

    /**
     * Read from the "serialNo" extra in initView, where start puts it; it is sent with every
     * command and setting.
     */
    private String deviceSerialNo;
    /**
     * Holds the code from the latest server reply, and each poll queries with it, so any reply can
     * hand over a new code.
     */
    private String queryCode;
    /**
     * Step shown on screen: 1 is the first (highest) step and the starting state, 0 marks a
     * reverse, and 2 is the second (lowest) step; updateStepView treats 0 like 1.
     */
    private int travelState = 1;
    /** Set while a reverse calibration is in flight: its success shows the step it left, step 1. */
    private boolean reversing;
    /** Set from each send until a failure: a reply that lands after the failure is dropped. */
    private boolean waiting;

    private ImageView curtainUpIcon;
    private TextView curtainUpText;
    private ImageView curtainPauseIcon;
    private TextView curtainPauseText;
    private ImageView curtainDownIcon;
    private TextView curtainDownText;

    private ImageView maximumIcon;
    private TextView maximumText;
    private TextView contentText;
    /**
     * Time of the latest calibration send; timeoutChecker measures from it, so each new send
     * restarts the 20-second window.
     */
    private long lastSentTime;
    /**
     * In milliseconds. With the 990 ms re-check, a send at t=0 is checked at about 0, 990, 1980 ms
     * and so on, and the first check past 20000 ms, near 20790 ms, fails the operation.
     */
    private int timeout = 20 * 1000;
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            //判断上次发送的时间和现在时间的差值，是否大于超时时间，如果是，则取消查询并更新UI
            long now = System.currentTimeMillis();
            if (now - lastSentTime > timeout) {
                onSettingFailed();
            } else {
                postDelayed(this, 990);
            }
        }
    };

    private void onSettingFailed() {
        // Clearing every callback stops both the timeout check and any pending poll, so neither
        // fires after failure; a query still in flight finds waiting false.
        waiting = false;
        getHandler().removeCallbacksAndMessages(null);
        ToastUtils.show(R.string.set_failed);
        hideWaitDialog();
    }

    /**
     * States 0 and 1 mean the setting is still pending: another query is scheduled and the timeout
     * check keeps running. A state outside 0 to 5 takes no action here, so only the timeout check
     * can end that operation.
     */
    private void handleQueryResult(QueryCodeResultBean data) {
        if (!waiting) {
            return;
        }
        // Stored before branching so that the delayed query in states 0 and 1 uses the code from
        // this reply.
        queryCode = data.getQueryCode();
        int queryStateType = data.getQueryStateType();
        switch (queryStateType) {
            case 0:
            case 1:
                getHandler().postDelayed(delayedQuery, 1_000);
                break;
            case 2:
                // Stops the pending timeout check and any queued query, so neither can report
                // failure after a success.
                getHandler().removeCallbacksAndMessages(null);
                ToastUtils.show(R.string.set_success);
                hideWaitDialog();
                // A reverse's success shows step 1 (state 0); a limit's success on step 1 (or 0)
                // moves to step 2, on step 2 it closes the screen.
                if (reversing) {
                    reversing = false;
                    updateStepView();
                } else if (travelState == 1 || travelState == 0) {//把第一步换成第2步
                    travelState = 2;
                    updateStepView();
                } else {
                    finish();
                }
                break;
            // States 3, 4 and 5 all take the same failure path and show the same toast.
            case 3:
                onSettingFailed();
                break;
            case 5:
            case 4:
                onSettingFailed();
                break;
        }
    }

    /**
     * Posted with a one-second delay for pending states; it queries the server again, and the
     * reply comes back into handleQueryResult.
     */
    private Runnable delayedQuery = new Runnable() {
        @Override
        public void run() {
            queryDeviceSetting();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_travel;
    }

    @Override
    public void initData() {
    }

    private void queryDeviceSetting() {
        // Polls with the stored queryCode, and the reply takes the same path as the first send's
        // reply, so one poll can schedule the next. onStart and onEnd are empty, so the wait
        // dialog shown by the send stays up across polls.
        LLHttpManager.querySendDeviceSetting(this, queryCode, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {


            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                handleQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                onSettingFailed();
            }
        });
    }

    @Override
    public void initView() {
        // Read once here; every request below uses this value.
        this.deviceSerialNo = getString("serialNo");
        curtainUpIcon = findViewById(R.id.iv_curtain_up);
        curtainUpText = findViewById(R.id.tv_curtain_up);
        curtainPauseIcon = findViewById(R.id.iv_curtain_pause);
        curtainPauseText = findViewById(R.id.tv_curtain_pause);
        curtainDownIcon = findViewById(R.id.iv_curtain_down);
        curtainDownText = findViewById(R.id.tv_curtain_down);
        maximumIcon = findViewById(R.id.iv_curtain_maximum);
        maximumText = findViewById(R.id.tv_curtain_maximum);
        contentText = findViewById(R.id.tv_content);
        setOnClickListener(R.id.iv_curtain_up);
        setOnClickListener(R.id.iv_curtain_pause);
        setOnClickListener(R.id.iv_curtain_down);
        setOnClickListener(R.id.iv_curtain_reverse);
        setOnClickListener(R.id.iv_curtain_maximum);
        setOnClickListener(R.id.iv_curtain_reset);
    }

    /**
     * Puts the serial number in the "serialNo" extra that initView reads; NEW_TASK is added for a
     * non-Activity context because Android requires it.
     */
    public static void start(Context context, String serialNo) {
        Intent intent = new Intent(context, DeviceTravelActivity.class);
        intent.putExtra("serialNo", serialNo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Direct commands: up sends strokestate 2, pause sends 3 and down sends 1. They skip
            // polling and the timeout check and do not change the step.
            case R.id.iv_curtain_up:
                operateCurtain(2);
                break;
            case R.id.iv_curtain_pause:
                operateCurtain(3);
                break;
            case R.id.iv_curtain_down:
                operateCurtain(1);
                break;
            case R.id.iv_curtain_reverse:
                // Setting 0 before the send keeps the maximum button on its first-step value,
                // sending 1, after the reverse succeeds.
                travelState = 0;
                startCalibration();
                break;
            case R.id.iv_curtain_maximum:
                //处于第二步时发送2，否则发送1
                if (travelState == 1 || travelState == 0) {
                    sendTravelSetting(1);
                } else {
                    sendTravelSetting(2);
                }
                break;
            case R.id.iv_curtain_reset:
                // Local only: returns to the step-1 view without contacting the device.
                travelState = 1;
                updateStepView();
                break;
        }
    }

    private void startCalibration() {
        // The send time is stamped before the check is posted, so the first check measures from
        // this send rather than an older one.
        lastSentTime = System.currentTimeMillis();
        post(timeoutChecker);
        // reversing routes a success to the step-1 view instead of advancing, and waiting lets
        // replies through handleQueryResult.
        reversing = true;
        waiting = true;
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        // Sends settings {td_setting: 1} for the device; the reply is handled like a poll reply
        // and may start polling.
        status.put("td_setting", 1);
        paramsMap.put("settings", status);
        LLHttpManager.sendDeviceSetting(this, deviceSerialNo, paramsMap, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {

            @Override
            public void onStart(Call call) {
                // The wait dialog opens through showWaitDialogDelayed and is closed only by a
                // success in handleQueryResult or by onSettingFailed, since onEnd does nothing.
                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof AppActivity) {
                    final AppActivity activity = (AppActivity) getContext();
                    activity.showWaitDialogDelayed(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                handleQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure of the send itself ends the operation at once, without
                // waiting for the timeout.
                onSettingFailed();
            }
        });
    }


    /**
     * Sends the command with payload {status: {strokestate: stroke}}. The wait dialog opens on
     * start and closes in onEnd, and only a failure is reported, with an exec-failure toast;
     * success changes nothing on screen. getContext() is cast to LifecycleOwner, so it must be
     * one.
     */
    private void operateCurtain(int stroke) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokestate", stroke);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("status", status);
        LLHttpManager.operationDevice(((LifecycleOwner) getContext()), deviceSerialNo, paramsMap, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof AppActivity) {
                    final AppActivity activity = (AppActivity) getContext();
                    activity.showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof AppActivity) {
                    final AppActivity activity = (AppActivity) getContext();
                    activity.hideWaitDialog();
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {

            }

            @Override
            public void onFail(Exception e) {
                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }
            }

        });
    }

    /**
     * 设置窗帘行程上下限
     *
     * @param travelSetting 1 执行第一步，2 执行第2步
     */
    private void sendTravelSetting(int travelSetting) {
        // Same flow as startCalibration except that reversing is cleared, so a success advances
        // from step 1 to 2 or, on step 2, closes the screen. Trace: step 1 sends travelsetting 1
        // and its success sets travelState to 2; the next press sends 2 and its success calls
        // finish.
        lastSentTime = System.currentTimeMillis();
        post(timeoutChecker);
        reversing = false;
        waiting = true;
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        status.put("travelsetting", travelSetting);
        paramsMap.put("settings", status);
        // The payload is {settings: {travelsetting: n}}.
        LLHttpManager.sendDeviceSetting(this, deviceSerialNo, paramsMap, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {

            @Override
            public void onStart(Call call) {
                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof AppActivity) {
                    final AppActivity activity = (AppActivity) getContext();
                    activity.showWaitDialogDelayed(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                handleQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                onSettingFailed();
            }
        });
    }


    /**
     * Only travelState 2 shows the lowest-limit icon, label and step-2 text; 0 and 1 both show the
     * step-1 versions. Icons are resolved from the current theme through AppApplication.
     */
    private void updateStepView() {
        //第二步时
        if (travelState == 2) {
            maximumIcon.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_travel_curtain_lowest));
            maximumText.setText(R.string.travel_setting_lowest);
            contentText.setText(R.string.blinds_step_2_message);
        } else {
            maximumIcon.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_travel_curtain_highest));
            maximumText.setText(R.string.travel_setting_highest);
            contentText.setText(R.string.blinds_step_1_message);
        }
    }

}
