/*
 * Shows a device's sensitivity radius as a settings row and lets the user choose a new one from a
 * bottom wheel dialog. The constructor reads the current radius from the device's state data and
 * shows it with an "m" suffix. A tap opens the dialog, which is built on the first tap and reused
 * after that. Picking a value stores it in wheelValue and sends it to the server. Only on success
 * is the device bean changed, saved to the local database, relabelled and announced with a
 * DeviceTypeChangeEvent.
 */
package com.elravo.phone.widget.setting;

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

import com.lxj.xpopup.XPopup;

public class DeviceSettingSensitivityRange extends SettingBar
        implements View.OnClickListener {
    private BottomWheelViewDialog wheelDialog;
    /**
     * Holds the entry last picked in the dialog. Both the request body and the success callback
     * read it, so it must be set before sendRadiusSetting runs, which the selection listener does.
     */
    private WheelValueBean wheelValue;
    /**
     * Holds the radius read at construction. It formats the initial right text and is the key used
     * to preselect the wheel item.
     */
    private double radius;
    private DeviceBean deviceBean;

    private AppActivity activity;

    public DeviceSettingSensitivityRange(AppActivity activity, DeviceBean deviceBean) {
        this(activity, null, deviceBean);
    }

    public DeviceSettingSensitivityRange(AppActivity activity, AttributeSet attrs, DeviceBean deviceBean) {
        this(activity, attrs, 0, deviceBean);
    }

    public DeviceSettingSensitivityRange(AppActivity activity, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(activity, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingSensitivityRange(@NonNull AppActivity activity, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(activity, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        this.activity = activity;
        setLeftText(R.string.device_setting_sensitivity_range);
        // A double concatenated with "m" prints its Java string form, so a radius of 2 shows as
        // "2.0m".
        radius = deviceBean.getStateData().getSettings().getRadius();



        setRightText(radius + "m");
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(activity, 12));
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        showWheelDialog();
    }

    private void sendRadiusSetting() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> settings = new HashMap<>();
        // Sends the value string as it is, so picking "2.5" produces the body
        // {"settings":{"radius":"2.5"}}.
        settings.put("radius", wheelValue.getValue());
        map.put("settings", settings);
        LLHttpManager.sendDeviceSetting(activity, deviceBean.getDeviceSerialNo(), map, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {
            @Override
            public void onStart(Call call) {
                // The wait dialog is shown only when this view's context really is an AppActivity,
                // because only that type has the method.
                if (getContext()!=null && getContext() instanceof AppActivity)
                    ((AppActivity)getContext()).showWaitDialogDelayed(getResources().getString(R.string.setting));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Hides the wait dialog again. Nothing local needs undoing here, since the bean is
                // changed only in onSucceed.
                dismissWaitDialog();
            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                super.onSucceed(result);
                dismissWaitDialog();

                // Parses the same string that was sent, so "2.5" is stored as 2.5 and the local
                // copy matches what the server accepted.
                deviceBean.getStateData().getSettings().setRadius(Double.parseDouble(wheelValue.getValue()));
                DeviceDBManager.getInstance(getContext()).saveDevice(deviceBean);
                setRightText(wheelValue.getLabel());
                EventBus.getDefault().post(new DeviceTypeChangeEvent(deviceBean.getDeviceSerialNo()));
                ToastUtils.show(R.string.set_success);
            }
        });
    }


    private void dismissWaitDialog() {
        if (getContext()!=null && getContext() instanceof AppActivity)
            ((AppActivity)getContext()).hideWaitDialog();
    }


    private void showWheelDialog() {
        // The dialog is built only once. isDestroyOnDismiss(false) below keeps it usable for later
        // taps.
        if (wheelDialog == null) {
            wheelDialog = new BottomWheelViewDialog(activity, getData());
            wheelDialog.setLabel(getResources().getString(R.string.device_setting_sensitivity_range));
            wheelDialog.setDialogClickListener(new BottomWheelViewDialog.OnWheelValueSelectedListener() {
                @Override
                public void onValueSelected(WheelValueBean valueBean) {
                    wheelDialog.dismiss();
                    wheelValue = valueBean;
                    sendRadiusSetting();

                }
            });
            // asCustom attaches the builder's options, such as dismissing on an outside touch, to
            // wheelDialog. The builder's return value is not needed.
            new XPopup.Builder(getContext()).dismissOnTouchOutside(true).isDestroyOnDismiss(false).asCustom(wheelDialog);
        }
        // Preselects by string, for example "2.0". This matches an entry only if it is formatted
        // the same way as the value strings from getData.
        wheelDialog.setCurItem(""+radius);
        wheelDialog.show();
    }

    private List<WheelValueBean> getData() {
        List<WheelValueBean> list = new ArrayList<>();

        for (int i =0 ; i<4; i++) {
            // For i from 0 to 3 this gives 1.5, 2.0, 2.5 and 3.0. Each entry has the label "1.5m"
            // and so on, and a value such as "1.5".
            double value = 1.5 + (i * 0.5);
            WheelValueBean wheelValueBean = new WheelValueBean(value + "m", value+"");
            list.add(wheelValueBean);
        }
        return list;
    }
}
