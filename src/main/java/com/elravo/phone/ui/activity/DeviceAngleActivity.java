/*
 * Drives a curtain motor's angle calibration. The left, pause and right buttons send one-shot
 * stroke commands. The set and reset buttons send a setting whose outcome is polled until the
 * device reports success or failure, or until a 20 second watchdog fires. Each setting send
 * returns a query code. handleQueryResult stores it and polls again every second through
 * queryRunnable; a success moves angleMode from the 180° step to the 0° step, and the 0° success
 * closes the screen. The flags reversing, waiting and modeBeforeReset are shared by the send, poll
 * and failure paths and decide whether a reply advances the step, is ignored, or rolls a reset
 * back.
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

/**
 * Two-step angle calibration screen reusing the travel layout. angleMode 1 (or 0) means 180° is
 * the next target, 2 means 0° is next, 3 means a reset is in flight and 1 follows on success
 * (the step it left, on failure).
 */
public class DeviceAngleActivity extends AppActivity {

    private ImageView upImage;
    private TextView upText;
    private ImageView pauseImage;
    private TextView pauseText;
    private ImageView downImage;
    private TextView downText;
    private ImageView maximumImage;
    private TextView maximumText;
    private TextView contentText;
    private String serialNo;
    private int angleMode=1;
    /** Set while a motor reverse is in flight: its success leaves the step as it is. */
    private boolean reversing;
    /** The step a reset left, which its failure goes back to. */
    private int modeBeforeReset;
    /** Set from each send until a failure: a reply that lands after the failure is dropped. */
    private boolean waiting;

    @Override
    public int getLayoutId() {
        // Reuses the travel screen's layout: its up and down buttons serve as left and right here,
        // and its maximum button is the set-angle button.
        return R.layout.activity_device_travel;
    }

