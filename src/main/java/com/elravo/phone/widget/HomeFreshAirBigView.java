/*
 * Provides the large fresh-air card. A step view picks the wind speed, and the allowed values come
 * from control data loaded for the device type on each refresh. Step positions map to wind-speed
 * values by list index. The chosen value is sent by sendWindSpeed, and the mode label updates
 * before the reply. A failure rolls the label and the step back to the status captured by refresh.
 * Power goes through the base sendStatus and comes back via applySwitch.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;

import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeFreshAirBigView extends HomeDeviceBaseView {

    private TextView modeText;
    private TextView closeText;
    private StepView stepView;

    private List<DeviceModeValue> modes;
    private List<DeviceModeValue> windSpeeds;
    private float temperatureMin;
    private float temperatureMax;

    private DeviceState deviceState;
    private DeviceState.StatusDTO status;

    public HomeFreshAirBigView(Context context) {
        super(context, null);
    }

    public HomeFreshAirBigView(Context context, int type) {
        super(context, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_big_fresh_air_item;
    }

    /**
     * Looks the value up in windSpeeds, not in modes, and returns the matching entry's name
     * resolved as a string resource. A null value, an empty list or no match returns null. Entry
     * names must match string resource names in this package.
     */
    private String getModeName(Integer mode) {
        if (mode == null || windSpeeds == null || windSpeeds.size() == 0) {
            return null;
        }

        for (DeviceModeValue m : windSpeeds) {
            // The Integer mode is unboxed here, so a null mode is returned early above.
            if (m.getValue() == mode) {
                int identifier = getResources().getIdentifier(m.getName(), "string", getContext().getPackageName());
                return getResources().getString(identifier);
            }
        }
        return null;
    }

    /**
     * Turns a wind-speed value into its step position. With values 10, 20 and 30, for example, 20
     * gives 1. A null value, no list, or an unknown value such as 40 all give 0, the first step.
     */
    private int getWindSpeedIndex(Integer data) {
        if (data == null) {
            return 0;
        }

        if (windSpeeds == null || windSpeeds.size() == 0) {
            return 0;
        }


        for (int i = 0; i < windSpeeds.size(); i++) {
            DeviceModeValue m = windSpeeds.get(i);
            if (m.getValue() == data.intValue()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The step view is enabled only while the device is on, and the close label replaces the mode
     * label while it is off.
     */
    private void setStatusBySwitch(boolean open) {
        stepView.setEnabled(open);
        if (open) {
            closeText.setVisibility(View.GONE);
            modeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.VISIBLE);
            modeText.setVisibility(View.GONE);
        }
    }

    /**
     * Inverse of getWindSpeedIndex: in the same example, position 2 gives 30, while null or a
     * position outside the list gives 0. windSpeeds is read without a null check, so
     * loadControlData must already have run.
     */
    private int stepToWindSpeed(Integer data) {
        if (data == null) {
            return 0;
        }

        for (int i = 0; i < windSpeeds.size(); i++) {
            if (i == data.intValue()) {
                DeviceModeValue m = windSpeeds.get(i);
                return m.getValue();
            }
        }

        return 0;
    }

    /**
     * Runs on every refresh and replaces modes, windSpeeds and the temperature limits with those
     * for the device's current type.
     */
    private void loadControlData() {
        ControlDataFreshAirBean controlData = ControlDataLoader.load(getContext(), device.getDeviceType(), ControlDataFreshAirBean.class);
        ControlDataFreshAirBean.ControlData data = controlData.getControlData();

        modes = data.getMode();
        windSpeeds = data.getWindspeed();

        temperatureMin = data.getTemperature_min();
        temperatureMax = data.getTemperature_max();
    }

    /**
     * Sends {"status": {"windspeed": ws}} to the single-device endpoint. On success it stores the
     * value on the device and saves it.
     */
    private void sendWindSpeed(int ws) {
        Map<String, Object> wsMap = new HashMap();
        wsMap.put("windspeed", ws);
        Map<String, Object> params = new HashMap();
        params.put("status", wsMap);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onStart(Call call) {
                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                    }
                }
            }

            @Override
            public void onEnd(Call call) {

                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ((AppActivity) getContext()).hideWaitDialog();
                    }
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                device.setWindSpeed(ws);
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
            }

            @Override
            public void onFail(Exception e) {
                // Rolls back to the status wind speed from the last refresh, overwriting the label
                // that onStepChanged set early.
                Integer ws = getStatus(HomeFreshAirBigView.this).getWindspeed();

                String modeName = getModeNameOf(HomeFreshAirBigView.this, ws);
                getModeText(HomeFreshAirBigView.this).setText(modeName);
                getStepView(HomeFreshAirBigView.this).setStep((float) getWindSpeedIndexOf(HomeFreshAirBigView.this, ws));

                ToastUtils.show(R.string.exec_failure);
            }
        });
    }

    @Override
    public void initView() {
        // Must come before super.initView, which runs from the base constructor and hides
        // valueText for big cards.
        setBigView(true);

        super.initView();

        modeText = findViewById(R.id.tv_speed_mode);
        closeText = findViewById(R.id.tv_close);
        stepView = findViewById(R.id.step_view);
        stepView.setStepChangeLister(new StepView.OnStepChangeListener() {
            @Override
            public void onStepChanged(float position) {
                // Blocks step changes while the device is off, on top of the step view being
                // disabled in that state.
                if (!device.getIsOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }

                // The float position is truncated to a whole step, e.g. 1.0 becomes 1, and then
                // mapped to its wind-speed value.
                int ws = stepToWindSpeed((int) position);
                String modeName = getModeNameOf(HomeFreshAirBigView.this, ws);
                getModeText(HomeFreshAirBigView.this).setText(modeName);

                // The label already shows the new speed before the server answers.
                applyWindSpeed(HomeFreshAirBigView.this, ws);
            }
        });

    }

    @Override
    public void applySwitch(boolean open) {
        setStatusBySwitch(open);

        device.setIsOpen(open);
        DeviceDBManager.getInstance(getContext()).saveDevice(device);
    }

    @Override
    public void refresh() {
        // Order matters here. The control data must load before the mode name and step count are
        // taken from windSpeeds, and status must be captured before a failed send reads it.
        super.refresh();

        loadControlData();

        deviceState = device.getStateData();
        status = deviceState.getStatus();

        String modeName = getModeName(device.getWindSpeed());
        modeText.setText(modeName);

        // The step count equals the number of allowed wind speeds, so step i maps to windSpeeds
        // entry i.
        stepView.setStepNum(windSpeeds.size());
        stepView.setStep((float) getWindSpeedIndex(device.getWindSpeed()));

        setStatusBySwitch(device.getIsOpen());
    }

    public void togglePower() {
        // Sends the inverse of the stored power state. The card changes only after the server
        // confirms, through applySwitch.
        boolean powerOn = !device.getIsOpen();

        Map<String, Object> value = new HashMap();
        value.put("power", powerOn ? 1 : 0);

        sendStatus(value);
    }

    /**
     * These static helpers let the step and send callbacks reach private state through a view
     * reference.
     */
    public static int getWindSpeedValue(HomeFreshAirBigView view, Integer position) {
        return view.stepToWindSpeed(position);
    }

    public static String getModeNameOf(HomeFreshAirBigView view, Integer ws) {
        return view.getModeName(ws);
    }

    public static TextView getModeText(HomeFreshAirBigView view) {
        return view.modeText;
    }

    public static void applyWindSpeed(HomeFreshAirBigView view, int ws) {
        view.sendWindSpeed(ws);
    }

    public static DeviceState.StatusDTO getStatus(HomeFreshAirBigView view) {
        return view.status;
    }

    public static int getWindSpeedIndexOf(HomeFreshAirBigView view, Integer ws) {
        return view.getWindSpeedIndex(ws);
    }

    public static StepView getStepView(HomeFreshAirBigView view) {
        return view.stepView;
    }
}
