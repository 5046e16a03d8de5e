/*
 * Shows a single brightness dial for a light and sends dial changes to the server as power or
 * brightness updates. initView wires the dial's listener and then calls refreshView to show the
 * stored brightness and open state. requestPower and requestLight each send a {status: {key:
 * value}} body to the single-device or group endpoint. On success they update the shared device
 * object, save it and post a local change. A failed brightness change puts the dial back to the
 * stored values.
 */
package app.device.control.panel;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.DeviceDBManager;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.RoundSeekBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class DimmingFragment extends BaseDeviceFragment {

    private RoundSeekBar roundSeekBar;

    public static DimmingFragment newInstance(){
        return new DimmingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dimming;
    }

    @Override
    public void initView(){
        super.initView();
        roundSeekBar = findViewById(R.id.round_seek_bar);
        // A drag that ends at 0 is sent as a power-off; any other end value is sent as a
        // brightness. Nothing is sent during the drag itself, since onProgressChanged is empty.
        roundSeekBar.setOnChangeListener(new RoundSeekBar.ChangeListener() {
            @Override
            public void onProgressEnd(int progress) {
                if (progress == 0){
                    // 开关
                    requestPower(0);
                }else {
                    requestLight(progress);
                }
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStateChanged(boolean isOpen) {
                // Reverts the dial at once. The success path sets the requested state.
                roundSeekBar.setOpenState(!isOpen);
                requestPower(isOpen ? 1 : 0);
            }
        });
        // Runs after the listener is set, so the dial shows the stored state from the start.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        DeviceState deviceStateEntity = device.getStateData();
        // 亮度
        Integer light = deviceStateEntity.getStatus().getLight();
        roundSeekBar.setEnabled(true);
        Float value =  Float.valueOf(light);
        roundSeekBar.setProgress(value.intValue());
        // A stored brightness of 0 shows the dial as closed even when the stored open flag is
        // true.
        roundSeekBar.setOpenState((value == 0) ? false : device.getIsOpen());
    }

    /**
     * 请求灯泡电源请求
     */
    private void requestPower(int power) {

        Map<String, Object> status = new HashMap<>();
        // power is 1 for on and 0 for off; 0 comes either from the toggle or from a drag that ends
        // at 0.
        status.put("power", power);

        Map<String, Object> body = new HashMap<>();
        body.put("status", status);

        // A device group of 0 targets a single device; a group's command goes to the group
        // endpoint under the same serial number.
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                // The wait dialog appears only when the host is an AppActivity; the same check
                // guards hiding it in onEnd.
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // 电源修改成功
                device.setIsOpen(power == 1);
                // The flag is stored before the dial is set from it, and the device is saved and
                // the change posted only on success.
                roundSeekBar.setOpenState(device.getIsOpen());
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // No reset is needed for a toggle, since onStateChanged has already put the dial
                // back.
                ToastUtils.show(R.string.exec_failure);
            }
        };
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        }

    }

    /**
     * 请求灯泡亮度请求
     */
    private void requestLight(int light) {

        Map<String, Object> status = new HashMap<>();
        status.put("light", light);

        Map<String, Object> body = new HashMap<>();
        body.put("status", status);

        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                device.setLight(light);
                // Brightness above 0 counts as on; the open flag and dial change only when this
                // differs from the stored flag, so 0 to 40 switches the light on and 40 to 60 does
                // not touch the flag.
                boolean isOpen = light > 0;
                if (isOpen != device.getIsOpen()){
                    device.setIsOpen(isOpen);
                    roundSeekBar.setOpenState(device.getIsOpen());
                }
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // Restores the dial to the stored brightness, closed when the stored brightness is
                // 0, so the dial matches the device again after a failed change.
                roundSeekBar.setProgress(device.getLight());
                roundSeekBar.setOpenState((device.getLight() == 0) ? false : device.getIsOpen());
                ToastUtils.show(R.string.exec_failure);
            }
        };
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        }

    }
}
