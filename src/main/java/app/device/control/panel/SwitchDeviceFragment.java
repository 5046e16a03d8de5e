/*
 * Shows a single power switch bound to the device's open state. A tap sends the opposite power
 * value, 0 when the switch shows open and 1 when it shows closed. The switch flips only after the
 * server accepts; then the new state is written to the device, saved and announced with
 * postLocalChange. A failed request leaves the switch as it was and shows a toast.
 */
package app.device.control.panel;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.DeviceDBManager;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.SwitchDeviceView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public final class SwitchDeviceFragment extends BaseDeviceFragment {

    public static SwitchDeviceFragment newInstance() {
        return new SwitchDeviceFragment();
    }

    private SwitchDeviceView switchView;

    private void toggleDevicePower() {

        Map<String, Object> status = new HashMap<>();
        // The switch is read when the request is sent, so power is the inverse of what it shows
        // right now: an open switch sends 0.
        status.put("power", switchView.isOpen() ? 0 : 1);

        Map<String, Object> params = new HashMap<>();
        params.put("status", status);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> bean) {
                // The flip happens here and not on tap. The device's open flag is then copied from
                // the switch, so the two match after every confirmed change.
                switchView.setState(!switchView.isOpen());
                device.setIsOpen(switchView.isOpen());
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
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
        return R.layout.fragment_switch_device;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        switchView.setEnabled(true);
        // The switch is set from the device's stored open flag and is enabled on each refresh.
        switchView.setState(device.getIsOpen());
    }

    @Override
    public void initView() {
        super.initView();
        switchView = findViewById(R.id.switch_view);
        switchView.setOnClickListener(new SwitchDeviceView.OnSwitchClickListener() {
            @Override
            public void onSwitchClick() {
                toggleDevicePower();
            }
        });
        refreshView();
    }
}
