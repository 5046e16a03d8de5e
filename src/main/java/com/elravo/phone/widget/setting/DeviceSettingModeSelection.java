/*
 * Adds a settings row for a door-contact device's mode, shown as open or close, where the user
 * picks a new mode from a bottom wheel dialog. The constructor reads the current mode from the
 * device's settings, falls back to 1, and shows the matching label. Picking a value dismisses the
 * dialog, stores it in selectedMode and runs sendModeSetting, which sends the setting to the
 * server. Only on success is the mode written to the local device store and the row label updated.
 * Both success and failure hide the wait dialog through resetActivityState.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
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
import com.elravo.phone.ui.dialog.BottomWheelViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DeviceSettingModeSelection extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    /**
     * Mode read at construction, where 1 means open and 2 means close. Nothing here updates it
     * after a successful change.
     */
    private Integer doorContactMode;
    /**
     * Last value picked in the wheel. sendModeSetting and its success callback both read it, so it
     * must be set before the request.
     */
    private WheelValueBean selectedMode;
    private BottomWheelViewDialog modeDialog;

    public DeviceSettingModeSelection(AppActivity activity, AttributeSet attrs, DeviceBean device) {
        this(activity, attrs, 0, device);
    }

    public DeviceSettingModeSelection(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device);
    }

    public DeviceSettingModeSelection(AppActivity context, DeviceBean device) {
        this(context, (AttributeSet) null, device);
    }

    public DeviceSettingModeSelection(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        activity = context;
        setLeftText(R.string.mode_selection);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));

        // getStateData() must not be null here. When the settings block or its mode is missing,
        // the mode falls back to 1, so the row shows the open label.
        if (device.getStateData().getSettings() != null && device.getStateData().getSettings().getDoorcontactmode() != null) {
            doorContactMode = device.getStateData().getSettings().getDoorcontactmode();
        } else {
            doorContactMode = 1;
        }
        if (doorContactMode == 1) {
            setRightText(R.string.door_mode_selection_open);
        } else if (doorContactMode == 2) {
            setRightText(R.string.door_mode_selection_close);
        } else {
            // Any other stored value, for example 0 or 3, shows the not-set label.
            setRightText(R.string.not_set);
        }
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        int btnPadding = DisplayUtils.dp2px(context, 12);
        setRightTextSize(0, btnPadding);

        setOnClickListener(this::onClick);
    }
    /**
     * Builds {"settings": {"doorcontactmode": "1"}} for open or "2" for close. The mode is sent as
     * the wheel's string value, not as an int.
     */
    private void sendModeSetting() {
        Map<String, Object> jsonParams = new HashMap<>();

        Map<String, Object> doorcontactmode =new HashMap<>();
        doorcontactmode.put("doorcontactmode",selectedMode.getValue());

        jsonParams.put("settings",doorcontactmode);

        LLHttpManager.sendDeviceSetting(activity, device.getDeviceSerialNo(), jsonParams, new HttpCallback<HttpData<QueryCodeResultBean<String, Object>>>(null) {

            @Override
            public void onStart(Call call) {
                // super is not called, so only this delayed wait dialog appears, and only when the
                // view's context is an AppActivity.
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onSucceed(HttpData<QueryCodeResultBean<String, Object>> result) {
                super.onSucceed(result);
                resetActivityState();
                // The string value is parsed back to an int for the local store, so "2" becomes 2,
                // and the label changes to the picked entry.
                DeviceDBManager.getInstance(getContext()).setDoorContactMode(device.getDeviceSerialNo(), Integer.parseInt(selectedMode.getValue()));
                setRightText(selectedMode.getLabel());
                ToastUtils.show(R.string.set_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                resetActivityState();
                ToastUtils.show(e.getMessage());
            }

            // Left empty on purpose, so the base end handling does not run. Because of this, the
            // wait dialog is hidden in onSucceed and onFail.
            @Override
            public void onEnd(Call call) {
            }
        });
    }

    /**
     * Called from both success and failure because onEnd does nothing. Returns without action when
     * the context is not an AppActivity.
     */
    private void resetActivityState() {
        if (getContext() == null || !(getContext() instanceof AppActivity)) {
            return;
        }

        ((AppActivity) getContext()).hideWaitDialog();
    }

    /**
     * The dialog and its listener are built once with the two mode entries; later taps reuse the
     * same dialog.
     */
    private void showModeDialog() {
        if (modeDialog == null) {
            modeDialog = new BottomWheelViewDialog(activity, getData());
            modeDialog.setLabel(getResources().getString(R.string.mode_selection));
            modeDialog.setDialogClickListener(new BottomWheelViewDialog.OnWheelValueSelectedListener() {
                @Override
                public void onValueSelected(WheelValueBean wheelValueBean) {
                    // The dialog closes before the request, so the delayed wait dialog from
                    // onStart is the only thing shown while it runs.
                    modeDialog.dismiss();
                    selectedMode = wheelValueBean;
                    sendModeSetting();
                }
            });
            new XPopup.Builder(getContext()).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(modeDialog);
        }
        modeDialog.setCurItem(device.getDeviceType() + "");
        modeDialog.show();
    }

    /**
     * Fixed two-entry list in wheel order: index 0 is open with value "1", and index 1 is close
     * with value "2", matching the codes read in the constructor.
     */
    private List<WheelValueBean> getData() {

        List<WheelValueBean> valueList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            switch (i) {
                case 0:
                    valueList.add(new WheelValueBean(getResources().getString(R.string.door_mode_selection_open), "1"));
                    break;
                case 1:
                    valueList.add(new WheelValueBean(getResources().getString(R.string.door_mode_selection_close), "2"));
                    break;

            }
        }
        return valueList;
    }

    @Override
    public void onClick(View v) {
        showModeDialog();
    }
}
