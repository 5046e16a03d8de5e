/*
 * Edits a floor heating scene action: a temperature bar holds on/off and the set point, kept as
 * "power" and "temperature", while the current mode is tracked in selectedMode. initViews loads
 * the device's control data by serial type to set the temperature range and hides the mode label
 * and list. refreshState pushes stored values into the bar and the mode selection. selectModeValue
 * highlights the adapter row whose value equals the integer in the mode string, and returns early
 * while modeAdapter or its data is null.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.DeviceModeAdapter2;

import com.elravo.api.entity.ControlDataFloorHeatingBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.FloorHeatingSeekBar;

public class FloorHeatingShotView extends BaseDeviceActView {

    private FloorHeatingSeekBar heatingSeekBar;
    private TextView modeLabel;
    private RecyclerView modeRecyclerView;

    private DeviceModeAdapter2 modeAdapter;

    private ControlDataFloorHeatingBean heatingBean;

    private ControlDataFloorHeatingBean.ControlData controlData;
    private String selectedMode;


    public FloorHeatingShotView(Context context, String deviceSerial, String serialType) {
        super(context, deviceSerial, serialType);
    }



    @Override
    public int getLayoutId() {
        return R.layout.floor_heating_shot_view;
    }

    // whole-number temperatures are written without a decimal part
    private String formatTemperature(float temprature) {
        // Examples: 22.0 becomes "22", while 22.5 stays "22.5".
        return temprature * 10 % 10 == 0 ? "" + ((int) temprature) : "" + temprature;
    }


    @Override
    public void initViews() {
        heatingSeekBar = findViewById(R.id.floor_heating_seek_bar);
        modeLabel = findViewById(R.id.tv_mode_label);
        modeRecyclerView = findViewById(R.id.mode_value_recycler_view);
        heatingSeekBar.setSelectMode(true);
        heatingSeekBar.setOnChangeListener(new FloorHeatingSeekBar.OnChangeListener() {
            @Override
            public void onTempChanged(float temp) {
                putValue("temperature", formatTemperature(temp));
            }

            @Override
            public void onTempChanging(float temp) {

            }

            @Override
            public void onOpenChanged(boolean isOpen) {
                // Turning on reloads the stored temperature into the bar, which reads 0 if
                // switching off removed it; either way, mode is dropped and the selection resets
                // to defaultStatus.
                if (isOpen) {
                    putValue("power", "1");
                    heatingSeekBar.setTemp(Float.valueOf(getValue("temperature","0")));
                } else {
                    putValue("power", "0");
                    removeValue("temperature");
                }
                removeValue("mode");
                selectedMode = defaultStatus;
                selectModeValue(selectedMode);
            }
        });

        heatingBean = ControlDataLoader.load(getContext(), deviceSerialType, ControlDataFloorHeatingBean.class);
        controlData = heatingBean.getControlData();

        // The bar's limits come from the control data loaded just above, so they vary with the
        // serial type.
        heatingSeekBar.setTempRange(controlData.getTemperature_min(), controlData.getTemperature_max());
        modeLabel.setVisibility(View.GONE);
        modeRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void refreshState() {
        if (deviceActMap.size() == 0) {
            putValue("power", "1");
        }

        heatingSeekBar.setOpenState("1".equals(getValue("power","0")));
        heatingSeekBar.setTemp(Float.valueOf(getValue("temperature","0")));

        // A missing mode falls back to defaultStatus; selectModeValue parses it with
        // Integer.valueOf, so it must be an integer string once the adapter has data.
        selectedMode = getValue("mode",defaultStatus);
        selectModeValue(selectedMode);

    }

    private void selectModeValue(String mode) {
        if (modeAdapter == null || modeAdapter.getData() == null) {
            return;
        }
        boolean isFindSelect = false;
        for (int i = 0; i < modeAdapter.getData().size(); i++) {
            // A mode such as "2" selects the first row whose value is 2; when no row matches, the
            // selection is cleared.
            if (modeAdapter.getData().get(i).getValue() == Integer.valueOf(mode)) {
                modeAdapter.setSelectedPosition(i);
                isFindSelect = true;
                break;
            }
        }
        if (!isFindSelect) {
            modeAdapter.clearSelection();
        }
    }
}
