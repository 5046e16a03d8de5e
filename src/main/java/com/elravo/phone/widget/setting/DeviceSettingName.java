/*
 * A settings row showing a device's name that opens a text editor when tapped. The label and the
 * server endpoint both depend on the device group value: 0 selects the single-device path,
 * anything else the group path. Confirming writes the new name into the device bean and sends the
 * modify request, with a wait dialog shown meanwhile. Success updates the row text and the local
 * store and posts item and detail change events; failure puts the old name back into the bean.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.lxj.xpopup.XPopup;
import app.data.store.DeviceDBManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;

import org.greenrobot.eventbus.EventBus;

import com.hjq.http.listener.HttpCallback;

import okhttp3.Call;

public class DeviceSettingName extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    public BottomEditDialog nameEditDialog;
    /**
     * Snapshot taken on each confirm, used only by onFail to roll the bean back.
     */
    private String previousName;

    public DeviceSettingName(AppActivity context, DeviceBean deviceBean) {
        this(context, null, deviceBean);
    }


    public DeviceSettingName(AppActivity context,
                               @Nullable AttributeSet attrs,
                               DeviceBean deviceBean) {
        this(context, attrs, 0, deviceBean);
    }

    public DeviceSettingName(AppActivity context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr, DeviceBean deviceBean) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean);
    }

    public DeviceSettingName(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = deviceBean;
        this.activity = context;
        // The same group test picks modifyDevice or modifyDeviceGroup in sendModifyRequest.
        if (deviceBean.getDeviceGroup() == 0) {
            setLeftText(R.string.device_name);
        } else {
            setLeftText(R.string.device_group_name);
        }
        setRightText(device.getName());
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this);
    }
    /**
     * Built once and reused; prefill text and the 16-character limit are reset on every opening.
     */
    private void showNameEditor(String NameValue) {
        if (nameEditDialog == null) {
            nameEditDialog = new BottomEditDialog(getContext());
            nameEditDialog.setLabel(getContext().getString(R.string.device_name));
            nameEditDialog.setHint(getContext().getString(R.string.please_enter_device_name));
            nameEditDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The name is written into the device bean before the request and restored if
                    // the request fails; the row and local store change only on success.
                    previousName = device.getName();
                    device.setName(nameEditDialog.getText());
                    sendModifyRequest();
                }
            });
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(nameEditDialog);
        }
        nameEditDialog.setText(NameValue);
        nameEditDialog.setMaxLength(16);
        nameEditDialog.show();
    }

    /**
     * Expects the device bean to already hold the new name, since the request sends the bean
     * itself.
     */
    private void sendModifyRequest() {
        // Declared with the raw type so the one callback can be passed to either endpoint method
        // below.
        HttpCallback httpCallback = new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onEnd(Call call) {
                // Hides the wait dialog that onStart showed.
                activity.hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                activity.showWaitDialogDelayed(activity.getString(R.string.modifying));
            }
            @Override
            public void onSucceed(HttpData<Void> result) {
                // Uses the bean's name, which already holds the edited text, so the row, store and
                // events all agree.
                DeviceSettingName.this.setRightText(device.getName());
                DeviceDBManager.getInstance(DeviceSettingName.this.getContext()).saveDevice(device);
                // The item event carries room serial, device serial and favourite flag.
                EventBus.getDefault().post(new DeviceItemChangeEvent(device.getRoomSerialNo(), device.getDeviceSerialNo(), device.getIsFavourite()));
                EventBus.getDefault().post(new DeviceDetailChangeEvent(device.getDeviceSerialNo()));
                activity.toast(R.string.reset_success);
            }

            @Override
            public void onFail(Exception e) {
                // The row text was never changed before the request, so only the bean needs
                // restoring; this happens before the default failure handling runs.
                device.setName(previousName);
                super.onFail(e);
            }
        };
        if(device.getDeviceGroup() == 0) {
            LLHttpManager.modifyDevice(activity, device, httpCallback);
        } else {
            LLHttpManager.modifyDeviceGroup(activity, device, httpCallback);
        }
    }
    @Override
    public void onClick(View v) {
        // A null device opens the editor empty.
        showNameEditor(device == null ? "" : device.getName());
    }
}
