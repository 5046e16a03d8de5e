/*
 * Shows a single button for a one-key remote, and each tap sends key "1" through putValue on a
 * channel name that initViews picks from the device's serial type. refreshState is empty, so the
 * view shows no device state.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.widget.btnview.OneButtonView;

//单键
public class OnKeyShotView extends BaseDeviceActView {

    private OneButtonView oneButton;
    private String str_channel;

    public OnKeyShotView(Context context, String serialno) {
        super(context,serialno);
    }

    @Override
    public void initViews(){
        oneButton = findViewById(R.id.btn_view);

        // Markers are tried in order and the first match wins; str_channel stays null when none of
        // the three appears in the serial type.
        if(deviceSerialType.contains("wireless_433")){
            str_channel = "wirelessctrl_433";
        }else if(deviceSerialType.contains("wireless_315")){
            str_channel = "wirelessctrl_315";
        }else if(deviceSerialType.contains("infra-red")){
            str_channel = "irctrl";
        }

        oneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                putValue(str_channel, "1");
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.one_key_shot_view;
    }

    @Override
    public void refreshState() {

    }
}