    @Override
    public void initData() {
        // Runs after initView has bound the views, so the shared up/down buttons can be relabelled as
        // left/right here.
        upText.setText("向左");
        downText.setText("向右");
        upImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_curtain_angle_left));
        downImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_curtain_angle_right));
    }

    @Override
    public void initView() {
        getTitleBar().getTitleView().setText(R.string.angle_setting);
        // Serial number passed in by start(); every request below addresses the device by it.
        serialNo = getString("serialNo");
        upImage = findViewById(R.id.iv_curtain_up);
        upText=findViewById(R.id.tv_curtain_up);
        pauseImage = findViewById(R.id.iv_curtain_pause);
        pauseText=findViewById(R.id.tv_curtain_pause);
        downImage =  findViewById(R.id.iv_curtain_down);
        downText=findViewById(R.id.tv_curtain_down);
        maximumImage =  findViewById(R.id.iv_curtain_maximum);
        maximumText=findViewById(R.id.tv_curtain_maximum);
        contentText=findViewById(R.id.tv_content);
        setOnClickListener(R.id.iv_curtain_up, R.id.iv_curtain_pause
                , R.id.iv_curtain_down,R.id.iv_curtain_reverse
                , R.id.iv_curtain_maximum,R.id.iv_curtain_reset);
        // Shows the 180° prompt first, since angleMode starts at 1.
        refreshAngleView();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_curtain_up:
                // Stroke values 1, 3 and 2 move left, stop and move right. They go through
                // operateStroke, which neither polls nor changes angleMode.
                operateStroke(1);
                break;
            case R.id.iv_curtain_pause:
                operateStroke(3);
                break;
            case R.id.iv_curtain_down:
                operateStroke(2);
                break;
            case R.id.iv_curtain_reverse:
                // Reverses the motor direction without changing the calibration step.
                sendAngleAdjustment();
                break;
            case R.id.iv_curtain_maximum:
                // Setting value 1 records the 180° point and 2 records the 0° point; while a reset
                // is in flight (mode 3) this branch sends 2.
                if(angleMode==1 ||angleMode==0){
                    sendAngleTravelSetting(1);
                }else{
                    sendAngleTravelSetting(2);
                }
                break;
            case R.id.iv_curtain_reset:
                // The step is saved before switching to 3 so that onSettingFailed can restore it;
                // setting value 4 asks the device to reset.
                modeBeforeReset=angleMode;
                angleMode=3;
                sendAngleTravelSetting(4);
                break;
        }

    }
    /**
     * Query code from the latest send, reused by each poll until a final state arrives.
     */
    private String queryCode;

    private void sendAngleAdjustment() {
        // Stamps the start time and posts the watchdog, which runs once right away and then about
        // once a second until 20 s have passed.
        requestTime=System.currentTimeMillis();
        post(timeoutRunnable);
        // Marks this send as a reverse, so its success in handleQueryResult only clears the flag
        // and does not advance the step.
        reversing=true;
        waiting=true;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> settings = new HashMap<>();
        settings.put("angle_adjustment",1);
        params.put("settings", settings);
        LLHttpManager.sendDeviceSetting(this, serialNo, params, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> data) {
                handleQueryResult(data.getData());
            }

            @Override
            public void onStart(Call call) {
                if(getContext()!=null&& getContext() instanceof AppActivity){
                    ((AppActivity)getContext()).showWaitDialogDelayed(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onFail(Exception e) {
                onSettingFailed();
            }
        });
    }
    private void handleQueryResult(QueryCodeResultBean queryCodeResultBean) {
        if(!waiting){
            return;
        }
        // Kept for querySettingResult, which polls with it.
        queryCode=queryCodeResultBean.getQueryCode();
        //0、1 继续查询，2 成功，3~5 失败
        switch (queryCodeResultBean.getQueryStateType()) {
            case 0:
            case 1:
                // Polls again one second later. Each poll reply comes back here, so the loop runs
                // until state 2–5, a failure or the watchdog ends it.
                getHandler().postDelayed(queryRunnable, 1000);
                break;
            case 2:
                // Clearing all callbacks stops both the pending poll and the watchdog.
                getHandler().removeCallbacksAndMessages(null);
                ToastUtils.show(R.string.set_success);
                hideWaitDialog();
                if(reversing){
                    reversing=false;
                }else if(angleMode==1){
                    //180°已设定，接着设0°
                    angleMode=2;
                    refreshAngleView();
                }else if(angleMode==3){
                    angleMode=1;
                    refreshAngleView();
                }else{
                    // Reached with angleMode 2 (or 0): the 0° point is set, so the screen closes.
                    finish();
                }
                break;
            case 3:
            case 4:
            case 5:
                onSettingFailed();
        }
    }
    public static void start(Context context, String serialNo) {
        Intent intent = new Intent(context, DeviceAngleActivity.class);
        intent.putExtra("serialNo", serialNo);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start the activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Watchdog limit in milliseconds.
     */
    private int timeout = 20 * 1000;
    private long requestTime;

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks run at 0, 990, 1980 ms and so on after the send. The first one past 20 000 ms
            // is the 21st repost, at 20 790 ms, so a stuck request fails after about 21 seconds.
            long elapsed = System.currentTimeMillis() - requestTime;
            if (elapsed > timeout) {
                onSettingFailed();
            } else {
                postDelayed(this, 1000 - 10);
            }

        }
    };
    private void onSettingFailed() {
        // Drops every pending callback, including the poll and the watchdog, so no further failure
        // toasts appear; a query still in flight finds waiting false.
        waiting=false;
        getHandler().removeCallbacksAndMessages(null);
        ToastUtils.show(R.string.set_failed);
        hideWaitDialog();
        // Only a reset changes the step before its reply arrives, so only a reset needs rolling
        // back to the step saved in onClick.
        if(angleMode==3){
            angleMode=modeBeforeReset;
        }
    }
    private void operateStroke(int strokeState) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokestate", strokeState);
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        // A stroke command gets a single reply with no query code, so success needs no handling
        // and the wait dialog is closed in onEnd.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), serialNo, params, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> data) {
            }

            @Override
            public void onFail(Exception e) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ToastUtils.show(R.string.exec_failure);
                }

            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        });
    }
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            querySettingResult();
        }
    };
    private void querySettingResult(){
        // Each reply goes through the same handleQueryResult as the first send, which either
        // schedules the next poll or ends the loop.
        LLHttpManager.querySendDeviceSetting(this, queryCode, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> data) {
                handleQueryResult(data.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A failed poll ends the whole setting attempt instead of retrying.
                onSettingFailed();
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }
    private void sendAngleTravelSetting(int travelSettingValue) {
        requestTime=System.currentTimeMillis();
        post(timeoutRunnable);
        // Cleared so that a success of this setting advances angleMode in handleQueryResult, even
        // right after a reverse.
        reversing=false;
        waiting=true;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> settings = new HashMap<>();
        settings.put("angle_travelsetting",travelSettingValue);
        params.put("settings", settings);
        LLHttpManager.sendDeviceSetting(this, serialNo, params, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> data) {

                handleQueryResult(data.getData());
            }

            @Override
            public void onStart(Call call) {
                if(getContext()!=null&& getContext() instanceof AppActivity){
                    ((AppActivity)getContext()).showWaitDialogDelayed(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onFail(Exception e) {
                onSettingFailed();
            }
        });
    }

    private void refreshAngleView() {
        // Any mode other than 2, including the reset mode 3, shows the 180° prompt.
        if (angleMode == 2) {
            maximumImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_curtain_angle_0));
            maximumText.setText("设为0°");
            contentText.setText("请选定0°，设置角度。 \\n如果按键方向相反，请点击“电机反向”按钮。");
        } else {
            maximumImage.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_curtain_angle_180));
            maximumText.setText("设为180°");
            contentText.setText("请选定180°，设置角度。 \\n如果按键方向相反，请点击“电机反向”按钮。");
        }
    }
}
