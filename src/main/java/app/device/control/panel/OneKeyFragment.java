/*
 * Shows one custom button for a device and turns taps on it into remote key operations. The label
 * comes from the device's custom key with index "1", or a default string. Taps less than 290 ms
 * apart are counted; once that pause passes, one, two or three taps send key_operate 1, 2 or 3 for
 * the tapped button. A long press sends 13. Each operation goes through
 * LLHttpManager.operationDevice, with a wait dialog on AppActivity hosts and a toast on failure.
 */
package app.device.control.panel;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *    desc   : 单通道详情按钮类
 */
public final class OneKeyFragment extends CustomKeyFragment {

    private OneTwoThreeFourSixEightNineButtonView btnView;
    /**
     * Taps counted since the last pending send; reset to 0 when the delayed runnable runs.
     */
    private int currentKey;

    public static OneKeyFragment newInstance() {
        return new OneKeyFragment();
    }

    /**
     * Sends {"status": {"key_index", "key_operate"}}. Success changes no local state, so the only
     * visible effect is the wait dialog closing.
     */
    private void postKeyOperation(int keyIndex, int keyOperate) {
        Map<String, Object> status = new HashMap<>();
        status.put("key_index", keyIndex);
        status.put("key_operate", keyOperate);
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(),
                device.getDeviceSerialNo(),
                body,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
    }

    @Override
    public void refreshView() {
        super.refreshView();
        onCustomKeysLoaded(device.getDeviceCustomKeys());
        setupKeys();
    }

    @Override
    public void onCustomKeysLoaded(List<DeviceCustomKeyBean> keys) {
        // Default label. A key with index "1" replaces it, and if several keys match, the last one
        // wins.
        String name1 = AppApplication.getInstance().getResources().getString(R.string.custom_name);

        if (keys != null) {
            for (DeviceCustomKeyBean key : keys) {
                switch (key.getKeyIndex()) {
                    case "1":
                        name1 = key.getKeyName();
                        break;
                }
            }
        }

        btnView.setLabels(name1, null);
    }

    @Override
    public void initView() {
        super.initView();
        btnView = findViewById(R.id.btn_view);
        btnView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(final int whichBtn) {
                // Clearing every pending message restarts the 290 ms window on each tap. For
                // example, taps at 0 and 200 ms leave a single runnable that fires at 490 ms with
                // a count of 2.
                getHandler().removeCallbacksAndMessages(null);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 按连续点击次数（1~3次）发送操作
                        switch (currentKey) {
                            // Counts above 3 send nothing, but the counter is still reset below.
                            case 1:
                            case 2:
                            case 3:
                                postKeyOperation(whichBtn, currentKey);
                                break;
                        }
                        currentKey = 0;
                    }
                }, 290);

                // 累计点击次数
                currentKey++;
            }
        });

        btnView.setOnBtnLongClickListener(new OnBtnLongClickListener() {
            @Override
            public void onBtnLongClick(int whichBtn) {
                // A long press skips the tap count and sends operate code 13 at once.
                postKeyOperation(whichBtn, 13);
            }
        });

        // Applies the labels only after btnView is found, because onCustomKeysLoaded writes to it.
        refreshView();
    }

    private void setupKeys() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_one_key;
    }
}
