/*
 * Connects a curtain seek control to the "strokepercentage" action value, writing and reading it
 * inverted so that seek progress p stands for stroke 100 − p. For example, progress 30 stores
 * "70", and a stored "70" shows as progress 30.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.phone.R;
import com.elravo.phone.widget.KHCurtainSeek;

/**
 * The seek bar's progress is the inverse of the stroke percentage (100 - strokepercentage).
 */
public class KHCurtainShotView extends BaseDeviceActView{

    private KHCurtainSeek curtainSeek;

    public KHCurtainShotView(Context context){
        super(context);
    }

    @Override
    public void initViews() {
        curtainSeek = (KHCurtainSeek) findViewById(R.id.curtain_seek);
        curtainSeek.setOnChangeListener(new KHCurtainSeek.ProgressListener() {
            @Override
            public void onTrackingStart() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // Stored on every progress change, not only when tracking stops.
                putValue("strokepercentage", (100 - progress) + "");
            }

            @Override
            public void onTrackingStop(int progress) {

            }
        });
    }

    @Override
    public void refreshState() {
        String strokepercentage = getValue("strokepercentage", null);
        // An absent or empty value puts the control into its unset state instead of a position. A
        // non-numeric value makes Integer.valueOf throw.
        if (TextUtils.isEmpty(strokepercentage)){
            curtainSeek.setUnset(true);
        } else {
            curtainSeek.setProgress(100 - Integer.valueOf(strokepercentage));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.kh_curtain_shot_view;
    }
}
