/*
 * A settings row that lets the user pick a calibration offset from a bottom wheel and pushes it to
 * the device. A tap opens a lazily built BottomWheelViewDialog filled by getData; choosing a value
 * stores it in selectedValue and calls sendCalibration through applyCalibration. The request's
 * callback shows a wait dialog on start, hides it on success or failure, and on success writes the
 * value into the bean's settings, saves the bean locally, posts a DeviceTypeChangeEvent and
 * toasts. selectedValue must be set before sendCalibration runs, which the wheel listener
 * guarantees.
 */
package com.elravo.phone.widget.setting;

import com.lxj.xpopup.XPopup;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.data.store.DeviceDBManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.QueryCodeResultBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WheelValueBean;
import com.elravo.phone.event.DeviceTypeChangeEvent;
import com.elravo.phone.ui.dialog.BottomWheelViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * 设备校准值设置
 */
public class DeviceSettingCalibration extends SettingBar implements View.OnClickListener {
    private DeviceBean device;
    private AppActivity activity;
    /**
     * Read once from the bean's state settings in the constructor and used only to preselect the
     * wheel.
     */
    private double currentValue;
    /**
     * Built on the first tap and reused, so its listener and popup setup run only once.
     */
    private BottomWheelViewDialog wheelDialog;
    private WheelValueBean selectedValue;

    public DeviceSettingCalibration(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public DeviceSettingCalibration(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingCalibration(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingCalibration(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;

        setLeftText(R.string.device_setting_calibration);
        currentValue=deviceBean.getStateData().getSettings().getCalibrationvalue();

        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.setRightTextSize(0, DisplayUtils.dp2px(context, 12));

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showCalibrationDialog();
    }

    private void showCalibrationDialog() {
        if (wheelDialog == null) {
            wheelDialog = new BottomWheelViewDialog(activity, getData());
            wheelDialog.setLabel(getResources().getString(R.string.device_setting_calibration));
            wheelDialog.setDialogClickListener(new BottomWheelViewDialog.OnWheelValueSelectedListener() {
                @Override
                public void onValueSelected(WheelValueBean valueBean) {
                    wheelDialog.dismiss();

                    selectedValue = valueBean;
                    applyCalibration(DeviceSettingCalibration.this);
                }
            });

            // Wraps the dialog in an XPopup with back-press dismissal and drag enabled; the
            // returned popup is not kept because show() is called on wheelDialog itself.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(wheelDialog);
        }
        // Formatted the same way as the item strings from getData, e.g. 1.5 becomes "1.5", which
        // equals the temperature sensor item at i = 23.
        wheelDialog.setCurItem("" + currentValue);

        wheelDialog.show();
    }

    private List<WheelValueBean> getData() {
        List<WheelValueBean> data = new ArrayList<>();
        // Always 41 items. Temperature sensors get -10 + 0.5 × i, from -10.0 to 10.0 in steps of
        // 0.5; every other type gets i - 20, from -20.0 to 20.0 in steps of 1. Because offset is a
        // double, labels and values read like "-20.0" and "0.5".
        for (int i = 0; i < 41; i++) {
            double offset=0;
            if (!device.getDeviceType().equals("temperature_sensor")){
                offset=i-20;
            }else {
                offset=-10+0.5*i;
            }
            data.add(new WheelValueBean(offset + "",offset + ""));
        }
        return data;
    }

    /**
     * These static helpers are how the anonymous wheel listener and HTTP callback reach the row's
     * fields and methods.
     */
    private static DeviceBean getDevice(DeviceSettingCalibration deviceSettingCalibration) {
        return deviceSettingCalibration.device;
    }

    private static WheelValueBean getSelectedValue(DeviceSettingCalibration deviceSettingCalibration) {
        return deviceSettingCalibration.selectedValue;
    }

    private static void applyCalibration(DeviceSettingCalibration deviceSettingCalibration) {
        deviceSettingCalibration.sendCalibration();
    }

    private static void onRequestFinished(DeviceSettingCalibration deviceSettingCalibration) {
        deviceSettingCalibration.hideWaitDialog();
    }


    private void sendCalibration() {
        Map<String, Object> parameters = new HashMap<>(1);
        Map<String, Object> settings = new HashMap<>(1);
        // The wheel item's string value is sent as-is, e.g. "0.5"; it is parsed to a double only
        // after success.
        settings.put("calibrationvalue", selectedValue.getValue());
        parameters.put("settings", settings);
        LLHttpManager.sendDeviceSetting(activity, device.getDeviceSerialNo(), parameters, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> data) {
                super.onSucceed(data);
                // The wait dialog is hidden first, so it closes before the local save and event.
                onRequestFinished(DeviceSettingCalibration.this);
                // The bean is updated only here, after the server accepted the value; a failure
                // leaves the stored calibration unchanged.
                getDevice(DeviceSettingCalibration.this).getStateData().getSettings().setCalibrationvalue(Double.parseDouble(getSelectedValue(DeviceSettingCalibration.this).getValue()));
                DeviceDBManager.getInstance(DeviceSettingCalibration.this.getContext()).saveDevice(getDevice(DeviceSettingCalibration.this));
                EventBus.getDefault().post(new DeviceTypeChangeEvent(getDevice(DeviceSettingCalibration.this).getDeviceSerialNo()));
                ToastUtils.show(R.string.set_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                onRequestFinished(DeviceSettingCalibration.this);
            }

            @Override
            public void onStart(Call call) {
                // The wait dialog is shown only when the view's context is an AppActivity;
                // hideWaitDialog applies the same test, so the two stay paired.
                if (DeviceSettingCalibration.this.getContext() == null || !(DeviceSettingCalibration.this.getContext() instanceof AppActivity)) {
                    return;
                }
                AppActivity activity = (AppActivity) DeviceSettingCalibration.this.getContext();
                activity.showWaitDialogDelayed(DeviceSettingCalibration.this.getResources().getString(R.string.setting));
            }

            // Left empty; hiding the wait dialog is done in onSucceed and onFail instead.
            @Override
            public void onEnd(Call call) {

            }
        });
    }

    private void hideWaitDialog() {
        if (getContext() == null || !(getContext() instanceof AppActivity)) {
            return;
        }
        AppActivity activity = (AppActivity) getContext();
        activity.hideWaitDialog();
    }
}
