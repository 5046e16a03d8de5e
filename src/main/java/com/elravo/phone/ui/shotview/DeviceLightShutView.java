/*
 * Edits an on/off light's scene action, holding only the "power" key as "1" or "0" through a
 * single switch view.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;

import com.elravo.phone.R;
import com.elravo.phone.widget.SwitchDeviceView;

public class DeviceLightShutView extends BaseDeviceActView {

    private SwitchDeviceView switchView2;

    public DeviceLightShutView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.light_device_ly;
    }

    @Override
    public void initViews() {
        switchView2 = findViewById(R.id.switch_view);
        switchView2.setOnClickListener(new SwitchDeviceView.OnSwitchClickListener() {
            @Override
            public void onSwitchClick() {
                // The switch is flipped first, so the value written reflects its new state.
                switchView2.setState(!switchView2.isOpen());
                putValue("power",switchView2.isOpen()?"1":"0");
            }
        });
    }

    @Override
    public void refreshState() {
        // A fresh action with no values starts switched on; a missing power otherwise reads as
        // off.
        if (deviceActMap.size()==0){
            putValue("power","1");
        }
        switchView2.setState("1".equals(getValue("power","0")));
    }


}
