/*
 * Drives a roller shutter from a seek bar. Releasing the bar sends the stroke percentage through
 * putValue, and refreshState reads the stored value back through getValue to place the bar. The
 * bar's progress and the stored percentage run in opposite directions, so both paths subtract from
 * 100.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.phone.R;
import com.elravo.phone.widget.RollerShutterSeek;

//窗帘
public class RollerShutterShotView extends BaseDeviceActView {

    private RollerShutterSeek rollerShutterSeek;

    public RollerShutterShotView(Context context) {
        super(context);
    }

    @Override
    public void initViews(){
        rollerShutterSeek = findViewById(R.id.roller_shutter_seek);
        rollerShutterSeek.setOnChangeListener(new RollerShutterSeek.OnChangeListener() {
            @Override
            public void onLongPress() {
            }

            @Override
            public void onProgressRelease(int progress2) {
                // Only a release sends a value, not each drag step; releasing at 30 stores "70".
                putValue("strokepercentage",(100-progress2)+"");
            }

            @Override
            public void onProgressChanged(int progress2) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.roller_shutter_shot_view;
    }

    @Override
    public void refreshState() {
        String value = getValue("strokepercentage",null);
        // A missing or empty value marks the bar as not set instead of moving it; a stored "70"
        // puts the bar back at 30.
        if(TextUtils.isEmpty(value)){
            rollerShutterSeek.setNotSet(true);
        }else{
            rollerShutterSeek.setProgress(100-Integer.valueOf(value));
        }
    }

}
