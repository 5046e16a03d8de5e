/*
 * Turns the device's custom-key list into labels for a four-button panel and sends button gestures
 * as key_index and key_operate requests to the device. A tap cancels the handler's pending work,
 * bumps pressCount and schedules a check 290 ms later, so a burst of taps becomes one request
 * carrying the tap count, sent for the last button tapped. A long press sends its operation
 * immediately. initView must run before refreshView, which writes labels into the panel view.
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

import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import okhttp3.Call;

public final class FourKeyFragment extends CustomKeyFragment {

    /**
     * Taps in the current window; reset to 0 only by the delayed check.
     */
    private int pressCount;
    private OneTwoThreeFourSixEightNineButtonView keyPanelView;

    public static FourKeyFragment create() {
        return new FourKeyFragment();
    }

    /**
     * The host context is cast to LifecycleOwner, so hosting in any other context throws
     * ClassCastException.
     */
    private void sendKeyOperation(int keyIndex, int keyOperate) {
        Map<String, Object> status = new HashMap<>();
        status.put("key_index", keyIndex);
        status.put("key_operate", keyOperate);
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(),
                params,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onStart(Call call) {
                        if (getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("\u6267\u884c\u4e2d...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }
                });
    }

    /**
     * 刷新视图
     */
    @Override
    public void refreshView() {
        super.refreshView();
        // Rebuilds labels from the device's current custom keys each refresh.
        onCustomKeysLoaded(device.getDeviceCustomKeys());
        afterRefresh();
    }

    /**
     * 自定义按键信息加载完成回调
     * 后续操作：更新按键文本
     */
    @Override
    public void onCustomKeysLoaded(List<DeviceCustomKeyBean> customKeys) {
        // Each of the four labels defaults to custom_name; a null list or a missing index keeps
        // the default.
        String key1Name = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        String key2Name = key1Name;
        String key3Name = key1Name;
        String key4Name = key1Name;
        if (customKeys != null) {
            for (DeviceCustomKeyBean key : customKeys) {
                // Indexes outside "1" to "4" are skipped and a repeated index takes the later
                // name; for example, [{"4","Lamp"}] sets only the fourth label.
                switch (key.getKeyIndex()) {
                    case "1":
                        key1Name = key.getKeyName();
                        break;
                    case "2":
                        key2Name = key.getKeyName();
                        break;
                    case "3":
                        key3Name = key.getKeyName();
                        break;
                    case "4":
                        key4Name = key.getKeyName();
                        break;
                }
            }
        }

        keyPanelView.setLabels(key1Name, key2Name, key3Name, key4Name);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        super.initView();
        keyPanelView = findViewById(R.id.btn_view);
        keyPanelView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnID) {
                // Every pending callback on this handler is dropped, so only the newest check
                // survives and its btnID is the one sent.
                getHandler().removeCallbacksAndMessages(null);
                // Count presses within the delay window; 1-3 presses send that count as the operation
                getHandler().postDelayed(() -> {
                    // Worked case: three quick taps on button 1 leave pressCount at 3, so (1, 3)
                    // is sent once 290 ms pass after the last tap; five taps reach default and
                    // send nothing.
                    switch (pressCount) {
                        case 0:
                            break;
                        case 1:
                            sendKeyOperation(btnID, pressCount);
                            break;
                        case 2:
                            sendKeyOperation(btnID, pressCount);
                            break;
                        case 3:
                            sendKeyOperation(btnID, pressCount);
                            break;
                        default:
                            break;
                    }
                    // Cleared on every check so the next tap starts a fresh count.
                    pressCount = 0;
                }, 290);
                pressCount++;
            }
        });
        keyPanelView.setOnBtnLongClickListener(new OnBtnLongClickListener() {
            @Override
            public void onBtnLongClick(int btnID) {
                // A long press bypasses the counter and sends operation 13 for that button.
                sendKeyOperation(btnID, 13);
            }
        }
        );
        // Initial labels are drawn only after the view and both listeners are in place.
        refreshView();
    }

    private void afterRefresh() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_four_key;
    }

}
