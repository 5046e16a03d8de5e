/*
 * Shows a seek bar for a sensor's sensitivity in seconds and sends the chosen value to the device
 * on save. initView builds the bar and must run before initData, which sets the bar from the
 * "value" extra. The sensitivity field is shared: the bar's listener keeps it in step, and save
 * reads it. Only a successful request stores the value in DeviceDBManager and returns it to the
 * caller.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.data.store.DeviceDBManager;

import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.hjq.http.listener.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a sensor's sensitivity, in seconds. Receives "value" and "deviceSerialNo"; saving sends
 * the setting to the device, stores it locally and returns it as the "sensitivity" extra.
 */
public final class SensitivitySettingActivity extends AppActivity {

    /**
     * The bar runs from 0 to MAX_SECONDS - MIN_SECONDS = 59, and progress + MIN_SECONDS maps that
     * back to 1 to 60 seconds.
     */
    public static final int MIN_SECONDS = 1;
    public static final int MAX_SECONDS = 60;

    private SeekBar seekBar;
    private TextView valueView;
    private String deviceSerialNo;
    private int sensitivity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sensitivity_setting;
    }

    @Override
    public void initView() {
        seekBar = findViewById(R.id.seek_bar);
        valueView = findViewById(R.id.tv_value);
        seekBar.setMax(MAX_SECONDS - MIN_SECONDS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This also runs for setProgress calls, but not when the progress is unchanged, so
                // initData sets the field and label itself: a value of 1 leaves progress at 0.
                sensitivity = progress + MIN_SECONDS;
                valueView.setText(sensitivity + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setOnClickListener(R.id.btn_save);
    }

    @Override
    public void initData() {
        deviceSerialNo = getString("deviceSerialNo");
        // Out-of-range values are clamped, so 0 becomes 1 and 90 becomes 60.
        int value = Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, getInt("value")));
        sensitivity = value;
        seekBar.setProgress(value - MIN_SECONDS);
        valueView.setText(value + "s");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        // The value is captured here so the callback stores and returns the value that was sent,
        // even if the bar moves while the request runs.
        final int value = sensitivity;
        Map<String, Object> settings = new HashMap<>();
        settings.put("sensitivity", value);
        // The request body nests the value as {"settings": {"sensitivity": value}}.
        Map<String, Object> params = new HashMap<>();
        params.put("settings", settings);
        LLHttpManager.sendDeviceSetting(this, deviceSerialNo, params, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(this) {
            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> data) {
                DeviceDBManager.getInstance(getContext()).setSensitivity(deviceSerialNo, value);
                Intent result = new Intent();
                result.putExtra("sensitivity", value);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                // On failure nothing is stored locally, and the screen stays open with its value
                // so the user can try again.
                toast(R.string.set_failed);
            }
        });
    }
}
