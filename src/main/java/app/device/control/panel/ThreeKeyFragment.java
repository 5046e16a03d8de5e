/*
 * Drives a three-key custom button panel. Each key's label comes from the device's custom key
 * list, and each press becomes a key_index/key_operate request. Taps are gathered over a 290 ms
 * handler delay so that one, two or three quick taps send a single request whose key_operate is
 * the count, while a long press sends 13 at once. Success changes no local state; failure shows a
 * toast.
 */
package app.device.control.panel;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public final class ThreeKeyFragment extends CustomKeyFragment {

    public static ThreeKeyFragment newInstance() {
        return new ThreeKeyFragment();
    }

    private OneTwoThreeFourSixEightNineButtonView threeKeyView;
    /**
     * Taps since the last pending send. Each click adds one, and the delayed runnable reads it and
     * resets it to 0.
     */
    private int clickCount;

    /**
     * Posts one key action: keyType is the button id reported by the view, and times is a tap
     * count of 1 to 3, or 13 for a long press.
     */
    private void postKeyOperation(int keyType, int times) {

        Map<String, Object> status = new HashMap<>();
        status.put("key_index", keyType);
        status.put("key_operate", times);

        Map<String, Object> params = new HashMap<>();
        params.put("status", status);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> bean) {

            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_three_key;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Labels are rebuilt from the device's stored custom keys on every refresh.
        onCustomKeysLoaded(device.getDeviceCustomKeys());
        onKeyReady();
    }

    @Override
    public void onCustomKeysLoaded(List<DeviceCustomKeyBean> customKeyList) {
        // Each label defaults to the shared custom_name string, which stays for any key not in the
        // list or when the list is null.
        String label1 = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        String label2 = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        String label3 = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        if (customKeyList != null){
            for (DeviceCustomKeyBean deviceCustomKeyBean : customKeyList) {
                String keyIndex = deviceCustomKeyBean.getKeyIndex();
                // Only indices "1" to "3" are used; other indices are skipped, and a repeated
                // index takes the later entry's name.
                switch (keyIndex){
                    case "1":
                        label1 = deviceCustomKeyBean.getKeyName();
                        break;
                    case "2":
                        label2 = deviceCustomKeyBean.getKeyName();
                        break;
                    case "3":
                        label3 = deviceCustomKeyBean.getKeyName();
                        break;
                }
            }
        }
        threeKeyView.setLabels(label1,label2,label3);
    }

    @Override
    public void initView() {
        super.initView();
        threeKeyView = findViewById(R.id.btn_view);
        // Each click removes every pending message on the fragment's handler and posts a new send.
        // Taps on different buttons within 290 ms therefore add to one count, which is sent for
        // the last button tapped.
        threeKeyView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnID) {
                //清除队列信息
                getHandler().removeCallbacksAndMessages(null);
                //延长290ms执行
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once, after 290 ms with no further click. Three quick taps send
                        // key_operate 3; a fourth tap inside the window makes the count 4, so
                        // nothing is sent.
                        if (clickCount == 1 || clickCount == 2 || clickCount == 3) {
                            //向服务器渠道
                            postKeyOperation(btnID, clickCount);
                        }
                        clickCount = 0;
                    }
                }, 290);
                // The count is raised after posting; the runnable reads it only once the delay
                // ends.
                clickCount++;
            }
        });
        threeKeyView.setOnBtnLongClickListener(new OnBtnLongClickListener() {
            @Override
            public void onBtnLongClick(int btnID) {
                // A long press sends 13 straight away without touching clickCount or the pending
                // tap send.
                postKeyOperation(btnID, 13);
            }
        });

        // refreshView uses threeKeyView, so it runs only after the view is found.
        refreshView();
    }

    private void onKeyReady() {

    }
}
