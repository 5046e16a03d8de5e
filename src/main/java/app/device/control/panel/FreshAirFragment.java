/*
 * Drives a fresh-air device panel made of a power switch, a supply wind-speed bar, an optional
 * exhaust-speed bar and a horizontal list of modes. initView loads control data for the device
 * type, whose speed and mode lists map bar steps and list rows to device values; it then wires the
 * listeners and calls refreshView. Each user action sends one key inside a "status" map through
 * LLHttpManager.operationDevice. On success the device model is updated, saved through
 * DeviceDBManager, and postLocalChange is called. refreshView redraws everything from the device
 * model, and its layout depends on whether the control data has an exhaust-speed list.
 */
package app.device.control.panel;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.device.condition.display.DeviceType;
import app.ui.adapter.ModeValueAdapter;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.FreshAirSwitchView;
import com.elravo.phone.widget.WindSpeedSeekBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class FreshAirFragment extends BaseDeviceFragment {

    private TextView freshAirLabel;
    private TextView exhaustWindLabel;
    private FreshAirSwitchView freshAirSwitch;
    private View windSpeedContainer;
    private WindSpeedSeekBar windSpeedSeekBar;
    private WindSpeedSeekBar exhaustSeekBar;
    private RecyclerView modeRecyclerView;

    private ModeValueAdapter modeAdapter;

    /**
     * Loaded once in initView from ControlDataLoader for the device type; controlData holds the
     * speed and mode lists that every step and name lookup below reads.
     */
    private ControlDataFreshAirBean controlDataBean;
    private ControlDataFreshAirBean.ControlData controlData;

    public static FreshAirFragment newInstance() {
        return new FreshAirFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_air;
    }

    /**
     * The switch's state is set first because selectModeValue returns early unless the switch
     * reports open. When open, the row matching the device's mode is reselected; when closed, the
     * adapter's selection is cleared.
     */
    private void applyOpenState(boolean isOpen) {
        freshAirSwitch.setOpenState(isOpen);
        windSpeedSeekBar.setOpenState(isOpen);
        exhaustSeekBar.setOpenState(isOpen);
        if (isOpen) {
            selectModeValue(device.getMode());
        } else {
            modeAdapter.clearSelection();
        }
    }

    /**
     * Selects the first row whose value equals the given mode and stops there; nothing changes
     * when the switch is closed or the adapter has no data.
     */
    private void selectModeValue(Integer value) {
        if (!freshAirSwitch.isOpen() || modeAdapter.getData() == null) {
            return;
        }
        for (int i = 0; i < modeAdapter.getData().size(); i++) {
            // This compares an int from getValue() with an Integer, so the Integer is unboxed; a
            // null mode matches no row.
            if (value != null && modeAdapter.getData().get(i).getValue() == value) {
                modeAdapter.selectIndex(i);
                break;
            }
        }
    }

    /**
     * Asks for the opposite of what the switch shows: an open switch sends power 0 and a closed
     * one sends 1. The switch listener restores the pre-tap state before calling here, so a tap on
     * a closed switch sends 1.
     */
    private void sendPowerToggle() {
        Map<String, Object> status = new HashMap<>();
        status.put("power", !freshAirSwitch.isOpen() ? 1 : 0);

        Map<String, Object> statusWrapper = new HashMap<>();
        statusWrapper.put("status", status);

        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(), device.getDeviceSerialNo(),
                statusWrapper, new HttpCallback<HttpData<Void>>(null) {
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

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // The requested state: the house's push of it may have redrawn the switch first.
                        device.setIsOpen(status.get("power").equals(1));
                        // applyOpenState redraws the switch, both bars and the mode selection from
                        // the new state before the device is saved.
                        applyOpenState(device.getIsOpen());
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
        );
    }

    /**
     * Sends either the exhaust speed or the supply speed under its own key, never both, and the
     * same flag picks which device field is updated on success. A failure shows a toast only.
     */
    private void sendSpeed(int speed, boolean isExhaust) {
        Map<String, Object> status = new HashMap<>();
        if (isExhaust) {
            status.put("exhaustspeed", speed);
        } else {
            status.put("windspeed", speed);
        }

        Map<String, Object> statusWrapper = new HashMap<>();
        statusWrapper.put("status", status);

        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(), device.getDeviceSerialNo(),
                statusWrapper, new HttpCallback<HttpData<Void>>(null) {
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

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        if (isExhaust) {
                            device.setExhaustSpeed(speed);
                        } else {
                            device.setWindSpeed(speed);
                        }
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
        );
    }

    /**
     * The click handler has already selected the row before this request runs; on success only the
     * device's mode is stored.
     */
    private void sendMode(int mode) {
        Map<String, Object> status = new HashMap<>();
        status.put("mode", mode);

        Map<String, Object> statusWrapper = new HashMap<>();
        statusWrapper.put("status", status);

        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(), device.getDeviceSerialNo(),
                statusWrapper, new HttpCallback<HttpData<Void>>(null) {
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

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        device.setMode(mode);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
        );
    }

    /**
     * Turns a speed value into display text by looking up the matching entry's name as a string
     * resource in the app package. A null value or a null or empty list gives null, and a value
     * with no match falls back to the first entry. Example: entries valued 1, 2, 3 and speed 5
     * gives the first entry's text.
     */
    private String getSpeedName(Integer speedValue, boolean isExhaust) {
        if (speedValue == null) {
            return null;
        }
        List<DeviceModeValue> mWindSpeedList;
        if (isExhaust) {
            mWindSpeedList = controlData.getExhaustspeed();
        } else {
            mWindSpeedList = controlData.getWindspeed();
        }
        if (mWindSpeedList == null || mWindSpeedList.size() == 0) {
            return null;
        }
        for (int i = 0; i < mWindSpeedList.size(); i++) {
            if (mWindSpeedList.get(i).getValue() == speedValue) {
                int resId = getResources().getIdentifier(
                        mWindSpeedList.get(i).getName(), "string",
                        getContext().getPackageName()
                );
                return getResources().getString(resId);
            }
        }
        // No entry matched, so the first entry's name is used; the check above has already ensured
        // the list is not empty.
        int resId = getResources().getIdentifier(
                mWindSpeedList.get(0).getName(), "string",
                getContext().getPackageName()
        );
        return getResources().getString(resId);
    }

    /**
     * Maps a speed value to its index in the list, which is the bar step. Example: entries valued
     * 1, 2, 3 and speed 3 gives step 2. A null value, a null or empty list, or an unmatched value
     * each give step 0.
     */
    private int getSpeedStep(Integer speedValue, boolean isExhaust) {
        if (speedValue == null) {
            return 0;
        }
        List<DeviceModeValue> mWindSpeedList;
        if (isExhaust) {
            mWindSpeedList = controlData.getExhaustspeed();
        } else {
            mWindSpeedList = controlData.getWindspeed();
        }
        if (mWindSpeedList == null || mWindSpeedList.size() == 0) {
            return 0;
        }
        for (int i = 0; i < mWindSpeedList.size(); i++) {
            if (mWindSpeedList.get(i).getValue() == speedValue) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Works the other way from getSpeedStep: it returns the value at index step as a string, or
     * null when step is null or not below the list size. Example: entries valued 1, 2, 3 and step
     * 1 gives "2".
     */
    private String getSpeedValueAt(Integer step, boolean isExhaust) {
        if (step == null) {
            return null;
        }
        List<DeviceModeValue> mWindSpeedList;
        if (isExhaust) {
            mWindSpeedList = controlData.getExhaustspeed();
        } else {
            mWindSpeedList = controlData.getWindspeed();
        }

        for (int i = 0; i < mWindSpeedList.size(); i++) {
            if (i == step) {
                return mWindSpeedList.get(i).getValue() + "";
            }
        }
        return null;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Only the LANSHE_FRESHAIR type shows a value on the switch: its ambient temperature
        // followed by °C.
        freshAirSwitch.setEnabled(true);
        if (DeviceType.LANSHE_FRESHAIR.stringType.equals(device.getDeviceType())) {
            freshAirSwitch.setHasValue(true);
            freshAirSwitch.setValue(device.getAmbienttemperature() + "°C");
        } else {
            freshAirSwitch.setHasValue(false);
        }
        freshAirSwitch.setSpeedName(getSpeedName(device.getWindSpeed(), false));

        // Redraws the open state and the mode selection before the bars are configured.
        applyOpenState(device.getIsOpen());
        // With no supply-speed list, the bar and the fresh-air label are hidden. Otherwise the
        // bar's step count is the list size, and its step is the index of the device's wind speed.
        if (controlData != null && controlData.getWindspeed() != null && controlData.getWindspeed().size() > 0) {
            windSpeedSeekBar.setVisibility(View.VISIBLE);
            windSpeedSeekBar.setStep(getSpeedStep(device.getWindSpeed(), false));
            windSpeedSeekBar.setWindSpeedTotalStep(controlData.getWindspeed().size());
        } else {
            freshAirLabel.setVisibility(View.GONE);
            windSpeedSeekBar.setVisibility(View.GONE);
        }
        // An exhaust list makes the two bars share the space. The supply bar is drawn smaller
        // (dp_6 line, dp_22 bar, dp_36 thumb) and gets its thumb drawables and a dp_8 bottom
        // padding, and the exhaust label and bar are shown. This branch shows the fresh-air label
        // even if the branch above hid it.
        if (controlData != null && controlData.getExhaustspeed() != null && controlData.getExhaustspeed().size() > 0) {
            freshAirLabel.setVisibility(View.VISIBLE);

            windSpeedSeekBar.setLineHeight(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_6));
            windSpeedSeekBar.setWindSpeedBarHeight(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_22));
            windSpeedSeekBar.setWindSpeedBarThumbHeight(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_36));
            windSpeedSeekBar.setThumbDrawables(R.attr.icon_devicecontrol_freshair_exhaustair, R.attr.icon_devicecontrol_freshair_exhaustair_close);
            // Only the bottom padding changes; the left, top and right padding are kept as they
            // are.
            windSpeedContainer.setPadding(
                    windSpeedContainer.getPaddingLeft(), windSpeedContainer.getPaddingTop(),
                    windSpeedContainer.getPaddingRight(), getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_8)
            );

            exhaustWindLabel.setVisibility(View.VISIBLE);
            exhaustSeekBar.setVisibility(View.VISIBLE);
            exhaustSeekBar.setStep(getSpeedStep(device.getExhaustSpeed(), true));
            exhaustSeekBar.setWindSpeedTotalStep(controlData.getExhaustspeed().size());
        } else {
            // Without an exhaust list the supply bar is drawn larger (dp_7 line, dp_40 bar and
            // thumb). Its container's bottom padding is dp_18 when the mode list has rows and
            // dp_48 when it has none. controlData is assigned only in initView, so each refresh
            // takes the same branch.
            freshAirLabel.setVisibility(View.GONE);

            windSpeedSeekBar.setLineHeight(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_7));
            windSpeedSeekBar.setWindSpeedBarHeight(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_40));
            windSpeedSeekBar.setWindSpeedBarThumbHeight(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_40));
            if (modeAdapter.getItemCount() > 0) {
                windSpeedContainer.setPadding(
                        windSpeedContainer.getPaddingLeft(), windSpeedContainer.getPaddingTop(),
                        windSpeedContainer.getPaddingRight(), getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_18)
                );
            } else {
                windSpeedContainer.setPadding(
                        windSpeedContainer.getPaddingLeft(), windSpeedContainer.getPaddingTop(),
                        windSpeedContainer.getPaddingRight(), getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_48)
                );
            }
            exhaustWindLabel.setVisibility(View.GONE);
            exhaustSeekBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView() {
        super.initView();
        freshAirLabel = findViewById(R.id.tv_fresh_air);
        exhaustWindLabel = findViewById(R.id.tv_exhaust_wind);
        freshAirSwitch = findViewById(R.id.fresh_air_switch_view);
        windSpeedContainer = findViewById(R.id.wind_speed_seek_bar_container);
        windSpeedSeekBar = findViewById(R.id.wind_speed_seek_bar);
        exhaustSeekBar = findViewById(R.id.exhaust_wind_speed_seek_bar);
        modeRecyclerView = findViewById(R.id.mode_value_recycler_view);

        // The control data must load before the listeners and adapter below, which read
        // controlData; the adapter's rows come from its mode list.
        controlDataBean = ControlDataLoader.load(getContext(),
                device.getDeviceType(), ControlDataFreshAirBean.class);
        controlData = controlDataBean.getControlData();

        freshAirSwitch.setOnChangeListener(new FreshAirSwitchView.OnChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                // The switch is put back to its pre-tap state, so it changes only when the request
                // succeeds and applyOpenState redraws it. sendPowerToggle then reads that restored
                // state to choose the power value.
                freshAirSwitch.setOpenState(!isOpen);
                sendPowerToggle();
            }
        });

        windSpeedSeekBar.setOnSeekBarChangeListener(new WindSpeedSeekBar.OnStepChangeListener() {
            @Override
            public void onStepChanged(int stepValue) {
                // Steps at or past the end of the supply list send nothing. The switch shows the
                // new speed name at once, before the request is answered.
                if (controlData.getWindspeed() == null ||
                        stepValue >= controlData.getWindspeed().size()) {
                    return;
                }
                // 更新风速UI显示
                int resId = getResources().getIdentifier(
                        controlData.getWindspeed().get(stepValue).getName(), "string",
                        getContext().getPackageName()
                );
                freshAirSwitch.setSpeedName(getString(resId));
                sendSpeed(controlData.getWindspeed().get(stepValue).getValue(), false);
            }
        });

        exhaustSeekBar.setOnSeekBarChangeListener(new WindSpeedSeekBar.OnStepChangeListener() {
            @Override
            public void onStepChanged(int stepValue) {
                // A step at or past the end of the exhaust list sends nothing; otherwise that
                // entry's value is sent as the exhaust speed.
                if (controlData.getWindspeed() == null ||
                        stepValue >= controlData.getExhaustspeed().size()) {
                    return;
                }
                sendSpeed(controlData.getExhaustspeed().get(stepValue).getValue(), true);
            }
        });

        modeAdapter = new ModeValueAdapter(getContext());
        modeAdapter.setData(controlData.getMode());
        modeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // With the device off, a tap only shows a toast: no row is selected and no request
                // is sent.
                if (!freshAirSwitch.isOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }
                modeAdapter.selectIndex(position);
                DeviceModeValue item = modeAdapter.getData().get(position);
                sendMode(item.getValue());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        modeRecyclerView.setLayoutManager(layoutManager);
        modeRecyclerView.setAdapter(modeAdapter);

        // Runs last, after the adapter is attached, because refreshView reads modeAdapter for its
        // selection and item count.
        refreshView();

    }
}
