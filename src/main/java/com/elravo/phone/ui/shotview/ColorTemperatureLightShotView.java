/*
 * Edits a color-temperature light's scene action: a round bar holds power and brightness as
 * "power" and "light", a temperature bar holds "kelvin", and an optional grid of preset
 * temperatures mirrors that bar. initViews wires the listeners, then loads the device's control
 * data by serial type to set the kelvin range and, when presets exist, builds the grid and the
 * bar's gradient from their hex colors. refreshState pushes stored values back into the widgets.
 * setKelvinItem keeps the grid selection matched to whatever kelvin is current.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.ColorTemperatureAdapter;

import com.elravo.api.entity.ControlDataColorTemperatureBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.ColorTemperatureSeekBar;
import com.elravo.phone.widget.RoundSeekBar;

public class ColorTemperatureLightShotView extends BaseDeviceActView {



    private RoundSeekBar roundSeekBar;
    private ColorTemperatureSeekBar kelvinSeekBar;
    private RecyclerView kelvinRecyclerView;

    private ColorTemperatureAdapter kelvinAdapter;

    /**
     * Loaded once in initViews from deviceSerialType; controlData supplies the kelvin range and
     * the preset list that setKelvinItem searches.
     */
    private ControlDataColorTemperatureBean colorTempBean;
    private ControlDataColorTemperatureBean.ControlData controlData;

    public ColorTemperatureLightShotView(Context context, String serialType) {
        super(context, serialType);
    }

    public ColorTemperatureLightShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_temperature_shot_view;
    }

    @Override
    public void initViews() {
        roundSeekBar = findViewById(R.id.round_seek_bar);
        roundSeekBar.setOnChangeListener(new RoundSeekBar.ChangeListener() {
            @Override
            public void onProgressEnd(int progress) {
                // A release at 0 brightness means off, so presets are cleared and light and kelvin
                // are dropped. Otherwise the temperature bar is enabled and, when it holds a
                // positive kelvin, the matching preset is highlighted, though kelvin itself is not
                // rewritten.
                if (progress == 0) {
                    putValue("power", "0");
                    kelvinSeekBar.setOpenState(false);
                    if (kelvinAdapter!=null){
                        kelvinAdapter.clearSelection();
                    }
                    removeValue("light");
                    removeValue("kelvin");
                } else {
                    putValue("power", "1");
                    putValue("light", progress + "");
                    kelvinSeekBar.setOpenState(true);
                    int temp = kelvinSeekBar.getColorTemp();
                    if (temp > 0) {
                        setKelvinItem(temp);
                    }

                }


            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStateChanged(boolean isOpen) {
                if (isOpen) {
                    putValue("power", "1");
                    if (roundSeekBar.getProgress() != 0) {
                        putValue("light", roundSeekBar.getProgress() + "");
                    } else {
                        removeValue("light");
                    }
                    kelvinSeekBar.setOpenState(true);
                    int temp = kelvinSeekBar.getColorTemp();
                    // Switching on also writes the current kelvin back, restoring the key that
                    // switching off removed.
                    if (temp > 0) {
                        setKelvinItem(temp);
                        putValue("kelvin",temp+"");
                    }
                } else {
                    putValue("power", "0");
                    if (kelvinAdapter!=null){
                        kelvinAdapter.clearSelection();
                    }
                    removeValue("light");
                    removeValue("kelvin");
                }
                // Applied after both branches so the temperature bar always follows the switch,
                // including the off case, where no earlier call disables it.
                kelvinSeekBar.setOpenState(isOpen);
            }
        });

        // kelvinSeekBar is assigned here, after the round bar's listener that uses it is
        // registered; that listener reads it only when it fires.
        kelvinRecyclerView = findViewById(R.id.color_temperature_recycler_view);
        kelvinSeekBar = findViewById(R.id.color_temperature_seek_bar);
        kelvinSeekBar.setOnSeekBarChangeListener(new ColorTemperatureSeekBar.OnTemperatureSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // A dragged temperature that matches no preset clears the grid selection.
                setKelvinItem(progress);
                putValue("kelvin",progress+"");
            }
        });

        // Range and presets come from the control data for deviceSerialType, so they differ per
        // serial type.
        colorTempBean = ControlDataLoader.load(getContext(), deviceSerialType, ControlDataColorTemperatureBean.class);
        controlData = colorTempBean.getControlData();
        kelvinSeekBar.setTempRange(controlData.getColourtemperature_min(), controlData.getColourtemperature_max());

        // No presets: the grid and adapter are left unset, and setKelvinItem then does nothing.
        if (controlData.getColorData() == null || controlData.getColorData().size() <= 0) {
            return;
        }
        kelvinAdapter = new ColorTemperatureAdapter(getContext());
        kelvinAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Presets respond only while the round bar is on; a pick moves the temperature bar
                // and stores the preset value as kelvin.
                if (roundSeekBar.isOpen()) {
                    kelvinAdapter.setSelectedPosition(position);
                    ControlDataColorTemperatureBean.ColorData colorData = kelvinAdapter.getData().get(position);
                    kelvinSeekBar.setColorTemp(colorData.getValue());
                    putValue("kelvin",colorData.getValue()+"");
                }
            }
        });
        kelvinRecyclerView.setAdapter(kelvinAdapter);
        // One grid column per preset puts all presets on a single row; for example, four presets
        // give four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), controlData.getColorData().size());
        kelvinRecyclerView.setLayoutManager(layoutManager);

        kelvinAdapter.setData(controlData.getColorData());

        // Each preset's color_16 string goes through Color.parseColor, which throws
        // IllegalArgumentException on an unparseable value; the colors, in preset order, become
        // the bar's gradient.
        int[] gradientColors = new int[controlData.getColorData().size()];
        for (int i = 0; i < controlData.getColorData().size(); i++) {
            gradientColors[i] = Color.parseColor(controlData.getColorData().get(i).getColor_16());
        }
        kelvinSeekBar.setGradientColors(gradientColors);
    }

    @Override
    public void refreshState() {
        // A fresh action defaults to power on, and brightness and kelvin default to 0 when
        // missing; the temperature bar's enabled state is copied from the round bar after that has
        // been set.
        if (deviceActMap.size() == 0) {
            putValue("power", "1");
        }
        roundSeekBar.setOpenState("1".equals(getValue("power","0")));
        roundSeekBar.setProgress(Integer.valueOf(getValue("light","0")));

        int kelvin = Integer.valueOf(getValue("kelvin","0"));
        kelvinSeekBar.setOpenState(roundSeekBar.isOpen());
        kelvinSeekBar.setColorTemp(kelvin);
        setKelvinItem(kelvin);
    }



    /**
     * Highlights the first preset whose value equals kelvin exactly, or else clears the selection;
     * for example, 3000 with presets 2700, 3000 and 6500 selects position 1, while 3100 selects
     * nothing. Without presets the adapter is null, so this returns at once.
     */
    private void setKelvinItem(int kelvin) {
        if (controlData.getColorData() == null || kelvinAdapter == null) {
            return;
        }
        boolean isFindSelect = false;
        for (int i = 0; i < controlData.getColorData().size(); i++) {
            if (controlData.getColorData().get(i).getValue() == kelvin) {
                kelvinAdapter.setSelectedPosition(i);
                isFindSelect = true;
                break;
            }
        }
        if (!isFindSelect) {
            kelvinAdapter.clearSelection();
        }
    }
}
