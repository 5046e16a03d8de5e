/*
 * Shows a three-button remote whose presses send the button id as the key number, on a channel
 * picked from the device's serial type. Whenever the inherited deviceBean has been set, the
 * device's serial number is attached through putValueWithSerial. On attaching to the window with a
 * device present, the three labels are filled from its custom key names. setDevice writes the
 * inherited deviceBean field, so it must run before attachment for the labels to appear.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;

import com.elravo.phone.view.listener.OnBtnClickListener;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import java.util.List;

//三键
public class ThreeKeyShotView extends KeyDeviceActView {

    private OneTwoThreeFourSixEightNineButtonView threeButtonView;
    private String str_channel;

    public ThreeKeyShotView(Context context, String serialno) {
        super(context,serialno);
    }


    /**
     * A null list still sets all three labels to the custom_name string. Each listed index "1" to
     * "3" overwrites its label, the last entry for an index wins, and other indices are ignored.
     */
    private void setCustomKeyNames(List<DeviceCustomKeyBean> customKeyList) {
        String keyName1 = getResources().getString(R.string.custom_name);
        String keyName2 = keyName1;
        String keyName3 = keyName1;
        if (customKeyList != null) {
            for (DeviceCustomKeyBean deviceCustomKeyBean : customKeyList) {
                String keyIndex = deviceCustomKeyBean.getKeyIndex();
                switch (keyIndex) {
                    case "1":
                        keyName1 = deviceCustomKeyBean.getKeyName();
                        break;
                    case "2":
                        keyName2 = deviceCustomKeyBean.getKeyName();
                        break;
                    case "3":
                        keyName3 = deviceCustomKeyBean.getKeyName();
                        break;
                }
            }
        }
        threeButtonView.setLabels(keyName1, keyName2, keyName3);
    }

    @Override
    public void initViews(){
        // Lets KeyDeviceActView run its own initViews before this layout's button group is looked
        // up.
        super.initViews();
        threeButtonView = findViewById(R.id.btn_view);
        if(deviceSerialType.contains("wireless_433")){
            str_channel = "wirelessctrl_433";
        }else if(deviceSerialType.contains("wireless_315")){
            str_channel = "wirelessctrl_315";
        }else if(deviceSerialType.contains("infra-red")){
            str_channel = "irctrl";
        }

        threeButtonView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int animBtnId) {
                // The button id goes out unchanged, so ids map straight to keys; deviceBean is
                // checked at press time.
                if(deviceBean!=null){
                    putValueWithSerial(str_channel, String.valueOf(animBtnId),deviceBean.getDeviceSerialNo());
                }else{
                    putValue(str_channel, String.valueOf(animBtnId));
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a device at attach time, the labels stay as the layout defines them.
        if(deviceBean!=null){
            setCustomKeyNames(deviceBean.getDeviceCustomKeys());
            getDeviceCustomKeyList();
        }
    }

    public void setDevice(DeviceBean device) {
        this.deviceBean = device;
    }
    private void getDeviceCustomKeyList() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.three_key_shot_view;
    }

    @Override
    public void refreshState() {

    }
}
