/*
 * Drives a curtain control panel with two controls: a position slider whose progress runs opposite
 * to the device's stroke percentage, and an angle bar. initView attaches listeners to both
 * controls and then calls refreshView, which paints them from the device's stored state. Each
 * change posts one status key to the device. On success the value is written into device, saved
 * locally and announced through postLocalChange; on failure the position slider is reset from
 * device and a toast is shown.
 */
package app.device.control.panel;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.DeviceDBManager;

import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.KHCurtainSeek;
import com.elravo.phone.widget.StatusSeekBar;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class CurtainFragment extends BaseDeviceFragment {

    private StatusSeekBar angleSeekBar;
    private KHCurtainSeek curtainSeek;

    public static CurtainFragment newInstance() {
        return new CurtainFragment();
    }

    // 设置角度
    private void sendAngle(int angle) {
        Map<String, Object> status = new HashMap<>();
        status.put("angle", angle);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        // The body is {status: {angle: value}}. The context must be a LifecycleOwner, and the wait
        // dialog appears only when the host is an AppActivity.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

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
            public void onSucceed(HttpData<Void> entity) {
                // The angle is stored inside the nested state object, so refreshView reads the new
                // value back from the same place.
                device.getStateData().getStatus().setAngle(angle);
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                curtainSeek.setProgress(100 - device.getStrokePercentage().intValue());
                ToastUtils.show(R.string.exec_failure);
            }

        });

    }

    // 设置行程百分比
    private void sendStrokePercentage(int strokePercentage) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokepercentage", strokePercentage);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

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
            public void onSucceed(HttpData<Void> entity) {
                device.setStrokeStatePercentage(strokePercentage);
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            // Progress is the inverse of stroke percentage, e.g. a stored 30 puts the slider back
            // at 70.
            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                curtainSeek.setProgress(100 - device.getStrokePercentage().intValue());
                ToastUtils.show(R.string.exec_failure);
            }

        });
    }

    @Override
    public void refreshView() {
        super.refreshView();
        DeviceState deviceStateBean = device.getStateData();
        // Stroke percentage is read from the nested status and inverted for the slider, so 25
        // becomes progress 75.
        Float per = Float.valueOf(deviceStateBean.getStatus().getStrokepercentage().intValue());
        curtainSeek.setEnabled(true);
        curtainSeek.setProgress(100 - per.intValue());
        angleSeekBar.setValue(deviceStateBean.getStatus().getAngle());
    }

    @Override
    public void initView() {
        super.initView();
        curtainSeek = findViewById(R.id.curtain_seek);
        angleSeekBar = findViewById(R.id.status_seek_bar);
        curtainSeek.setOnChangeListener(new KHCurtainSeek.ProgressListener() {
            @Override
            public void onTrackingStart() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // Converts slider progress back to stroke percentage, e.g. progress 80 sends 20. A
                // request goes out on every onProgressChanged call, while tracking start and stop
                // do nothing.
                sendStrokePercentage(100 - progress);
            }

            @Override
            public void onTrackingStop(int progress) {

            }
        });
        angleSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.SeekBarListener() {
            @Override
            public void onSeekChanged(int value) {

            }

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekStop(int value) {
                // The angle is sent only when the drag stops, so each gesture makes one request
                // and intermediate values are ignored.
                sendAngle(value);
            }
        });
        // Paints both controls from device once their listeners are attached.
        refreshView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bf_curtain;
    }

}
