/*
 * Controls a floor-heating device: power, target temperature and mode are each sent with
 * LLHttpManager.operationDevice and, once the server accepts, written to the device object, saved
 * through DeviceDBManager and announced with postLocalChange. initView loads the device type's
 * control data to give the seek bar its temperature range, then refreshView draws temperature and
 * power from the device object. A power change from the seek bar is first undone on screen and
 * only applied when the request succeeds, so the bar shows the accepted state. The mode label and
 * list are hidden, and every mode step checks that modeAdapter and its data are non-null.
 */
package app.device.control.panel;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.DeviceModeAdapter2;

import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.FloorHeatingSeekBar;

import java.util.HashMap;
import java.util.Map;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import okhttp3.Call;

public final class FloorHeatingFragment extends BaseDeviceFragment {

    private FloorHeatingSeekBar tempSeekBar;

    private DeviceModeAdapter2 modeAdapter;
    private RecyclerView modeRecycler;

    private TextView modeLabel;

    /**
     * Control data for the device type, loaded in initView; its limits set the seek bar's range.
     */
    private ControlDataFloorHeatingBean controlDataBean;
    private ControlDataFloorHeatingBean.ControlData controlData;

    public static FloorHeatingFragment create() {
        return new FloorHeatingFragment();
    }

    /**
     * Requests the opposite of what the seek bar currently shows: a closed bar sends power 1, an
     * open bar sends 0.
     */
    private void sendPowerToggle() {
        Map<String, Object> status = new HashMap<>();
        status.put("power", !tempSeekBar.isOpen() ? 1 : 0);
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
                        // Local state changes only after the server accepts, to the requested state
                        // (the house's push of it may have redrawn the seek bar first).
                        device.setIsOpen(status.get("power").equals(1));
                        tempSeekBar.setOpenState(device.getIsOpen());
                        // Done after the seek bar update so the mode selection follows the new
                        // power state; saving and posting come last, once the device object holds
                        // the new value.
                        applyOpenState(device.getIsOpen());
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure nothing local changes, so the seek bar keeps the state
                        // onOpenChanged restored.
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
     * Refused with a toast while the device is off, so no request is made.
     */
    private void sendTemperature(int temp) {
        if (!device.getIsOpen()) {
            ToastUtils.show(R.string.device_off_disable);
            return;
        }

        Map<String, Object> status = new HashMap<>();
        status.put("temperature", temp);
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
                        // Stored on the device only after the server accepts; a failed request
                        // leaves the previous temperature in the device object.
                        device.setTemperature(temp);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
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
     * Same request and success handling as temperature, for the mode value, but without the power
     * check.
     */
    private void sendModeValue(int modeValue) {
        Map<String, Object> status = new HashMap<>();
        status.put("mode", modeValue);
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
                        device.setMode(modeValue);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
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
     * Acts only while the seek bar is open and the adapter has data; the first row whose value
     * equals the given value is selected. With rows valued [0, 1, 2] and value 2, row 2 is
     * selected. If nothing matches, the earlier selection stays.
     */
    private void selectModeValue(Integer value) {
        if (tempSeekBar.isOpen()
                && modeAdapter != null && modeAdapter.getData() != null) {
            for (int index = 0; index < modeAdapter.getData().size(); index++) {
                // value is unboxed; a null mode from the device matches no row.
                if (value != null && modeAdapter.getData().get(index).getValue() == value.intValue()) {
                    modeAdapter.setSelectedPosition(index);
                    break;
                }
            }
        }
    }

    /**
     * Open restores the device's stored mode as the selection; closed clears it. When modeAdapter
     * is null only the seek bar changes.
     */
    private void applyOpenState(boolean isOpen) {
        tempSeekBar.setOpenState(isOpen);
        if (modeAdapter != null && modeAdapter.getData() != null) {
            if (isOpen) {
                selectModeValue(device.getMode());
            } else {
                modeAdapter.clearSelection();
            }
        }
    }

    /**
     * 刷新视图
     */
    @Override
    public void refreshView() {
        super.refreshView();
        tempSeekBar.setEnabled(true);
        // Passes intValue() of the device temperature, so any fractional part is dropped before
        // the bar gets it; a null temperature would throw.
        tempSeekBar.setTemp(Float.valueOf(device.getTemperature().intValue()));
        applyOpenState(device.getIsOpen());
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        super.initView();
        tempSeekBar = findViewById(R.id.floor_heating_seek_bar);
        modeLabel = findViewById(R.id.tv_mode_label);
        modeRecycler = findViewById(R.id.mode_value_recycler_view);
        tempSeekBar.setOnChangeListener(new FloorHeatingSeekBar.OnChangeListener() {
            @Override
            public void onOpenChanged(boolean isOpen) {
                // Undoes the user's toggle on screen; sendPowerToggle then reads this undone state
                // and requests its opposite, which is the state the user chose. Example: switching
                // on gives isOpen true, the bar goes back to closed, and power 1 is sent.
                tempSeekBar.setOpenState(!isOpen);
                sendPowerToggle();
            }

            @Override
            public void onTempChanged(float temp) {
                // Sends only when the released value differs from the temperature in the device's
                // state data: with state 24, a release at 24.0 sends nothing and one at 25.7 sends
                // 25, because the cast truncates.
                if (Float.valueOf(device.getStateData().getStatus().getTemperature().intValue()).floatValue() != temp) {
                    sendTemperature((int) temp);
                }
            }

            @Override
            public void onTempChanging(float temp) {

            }
        });

        //拿到对应的控制数据
        //修改地暖温度范围
        controlDataBean = ControlDataLoader.load(getContext(), device.getDeviceType(), ControlDataFloorHeatingBean.class);
        controlData = controlDataBean.getControlData();
        // The range is set before refreshView so the device temperature is placed within this
        // type's limits.
        tempSeekBar.setTempRange(controlData.getTemperature_min(), controlData.getTemperature_max());
        refreshView();

        // The mode views stay hidden; mode selection code still runs but is guarded by the
        // modeAdapter null checks.
        modeLabel.setVisibility(View.GONE);
        modeRecycler.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_floor_heating;
    }
}
