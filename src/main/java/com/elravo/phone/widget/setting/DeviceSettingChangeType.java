/*
 * Lets the user switch one device to another type from a bottom wheel list and sends the change to
 * the server. A click opens the wheel dialog, which is built once and preselected from the
 * device's current type. Picking an entry dismisses the dialog, stores the pick in wheelValue and
 * calls changeDeviceType. When that request succeeds, getDeviceData fetches the device again by
 * serial number, replaces the local database record with the reply and posts four events so other
 * screens refresh. The wait dialog stays up across both requests and is closed by whichever
 * callback ends the flow.
 */
package com.elravo.phone.widget.setting;

import com.lxj.xpopup.XPopup;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.WheelValueBean;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.event.DeviceTypeChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.dialog.BottomWheelViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class DeviceSettingChangeType extends SettingBar implements View.OnClickListener {


    /**
     * Created on the first click and reused afterwards, so the list from getData is built only
     * once for each row.
     */
    private BottomWheelViewDialog wheelDialog;
    /**
     * The last pick from the wheel. It is null until the user picks, and it must be set before
     * changeDeviceType runs.
     */
    private WheelValueBean wheelValue;
    private DeviceBean deviceBean;
    private AppActivity activity;

    public DeviceSettingChangeType(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public DeviceSettingChangeType(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingChangeType(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingChangeType(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.deviceBean = deviceBean;
        this.activity = context;

        setLeftText(R.string.device_protocol_switching);

        setOnClickListener(this::onClick);
    }

    private void changeDeviceType() {

        // The value sent is the key half of a getData entry, such as "smoke_alarm", not the
        // translated label.
        String type = wheelValue.getValue();

        // The request start is passed to the base callback, which shows the wait dialog.
        LLHttpManager.changeDeviceType(activity, deviceBean.getDeviceSerialNo(), type, new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // The wait dialog is not closed here; getDeviceData's callbacks close it once the
                // refetch ends.
                super.onSucceed(result);
                getDeviceData();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // On failure no refetch happens, so the local record keeps the old type.
                hideWaitDialog();
            }

        });
    }


    private void hideWaitDialog() {
        // Only an AppActivity context has a wait dialog to close; any other context is left alone.
        if (getContext() != null && getContext() instanceof AppActivity) {
            ((AppActivity) getContext()).hideWaitDialog();
        }
    }

    private void showWheelDialog() {
        if (wheelDialog == null) {
            wheelDialog = new BottomWheelViewDialog(activity, getData());
            wheelDialog.setLabel(getResources().getString(R.string.device_protocol_switching));
            wheelDialog.setDialogClickListener(new BottomWheelViewDialog.OnWheelValueSelectedListener() {
                @Override
                public void onValueSelected(WheelValueBean wheelValue) {
                    wheelDialog.dismiss();
                    DeviceSettingChangeType.this.wheelValue = wheelValue;
                    changeDeviceType();
                }
            });
            // Back press dismisses the popup and dragging is enabled; show is later called on
            // wheelDialog itself, not on anything returned here.
            XPopup.Builder builder = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true);
            builder.asCustom(wheelDialog);
        }
        // Runs on every open, turning the type number into text (for example, 5 becomes "5"). It
        // is read from the constructor's deviceBean, which the refetch does not replace.
        wheelDialog.setCurItem(deviceBean.getDeviceType() + "");
        wheelDialog.show();
    }

    /**
     * Pairs the two arrays by index: i = 5 yields the label of R.string.smoke_alarm with the value
     * "smoke_alarm". The loop runs to hints.length, so both arrays must keep the same length and
     * order.
     */
    private List<WheelValueBean> getData() {

        String[] hints = new String[]{
                "human_body_sensor2",
                "infrared_contrast",
                "toxic_gas",
                "vibration_sensing",
                "infrared_curtain",
                "smoke_alarm",
                "trigger_switch",
                "alarm_switch",
                "human_body_sensor_radar",
                "door_contact"
        };

        int[] texts = new int[]{
                R.string.human_body_sensor2,
                R.string.infrared_contrast,
                R.string.toxic_gas,
                R.string.vibration_sensing,
                R.string.infrared_curtain,
                R.string.smoke_alarm,
                R.string.trigger_switch,
                R.string.alarm_switch,
                R.string.human_body_sensor_radar,
                R.string.door_contact
        };

        List<WheelValueBean> wheelValues = new ArrayList<>();
        for (int i = 0; i < hints.length; i++) {
            WheelValueBean wheelValue = new WheelValueBean(getResources().getString(texts[i]), hints[i]);
            wheelValues.add(wheelValue);
        }
        return wheelValues;
    }


    private void getDeviceData() {
        LLHttpManager.getDeviceBySerialNo(activity, deviceBean.getDeviceSerialNo(), new HttpCallback<HttpData<DeviceBean>>(activity) {
            // Left empty without calling super, so this second request does not open another wait
            // dialog.
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<DeviceBean> result) {
                super.onSucceed(result);

                // Deleting the old record and then saving the reply replaces the cached device
                // with the server's copy.
                DeviceDBManager.getInstance(getContext()).deleteDevice(deviceBean);
                DeviceDBManager.getInstance(getContext()).saveDevice(result.getData());

                // All four events take the serial number, room and favourite flag from the
                // constructor's deviceBean, not from the reply.
                EventBus.getDefault().post(new DeviceItemChangeEvent(deviceBean.getRoomSerialNo(),deviceBean.getDeviceSerialNo(),deviceBean.getIsFavourite()));
                EventBus.getDefault().post(new DeviceDetailChangeEvent(deviceBean.getDeviceSerialNo()));
                EventBus.getDefault().post(new DeviceTypeChangeEvent(deviceBean.getDeviceSerialNo()));
                EventBus.getDefault().post(new RefreshDeviceListEvent());
                activity.toast(R.string.reset_success);
                hideWaitDialog();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideWaitDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        showWheelDialog();
    }
}
