/*
 * Lets the user pick a device's sensor trigger mode from a wheel dialog and sends the choice to
 * the server, then polls until the device reports an outcome. The constructor labels the row from
 * the stored setting. A click opens the lazily built dialog, and picking a value stores
 * selectedValue and calls submitSetting. The send reply and every poll reply go to
 * handleQueryResult, which polls again each second while the state is pending. Polling ends on
 * success, a failure state, a network error or the 20-second timeoutChecker. The waiting flag, the
 * poll Handler and the checker posted on this View are the state these paths share.
 */
package com.elravo.phone.widget.setting;

import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WheelValueBean;
import com.elravo.phone.ui.dialog.BottomWheelViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DeviceSettingTriggerMode extends SettingBar implements View.OnClickListener {

    private BottomWheelViewDialog wheelDialog;
    private AppActivity activity;
    private DeviceBean deviceBean;
    private WheelValueBean selectedValue;
    /**
     * Time the latest request was sent; timeoutChecker measures elapsed time from here.
     */
    private long lastSendTime;
    /**
     * 20 000 ms; a setting still pending after this long is treated as failed.
     */
    private int timeoutMillis = 20 * 1000;
    /**
     * Created on the first pending reply and reused; removeCallbacksAndMessages(null) on it
     * cancels every scheduled queryRetry.
     */
    private Handler handler;
    /**
     * Code from the latest server reply; querySetting sends it to ask for the setting's current
     * state.
     */
    private String queryCode;
    /** Set from submitSetting until a failure: a reply that lands after the failure is dropped. */
    private boolean waiting;

    /**
     * Read once in the constructor and may be null; it picks the label and the wheel's preselected
     * item.
     */
    private Integer sensorTriggerType;

    public DeviceSettingTriggerMode(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public DeviceSettingTriggerMode(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingTriggerMode(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingTriggerMode(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        activity = context;
        setLeftText(R.string.trigger_mode);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        // Only codes 0 and 2 get a label; null or any other code leaves the right text empty.
        sensorTriggerType = this.deviceBean.getStateData().getSettings().getSensortriggtype();
        if (sensorTriggerType != null) {
            switch (sensorTriggerType) {
                case 0:
                    setRightText(R.string.high_electrical_level);
                    break;
                case 2:
                    setRightText(R.string.pwm);
                    break;
            }
        }
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }




    /**
     * Precondition: selectedValue is set, since its value becomes the body {"settings":
     * {"sensortriggtype": value}}. waiting must be true before any reply arrives, because
     * handleQueryResult drops replies otherwise.
     */
    private void submitSetting() {

        lastSendTime = System.currentTimeMillis();
        waiting = true;
        // View.post runs the checker on the next pass of the UI loop, and it then reposts itself
        // every 990 ms.
        post(timeoutChecker);

        Map<String, Object> params = new HashMap<>();
        Map<String, Object> keyValues = new HashMap<>();
       keyValues.put("sensortriggtype", selectedValue.getValue());
        params.put("settings", keyValues);

        LLHttpManager.sendDeviceSetting(activity, deviceBean.getDeviceSerialNo(), params, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                // The first reply already carries a queryCode and state, so it takes the same path
                // as the poll replies.
                handleQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                handleSetFailure();
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }


    /**
     * Shared exit for network errors, device-reported failure and timeout: stops polling and the
     * timeout checker, then tells the user; a query still in flight finds waiting false.
     */
    private void handleSetFailure() {
        waiting = false;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        removeCallbacks(timeoutChecker);
        ToastUtils.show(R.string.set_failed);
        dismissWaitDialog();
    }

    /**
     * Drops the reply when waiting is false, so a poll answer that arrives after a failure changes
     * nothing. Each pending reply schedules one further poll, so polls form a chain of one request
     * per second rather than piling up.
     */
    private void handleQueryResult(QueryCodeResultBean data) {
        if (!waiting) {
            return;
        }
        // Stored on every reply, so the next poll uses the newest code.
        queryCode = data.getQueryCode();
        // 0/1: still pending, 2: applied, 3-5: failed
        switch (data.getQueryStateType()) {
            case 0:
            case 1:
                if (handler == null) {
                    handler = new Handler();
                }
                // Polls again after 1000 ms on the shared Handler.
                handler.postDelayed(queryRetry, 1000);
                break;
            case 2:
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                // Success must also cancel the timeout checker; otherwise it keeps running from
                // the same lastSendTime and reports failure after 20 s.
                removeCallbacks(timeoutChecker);
                dismissWaitDialog();
                // The row's label changes only once the device confirms the new mode.
                setRightText(selectedValue.getLabel());
                ToastUtils.show(R.string.set_success);
                break;
            case 3:
            case 4:
            case 5:
                handleSetFailure();
                break;
        }
    }

    private void dismissWaitDialog() {
        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).hideWaitDialog();
        }
    }

    /**
     * Posted on the poll Handler, so the success and failure paths can cancel it with
     * removeCallbacksAndMessages.
     */
    private Runnable queryRetry = new Runnable() {
        @Override
        public void run() {
            querySetting();
        }
    };

    private void querySetting() {
        LLHttpManager.querySendDeviceSetting(activity, queryCode, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                handleQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                handleSetFailure();
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    // Gives up once the setting has been pending longer than timeoutMillis
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Example: with checks at 0, 990 … 19 800 ms, the run at about 20 790 ms is the first
            // where elapsed time exceeds 20 000, so the attempt fails there.
            if (now - lastSendTime > timeoutMillis) {
                handleSetFailure();
            } else {
                postDelayed(this, 990);
            }
        }
    };

    /**
     * The dialog and its listener are built once and reused; only the preselected item is
     * refreshed each time it opens.
     */
    private void showWheelDialog() {
        if (wheelDialog == null) {
            wheelDialog = new BottomWheelViewDialog(activity, getData());
            wheelDialog.setLabel(getResources().getString(R.string.trigger_mode));
            wheelDialog.setDialogClickListener(new BottomWheelViewDialog.OnWheelValueSelectedListener() {
                @Override
                public void onValueSelected(WheelValueBean wheelValue) {
                    // Picking a value sends it at once; there is no separate confirm step.
                    wheelDialog.dismiss();
                    selectedValue = wheelValue;
                    submitSetting();
                }
            });
            new XPopup.Builder(getContext()).dismissOnTouchOutside(Boolean.TRUE).enableDrag(true).asCustom(wheelDialog);
        }

        // Preselects "0" when no type is stored; otherwise the stored code, which matches a value
        // string from getData.
        if (sensorTriggerType == null) {
            wheelDialog.setCurItem("0");
        } else
            wheelDialog.setCurItem("" + sensorTriggerType);
        wheelDialog.show();
    }

    /**
     * The loop covers 0 to 2 but has no case for 1, so the list holds two items: high level with
     * value "0" and PWM with value "2", the same codes the constructor labels.
     */
    private List<WheelValueBean> getData() {
        List<WheelValueBean > list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    list.add(new WheelValueBean(getResources().getString(R.string.high_electrical_level), i + ""));
                    break;
                case 2:
                    list.add(new WheelValueBean(getResources().getString(R.string.pwm), i + ""));
                    break;
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        showWheelDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
