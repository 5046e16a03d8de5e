/*
 * Shows a two-button group for a two-key remote and sends the pressed button's id, unchanged, as
 * the key number through putValue. The channel is chosen from the device's serial type. The view
 * holds no device reference, so no serial number is attached, and refreshState is empty.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;

import com.elravo.phone.view.listener.OnBtnClickListener;

import com.elravo.phone.R;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

//双键
public class TwoKeyShotView extends BaseDeviceActView {

    private OneTwoThreeFourSixEightNineButtonView twoButtonView;
    private String str_channel;

    public TwoKeyShotView(Context context, String serialno) {
        super(context,serialno);
    }

    @Override
    public void initViews(){
        twoButtonView = findViewById(R.id.btn_view);
        // Markers are tried in order and the first match wins; str_channel stays null if none
        // match.
        if(deviceSerialType.contains("wireless_433")){
            str_channel = "wirelessctrl_433";
        }else if(deviceSerialType.contains("wireless_315")){
            str_channel = "wirelessctrl_315";
        }else if(deviceSerialType.contains("infra-red")){
            str_channel = "irctrl";
        }

        twoButtonView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int animBtnId) {
                putValue(str_channel, String.valueOf(animBtnId));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.two_key_shot_view;
    }

    @Override
    public void refreshState() {

    }
}
