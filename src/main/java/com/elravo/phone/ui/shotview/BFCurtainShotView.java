/*
 * Shot view for a curtain with two controls: a curtain seek whose position is stored, inverted,
 * under the "strokepercentage" key, and a status seek bar whose final value is stored under
 * "angle". initViews wires both listeners so that user input is written through putValue.
 * refreshState reads "strokepercentage" back through getValue and inverts it again to place the
 * curtain seek, or marks the seek unset when nothing is stored.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.phone.R;
import com.elravo.phone.widget.KHCurtainSeek;
import com.elravo.phone.widget.StatusSeekBar;

public class BFCurtainShotView extends BaseDeviceActView {

    private KHCurtainSeek curtainSeek;
    private StatusSeekBar statusSeekBar;

    public BFCurtainShotView(Context childContext) {
        super(childContext);
    }

    @Override
    public void initViews() {
        curtainSeek = findViewById(R.id.curtain_seek);
        statusSeekBar = findViewById(R.id.status_seek_bar);
        curtainSeek.setOnChangeListener(new KHCurtainSeek.ProgressListener() {
            @Override
            public void onTrackingStart() {


            }

            @Override
            public void onTrackingStop(int progress) {

            }

            // Stores on each progress change rather than on release, so the stored value follows
            // the drag; progress 30 is stored as "70".
            @Override
            public void onProgressChanged(int progress) {
                // The seek bar runs opposite to the stroke percentage
                putValue("strokepercentage", (100 - progress) + "");

            }
        });

        statusSeekBar.setOnSeekBarChangeListener(new StatusSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekChanged(int value) {

            }

            @Override
            public void onSeekStop(int value) {
                // Only the value at the end of a seek is stored, as a decimal string.
                putValue("angle", value + "");
            }
        });
    }

    @Override
    public void refreshState() {
        String strokepercentage = getValue("strokepercentage", null);
        // Both null and an empty string count as no stored value.
        if (TextUtils.isEmpty(strokepercentage)) {
            curtainSeek.setUnset(true);

        } else {
            // Reverses the inversion used when storing, so a stored "70" puts the seek at 30; a
            // non-numeric stored string throws NumberFormatException here.
            curtainSeek.setProgress(100 - Integer.valueOf(strokepercentage));
        }


    }


    @Override
    public int getLayoutId() {
        return R.layout.bf_curtain_shot_view;
    }


}
