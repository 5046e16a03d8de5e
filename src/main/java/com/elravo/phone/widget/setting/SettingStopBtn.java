/*
 * Builds a card with one button whose label is the action it will take: start for a disabled
 * device, stop otherwise. A tap enables the device at once, or shows a confirm dialog before
 * disabling it. Both paths end in setDisabled, which sends the change to the server. Only on
 * success does it update the DeviceBean passed in, the local device store and the label, and post
 * events so other screens reload.
 */
package com.elravo.phone.widget.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.base.DisplayUtils;
import app.data.store.DeviceDBManager;
import app.dialog.ConfirmDialog;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Card-styled stop/start button under a device's settings: stopping asks first; either way the
 * new state goes to the server and, once it answers, to the local store.
 */
public class SettingStopBtn extends ShapeLinearLayout {

    private final AppActivity activity;
    private final DeviceBean deviceBean;
    private final TextView stopButton;

    public SettingStopBtn(AppActivity context, DeviceBean deviceBean) {
        // The card look comes from the shadow style; the layout params below assume the parent is
        // a LinearLayout.
        super(context, null, 0, R.style.shadow_layout_style);
        this.activity = context;
        this.deviceBean = deviceBean;

        // Full width with side and top margins, as a card in a vertical list.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(context, 4);
        setPadding(padding, padding, padding, padding);

        LayoutInflater.from(getContext()).inflate(R.layout.device_setting_btn, this, true);
        stopButton = findViewById(R.id.btn);
        // The label is the opposite of the current state, so a disabled device offers start.
        stopButton.setText(deviceBean.getIsDisable() ? R.string.start_using : R.string.stop_using);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean's state at tap time, and setDisabled keeps that state current
                // after each success.
                if (deviceBean.getIsDisable()) {
                    setDisabled(false);
                } else {
                    confirmStop();
                }
            }
        });
    }

    /**
     * Only the right button leads to a change; the left one just closes the dialog.
     */
    private void confirmStop() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
        builder.setRightButtonText(R.string.common_confirm)
                .setContentText(activity.getString(R.string.stop_using_hint))
                .setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseDialog dialog) {
                        dialog.dismiss();
                        setDisabled(true);
                    }
                });
        builder.show();
    }

    private void setDisabled(boolean disable) {
        // The request takes an enable list and a disable list; this device's serial goes into one,
        // and the other is sent empty.
        List<String> enableList = new ArrayList<>();
        List<String> disableList = new ArrayList<>();
        (disable ? disableList : enableList).add(deviceBean.getDeviceSerialNo());
        // The callback is bound to the activity, so the activity's lifecycle governs the request.
        LLHttpManager.updateDeviceEables(activity, enableList, disableList, new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                // The bean is the caller's object, so whoever holds it sees the new state too.
                deviceBean.setIsDisable(disable);
                DeviceDBManager.getInstance(getContext()).setDisabled(deviceBean.getDeviceSerialNo(), disable);
                stopButton.setText(disable ? R.string.start_using : R.string.stop_using);
                // Both events are posted after the store write, so listeners that reload read the
                // new value.
                EventBus.getDefault().post(new RefreshDeviceListEvent(deviceBean.getRoomSerialNo(), deviceBean.getIsFavourite()));
                EventBus.getDefault().post(new DeviceDetailChangeEvent(deviceBean.getDeviceSerialNo()));
            }
        });
    }
}
