/*
 * Adds a settings row that opens a bottom key-learning dialog for one device, sends the tapped key
 * number to the device, and lets the user rename a key by long-pressing it. Tapping the row runs
 * showStudyDialog. That method builds the study dialog once, then on every call reloads the stored
 * custom keys and sets the key count from the device type's "keynum" info before showing it. A
 * long press finds or creates the matching DeviceCustomKeyBean in selectedKey, which
 * showKeyNameDialog and its confirm callback both read. Once the server accepts a name, it goes to
 * the study dialog and the local custom-key store, and a DeviceKeyChangeEvent is posted through
 * EventBus.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import app.data.store.DeviceCustomDBManager;
import app.device.condition.display.DeviceDisplayUtil;
import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceKeyChangeEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomKeyStudyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingKeyStudy extends SettingBar implements View.OnClickListener {
    private AppActivity activity;
    private DeviceBean device;
    private BottomKeyStudyDialog studyDialog;
    public BottomEditDialog nameEditDialog;
    /**
     * Key chosen by the latest long press. The name dialog's confirm callback reads it when
     * confirm is pressed, not when the dialog opened.
     */
    private DeviceCustomKeyBean selectedKey;
    /**
     * Custom keys loaded from the local store by getDeviceCustomKeyList. It stays null when the
     * device type does not allow custom names, and findKeyByIndex then finds nothing.
     */
    private List<DeviceCustomKeyBean> customKeyList;

    public DeviceSettingKeyStudy(AppActivity activity, AttributeSet attrs, DeviceBean device, String settingString) {
        this(activity, attrs, 0, device, settingString);
    }

    public DeviceSettingKeyStudy(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean device, String settingString) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, device, settingString);
    }

    public DeviceSettingKeyStudy(AppActivity context, DeviceBean device, String settingString) {
        this(context, (AttributeSet) null, device, settingString);
    }

    /**
     * All shorter constructors end here. 12 dp is converted to pixels and passed with unit 0 to
     * setRightTextSize, and clicks on the row go to onClick.
     */
    public DeviceSettingKeyStudy(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean device, String settingString) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.device = device;
        activity = context;
        setLeftText(settingString);
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        int btnPadding = DisplayUtils.dp2px(context, 12);
        setRightTextSize(0, btnPadding);
        setOnClickListener(this::onClick);
    }

    /**
     * Linear search on the key index string; for example, a long press on key 3 looks for keyIndex
     * "3". It returns null if the list was never loaded or nothing matches.
     */
    private DeviceCustomKeyBean findKeyByIndex(String id) {
        if (customKeyList == null) {
            return null;
        }

        for (DeviceCustomKeyBean key : customKeyList) {
            if (key.getKeyIndex().equals(id)) {
                return key;
            }
        }

        return null;
    }

    /**
     * Needs selectedKey set by a long press first. The dialog and its confirm listener are built
     * once and reused. Each call only resets the text to curKeyName, which is null for a newly
     * created key, and the 16-character limit.
     */
    private void showKeyNameDialog(String curKeyName) {
        if (selectedKey == null) {
            return;
        }

        if (nameEditDialog == null) {
            // Built on the study dialog's context. This works because this method is only reached
            // from the study dialog's long-press listener, so studyDialog already exists.
            nameEditDialog = new BottomEditDialog(studyDialog.getContext());
            nameEditDialog.setLabel(getContext().getString(R.string.key_name));
            nameEditDialog.setHint(getContext().getString(R.string.input_key_name_hint));
            nameEditDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Sends selectedKey and the typed name. The server replies with a key list,
                    // which is stored locally in onSucceed.
                    LLHttpManager.saveCustomKeyName(activity, selectedKey, nameEditDialog.getText(), new HttpCallback<HttpData<List<DeviceCustomKeyBean>>>(activity) {
                        @Override
                        public void onSucceed(HttpData<List<DeviceCustomKeyBean>> data) {
                            super.onSucceed(data);
                            List<DeviceCustomKeyBean> keyList = data.getData();
                            // The key object, the study dialog label and the local database are
                            // updated only after the server accepts the name. Listeners are then
                            // told the keys of this serial number changed.
                            selectedKey.setKeyName(nameEditDialog.getText());
                            studyDialog.updateKeyName(selectedKey.getKeyIndex(), nameEditDialog.getText());
                            for (DeviceCustomKeyBean key : keyList) {
                                DeviceCustomDBManager.getInstance(getContext()).saveCustomKey(key);
                            }
                            EventBus.getDefault().post(new DeviceKeyChangeEvent(device.getDeviceSerialNo()));
                        }
                    });
                }
            });

            // Attaches the dialog to XPopup once, with back-press dismissal and dragging enabled.
            new XPopup.Builder(studyDialog.getContext()).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(nameEditDialog);
        }

        nameEditDialog.setText(curKeyName);
        nameEditDialog.setMaxLength(16);
        nameEditDialog.show();
    }

    /**
     * The dialog and its listeners are created only on the first call. Every call refreshes the
     * custom keys and the key count, so the dialog shows current stored data.
     */
    private void showStudyDialog() {
        if (studyDialog == null) {
            studyDialog = new BottomKeyStudyDialog(activity);
            studyDialog.setOnBtnClickListener(new OnBtnClickListener() {
                @Override
                public void onBtnClick(int id) {

                    Log.i("ssssss", "onClickf:" + id);
                    // The device type's "learn" info names the status field, and the tapped key
                    // number is its value. For example, key 2 sends {"status": {<learn value>:
                    // 2}}.
                    String index = DeviceDisplayUtil.findDeviceTypeByStringType(device.getDeviceType()).getDeviceTypeInfo("learn");

                    Map<String, Object> keyFun = new HashMap<>();
                    keyFun.put(index, id);

                    Map<String, Object> jsonParams = new HashMap<>();
                    jsonParams.put("status", keyFun);
                    // The callback adds no handling of its own beyond the base callback.
                    LLHttpManager.operationDevice(activity, device.getDeviceSerialNo(), jsonParams, new HttpCallback<HttpData<Void>>(activity) {
                    });

                }
            });

            studyDialog.setOnBtnLongClickListener(new OnBtnLongClickListener() {
                @Override
                public void onBtnLongClick(int id) {
                    Log.i("ssssss", "onLongClickf:" + id);
                    // Key ids are matched as strings. A key with no stored record gets a new bean
                    // tied to this device's serial number, with no name yet.
                    selectedKey = findKeyByIndex(String.valueOf(id));
                    if (selectedKey == null) {
                        selectedKey = new DeviceCustomKeyBean();
                        selectedKey.setDeviceSerialNo(device.getDeviceSerialNo());
                        selectedKey.setKeyIndex(String.valueOf(id));
                    }

                    showKeyNameDialog(selectedKey.getKeyName());
                }
            });
            new XPopup.Builder(getContext()).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(studyDialog);
        }

        // Runs after the dialog exists, so getDeviceCustomKeyList also passes the loaded keys to
        // it.
        getDeviceCustomKeyList();
        studyDialog.setKeyCount(getDeviceKeyCount());
        studyDialog.show();

    }

    /**
     * Only the exact string "1" in the type's "custom" info enables custom names. Null or any
     * other value gives false.
     */
    private boolean getCanCustomKeyName() {
        String canCustom = DeviceDisplayUtil.findDeviceTypeByStringType(device.getDeviceType()).getDeviceTypeInfo("custom");
        if ("1".equals(canCustom)) {
            return true;
        }

        return false;
    }

    /**
     * When names cannot be customized, returns without loading and leaves customKeyList and the
     * dialog's keys as they were.
     */
    private void getDeviceCustomKeyList() {
        if (!getCanCustomKeyName()) {
            return;
        }

        customKeyList = DeviceCustomDBManager.getInstance(getContext()).getCustomKeysByDevice(device.getDeviceSerialNo());
        if(studyDialog != null) {
            studyDialog.setCustomKeys(customKeyList);
        }
    }

    /**
     * For example, "8" gives 8 keys. Integer.parseInt throws NumberFormatException if the "keynum"
     * info is null or not a number.
     */
    private int getDeviceKeyCount() {
        String count = DeviceDisplayUtil.findDeviceTypeByStringType(device.getDeviceType()).getDeviceTypeInfo("keynum");
        return Integer.parseInt(count);
    }

    @Override
    public void onClick(View v) {
        showStudyDialog();
    }
}
