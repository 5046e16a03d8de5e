/*
 * Shows a delete button for a device: a shadow-styled container laid out like SettingAreaView
 * holding an inflated button labeled delete. Tapping the container asks for confirmation, and
 * confirming calls deleteDevice, which sends the device's serial number to the server. On success
 * it closes the host when that is a DeviceSettingActivity and removes the device from the local
 * database. It then posts list-refresh and detail-change events and shows a toast. The wait dialog
 * shown in onStart is hidden in onEnd.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceDBManager;
import app.dialog.ConfirmDialog;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.ui.activity.DeviceSettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class SettingDeleteBtn extends ShapeLinearLayout {

    private AppActivity activity;
    private TextView deleteButton;
    private DeviceBean deviceBean;
    private BaseDialog deleteDialog;
    /**
     * Kept beside deleteDialog because the listener and content text are set through the builder
     * each time the dialog opens.
     */
    private ConfirmDialog.ConfirmDialogBuilder confirmBuilder;

    public SettingDeleteBtn(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }

    public SettingDeleteBtn(AppActivity context, AttributeSet attrs, DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public SettingDeleteBtn(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, R.style.shadow_layout_style);
        this.activity = context;
        this.deviceBean = deviceBean;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(context, 4);
        setPadding(padding, padding, padding, padding);

        // The inflated layout is attached to this container; the click listener below is set on
        // the container, not on the inner TextView.
        LayoutInflater.from(getContext()).inflate(R.layout.device_setting_btn, this, true);
        deleteButton = findViewById(R.id.btn);
        deleteButton.setText(R.string.delete);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a device bean there is nothing to delete, so no dialog appears.
                if (deviceBean == null) return;
                showConfirmDialog();
            }
        });
    }

    private void deleteDevice() {
        if (deviceBean == null) return;
        // The API takes a list of serial numbers; here it always holds exactly one.
        List<String > deviceSns = new ArrayList<>();
        deviceSns.add(deviceBean.getDeviceSerialNo());
        LLHttpManager.deviceDelete(activity, deviceSns, new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                // finish() only schedules closing the screen, so the cleanup below still runs in
                // this callback; a host of any other type stays open.
                if (activity instanceof DeviceSettingActivity) {
                    activity.finish();
                }
                // The local record is removed only after the server confirms, so a failed request
                // leaves it intact.
                DeviceDBManager.getInstance(getContext()).deleteDevice(deviceBean);
                // RefreshDeviceListEvent carries the deleted device's room serial number and
                // favourite flag; DeviceDetailChangeEvent carries its serial number.
                EventBus.getDefault().post(new RefreshDeviceListEvent(deviceBean.getRoomSerialNo(), deviceBean.getIsFavourite()));
                EventBus.getDefault().post(new DeviceDetailChangeEvent(deviceBean.getDeviceSerialNo()));
                activity.toast(R.string.delete_success);
            }

            @Override
            public void onEnd(Call call) {
                activity.hideWaitDialog();
            }


            @Override
            public void onFail(Exception e) {
                // Failure is left to the base callback; no local state changes, and onEnd still
                // hides the wait dialog.
                super.onFail(e);
            }

            @Override
            public void onStart(Call call) {
                activity.showWaitDialogDelayed(activity.getString(R.string.deleting));

            }
        });
    }

    /**
     * Built once on first use; the listener and content text are applied again on every call
     * before showing.
     */
    private void showConfirmDialog() {
        if (deleteDialog == null) {
            confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
            confirmBuilder.setRightButtonText(R.string.common_confirm);
            deleteDialog = confirmBuilder.create();

        }
        confirmBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                // Both buttons close the dialog through the builder; only the right one goes on to
                // delete.
                confirmBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                confirmBuilder.dismiss();
                deleteDevice();
            }
        });

        confirmBuilder.setContentText(activity.getString(R.string.delete_device_hint));
        deleteDialog.show();
    }


}
