package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.phone.R;
import com.elravo.phone.widget.RollerShutterSeek;
import com.elravo.phone.widget.VerticalStatusSeekBar;

/**
 * Scene editor for a roller blind. The stroke is stored inverted against the seek bar, and the
 * angle is stored as the raw bar value.
 */
public class BlindCurtainShotView extends BaseDeviceActView {

    private RollerShutterSeek rollerShutterSeek;
    private VerticalStatusSeekBar statusSeekBar;

    public BlindCurtainShotView(Context childContext) {
        super(childContext);
    }

    @Override
    public void initView() {

        rollerShutterSeek = findViewById(R.id.roller_shutter_seek);
        statusSeekBar = findViewById(R.id.status_seek_bar);

        rollerShutterSeek.setOnChangeListener(new RollerShutterSeek.OnChangeListener() {
            @Override
            public void onTouchStart() {

            }

            @Override
            public void onProgressChanging(int progress) {

            }

            @Override
            public void onProgressChanged(int progress) {
                // The seek bar runs opposite to the stroke percentage
                putAction("strokepercentage", (100 - progress) + "");

            }
        });


        statusSeekBar.setOnSeekBarChangeListener(new VerticalStatusSeekBar.SeekBarChangeListener() {


            @Override
            public void onTouchStart() {

            }

            @Override
            public void onValueChanging(int value) {

            }

            @Override
            public void onValueChanged(int value) {
                putAction("angle", value + "");
            }
        });

    }

    @Override
    public void updateView() {

        // A missing or empty stroke marks the seek bar as not set; otherwise the stored value is
        // inverted back. For example, 25 gives progress 75.
        String strokepercentage = getActionValue("strokepercentage", null);
        if (TextUtils.isEmpty(strokepercentage)) {
            rollerShutterSeek.setNotSet(true);

        } else {
            rollerShutterSeek.setProgress(100 - Integer.valueOf(strokepercentage));
        }

        String angle = getActionValue("angle", null);

        // The angle is read back unchanged, so it matches what onValueChanged stored.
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
