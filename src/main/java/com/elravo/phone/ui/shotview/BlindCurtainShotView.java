/*
 * Shot view for a roller shutter with a tilt angle. The shutter seek and a vertical status seek
 * bar each store their value when released: the shutter position inverted under
 * "strokepercentage", the angle unchanged under "angle". refreshState reads both keys back and
 * either places each control or marks it not set when the key holds nothing.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.phone.R;
import com.elravo.phone.widget.RollerShutterSeek;
import com.elravo.phone.widget.VerticalStatusSeekBar;

public class BlindCurtainShotView extends BaseDeviceActView {

    private RollerShutterSeek rollerShutterSeek;
    private VerticalStatusSeekBar statusSeekBar;

    public BlindCurtainShotView(Context childContext) {
        super(childContext);
    }

    @Override
    public void initViews() {

        rollerShutterSeek = findViewById(R.id.roller_shutter_seek);
        statusSeekBar = findViewById(R.id.status_seek_bar);

        rollerShutterSeek.setOnChangeListener(new RollerShutterSeek.OnChangeListener() {
            @Override
            public void onLongPress() {

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            // The position is stored only when the user releases the shutter, not while it moves;
            // progress 25 becomes "75".
            @Override
            public void onProgressRelease(int progress) {
                // The seek bar runs opposite to the stroke percentage
                putValue("strokepercentage", (100 - progress) + "");

            }
        });


        statusSeekBar.setOnSeekBarChangeListener(new VerticalStatusSeekBar.SeekBarChangeListener() {


            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int value) {

            }

            @Override
            public void onStopTrackingTouch(int value) {
                putValue("angle", value + "");
            }
        });

    }

    @Override
    public void refreshState() {

        String strokepercentage = getValue("strokepercentage", null);
        // A missing or empty value leaves the shutter in its not-set state instead of showing a
        // made-up position.
        if (TextUtils.isEmpty(strokepercentage)) {
            rollerShutterSeek.setNotSet(true);

        } else {
            // Reverses the inversion from onProgressRelease; a non-numeric value throws
            // NumberFormatException.
            rollerShutterSeek.setProgress(100 - Integer.valueOf(strokepercentage));
        }

        String angle = getValue("angle", null);

        // The angle is read back unchanged, so it matches what onStopTrackingTouch stored.
        if (TextUtils.isEmpty(angle)) {
            statusSeekBar.setNotSet(true);

        } else {
            statusSeekBar.setValue(Integer.valueOf(angle));

        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.blind_curtain_shot_view;
    }


}
