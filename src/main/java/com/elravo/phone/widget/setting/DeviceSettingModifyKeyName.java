/*
 * A settings row that, when tapped, opens a bottom dialog listing a device's keys. The list comes
 * from the local custom-key store for the device's serial number. A short tap on a key starts
 * PanelBingingActivity for that key. A long tap finds or creates the custom-key record for that
 * index and opens a text editor prefilled with its current name. Confirming sends the name to the
 * server; on success the record, the key dialog and the local store are updated and a
 * DeviceKeyChangeEvent is posted. Both dialogs are built once on first use and then reused, so
 * their listeners read this row's fields as they stand at each tap.
 */
package com.elravo.phone.widget.setting;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import app.data.store.DeviceCustomDBManager;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.DeviceKeyChangeEvent;
import com.elravo.phone.ui.activity.PanelBingingActivity;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomModifyKeyNameDialog;

import com.lxj.xpopup.XPopup;
import com.elravo.phone.view.listener.OnBtnClickListener;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DeviceSettingModifyKeyName extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    /**
     * Handed to the key dialog only when that dialog is first built; later changes to this field
     * are not passed on.
     */
    private int remainScanTimes;
    private BottomModifyKeyNameDialog keyNameDialog;
    /**
     * Reloaded from the local store each time the key dialog opens; while still null,
     * findKeyByIndex finds nothing.
     */
    private List<DeviceCustomKeyBean> customKeys;
    /**
     * Set by each long tap and read later by the editor's confirm and success callbacks, so those
     * callbacks act on the most recently long-tapped key.
     */
    private DeviceCustomKeyBean selectedKey;
    public BottomEditDialog editDialog;

    public DeviceSettingModifyKeyName(AppActivity context, DeviceBean deviceBean
            , int remainTimes, String title) {
        this(context, null, deviceBean, remainTimes, title);
    }


    public DeviceSettingModifyKeyName(AppActivity context,
                                             @Nullable AttributeSet attrs,
                                             DeviceBean deviceBean
                                            , int remainTimes, String title) {
        this(context, attrs, 0, deviceBean, remainTimes, title);
    }

    public DeviceSettingModifyKeyName(AppActivity context,
                                             @Nullable AttributeSet attrs,
                                             int defStyleAttr, DeviceBean deviceBean
            , int remainTimes, String title) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, remainTimes, title);
    }

    /**
     * Every other constructor ends here with R.style.setting_item_style; the text size is given as
     * 12dp already converted to pixels.
     */
    public DeviceSettingModifyKeyName(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean
            , int remainTimes, String title) {
        super(context, attrs, defStyleAttr, defStyleRes);
        device = deviceBean;
        remainScanTimes = remainTimes;
        this.activity = context;
        setLeftText(title);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this);
    }
    /**
     * Linear scan comparing key indexes as strings; for example, button 3 arrives as "3" and
     * matches the first record whose index is "3", or returns null if none does.
     */
    private DeviceCustomKeyBean findKeyByIndex(String btnId) {
        if (customKeys == null) {
            return null;
        }
        for (DeviceCustomKeyBean item : customKeys) {
            if (item.getKeyIndex().equals(btnId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The editor's context comes from keyNameDialog, so this must only run after
     * showModifyKeyDialog has built that dialog, which the long-tap path guarantees.
     */
    private void openNameEditor(String customKeyName) {
        if (selectedKey == null ) return;

        if (editDialog == null) {
            editDialog = new BottomEditDialog(keyNameDialog.getContext());
            editDialog.setLabel(getContext().getString(R.string.key_name));
            editDialog.setHint(getContext().getString(R.string.input_key_name_hint));
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // selectedKey is read when Confirm is pressed, not when the listener was
                    // created, so the reused editor always saves the key chosen by the latest long
                    // tap.
                    LLHttpManager.saveCustomKeyName(activity, selectedKey, editDialog.getText(), new HttpCallback<HttpData<List<DeviceCustomKeyBean>>>(activity) {

                        @Override
                        public void onSucceed(HttpData<List<DeviceCustomKeyBean>> result) {
                            super.onSucceed(result);
                            List<DeviceCustomKeyBean> customKeyBeanList = result.getData();
                            // The local record takes the editor's text, and every entry in the
                            // server's returned list is written to the local store one at a time.
                            selectedKey.setKeyName(editDialog.getText());
                            keyNameDialog.updateKeyName(selectedKey.getKeyIndex(),selectedKey.getKeyName());
                            for (DeviceCustomKeyBean key : customKeyBeanList) {
                                DeviceCustomDBManager.getInstance(DeviceSettingModifyKeyName.this.getContext()).saveCustomKey(key);
                            }
                            // Tells other screens, by device serial number, that this device's key
                            // names changed.
                            EventBus.getDefault().post(new DeviceKeyChangeEvent(device.getDeviceSerialNo()));
                        }

                    });
                }
            });
            // Wraps the editor in an XPopup configuration allowing back-press dismissal and drag;
            // showing happens below on every call.
            new XPopup.Builder(keyNameDialog.getContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(editDialog);
        }
        // Prefill and the 16-character limit are applied on every opening, because the dialog is
        // reused across keys.
        editDialog.setText(customKeyName);
        editDialog.setMaxLength(16);
        editDialog.show();
    }

    private void showModifyKeyDialog() {
        if (keyNameDialog == null) {
            keyNameDialog = new BottomModifyKeyNameDialog(activity);
            keyNameDialog.setOnBtnClickListener(new OnBtnClickListener() {
                @Override
                public void onBtnClick(int btnId) {
                    Intent intent = new Intent(activity, PanelBingingActivity.class);
                    intent.putExtra("panelIndex", btnId);
                    intent.putExtra("panelSerialNo", device.getDeviceSerialNo());
                    activity.startActivity(intent);
                }
            });
            keyNameDialog.setOnBtnLongClickListener(new OnBtnLongClickListener() {
                @Override
                public void onBtnLongClick(int btnId) {
                    // Button ids are ints while stored key indexes are strings, hence the
                    // conversion before lookup.
                    selectedKey = findKeyByIndex(String.valueOf(btnId));
                    // No custom name stored for this key yet: start a new entry
                    if (selectedKey == null) {
                        selectedKey = new DeviceCustomKeyBean();
                        selectedKey.setDeviceSerialNo(device.getDeviceSerialNo());
                        selectedKey.setKeyIndex(String.valueOf(btnId));
                    }
                    // A key with no stored name opens the editor empty rather than with null.
                    openNameEditor(selectedKey.getKeyName() != null ? selectedKey.getKeyName() : "");
                }
            });
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(keyNameDialog);
            keyNameDialog.setRemainScanTimes(remainScanTimes);
        }
        // Refreshes the custom keys on every opening, before the device info is set and the dialog
        // shown, so names saved since the last opening appear.
        getDeviceCustomKeyList();
        keyNameDialog.setDeviceInfo(device.getDeviceType(),device.getDeviceSerialNo(),device.getRoomSerialNo());
        keyNameDialog.show();
    }

    /**
     * If the key dialog does not exist yet, only the field is updated; the dialog receives the
     * list when first opened.
     */
    public void getDeviceCustomKeyList() {
        customKeys = DeviceCustomDBManager.getInstance(getContext()).getCustomKeysByDevice(device.getDeviceSerialNo());
        if (keyNameDialog != null) {
            keyNameDialog.setCustomKeys(customKeys);
        }
    }

    @Override
    public void onClick(View v) {
        showModifyKeyDialog();
    }
}
