/*
 * Shows four key rows for one panel controller and opens PanelBingingActivity in panel-binding
 * mode for the tapped key. start stores the controller serial as an extra, initView reads it back,
 * and onClick passes it on with the key index.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

public class PanelKeyBindActivity extends AppActivity {

    private SettingBar firstItem;
    private SettingBar secondItem;
    private SettingBar thirdItem;
    private SettingBar fourthItem;

    /**
     * A non-Activity context has no task of its own, so the intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String controllerSerialNo) {
        Intent intent = new Intent(context, PanelKeyBindActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String controllerSerialNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_key_bind;
    }

    @Override
    public void initView() {
        controllerSerialNo = getString("controllerSerialNo");
        firstItem = findViewById(R.id.item_first);
        secondItem = findViewById(R.id.item_second);
        thirdItem = findViewById(R.id.item_third);
        fourthItem = findViewById(R.id.item_fourth);
        setOnClickListener(R.id.item_first, R.id.item_second, R.id.item_third, R.id.item_fourth);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Rows map to key indices 1 to 4. Only these four rows get the click listener, so the
        // default 0 is never sent from them.
        int panelIndex = 0;
        switch (v.getId()) {
            case R.id.item_first:
                panelIndex = 1;
                break;
            case R.id.item_second:
                panelIndex = 2;
                break;
            case R.id.item_third:
                panelIndex = 3;
                break;
            case R.id.item_fourth:
                panelIndex = 4;
                break;
        }
        Intent intent = new Intent(getContext(), PanelBingingActivity.class);
        intent.putExtra("panelIndex", panelIndex);
        intent.putExtra("panelSerialNo", controllerSerialNo);
        // bingingType 1 selects the PanelBindConfig path and the device-type filter. No
        // operateType is sent, so the bind is submitted directly rather than returned.
        intent.putExtra("bingingType", 1);
        startActivity(intent);
    }
}
