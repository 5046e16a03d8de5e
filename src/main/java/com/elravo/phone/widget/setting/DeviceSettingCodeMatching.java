/*
 * Starts code matching for one device and reports whether it worked. The right text shows the
 * match state at construction, read from cm_result, where 0 means matched. A click opens a confirm
 * dialog, and confirming calls sendMatchCode. That method records startTime, sets matching, starts
 * a timeout check every 990 ms and sends codematch = 1. Once the send succeeds, the device is
 * polled once a second until its cm_result is 0, a request fails, or 15 s have passed. Each of
 * these endings removes both tasks and closes the wait dialog.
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DeviceSettingCodeMatching extends SettingBar implements View.OnClickListener {

    /**
     * Both are built on the first click, and the same dialog is shown again on later clicks.
     */
    private ConfirmDialog2.Builder builder;
    private BaseDialog dialog;

    private DeviceBean deviceBean;
    private AppActivity activity;
    private long startTime;
    /**
     * Measured from startTime with a strict greater-than. Checks run about 990 ms apart, so 15 ×
     * 990 = 14850 ms still passes and the check at about 15840 ms fails the match.
     */
    private int timeoutMillis = 15000;
    private String code;
    /** Set from sendMatchCode until a failure: a reply that lands after the failure is dropped. */
    private boolean matching;

    public DeviceSettingCodeMatching(AppActivity context, DeviceBean deviceBean, String title) {
        this(context, null, deviceBean, title);
    }

    public DeviceSettingCodeMatching(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String title) {
        this(context, attrs, 0, deviceBean, title);
    }

    public DeviceSettingCodeMatching(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String title) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, title);
    }

    public DeviceSettingCodeMatching(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String title) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.deviceBean = deviceBean;
        this.activity = context;

        setLeftText(title);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        // Any cm_result other than 0 shows not matching. The device's stateData, settings and
        // cm_result must all be present when the row is built.
        setRightText(deviceBean.getStateData().getSettings().getCm_result().intValue() == 0 ? getResources().getString(R.string.matched_code) : getResources().getString(R.string.not_matching_code));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 12 here goes through DisplayUtils.dp2px with the context, so it is a scaled size rather than raw
        // pixels.
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this::onClick);
    }

    //检测匹配码是否超时
    private Runnable checkTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through the view's post, so it reads startTime on the same
            // thread that sendMatchCode sets it on.
            long nowTime = System.currentTimeMillis();
            if (nowTime - startTime > timeoutMillis) {
                onMatchFailed();
            } else {
                postDelayed(this, 990);
            }
        }
    };

    private void onMatchFailed() {
        // Removing this row's own timeout check and poll stops both, so neither fires after
        // failure, and a query still in flight finds matching false. Other views' posts on the
        // window's handler stay.
        matching = false;
        removeCallbacks(checkTimeoutTask);
        removeCallbacks(queryResultTask);
        ToastUtils.show(R.string.matching_code_failed);
        hideWaitDialog();
    }

    //设置成功后，调用查询设备状态接口，判断是否匹配码成功
    private Runnable queryResultTask = new Runnable() {
        @Override
        public void run() {
            // Each poll is one getDeviceItem request, and the next one is scheduled only from
            // onQueryResult, so a new request starts only after the previous reply came back.
            queryMatchResult();
        }
    };

    /**
     * Expects a non-empty list, because only the first device is read; an empty list throws
     * IndexOutOfBoundsException.
     */
    private void onQueryResult(List<DeviceBean> body) {
        if (!matching) {
            return;
        }
        // 0 means matched, the same reading the constructor uses for the right text.
        int codeResult = body.get(0).getStateData().getSettings().getCm_result().intValue();
        if (codeResult != 0) {
            // Polls again in 1 s while unmatched. Polling ends only on a match, on failure, or
            // when the timeout removes the poll.
            getHandler().postDelayed(queryResultTask, 1000);
        } else {
            // On a match both tasks are removed. matching stays true, since only onMatchFailed
            // clears it.
            removeCallbacks(checkTimeoutTask);
            removeCallbacks(queryResultTask);
            ToastUtils.show(R.string.matching_code_success);
            hideWaitDialog();
        }
    }

    private void hideWaitDialog() {
        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).hideWaitDialog();
        }
    }


    /**
     * 发送匹配码命令
     */
    private void sendMatchCode() {
        // startTime is set before the first post, so the first check sees almost no elapsed time
        // and reposts.
        startTime = System.currentTimeMillis();
        matching = true;
        //检测匹配码是否失败
        this.post(checkTimeoutTask);
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> settings = new HashMap<>();
        // The request body becomes {"settings": {"codematch": 1}}.
        settings.put("codematch", 1);
        map.put("settings", settings);
        LLHttpManager.sendDeviceSetting(activity, deviceBean.getDeviceSerialNo(),
                map,
                new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
                    @Override
                    public void onStart(Call call) {
                        // The wait dialog with the matching_code text is opened here when the
                        // request starts.
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed(getResources().getString(R.string.matching_code));
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                        // The send reply is not read. The first poll runs 1 s later and decides
                        // the result from the device state.
                        getHandler().postDelayed(queryResultTask, 1000);
                    }

                    @Override
                    public void onFail(Exception e) {
                        onMatchFailed();
                    }

                    // Left empty, so nothing happens when the call ends; the wait dialog stays
                    // until success or onMatchFailed closes it.
                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }


    //查询设备匹配码结果
    private void queryMatchResult() {
        // Fetches the device by serial number. Its onStart is empty, so polls open no further wait
        // dialog, and any failed poll ends matching at once rather than retrying.
        LLHttpManager.getDeviceItem(activity, deviceBean.getDeviceSerialNo(), new HttpCallback<HttpData<List<DeviceBean>>>(null) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<List<DeviceBean>> result) {
                onQueryResult(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                onMatchFailed();
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }

    private void showConfirmDialog() {
        if (dialog == null) {
            // Cancel only dismisses the dialog; confirm dismisses it and then starts
            // sendMatchCode.
            builder = new ConfirmDialog2.Builder(getContext());
            builder.setLeftButtonText(getResources().getString(R.string.cancel));
            builder.setConfirmButtonText(getResources().getString(R.string.start_match_code));
            builder.setContentText(getResources().getString(R.string.code_matching_hint));
            builder.setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onLeftClick(BaseDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(BaseDialog dialog) {
                    dialog.dismiss();
                    sendMatchCode();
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
        // Removes this row's pending timeout and poll tasks so they do not run against a detached
        // view, leaving other views' posts; removeCallbacks also works when the view has no handler.
        removeCallbacks(checkTimeoutTask);
        removeCallbacks(queryResultTask);
    }
}
