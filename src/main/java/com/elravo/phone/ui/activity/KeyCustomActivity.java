/*
 * Shows a wall switch's key layout with the name each key carries. The caller passes a device
 * serial number as the "deviceSerialNo" extra. initData loads that device from the local database,
 * shows the one button view whose key count matches the device type and hides the rest. It then
 * fills all four views with key labels built from the device's stored custom keys. initData reads
 * the view fields that initView assigns, so those must already be bound, and the right title
 * action closes the screen with RESULT_OK.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceType;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.btnview.OneButtonView;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import java.util.List;

public class KeyCustomActivity extends AppActivity {


    /**
     * Single-key layout; it takes its one label through setText.
     */
    private OneButtonView oneButtonView;
    /**
     * The two-, four- and eight-key layouts share one view class and differ only in how many
     * labels they are given.
     */
    private OneTwoThreeFourSixEightNineButtonView buttonView2;
    private OneTwoThreeFourSixEightNineButtonView buttonView4;
    private OneTwoThreeFourSixEightNineButtonView buttonView8;

    @Override
    public int getLayoutId() {
        return R.layout.activity_key_custom;
    }


    @Override
    public void initData() {
        String deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");
        DeviceBean deviceBySerial = DeviceDBManager.getInstance(getContext()).getDeviceBySerial(deviceSerialNo);
        // Types are compared as strings against each DeviceType's stringType. A type that matches
        // none of these branches leaves every view at the visibility its layout defines.
        if (deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH1.stringType)) {
            oneButtonView.setVisibility(View.VISIBLE);
            buttonView2.setVisibility(View.GONE);
            buttonView4.setVisibility(View.GONE);
            buttonView8.setVisibility(View.GONE);
        } else if (deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH2.stringType) ||
                deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH_S2.stringType)) {
            oneButtonView.setVisibility(View.GONE);
            buttonView2.setVisibility(View.VISIBLE);
            buttonView4.setVisibility(View.GONE);
            buttonView8.setVisibility(View.GONE);
        } else if (deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH4.stringType) ||
                deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH_J4.stringType)||
                deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH_S4.stringType)) {
            oneButtonView.setVisibility(View.GONE);
            buttonView2.setVisibility(View.GONE);
            buttonView4.setVisibility(View.VISIBLE);
            buttonView8.setVisibility(View.GONE);
        } else if (deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH8.stringType) ||
                deviceBySerial.getDeviceType().equals(DeviceType.WALL_SWITCH_J8.stringType) ) {
            oneButtonView.setVisibility(View.GONE);
            buttonView2.setVisibility(View.GONE);
            buttonView4.setVisibility(View.GONE);
            buttonView8.setVisibility(View.VISIBLE);
        }
        // Labels go to all four views, including the hidden ones, so whichever view is visible is
        // filled.
        List<DeviceCustomKeyBean> deviceCustomKeys = deviceBySerial.getDeviceCustomKeys();
        updateKeyNames(deviceCustomKeys);
    }

    // Keys without a custom name keep the default label
    private void updateKeyNames(List<DeviceCustomKeyBean> deviceCustomKeys) {
            // Each of the eight names starts as the shared custom_name string and is replaced only
            // by a custom key entry with the matching index.
            String keyName1 = getString(R.string.custom_name);
            String keyName2 = getString(R.string.custom_name);
            String keyName3 = getString(R.string.custom_name);
            String keyName4 = getString(R.string.custom_name);
            String keyName5 = getString(R.string.custom_name);
            String keyName6 = getString(R.string.custom_name);
            String keyName7 = getString(R.string.custom_name);
            String keyName8 = getString(R.string.custom_name);
            // A null list leaves all eight default names in place.
            if (deviceCustomKeys != null){
            for (DeviceCustomKeyBean deviceCustomKey : deviceCustomKeys) {
                String keyIndex = deviceCustomKey.getKeyIndex();
                // Key indexes are strings. Anything other than "1" to "8" matches no case and is
                // ignored, and if two entries share an index the later one in the list wins.
                switch (keyIndex){
                    case "1":
                        keyName1= deviceCustomKey.getKeyName();
                        break;
                    case "2":
                        keyName2= deviceCustomKey.getKeyName();
                        break;
                    case "3":
                        keyName3= deviceCustomKey.getKeyName();
                        break;
                    case "4":
                        keyName4= deviceCustomKey.getKeyName();
                        break;
                    case "5":
                        keyName5= deviceCustomKey.getKeyName();
                        break;
                    case "6":
                        keyName6= deviceCustomKey.getKeyName();
                        break;
                    case "7":
                        keyName7= deviceCustomKey.getKeyName();
                        break;
                    case "8":
                        keyName8= deviceCustomKey.getKeyName();
                        break;
                }
            }
        }
        // Each view reads only the first one, two, four or eight names. For example, a four-key
        // switch shows keyName1..keyName4, and custom names for keys 5..8 are kept but not displayed.
        oneButtonView.setText(keyName1);
        buttonView2.setLabels( keyName1,keyName2);
        buttonView4.setLabels( keyName1,keyName2,keyName3,keyName4);
        buttonView8.setLabels( keyName1,keyName2,keyName3,keyName4,keyName5,keyName6,keyName7,keyName8);
    }

    @Override
    public void initView() {
        oneButtonView = (OneButtonView) findViewById(R.id.btn_view_1);
        buttonView2 = (OneTwoThreeFourSixEightNineButtonView) findViewById(R.id.btn_view_2);
        buttonView4 = (OneTwoThreeFourSixEightNineButtonView) findViewById(R.id.btn_view_4);
        buttonView8 = (OneTwoThreeFourSixEightNineButtonView) findViewById(R.id.btn_view_8);
    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent();
        // The result carries an empty string under "DATA", so no key data is passed back to the
        // caller.
        intent.putExtra("DATA", "");
        setResult(RESULT_OK, intent);
        finish();
    }
}
