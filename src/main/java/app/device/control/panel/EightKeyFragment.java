/*
 * Turns the device's custom-key list into labels for an eight-button panel and sends each button
 * gesture to the device through LLHttpManager.operationDevice. Taps are grouped through the
 * fragment's handler: every tap cancels whatever is pending, bumps pressCount and schedules a
 * fresh check, so only the last check runs, 290 ms after the final tap. A long press sends its
 * operation at once. initView must run before refreshView, because refreshView writes labels into
 * the panel view that initView looks up.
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

public final class EightKeyFragment extends CustomKeyFragment {

    /**
     * Taps seen in the current grouping window; only the delayed callback resets it to 0.
     */
    private int pressCount;

    /**
     * Assigned in initView; null before that, so refreshView and onCustomKeysLoaded depend on
     * initView having run.
     */
    private OneTwoThreeFourSixEightNineButtonView keyPanelView;

    public static EightKeyFragment create() {
        return new EightKeyFragment();
    }

    /**
     * Sends {"status": {"key_index": keyIndex, "key_operate": keyOperate}}; the host context must
     * implement LifecycleOwner or the cast throws ClassCastException.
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
                        // The wait dialog is shown only when hosted by an AppActivity; any other
                        // context sends the request without it.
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
        // Labels are rebuilt from the device object each refresh, so a changed key list shows up
        // on the next refreshView.
        onCustomKeysLoaded(device.getDeviceCustomKeys());
        afterRefresh();
    }

    /**
     * 自定义按键信息加载完成回调
     * 后续操作：更新按键文本
     */
    @Override
    public void onCustomKeysLoaded(List<DeviceCustomKeyBean> customKeys) {
        // Every button starts with the shared custom_name text, so a key absent from the list, or
        // a null list, keeps that default.
        String key1Name = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        String key2Name = key1Name;
        String key3Name = key1Name;
        String key4Name = key1Name;
        String key5Name = key1Name;
        String key6Name = key1Name;
        String key7Name = key1Name;
        String key8Name = key1Name;
        if (customKeys != null) {
            for (DeviceCustomKeyBean key : customKeys) {
                // Only indexes "1" to "8" are used and others are skipped; with duplicate indexes
                // the later entry wins. For example, [{"3","Fan"}] sets only the third label to
                // "Fan".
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
                    case "5":
                        key5Name = key.getKeyName();
                        break;
                    case "6":
                        key6Name = key.getKeyName();
                        break;
                    case "7":
                        key7Name = key.getKeyName();
                        break;
                    case "8":
                        key8Name = key.getKeyName();
                        break;
                }
            }
        }

        keyPanelView.setLabels(key1Name, key2Name, key3Name, key4Name, key5Name, key6Name, key7Name, key8Name);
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
                // Removes every pending callback and message on this handler, not only the earlier
                // tap check, so the newest btnID is the one sent.
                getHandler().removeCallbacksAndMessages(null);
                // Count presses within the delay window; 1-3 presses send that count as the operation
                getHandler().postDelayed(() -> {
                    // Worked case: taps on button 2 at 0 ms and 150 ms leave pressCount at 2 and
                    // the check fires at 440 ms, sending (2, 2); a fourth tap inside the window
                    // reaches default and sends nothing.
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
                    // Reset after every check, including counts of 4 or more, so the next tap
                    // starts a new group.
                    pressCount = 0;
                }, 290);
                // The increment happens in this tap call, well before the 290 ms check reads it.
                pressCount++;
            }
        });
        keyPanelView.setOnBtnLongClickListener(new OnBtnLongClickListener() {
            @Override
            public void onBtnLongClick(int btnID) {
                // A long press skips the tap counter and sends operation 13 for that button right
                // away.
                sendKeyOperation(btnID, 13);
            }
        }
        );
        // Draws the initial labels once the view and listeners exist.
        refreshView();
    }

    private void afterRefresh() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_eight_key;
    }

}
