/*
 * Shot view for an air-conditioning device whose controls come from the server rather than from a
 * fixed layout. setDevice stores the device and calls getData, which fetches the device's actions.
 * parseActions sorts the enabled actions into power, mode, wind-speed and wind-direction lists
 * plus a temperature range, then initMenus builds a menu row of the non-empty categories and a
 * value row for the selected category. Choices made on the seek bar and in the value row are
 * recorded with putAction, while refreshSelection and updateModeName highlight values taken from
 * the device's reported mode and wind speed.
 */
package com.elravo.phone.ui.shotview;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.app.phone.ui.adapter.ModeAdapter;
import app.ui.adapter.ModeValueAdapter;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.entity.UniversalDeviceAction;
import com.elravo.api.entity.UniversalDeviceData;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.AirConditionerSeekBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/*
    暖通
 */
public class UniversalAirShotView extends BaseDeviceActView {

    private AirConditionerSeekBar airConditionerSeekBar;
    private RecyclerView modeRecyclerView;
    private RecyclerView modeValueRecyclerView;
    /**
     * Filled by parseActions and null until the first successful fetch, so any code that reads
     * them must run after parseActions.
     */
    private List<DeviceModeValue> modeValues;
    private List<DeviceModeValue> powerValues;
    private List<DeviceModeValue> windSpeedValues;
    private List<DeviceModeValue> windDirectionValues;

    private ModeAdapter modeAdapter;
    private ModeValueAdapter modeValueAdapter;

    /**
     * Temperature action whose min and max bound the seek bar; stays null if the device reports no
     * enabled temperature action.
     */
    private UniversalDeviceData temperatureData;

    /**
     * Localized label of the category shown in the value row; it is compared against string
     * resources to choose a branch, so it must hold the mode, wind speed or wind direction label.
     */
    private String selectedMenu;
    private String modeValue;
    private String windSpeedValue;
    private String windDirectionValue;

    public UniversalAirShotView(Context childContext) {
        super(childContext);
    }

    @Override
    public void initView() {
        airConditionerSeekBar = findViewById(R.id.air_conditioner_seek_bar);
        modeRecyclerView = findViewById(R.id.mode_recycler_view);
        modeValueRecyclerView = findViewById(R.id.mode_value_recycler_view);

        airConditionerSeekBar.setOnChangeListener(new AirConditionerSeekBar.OnChangeListener() {
            // Switching on records power "1" together with the seek bar's current temperature;
            // switching off records "0" and drops any temperature action.
            @Override
            public void onSwitchChanged(boolean open) {
                if (open) {
                    putAction("power", "1");
                    putAction("temperature", formatTemp(airConditionerSeekBar.getTemp()));
                } else {
                    putAction("power", "0");
                    removeAction("temperature");
                }
                // Toggling power clears the mode, wind speed and wind direction actions
                removeAction("mode");
                removeAction("windspeed");
                removeAction("winddirection");
                // Local selections go back to the inherited default, and refreshSelection
                // re-highlights from the device's reported values; while the bar is off,
                // selectValue does nothing.
                modeValue = defaultValue;
                windSpeedValue = defaultValue;
                windDirectionValue = defaultValue;
                refreshSelection();
            }

            @Override
            public void onTempChanging(float temp) {

            }

            // A temperature change also records power "1", so adjusting the temperature means the
            // device is on.
            @Override
            public void onTempChanged(float temp) {

                putAction("power", "1");
                putAction("temperature", formatTemp(temp));
            }
        });



    }

