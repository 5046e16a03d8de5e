/*
 * Shows how many keys a device's type has and lets the user switch to a sibling type with a
 * different key count. The label comes from the type's "keynum" info: the row looks up the string
 * resource named "key_" plus that value. A tap shows a bottom wheel dialog, built once and reused,
 * that lists every DeviceType whose "type" info matches the current one. Choosing an entry asks
 * the server to change the device's type. On success the bean gets the new type and its loaded
 * base config, and the row relabels itself, saves locally and posts change events.
 */
package com.elravo.phone.widget.setting;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.listener.HttpCallback;
import app.core.base.DisplayUtils;
import com.elravo.api.control.ControlDataLoader;
import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceDisplayUtil;
import app.device.condition.display.DeviceType;
import com.lxj.xpopup.XPopup;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.WheelValueBean;
import com.elravo.phone.event.DeviceDetailChangeEvent;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.phone.ui.dialog.BottomWheelViewDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingKeyChange extends SettingBar implements View.OnClickListener {

    private DeviceBean deviceBean;
    private AppActivity activity;
    /**
     * Created on the first tap and then kept; its entry list is computed only once, at that first
     * build.
     */
    private BottomWheelViewDialog keyChangeDialog;

    public DeviceSettingKeyChange(AppActivity context, DeviceBean deviceBean, String titleString) {
        this(context, null, deviceBean, titleString);
    }

    public DeviceSettingKeyChange(AppActivity context, AttributeSet attrs, DeviceBean deviceBean, String titleString) {
        this(context, attrs, 0, deviceBean, titleString);
    }

    public DeviceSettingKeyChange(AppActivity context, AttributeSet attrs, int defStyleAttr, DeviceBean deviceBean, String titleString) {
        this(context, attrs, defStyleAttr, R.style.setting_item_style, deviceBean, titleString);
    }

    public DeviceSettingKeyChange(@NonNull AppActivity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, DeviceBean deviceBean, String titleString) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.deviceBean = deviceBean;
        this.activity = context;
        setLeftText(titleString);

        DeviceType deviceType = DeviceDisplayUtil.findDeviceTypeByStringType(this.deviceBean.getDeviceType());
        String sizeV = deviceType.getDeviceTypeInfo("keynum");
        // getIdentifier returns 0 when no "key_" resource matches, and getString(0) then throws
        // Resources.NotFoundException, so every keynum value needs a matching string.
        setRightText(activity.getString(activity.getResources().getIdentifier("key_" + sizeV, "string", activity.getPackageName())));
        setRightTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setRightTextSize(0, DisplayUtils.dp2px(context, 12));
        setOnClickListener(this);
    }

    private void changeDeviceType(String thingType) {
        LLHttpManager.changeDeviceType(activity, deviceBean.getDeviceSerialNo(), thingType, new HttpCallback<HttpData<Void>>(activity) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                super.onSucceed(data);
                // The base config for the new type is loaded and stored along with it, so the
                // bean's type and config stay in step.
                DeviceBaseConfigInfo deviceConfigInfo = ControlDataLoader.load(getContext(), thingType, DeviceBaseConfigInfo.class);
                deviceBean.setDeviceType(thingType);
                deviceBean.setDeviceBaseConfigInfo(deviceConfigInfo);
                // Relabels from the new type using the same key_ lookup as the constructor.
                DeviceType deviceType = DeviceDisplayUtil.findDeviceTypeByStringType(deviceBean.getDeviceType());
                String sizeV = deviceType.getDeviceTypeInfo("keynum");
                String text = activity.getString(activity.getResources().getIdentifier("key_" + sizeV, "string", activity.getPackageName()));
                setRightText(text);
                // Nothing changes locally until the server accepts the change; on failure the
                // bean, label and store all keep the old type.
                DeviceDBManager.getInstance(getContext()).saveDevice(deviceBean);
                EventBus.getDefault().post(new DeviceItemChangeEvent(deviceBean.getRoomSerialNo(),
                        deviceBean.getDeviceSerialNo(),
                        deviceBean.getIsFavourite()));

                //通知设备详情页面更新
                EventBus.getDefault().post(new DeviceDetailChangeEvent(deviceBean.getDeviceSerialNo()));

                activity.toast(R.string.reset_success);
            }
        });

    }

    private void showKeyChangeDialog() {
        if (keyChangeDialog == null) {

            keyChangeDialog = new BottomWheelViewDialog(activity, getData());
            keyChangeDialog.setLabel(getResources().getString(R.string.key_change));
            keyChangeDialog.setDialogClickListener(new BottomWheelViewDialog.OnWheelValueSelectedListener() {
                @Override
                public void onValueSelected(WheelValueBean deviceType) {
                    // The selected value is the DeviceType stringType that getData placed in the
                    // entry, and it is sent as the new type.
                    keyChangeDialog.dismiss();
                    changeDeviceType(deviceType.getValue());
                }
            });
            // asCustom applies outside-tap dismissal and drag to keyChangeDialog itself, so only
            // the dialog object needs to be kept.
            new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(true)
                    .enableDrag(true)
                    .asCustom(keyChangeDialog);

        }
        // Preselects the device's current type string on every show, so after a change the wheel
        // opens on the new type.
        keyChangeDialog.setCurItem(deviceBean.getDeviceType());
        keyChangeDialog.show();
    }

    /**
     * Entries follow DeviceType.values() order and include the current type. For example, if the
     * current type's "type" info is X, each type with "type" X becomes one entry, labelled by its
     * key_ string and carrying its stringType as the value.
     */
    private List<WheelValueBean> getData() {
        DeviceType currentType = DeviceDisplayUtil.findDeviceTypeByStringType(deviceBean.getDeviceType());

        String prefix = currentType.getDeviceTypeInfo("type");
        List<WheelValueBean> list = new ArrayList<>();
        for (DeviceType type : DeviceType.values()) {
            if (type.getDeviceTypeInfo("type").equals(prefix)) {
                String key = type.getDeviceTypeInfo("keynum");
                String info = activity.getString(activity.getResources().getIdentifier("key_" + key, "string", activity.getPackageName()));
                list.add(new WheelValueBean(info, type.stringType));
            }
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        showKeyChangeDialog();
    }
}
