/*
 * Edits a dimmable light's scene action with one round bar that carries both on/off and
 * brightness, kept as "power" and "light"; the listener writes them and refreshState loads them
 * back.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;

import com.elravo.phone.R;
import com.elravo.phone.widget.RoundSeekBar;

public class DimmingLightShotView extends BaseDeviceActView {

    private RoundSeekBar brightnessSeekBar;


    public DimmingLightShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dimming_shot_view;
    }

    @Override
    public void initViews() {

        brightnessSeekBar = findViewById(R.id.round_seek_bar);
        brightnessSeekBar.setOnChangeListener(new RoundSeekBar.ChangeListener() {
            @Override
            public void onProgressEnd(int progress) {
                // Releasing the bar at 0 is treated as switching off, so a zero light value is
                // never stored.
                if (progress == 0) {
                    putValue("power", "0");
                    removeValue("light");
                } else {
                    putValue("power", "1");
                    putValue("light", progress + "");
                }
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStateChanged(boolean isOpen) {
                if (isOpen) {
                    putValue("power", "1");
                    // Switching on reuses the bar's current brightness; a zero brightness leaves
                    // light unset rather than storing 0.
                    if (brightnessSeekBar.getProgress() != 0) {
                        putValue("light", brightnessSeekBar.getProgress() + "");
                    } else {
                        removeValue("light");
                    }
                } else {
                    putValue("power", "0");
                    removeValue("light");
                }
            }
        });
    }

    @Override
    public void refreshState() {
        // New actions start switched on, and a missing light reads as 0.
        if (deviceActMap.size() == 0) {
            putValue("power", "1");
        }
        brightnessSeekBar.setOpenState("1".equals(getValue("power","0")));
        brightnessSeekBar.setProgress(Integer.valueOf(getValue("light","0")));
    }

}
