/*
 * Edits one air-conditioner action: the seek bar sets power and temperature, a tab row lists the
 * mode, wind speed and wind direction categories the device's control data provides, and a value
 * row shows the options of the chosen tab. Each choice is written into the inherited deviceActMap
 * under the keys "power", "temperature", "mode", "windspeed" and "winddirection", and refreshState
 * reads those keys back into the widgets. The three value fields remember the chosen value of each
 * category, or defaultStatus when none is chosen, and applySelectedType highlights the one for the
 * visible tab. initViews runs from the base constructor, so these fields must keep having no
 * initializers, or Java would reset them after initViews sets them.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;

import com.hjq.base.BaseRecyclerAdapter;

import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.ModeTabAdapter;
import app.ui.adapter.ModeValueAdapter;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.phone.R;
import com.elravo.phone.widget.AirConditionerSeekBar;

import java.util.ArrayList;
import java.util.List;

public class AirConditionerShotView extends BaseDeviceActView {


    private AirConditionerSeekBar seekBar;


    private RecyclerView modeRecyclerView;
    private RecyclerView modeValueRecyclerView;

    private ModeTabAdapter modeAdapter;
    private ModeValueAdapter modeValueAdapter;

    private ControlDataAirConditionerBean controlDataBean;
    private ControlDataAirConditionerBean.ControlData controlData;

    private String selectedType;

    private String modeValue;
    private String windSpeedValue;
    private String windDirectionValue;

    public AirConditionerShotView(Context context, String type, String deviceType) {
        super(context, type, deviceType);
    }


    //温度字符串处理
    private String temperatureText(float temp) {
        float intPart = temp * 10 % 10;
        if (intPart == 0) {
            return (int) temp + "";
        } else {
            return temp + "";
        }
    }

    //遍历模式  并选中
    private void selectValue(boolean isMode, String valueStr) {
        boolean hasTarget = false;
        for (int i = 0; i < modeValueAdapter.getData().size(); i++) {
            if (modeValueAdapter.getData().get(i).getValue() == Integer.valueOf(valueStr)) {
                modeValueAdapter.setMode(isMode, i);
                hasTarget = true;
                break;
            }
        }
        if (!hasTarget) {
            modeValueAdapter.clearSelection();
        }
    }

    /**
     * Only re-highlights; it assumes the value adapter already holds the list of the selected
     * tab's category.
     */
    private void applySelectedType() {
        if (selectedType.equals(getResources().getString(R.string.mode))) {
            selectValue(true, modeValue);
        } else if (selectedType.equals(getResources().getString(R.string.wind_speed))) {
            selectValue(false, windSpeedValue);
        } else if (selectedType.equals(getResources().getString(R.string.wind_direction))) {
            selectValue(false, windDirectionValue);
        }
    }

    @Override
    public void initViews() {
        seekBar = findViewById(R.id.air_conditioner_seek_bar);
        modeRecyclerView = findViewById(R.id.mode_recycler_view);
        modeValueRecyclerView = findViewById(R.id.mode_value_recycler_view);

        seekBar.setOnChangeListener(new AirConditionerSeekBar.TempChangeListener() {
            @Override
            public void onTempChanging(float value) {
            }

            @Override
            public void onTempChanged(float value) {
                // Moving the temperature also switches the device on, so a recorded temperature
                // always comes with power "1".
                putValue("power", "1");
                putValue("temperature", temperatureText(value));
            }

            // Turning on writes the bar's current temperature; turning off drops it. Either way
            // all category choices are removed and reset to defaultStatus, so the value row loses
            // its highlight.
            @Override
            public void onSwitchChanged(boolean opened) {
                if (opened) {
                    putValue("power", "1");
                    putValue("temperature", temperatureText(seekBar.getTemp()));
                } else {
                    putValue("power", "0");
                    removeValue("temperature");
                }
                removeValue("mode");
                removeValue("windspeed");
                removeValue("winddirection");
                modeValue = defaultStatus;
                windSpeedValue = defaultStatus;
                windDirectionValue = defaultStatus;
                applySelectedType();
            }
        });


        List<String> modeTabList = new ArrayList<>();
        // The control data for deviceSerialType gives the temperature range and the option lists
        // of each category.
        controlDataBean = ControlDataLoader.load(getContext(), deviceSerialType, ControlDataAirConditionerBean.class);
        controlData = controlDataBean.getControlData();

        seekBar.setTempRange(controlData.getTemperature_min(), controlData.getTemperature_max());

        // A tab is added only for a non-empty list, always in the order mode, wind speed, wind
        // direction.
        if (controlData.getMode() != null && controlData.getMode().size() > 0) {
            modeTabList.add(getResources().getString(R.string.mode));
        }

        if (controlData.getWindspeed() != null && controlData.getWindspeed().size() > 0) {
            modeTabList.add(getResources().getString(R.string.wind_speed));
        }

        if (controlData.getWinddirection() != null && controlData.getWinddirection().size() > 0) {
            modeTabList.add(getResources().getString(R.string.wind_direction));
        }

        // The span count equals the tab count so all tabs fit one row; at least one category must
        // exist, since a span of 0 is rejected and modeTabList.get(0) below needs an entry.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), modeTabList.size());
        modeRecyclerView.setLayoutManager(gridLayoutManager);
        modeAdapter = new ModeTabAdapter(getContext());
        modeAdapter.setData(modeTabList);
        // Switching tabs swaps the value list to that category and re-highlights the value stored
        // for it.
        modeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                selectedType = modeAdapter.getData().get(position);
                modeAdapter.selectPosition(position);

                if (selectedType.equals(getResources().getString(R.string.mode))) {
                    modeValueAdapter.setData(controlData.getMode());
                    selectValue(true, modeValue);
                } else if (selectedType.equals(getResources().getString(R.string.wind_speed))) {
                    modeValueAdapter.setData(controlData.getWindspeed());
                    selectValue(false, windSpeedValue);
                } else if (selectedType.equals(getResources().getString(R.string.wind_direction))) {
                    modeValueAdapter.setData(controlData.getWinddirection());
                    selectValue(false, windDirectionValue);
                }
            }
        });
        modeRecyclerView.setAdapter(modeAdapter);
        modeAdapter.selectPosition(0);
        selectedType = modeTabList.get(0);


        modeValueAdapter = new ModeValueAdapter(getContext());
        // Loads the list for the first tab, falling through to wind direction when the first tab
        // is neither mode nor wind speed.
        modeValueAdapter.setData(selectedType.equals(getResources().getString(R.string.mode)) ? controlData.getMode()
                : selectedType.equals(getResources().getString(R.string.wind_speed)) ? controlData.getWindspeed() : controlData.getWinddirection());
        modeValueAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // While the device is switched off, value taps show a toast and change nothing.
                if (!seekBar.isOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }
                DeviceModeValue modeValue = modeValueAdapter.getData().get(position);

                boolean isMode = false;
                if (selectedType.equals(getResources().getString(R.string.mode))) {
                    isMode = true;
                    // The option name must match a string resource in this package; its text is
                    // shown as the mode name on the seek bar.
                    int stringId = getResources().getIdentifier(modeValue.getName(), "string", getContext().getPackageName());
                    seekBar.setModeName(getResources().getString(stringId));
                    AirConditionerShotView.this.modeValue = "" + modeValue.getValue();

                    putValue("mode", AirConditionerShotView.this.modeValue);
                } else if (selectedType.equals(getResources().getString(R.string.wind_speed))) {

                    windSpeedValue = "" + modeValue.getValue();

                    putValue("windspeed", windSpeedValue);
                } else if (selectedType.equals(getResources().getString(R.string.wind_direction))) {

                    windDirectionValue = "" + modeValue.getValue();

                    putValue("winddirection", windDirectionValue);
                }

                // isMode is true only on the mode tab, telling the adapter which kind of selection
                // to draw.
                modeValueAdapter.setMode(isMode, position);
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        modeValueRecyclerView.setLayoutManager(linearLayoutManager);
        modeValueRecyclerView.setAdapter(modeValueAdapter);
    }

    /**
     * Maps a stored mode value back to its display text; returns null when the device has no mode
     * list or no option carries that value.
     */
    private String getModeName(String modeValue) {
        if (controlData.getMode() == null) {
            return null;
        }
        for (DeviceModeValue deviceModeValue : controlData.getMode()) {
            if (deviceModeValue.getValue() == Integer.valueOf(modeValue)) {
                int stringId = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
                return getResources().getString(stringId);
            }
        }
        return null;
    }

    @Override
    public void refreshState() {
        // An empty map means a new action, so it starts with power on; putValue also notifies the
        // listener.
        if (deviceActMap.size() == 0) {
            putValue("power", "1");
        }
        seekBar.setOpenState("1".equals(getValue("power", "0")));
        // A missing temperature reads as "0", giving 0.0 to the seek bar.
        seekBar.setTemp(Float.valueOf(getValue("temperature", "0")));
        seekBar.setModeName(getModeName(getValue("mode", defaultStatus)));
        modeValue = getValue("mode", defaultStatus);
        windSpeedValue = getValue("windspeed", defaultStatus);
        windDirectionValue = getValue("winddirection", defaultStatus);
        applySelectedType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.air_conditioner_shot_view;
    }
}
