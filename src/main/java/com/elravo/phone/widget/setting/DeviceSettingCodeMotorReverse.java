/*
 * Sends a motor reverse command to one device and follows it until the device reports a result.
 * Confirming the dialog calls sendReverseCommand, which records startTime, sets reversing, starts
 * a timeout check every 990 ms and sends td_setting = 1. The send reply and each later poll go
 * through onQueryResult. That method keeps the query code from the reply and, depending on the
 * state type, polls again after 1 s, succeeds or fails. Each poll asks querySendDeviceSetting with
 * the stored code, and the whole attempt fails after 20 s.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.dialog.ConfirmDialog2;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DeviceSettingCodeMotorReverse extends SettingBar implements View.OnClickListener {

    /**
     * Both are built on the first click, and the same dialog is shown again on later clicks.
     */
    private ConfirmDialog2.Builder builder;
    private BaseDialog dialog;

    private DeviceBean deviceBean;
    private AppActivity activity;
    private long startTime;

    /**
     * Checks run about 990 ms apart, so 20 × 990 = 19800 ms is still in time and the check at
     * about 20790 ms ends the attempt.
     */
    private int timeoutMillis = 20000;
    /**
     * Written by every onQueryResult before its switch, so a poll always sends the code from the
     * latest reply.
     */
    private String queryCode;
    /** Set from sendReverseCommand until a failure: a reply that lands after the failure is dropped. */
    private boolean reversing;

    public DeviceSettingCodeMotorReverse(AppActivity context, DeviceBean deviceBean, String title) {
        this(context, null, deviceBean, title);
    }

    public DeviceSettingCodeMotorReverse(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String title) {
        this(context, attrs, 0, deviceBean, title);
    }

    public DeviceSettingCodeMotorReverse(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
    }

    public DeviceSettingCodeMotorReverse(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.deviceBean = deviceBean;
        this.activity = context;

        setLeftText(title);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }

    //检测是否反向成功超时
    private Runnable checkTimeoutTask = new Runnable() {
        @Override
        public void run() {

            long outTime = System.currentTimeMillis();
            // The check reposts itself until it is past the deadline, and stops only by failing or
            // when the row removes it.
            if (outTime - startTime > timeoutMillis) {
                onReverseFailed();
            } else {
                postDelayed(this, 990);
            }
        }
    };

    private void onReverseFailed() {
        // Removes this row's own pending tasks, the timeout check and the poll (other views' posts on
        // the window's handler stay), and a query still in flight finds reversing false, so a late
        // poll cannot report success after failure.
        reversing = false;
        removeCallbacks(checkTimeoutTask);
        removeCallbacks(queryResultTask);
        ToastUtils.show(R.string.set_failed);
        hideWaitDialog();
    }

    //设置成功后，调用查询操作状态接口，判断是否反向成功
    private Runnable queryResultTask = new Runnable() {
        @Override
        public void run() {
            queryReverseResult();
        }
    };

    /**
     * body must be non-null, because both the code and the state are read from it.
     */
    private void onQueryResult(QueryCodeResultBean<String, Object> body) {
        if (!reversing) {
            return;
        }
        queryCode = body.getQueryCode();
        //0、1继续查询，2成功，3、4、5失败
        int type = body.getQueryStateType();
        // A state outside 0 to 5, such as 7, matches no case. Nothing is reposted and no toast
        // shows, so the still-running timeout check later ends the attempt as a failure.
        switch (type) {
            case 3:
            case 4:
            case 5:
                onReverseFailed();
                break;
            case 0:
            case 1:
                // Still pending: poll again in 1 s, using the code just stored.
                getHandler().postDelayed(queryResultTask, 1000);
                break;
            // Success clears both tasks and closes the wait dialog. reversing stays true, since
            // only onReverseFailed clears it.
            case 2:
                //成功
                removeCallbacks(checkTimeoutTask);
                removeCallbacks(queryResultTask);
                ToastUtils.show(R.string.set_success);
                hideWaitDialog();
                break;
        }
    }

    private void hideWaitDialog() {
        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).hideWaitDialog();
        }
    }


    /**
     * 发送电机反向命令
     */
    private void sendReverseCommand() {
        // startTime is set before the first post, so the first check sees almost no elapsed time
        // and reposts.
        startTime = System.currentTimeMillis();
        reversing = true;
        //检测反向是否超时
        this.post(checkTimeoutTask);
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> settings = new HashMap<>();
        // The request body becomes {"settings": {"td_setting": 1}}.
        settings.put("td_setting", 1);
        map.put("settings", settings);
        LLHttpManager.sendDeviceSetting(activity, deviceBean.getDeviceSerialNo(),
                map,
                new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
                    @Override
                    public void onStart(Call call) {
                        // The wait dialog with the setting text is opened here when the request
                        // starts.
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed(getResources().getString(R.string.setting));
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                        // Unlike code matching, the send reply is evaluated at once. If it already
                        // carries state 2, the attempt succeeds without any poll; otherwise its
                        // query code seeds the first poll.
                        onQueryResult(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        onReverseFailed();
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }


    //查询状态
    private void queryReverseResult() {
        // Its onStart is empty, so polls open no further wait dialog, and a failed poll ends the
        // attempt rather than retrying.
        LLHttpManager.querySendDeviceSetting(activity, queryCode, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                onQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                onReverseFailed();
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }




    private void showConfirmDialog() {
        if (dialog == null) {
            // Cancel only dismisses the dialog; confirm dismisses it and then calls
            // sendReverseCommand.
            builder = new ConfirmDialog2.Builder(getContext());
            builder.setLeftButtonText(getResources().getString(R.string.cancel));
            builder.setConfirmButtonText(getResources().getString(R.string.reverse));
            builder.setContentText(getResources().getString(R.string.motor_reverse_hint));
            builder.setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onLeftClick(BaseDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(BaseDialog dialog) {
                    dialog.dismiss();
                    sendReverseCommand();
                }
            });
            dialog = builder.create();
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        showConfirmDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops this row's timeout and poll tasks when the view leaves the window, leaving other
        // views' posts; removeCallbacks also works when the view has no handler.
        removeCallbacks(checkTimeoutTask);
        removeCallbacks(queryResultTask);
    }
}