    /**
     * Builds the UI from the parsed lists and must run after parseActions, because it reads all
     * three value lists without null checks. A category gets a menu entry only when it has at
     * least one enabled value, and the grid's span count equals the number of entries, so all
     * entries share one row. With no entries the method returns before any adapter is created,
     * which leaves modeAdapter null and skips updateView.
     */
    private void initMenus() {

        List<String> menus = new ArrayList<>();
        if (temperatureData != null)
            airConditionerSeekBar.setTempRange(temperatureData.getMin(),  temperatureData.getMax());
        if (modeValues.size() > 0)
            menus.add(getResources().getString(R.string.mode));
        if (windSpeedValues.size() > 0)
            menus.add(getResources().getString(R.string.wind_speed));
        if (windDirectionValues.size() > 0)
            menus.add(getResources().getString(R.string.wind_direction));
        if (menus.size() == 0)
            return;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), menus.size());
        modeRecyclerView.setLayoutManager(gridLayoutManager);
        modeAdapter = new ModeAdapter(getContext());
        modeAdapter.setData(menus);
        modeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The clicked label decides which list fills the value row; mode passes update
                // true to selectValue, while wind speed and wind direction pass false.
                selectedMenu = modeAdapter.getData().get(position);
                modeAdapter.setSelectedPosition(position);
                if (selectedMenu.equals(getResources().getString(R.string.mode))) {
                    modeValueAdapter.setData(modeValues);
                    selectValue(true, device.getMode());
                } else if (selectedMenu.equals(getResources().getString(R.string.wind_speed))) {
                    modeValueAdapter.setData(windSpeedValues);
                    selectValue(false, device.getWindSpeed());
                } else if (selectedMenu.equals(getResources().getString(R.string.wind_direction))) {
                    modeValueAdapter.setData(windDirectionValues);
                    selectValue(false, device.getWindDirection());
                }
            }
        });
        modeRecyclerView.setAdapter(modeAdapter);
        // The first entry starts selected, matching the fallback order below: mode if present,
        // otherwise wind speed, otherwise wind direction.
        modeAdapter.setSelectedPosition(0);

        selectedMenu = menus.get(0);

        modeValueAdapter = new ModeValueAdapter(getContext());
        if (modeValues.size() != 0)
            modeValueAdapter.setData(modeValues);
        else if (windSpeedValues.size() != 0)
            modeValueAdapter.setData(windSpeedValues);
        else
            modeValueAdapter.setData(windDirectionValues);

        modeValueAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Values cannot be chosen while the device is off; a toast is shown instead.
                if (!(airConditionerSeekBar.isOpen())) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }
                DeviceModeValue deviceModeValue = modeValueAdapter.getData().get(position);
                boolean update = false;
                // Only a mode choice changes the seek bar's mode name and passes update true to
                // setSelected.
                if (selectedMenu.equals(getResources().getString(R.string.mode))) {
                    airConditionerSeekBar.setModeName(deviceModeValue.getName());
                    modeValue = deviceModeValue.getValue() + "";
                    update = true;
                    putAction("mode", modeValue);
                } else if (selectedMenu.equals(getResources().getString(R.string.wind_speed))) {
                    windSpeedValue = deviceModeValue.getValue() + "";
                    putAction("windspeed", windSpeedValue);
                } else if (selectedMenu.equals(getResources().getString(R.string.wind_direction))) {
                    windDirectionValue = deviceModeValue.getValue() + "";
                    putAction("winddirection", windDirectionValue);
                }
                modeValueAdapter.setSelected(update, position);

            }
        });

        LinearLayoutManager modeValueLayoutManager = new LinearLayoutManager(getContext());
        modeValueLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        modeValueRecyclerView.setLayoutManager(modeValueLayoutManager);
        modeValueRecyclerView.setAdapter(modeValueAdapter);


        // Runs once the adapters exist, since setStatusBySwitch does nothing while modeAdapter is
        // null.
        updateView();
    }

    /**
     * Drops the decimal part for whole temperatures: 26.0 gives 260 % 10 == 0 and so "26", while
     * 26.5 gives 265 % 10 == 5 and so "26.5".
     */
    private String formatTemp(float temp) {
        return (temp * 10) % 10 == 0 ? (int) temp + "" : temp + "";
    }

    /**
     * Each call creates all four lists anew, so a repeated fetch replaces the old values instead
     * of adding to them. Disabled actions are skipped. The range identifier is parsed as an
     * integer, a null identifier becomes 0, and a non-numeric one throws NumberFormatException.
     * Actions with any other identifier are ignored.
     */
    private void parseActions(List<UniversalDeviceData> tgpActions) {
        powerValues = new ArrayList<DeviceModeValue>();
        modeValues = new ArrayList<DeviceModeValue>();
        windSpeedValues = new ArrayList<DeviceModeValue>();
        windDirectionValues = new ArrayList<DeviceModeValue>();
        for (UniversalDeviceData tgpAction : tgpActions) {
            if (!tgpAction.getEnable()) continue;
            DeviceModeValue deviceModeValue = new DeviceModeValue();
            deviceModeValue.setName(tgpAction.getRangeName());
            if (tgpAction.getRangeIdentifier() != null)
                deviceModeValue.setValue(Integer.parseInt(tgpAction.getRangeIdentifier()));
            else
                deviceModeValue.setValue(0);
            deviceModeValue.setSort(tgpAction.getSort());
            deviceModeValue.setImage(tgpAction.getDisplayImage());
            if (tgpAction.getActionIdentifier().equals("mode")) {
                modeValues.add(deviceModeValue);
            } else if (tgpAction.getActionIdentifier().equals("windspeed")) {
                windSpeedValues.add(deviceModeValue);
            } else if (tgpAction.getActionIdentifier().equals("temperature")) {
                temperatureData = tgpAction;
            }else if (tgpAction.getActionIdentifier().equals("power")) {
                powerValues.add(deviceModeValue);
            }else if (tgpAction.getActionIdentifier().equals("winddirection")) {
                windDirectionValues.add(deviceModeValue);
            }
        }

        // Each list is ordered by ascending sort value, which sets the left-to-right order of the
        // value row.
        modeValues.sort(new Comparator<DeviceModeValue>() {
            @Override
            public int compare(DeviceModeValue o1, DeviceModeValue o2) {

                return o1.getSort() < o2.getSort() ? -1 : 1;
            }
        });

        windSpeedValues.sort(new Comparator<DeviceModeValue>() {
            @Override
            public int compare(DeviceModeValue o1, DeviceModeValue o2) {

                return o1.getSort() < o2.getSort() ? -1 : 1;
            }
        });

        windDirectionValues.sort(new Comparator<DeviceModeValue>() {
            @Override
            public int compare(DeviceModeValue o1, DeviceModeValue o2) {
                return o1.getSort() < o2.getSort() ? -1 : 1;
            }
        });

        initMenus();
    }

    /**
     * Highlights the first adapter entry whose value matches the given one and does nothing while
     * the device is off; when nothing matches, the selection stays as it is.
     */
    private void selectValue(boolean update, Integer value) {
        if (!(airConditionerSeekBar.isOpen()))
            return;
        for (int i = 0; i < modeValueAdapter.getData().size(); i++) {
            DeviceModeValue deviceValue = modeValueAdapter.getData().get(i);
            if (deviceValue.getValue() == value) {
                modeValueAdapter.setSelected(update, i);
                break;
            }
        }
    }

    /**
     * Shows the name of the mode that matches the device's current mode; returns at once before
     * the first fetch, while modeValues is still null.
     */
    private void updateModeName() {
        if (modeValues == null) return;
        for (DeviceModeValue modeValue : modeValues) {
            if (device.getMode().equals(modeValue.getValue())) {
                airConditionerSeekBar.setModeName(modeValue.getName());
                break;
            }
        }
    }

    /**
     * Re-highlights from device state only for the mode and wind speed menus; with wind direction
     * selected, nothing is re-highlighted. Returns before initMenus has chosen a menu.
     */
    private void refreshSelection() {
        if (selectedMenu == null)
            return;
        if (selectedMenu.equals(getResources().getString(R.string.mode))) {
            updateModeName();
            selectValue(true, device.getMode());
        } else if (selectedMenu.equals(getResources().getString(R.string.wind_speed))) {
            selectValue(false, device.getWindSpeed());
        }
    }

    private void getData() {
        // The view's context must be a LifecycleOwner, or this cast throws ClassCastException. A
        // loading dialog is shown at start and hidden at end when the context is an AppActivity,
        // and a successful response goes to parseActions.
        LLHttpManager.getDeviceTgpactions((LifecycleOwner) getContext(), device.getDeviceSerialNo(), new HttpCallback<HttpData<UniversalDeviceAction>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null)
                    if (getContext() instanceof AppActivity)
                        ((AppActivity) getContext()).hideDialog();
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null)
                    if (getContext() instanceof AppActivity)
                        ((AppActivity) getContext()).showDialog("执行中...");

            }

            @Override
            public void onSucceed(HttpData<UniversalDeviceAction> dataHttpData) {
                parseActions(dataHttpData.getData().getTgpActions());
            }

            @Override
            public void onFail(Exception e) {
                // A failure only shows a toast; the lists stay as they were, and nothing is built
                // if no fetch has succeeded yet.
                if (getContext() != null)
                    if (getContext() instanceof AppActivity)
                        ToastUtils.show(R.string.exec_failure);
            }

        });
    }

    /**
     * With no recorded actions, power "1" is recorded so the view starts switched on. The
     * temperature comes from the device, while the on/off state follows the recorded power action
     * and counts as off when that action is absent.
     */
    @Override
    public void updateView() {

        if (actions.size() == 0) {
            putAction("power", "1");
        }
        airConditionerSeekBar.setEnabled(true);
        airConditionerSeekBar.setTemp((float) device.getTemperature());
        updateModeName();
        setStatusBySwitch("1".equals(getActionValue("power", "0")));

    }

    private void setStatusBySwitch(boolean isOpen) {
        // Skipped until initMenus has created the adapters.
        if (modeAdapter == null)
            return;
        airConditionerSeekBar.setOpenState(isOpen);
        if (isOpen) {
            refreshSelection();
        } else {
            modeValueAdapter.clearSelection();
        }
    }

    /**
     * Entry point: stores the device and its type fields, then starts the fetch that later builds
     * the menus and calls updateView.
     */
    public void setDevice(DeviceBean deviceBean) {
        device = deviceBean;
        type = device.getType();
        deviceType = device.getDeviceType();
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.air_conditioner_shot_view;
    }


}
