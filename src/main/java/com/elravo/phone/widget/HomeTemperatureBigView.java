/*
 * Shows and adjusts the set temperature of an air-conditioner or floor-heating device on a large
 * home card. refresh() first loads the device type's control data, which gives the mode list and
 * the min/max range. It then writes the stored temperature and mode name into the text views and
 * enables or disables the controls by power state. The plus and minus buttons read the displayed
 * value, step it by one within the range and send it over HTTP; on success the device is saved to
 * the local database. initView() must run before refresh() or applySwitch(), since both use the
 * views it looks up.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.elravo.api.control.ControlDataLoader;

import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceCategory;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class HomeTemperatureBigView extends HomeDeviceBaseView {
    private View valueLayout;
    private TextView temperatureText;
    private TextView modeText;
    private TextView unit1Text;
    private TextView unit2Text;
    private View subtractButton;
    private View addButton;

    private DeviceState deviceState;
    private List<DeviceModeValue> modes;
    /**
     * Read only by setTempWithTempPerInterval: true rounds to whole degrees, false keeps
     * half-degree steps.
     */
    private boolean integerMode = true;
    /**
     * Set by loadControlData; for device types it does not handle, the range keeps its earlier
     * values, starting at 0.
     */
    private float maxTemperature;
    private float minTemperature;
    /**
     * Cached by refresh(); onFail reads it to restore the text after a failed request.
     */
    private DeviceState.StatusDTO status;

    public HomeTemperatureBigView(Context context) {
        super(context, null);
    }

    public HomeTemperatureBigView(Context context, int type) {
        super(context, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_big_temperature_item;
    }

    @Override
    public void initView() {
        setBigView(true);
        super.initView();
        valueLayout = findViewById(R.id.device_value_layout);
        temperatureText = findViewById(R.id.tv_temp);
        modeText = findViewById(R.id.tv_mode);
        unit1Text = findViewById(R.id.tv_unit1);
        unit2Text = findViewById(R.id.tv_unit2);
        subtractButton = findViewById(R.id.btn_subtract);
        addButton = findViewById(R.id.btn_add);

        subtractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stepTemperature(false);
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stepTemperature(true);
            }
        });
    }

    /**
     * Enables or disables both step buttons and every value text together, so the buttons ignore
     * taps while the device is off.
     */
    private void setStatusBySwitch(boolean isOpen) {
        subtractButton.setEnabled(isOpen);
        addButton.setEnabled(isOpen);
        modeText.setEnabled(isOpen);
        temperatureText.setEnabled(isOpen);
        unit1Text.setEnabled(isOpen);
        unit2Text.setEnabled(isOpen);

    }

    /**
     * Updates the controls first, then persists the open flag to the local database; this sends no
     * request to the device.
     */
    @Override
    public void applySwitch(boolean isOpen) {
        setStatusBySwitch(isOpen);
        device.setIsOpen(isOpen);
        DeviceDBManager.getInstance(getContext()).saveDevice(device);
    }

    private void stepTemperature(boolean add) {
        // The displayed text is the source of the current value. refresh() writes "null" when the
        // status has no temperature, and a tap then does nothing.
        int currentTemperature;
        try {
            currentTemperature = Integer.valueOf(temperatureText.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        String newTextValue;
        // The int value is compared with the float bounds, e.g. with max 30 a shown "29" becomes
        // 30 and is sent, while a shown "30" becomes 31 and the tap is dropped.
        if (add) {
            currentTemperature++;
            if (currentTemperature > maxTemperature) {
                return;
            }
            newTextValue = currentTemperature + "";
        } else {
            currentTemperature--;
            if (currentTemperature < minTemperature) {
                return;
            }
            newTextValue = currentTemperature + "";
        }

        // The text changes before the request finishes; onFail writes back the cached status value
        // if the call fails.
        temperatureText.setText(newTextValue);
        sendTemperature(currentTemperature);

    }

    /**
     * Maps a temperature onto 0..100 across the configured range, e.g. min 16, max 30,
     * temperature 23 gives 50. This divides by zero when min equals max.
     */
    private float toPercent(float temperature) {
        return (temperature - minTemperature) / (maxTemperature - minTemperature) * 100;
    }

    /**
     * Matches the value against the control-data mode list and treats the matching entry's name as
     * a string resource name in this package; no match, a null value or an empty list gives null.
     */
    private String getModeName(Integer v) {
        if (v == null || modes == null || modes.size() == 0) {
            return null;
        }
        for (DeviceModeValue mode : modes) {
            // Integer and int are compared with ==, so the comparison unboxes; a null v is returned
            // early above.
            if (mode.getValue() == v) {
                int resId = getResources().getIdentifier(mode.getName(), "string", getContext().getPackageName());
                return getResources().getString(resId);
            }
        }
        return null;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs before getModeName below so that the mode list and range match the current device
        // type.
        loadControlData();
        deviceState = device.getStateData();
        status = deviceState.getStatus();
        Integer temp = status.getTemperature();
        temperatureText.setText(temp + "");

        String modeName = getModeName(device.getMode());
        // A null or empty name hides the mode label instead of leaving stale text.
        if (TextUtils.isEmpty(modeName)) {
            modeText.setVisibility(GONE);
        } else {
            modeText.setVisibility(VISIBLE);
            modeText.setText(modeName);
        }

        setStatusBySwitch(device.getIsOpen());
    }

    /**
     * Only air-conditioner and floor-heating types are loaded; other types leave modes and the
     * range as they were.
     */
    private void loadControlData() {
        if (DeviceCategory.AIRCONDITIONER.stringType.equals(device.getType())) {
            ControlDataAirConditionerBean dataBean = ControlDataLoader.load(getContext(), device.getDeviceType(), ControlDataAirConditionerBean.class);
            ControlDataAirConditionerBean.ControlData data = dataBean.getControlData();
            modes = data.getMode();
            minTemperature = data.getTemperature_min();
            maxTemperature = data.getTemperature_max();
        } else if (DeviceCategory.FLOORHEATING.stringType.equals(device.getType())) {
            ControlDataFloorHeatingBean dataBean = ControlDataLoader.load(getContext(), device.getDeviceType(), ControlDataFloorHeatingBean.class);
            ControlDataFloorHeatingBean.ControlData data = dataBean.getControlData();
            modes = data.getMode();
            minTemperature = data.getTemperature_min();
            maxTemperature = data.getTemperature_max();
        }
    }

    /**
     * Sends the request body {"status": {"temperature": t}}; the context cast requires the view to
     * live in a LifecycleOwner, or it throws ClassCastException.
     */
    private void sendTemperature(Integer temperature) {
        Map<String, Object> statusMap = new HashMap<>();
        statusMap.put("temperature", temperature);
        Map<String, Object> args = new HashMap<>();
        args.put("status", statusMap);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), args, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onEnd(Call call) {
                if (getContext() == null) return;
                if (getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() == null) return;
                if (getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // The device's temperature is changed only after the server accepts the value, so
                // a failed call leaves the stored value untouched.
                device.setTemperature(temperature);
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
            }

            @Override
            public void onFail(Exception e) {
                // Restore the last known temperature as text
                temperatureText.setText("" + status.getTemperature());
                ToastUtils.show(R.string.exec_failure);
            }
        });

    }

    /**
     * Puts the inverse of the current open flag into the map: 0 while the device is open, 1 while
     * it is closed.
     */
    public void sendPower() {
        Map<String, Object> status = new HashMap<>();
        status.put("power", device.getIsOpen() ? 0 : 1);
    }

    /**
     * Maps a 0..1 fraction onto the range, e.g. min 16, max 30 and progress 0.5 give 23. The
     * result is shown only when it lands on a whole or half degree.
     */
    private void setTempWithTempPerInterval(float progress) {
        BigDecimal bigDecimal = new BigDecimal(minTemperature + progress * (maxTemperature - minTemperature));
        Log.i("kpr", "bigDecimal:" + bigDecimal.floatValue());
        // Whole-degree mode rounds half up, e.g. 22.5 becomes 23.0 and is shown as "23".
        if (integerMode) {
            float temp = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            Log.i("kpr", "temp:" + temp);
            String text;
            String[] temps = String.valueOf(temp).split("\\.");
            if (temps.length == 1 || Objects.equals("0", temps[1])) {
                // Strips the trailing ".0" so whole values show as integers.
                if ((temp * 10 % 10) == 0) {
                    text = (int) temp + "";
                } else {
                    text = temp + "";
                }
                Log.i("kpr", "text:" + text);
                temperatureText.setText(text);
            }
        } else {
            String text;
            // Rounds down to one decimal and shows the value only if the decimal is 0 or 5, e.g.
            // 22.53 shows "22.5" while 22.73 leaves the text unchanged.
            float temp = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            String[] temps = String.valueOf(temp).split("\\.");
            Log.i("kpr", "temp:" + temp);
            if (temps.length == 1 || Objects.equals("0", temps[1]) || (temps.length == 2 && Objects.equals("5", temps[1]))) {

                if ((temp * 10 % 10) == 0) {
                    text = (int) temp + "";
                } else {
                    text = temp + "";
                }
                temperatureText.setText(text);
            }
        }
    }

}
