/*
 * Lays out a ten-key remote as one single button plus a nine-button group and sends the pressed
 * key number on a channel chosen from the device's serial type. Once a DeviceBean has been given
 * through setDevice, presses go out with that device's serial number via putValueWithSerial. On
 * attaching to the window, the group's labels are then filled from the device's custom key names.
 * Without a device, presses use plain putValue and the labels stay as laid out, so setDevice has
 * to run before attachment for the labels to apply.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;

import com.elravo.phone.view.listener.OnBtnClickListener;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.btnview.OneButtonView;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import java.util.List;

//十键
public class TenKeyShotView extends KeyDeviceActView {

    private OneTwoThreeFourSixEightNineButtonView tenButtonView;
    private OneButtonView oneButtonView;
    private String str_channel;
    /**
     * Null until setDevice is called; it is read on every press and on attach.
     */
    private DeviceBean device;

    public TenKeyShotView(Context context, String serialno) {
        super(context,serialno);
    }

    /**
     * Starts every label from the custom_name string and overwrites each one whose index appears
     * in the list. A later entry with the same index replaces an earlier one, and indices outside
     * "2" to "10" change no label. A null list returns before any label is set.
     */
    private void setCustomKeyNames(List<DeviceCustomKeyBean> customKeyList) {
        if (customKeyList == null) {
            return;
        }
        String keyName1 = getResources().getString(R.string.custom_name);
        String keyName2 = keyName1;
        String keyName3 = keyName1;
        String keyName4 = keyName1;
        String keyName5 = keyName1;
        String keyName6 = keyName1;
        String keyName7 = keyName1;
        String keyName8 = keyName1;
        String keyName9 = keyName1;
        String keyName10 = keyName1;
        for (DeviceCustomKeyBean deviceCustomKeyBean : customKeyList) {
            String keyIndex = deviceCustomKeyBean.getKeyIndex();
            switch (keyIndex) {
                case "1":
                    deviceCustomKeyBean.getKeyName();
                    break;
                case "2":
                    keyName2 = deviceCustomKeyBean.getKeyName();
                    break;
                case "3":
                    keyName3 = deviceCustomKeyBean.getKeyName();
                    break;
                case "4":
                    keyName4 = deviceCustomKeyBean.getKeyName();
                    break;
                case "5":
                    keyName5 = deviceCustomKeyBean.getKeyName();
                    break;
                case "6":
                    keyName6 = deviceCustomKeyBean.getKeyName();
                    break;
                case "7":
                    keyName7 = deviceCustomKeyBean.getKeyName();
                    break;
                case "8":
                    keyName8 = deviceCustomKeyBean.getKeyName();
                    break;
                case "9":
                    keyName9 = deviceCustomKeyBean.getKeyName();
                    break;
                case "10":
                    keyName10 = deviceCustomKeyBean.getKeyName();
                    break;
            }
        }
        // The group receives only keys 2 to 10, in order, because key 1 belongs to the separate
        // single button.
        tenButtonView.setLabels(keyName2, keyName3, keyName4, keyName5, keyName6, keyName7, keyName8, keyName9, keyName10);
    }

    @Override
    public void initViews(){
        tenButtonView = findViewById(R.id.btn_view);
        oneButtonView = findViewById(R.id.btn_view1);
        if(deviceSerialType.contains("wireless_433")){
            str_channel = "wirelessctrl_433";
        }else if(deviceSerialType.contains("wireless_315")){
            str_channel = "wirelessctrl_315";
        }else if(deviceSerialType.contains("infra-red")){
            str_channel = "irctrl";
        }

        oneButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                putValue(str_channel, "1");
            }
        });
        tenButtonView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int animBtnId) {
                // Group ids sit one below the key number, so id 1 sends "2", matching the first
                // label set in setCustomKeyNames.
                Integer keyIndex = animBtnId + 1;
                // The device is read at press time, so a setDevice call made after initViews still
                // takes effect here.
                if(device!=null){
                    putValueWithSerial(str_channel, String.valueOf(keyIndex),device.getDeviceSerialNo());
                }else{
                    putValue(str_channel, String.valueOf(keyIndex));
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Labels are applied only here, so a device set after attaching leaves the laid-out labels
        // in place.
        if(device!=null){
            setCustomKeyNames(device.getDeviceCustomKeys());
            getDeviceCustomKeyList();
        }
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    private void getDeviceCustomKeyList() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.ten_key_shot_view;
    }

    @Override
    public void refreshState() {

    }
}
