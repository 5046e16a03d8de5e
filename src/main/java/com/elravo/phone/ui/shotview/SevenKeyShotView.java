/*
 * Maps a seven-key remote onto two single buttons and one five-button group. All of them send key
 * numbers as strings through putValue on one channel, chosen from the device's serial type. The
 * single buttons send keys "1" and "2", and the group's button ids are shifted past them so that
 * the seven keys never overlap. refreshState is empty, so nothing is read back.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;

import com.elravo.phone.view.listener.OnBtnClickListener;

import com.elravo.phone.R;
import com.elravo.phone.widget.btnview.FiveButtonView;
import com.elravo.phone.widget.btnview.OneButtonView;

public class SevenKeyShotView extends BaseDeviceActView {

    private FiveButtonView fiveButtonView;
    private OneButtonView oneButtonView1;
    private OneButtonView oneButtonView2;
    private String str_channel;

    public SevenKeyShotView(Context context, String serialnum) {
        super(context,serialnum);
    }

    @Override
    public void initViews(){
        fiveButtonView = findViewById(R.id.btn_five_view);
        oneButtonView1 = findViewById(R.id.btn_view1);
        oneButtonView2 = findViewById(R.id.btn_view2);
        // Markers are tried in order and the first match wins; with none of them, str_channel
        // stays null.
        if(deviceSerialType.contains("wireless_433")){
            str_channel = "wirelessctrl_433";
        }else if(deviceSerialType.contains("wireless_315")){
            str_channel = "wirelessctrl_315";
        }else if(deviceSerialType.contains("infra-red")){
            str_channel = "irctrl";
        }

        oneButtonView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                putValue(str_channel, "1");
            }
        });
        oneButtonView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                putValue(str_channel, "2");
            }
        });
        fiveButtonView.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int animBtnId) {
                // the five-button view carries keys 3 to 7
                String sss = String.valueOf(animBtnId+2);
                putValue(str_channel, sss);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.seven_key_shot_view;
    }

    @Override
    public void refreshState() {

    }
}
