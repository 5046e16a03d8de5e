/*
 * A settings row that shows a device's dimming period and lets the user pick a new one from a
 * bottom time-limit dialog. Choosing a value sends {"settings": {"period": value}} to the
 * single-device or group endpoint. It shows a delayed wait dialog, and on success it updates the
 * row text, the bean and the cached period. A handler-driven loop reads a query code and
 * re-queries every second until a final state arrives. Every failure path goes through
 * onSetFailed, which cancels pending callbacks, shows a failure toast and hides the wait dialog.
 */
package com.elravo.phone.widget.setting;

import com.lxj.xpopup.XPopup;

import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.TimeLimitBean;
import com.elravo.phone.ui.dialog.BottomTimeLimitDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DeviceSettingDimmingCycle extends SettingBar implements View.OnClickListener {

    private DeviceBean device;
    private AppActivity activity;
    private BottomTimeLimitDialog timeLimitDialog;
    private Handler handler;
    private String queryCode;
    private int timeoutMillis = 20 * 1000;
    private long startTime;
    private TimeLimitBean timeLimit;
    private Runnable timeoutCheckTask = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime > timeoutMillis) {
                onSetFailed();
            } else {
                postDelayed(this, 990);
            }
        }
    };
    /**
     * Posted by processQueryResult with a one-second delay, so each query leads to at most one
     * follow-up query.
     */
    private Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            querySetting();
        }
    };
    /**
     * Holds the current period in seconds, or -1 when the device reports none. It is passed to the
     * dialog to preselect an item.
     */
    private float period;

    public DeviceSettingDimmingCycle(AppActivity activity, DeviceBean deviceBean, String title) {
        this(activity, null, deviceBean, title);
    }

    public DeviceSettingDimmingCycle(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String title) {
        this(context, attrs, 0, deviceBean, title);
    }

    public DeviceSettingDimmingCycle(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
    }

    public DeviceSettingDimmingCycle(@NonNull AppActivity context, @Nullable AttributeSet attrs,
        int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;
        setLeftText(title);

        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        // Defaults to 4 seconds when state data or settings are missing. It becomes null only when
        // settings exist but report no period.
        Float period = 4.0f;
        if (device.getStateData() != null) {
            if (device.getStateData().getSettings() != null) {
                period = device.getStateData().getSettings().getPeriod();
            }
        }
        if (period != null) {
            this.period = period;
            // Zero shows the "immediately" string. Whole values drop the decimal, so 4.0 gives 40
            // % 10 = 0 and shows "4s", while 2.5 gives 25 % 10 = 5 and shows "2.5s".
            String sText = period == 0f ? getResources().getString(R.string.immediately)
                : (period * 10.0f % 10) == 0 ? (int) this.period + "s" : this.period + "s";
            setRightText(sText);
        } else {
            this.period = -1f;
            setRightText(getResources().getString(R.string.not_set));
        }
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }

    /**
     * Removes every pending callback and message on the handler, including a queued queryTask, so
     * no more polling happens after a failure.
     */
    private void onSetFailed() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ToastUtils.show(R.string.set_failed);
        hideWaitDialog();
    }

    /**
     * The query code is stored before the branch so the next querySetting sends the latest one.
     * States 0 and 1 poll again after one second. State 2 ends polling and shows the chosen label.
     * States 3, 4 and 5 fail. Any other value does nothing, so polling stops silently.
     */
    private void processQueryResult(QueryCodeResultBean data) {
        queryCode = data.getQueryCode();
        int state = data.getQueryStateType();
        switch (state) {
            case 0:
            case 1:
                if (handler == null) {
                    // The handler is created lazily, on the first poll.
                    handler = new Handler();
                }
                handler.postDelayed(queryTask, 1000);
                break;
            case 2:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                hideWaitDialog();
                setRightText(timeLimit.getLabel());
                ToastUtils.show(R.string.set_success);
                break;
            case 3:
            case 4:
            case 5:
                onSetFailed();
                break;
        }
    }

    private void hideWaitDialog() {
        // The wait dialog belongs to the activity, so it can only be hidden when the context is an
        // AppActivity.
        if (getContext() == null) {return;}
        if (!(getContext() instanceof AppActivity)) {return;}
        AppActivity activity = (AppActivity) getContext();
        activity.hideWaitDialog();
    }

    private void querySetting() {
        // The empty onStart and onEnd hide no wait dialog on each poll, so the dialog shown by
        // sendSetting stays up until a final state.
        LLHttpManager.querySendDeviceSetting(activity, queryCode, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                processQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                onSetFailed();
            }
        });
    }

    private void sendSetting() {
        startTime = System.currentTimeMillis();
        Map<String, Object> settingMap = new HashMap<>();
        Map<String, Object> deviceSettingMap = new HashMap<>();
        // sendSetting needs timeLimit to have been set by the dialog listener first. The numeric
        // value goes to the server and the label goes to the row text.
        deviceSettingMap.put("period", timeLimit.getNumberValue());
        settingMap.put("settings", deviceSettingMap);
        HttpCallback httpCallback = new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() == null) {return;}
                if (!(getContext() instanceof AppActivity)) {return;}
                AppActivity activity = (AppActivity) getContext();
                activity.showWaitDialogDelayed(getResources().getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                // An HTTP success with any other business code is still treated as a failure.
                if (result.getCode() == HttpData.CODE_SUCCEED) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    hideWaitDialog();
                    // The cached period, the bean and the row text are all updated, so reopening
                    // the dialog preselects the new value.
                    DeviceSettingDimmingCycle.this.period = timeLimit.getNumberValue();
                    DeviceSettingDimmingCycle.this.device.setPeriod(timeLimit.getNumberValue());
                    setRightText(timeLimit.getLabel());
                    // 显示成功吐司
                    ToastUtils.show(R.string.set_success);
                } else {
                    // 失败吐司
                    onSetFailed();
                }
            }

            @Override
            public void onFail(Exception e) {
                onSetFailed();
            }
        };
        // Same split as the favourite row: group 0 uses the single-device endpoint, otherwise the
        // group endpoint, both keyed by the device serial number.
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.sendDeviceSetting(activity, device.getDeviceSerialNo(), settingMap, httpCallback);
        } else {
            LLHttpManager.sendGroupDeviceSetting(activity, device.getDeviceSerialNo(), settingMap, httpCallback);
        }
    }

    private void showTimeLimitDialog() {
        // The dialog is built and wired only once, on the first tap, and reused afterwards.
        if (timeLimitDialog == null) {
            timeLimitDialog = new BottomTimeLimitDialog(getContext());
            timeLimitDialog.setLabel(getResources().getString(R.string.dimming_cycle));
            timeLimitDialog.setType(BottomTimeLimitDialog.TYPE_DEVICE);
            timeLimitDialog.setDialogClickListener(new BottomTimeLimitDialog.OnTimeLimitSelectedListener() {
                @Override
                public void onSelected(TimeLimitBean timeLimit) {
                    timeLimitDialog.dismiss();
                    // Stored before sendSetting because sendSetting reads this field.
                    DeviceSettingDimmingCycle.this.timeLimit = timeLimit;
                    sendSetting();
                }
            });
            // The return value is not kept. The call only attaches the custom dialog to an XPopup
            // configuration that allows back-press dismissal and dragging.
            new XPopup.Builder(getContext()).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(timeLimitDialog);
        }
        // Refreshed on every show, so the dialog reflects the latest bean and period even when it
        // is reused.
        timeLimitDialog.setDevice(device);
        timeLimitDialog.setSelectedItem(period);
        timeLimitDialog.show();
    }

    @Override
    public void onClick(View v) {
        showTimeLimitDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a queued queryTask so no request or UI update fires after the row leaves the
        // window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
