/*
 * Edits a color light's scene action as string key/values: a power button toggles "power", the
 * brightness bar sets "light", and the palette stores the picked color as a JSON "colorValue" of
 * red, green and blue strings. initViews wires the three widgets, and refreshState reads "power"
 * and "light" back into them. setStatusBySwitch keeps the bar, the palette and the button image in
 * one on/off state. refreshState has to run before the first button click, since it is what
 * assigns powerOn.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elravo.phone.R;
import com.elravo.phone.widget.ColorDevicePalette;
import com.elravo.phone.widget.ColorDeviceSeekBar;
import com.elravo.phone.widget.ColorTemperatureSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorLightShotView extends BaseDeviceActView {
    private ColorDevicePalette palette;
    private ColorDeviceSeekBar colorSeekBar;
    private ImageView powerButton;

    /**
     * Boxed flag that stays null until refreshState derives it from "power"; the click handler
     * negates it.
     */
    private Boolean powerOn;

    public ColorLightShotView(Context context, String serialType) {
        super(context, serialType);
    }

    public ColorLightShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_light_shot_view;
    }

    @Override
    public void initViews() {
        palette = findViewById(R.id.round_seek_bar);
        colorSeekBar = findViewById(R.id.color_temperature_seek_bar);
        powerButton = findViewById(R.id.btn_power);
        powerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                powerOn = !powerOn;
                // Turning on writes power 1 and restores the bar's brightness only when it is
                // non-zero; a zero brightness, or switching off, drops light and the red, green
                // and blue keys.
                if (powerOn) {
                    putValue("power", "1");
                    if (colorSeekBar.getColorValue() != 0) {
                        putValue("light", colorSeekBar.getColorValue() + "");
                    } else {
                        removeValue("light");
                        removeValue("red");
                        removeValue("green");
                        removeValue("blue");
                    }
                } else {
                    putValue("power", "0");
                    removeValue("light");
                    removeValue("red");
                    removeValue("green");
                    removeValue("blue");
                }
                setStatusBySwitch(powerOn);
            }
        });
        palette.setOnPaletteChangeListener(new ColorDevicePalette.PaletteChangeListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                // split the packed RGB value into its channels
                int r = (selectedColor & 0xff0000) >> 16;
                int g = (selectedColor & 0x00ff00) >> 8;
                int b = (selectedColor & 0x0000ff);
                // Example: 0x3366CC gives r 51, g 102 and b 204, stored as the strings "51", "102"
                // and "204" inside colorValue; power is not touched by a palette pick.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("red", r + "");
                    jsonObject.put("green", g + "");
                    jsonObject.put("blue", b + "");
                    putValue("colorValue", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onColorChanging(int pickedColor) {

            }

            @Override
            public void onPaletteClick() {

            }
        });

        colorSeekBar.setOnSeekBarChangeListener(new ColorTemperatureSeekBar.OnTemperatureSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Releasing the bar at 0 counts as switching off: power 0, all controls disabled,
                // and the light, kelvin and color channel keys removed; any other value turns
                // power on and stores it as light.
                if (progress == 0) {
                    putValue("power", "0");
                    setStatusBySwitch(false);
                    removeValue("light");
                    removeValue("kelvin");
                    removeValue("red");
                    removeValue("green");
                    removeValue("blue");
                } else {
                    putValue("power", "1");
                    putValue("light", progress + "");
                    // Only the bar is re-enabled here; the palette, the button image and powerOn
                    // keep their previous state.
                    colorSeekBar.setOpenState(true);
                }
            }
        });
    }


    @Override
    public void refreshState() {
        // An empty action map means a fresh action, so it starts with power on.
        if (deviceActMap.size()==0){
            putValue("power","1");
        }
        powerOn = "1".equals(getValue("power","0"));
        // A missing light reads as 0; Integer.valueOf throws NumberFormatException if the stored
        // value is not an integer string.
        colorSeekBar.setColorValue(Integer.valueOf(getValue("light","0")));
        setStatusBySwitch(powerOn);
    }

    /**
     * Applies one on/off state to the bar, the palette and the button image together.
     */
    private void setStatusBySwitch(boolean open) {
        colorSeekBar.setOpenState(open);
        palette.setOpenState(open);
        powerButton.setImageResource(open ? R.mipmap.icon_devicecontrol_curtain_switch_open : R.mipmap.icon_devicecontrol_curtain_switch_close);
    }


}
