/*
 * Drives an air-conditioner control panel made of a combined temperature and power bar, a row of
 * setting tabs (mode, wind speed, wind direction), and a horizontal list of values for the
 * selected tab. initView loads the temperature bounds and value lists for the device's type,
 * builds a tab only for each non-empty list, and then calls refreshView, which paints the bar and
 * the list highlight from the shared device object. Each user action goes through one send method
 * that posts a single status key to the device. On success the new value is written into device,
 * saved locally and announced through postLocalChange; on failure the old value is redrawn from
 * device and a toast is shown.
 */
package app.device.control.panel;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.ModeTabAdapter;
import app.ui.adapter.ModeValueAdapter;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.AirConditionerSeekBar;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class AirConditionerFragment extends BaseDeviceFragment {

    private AirConditionerSeekBar seekBar;
    private RecyclerView modeRecyclerView;
    private RecyclerView modeValueRecyclerView;
    private ModeTabAdapter modeTitleAdapter;
    private ModeValueAdapter modeValueAdapter;
    /**
     * Display label of the selected tab, compared against the localized mode, wind speed and wind
     * direction strings to decide which device field and value list apply. It is set in initView
     * only when at least one tab exists, just before modeValueAdapter is created, so it is
     * non-null whenever modeValueAdapter is.
     */
    private String currentMode;
    /**
     * Per-type control data holding the temperature bounds and the mode, wind speed and wind
     * direction lists, any of which may be null or empty.
     */
    private ControlDataAirConditionerBean.ControlData controlData;
    private ControlDataAirConditionerBean controlDataBean;

    public static AirConditionerFragment newInstance() {
        return new AirConditionerFragment();
    }

    /**
     * Highlights the first entry in the current list whose numeric value equals mode, passing
     * isModeName through to the adapter. Tab switches, open-state changes and failure rollbacks
     * use it to put the list back in step with device.
     */
    private void selectDeviceModeValue(boolean isModeName, Integer mode) {
        // This keeps rollbacks and tab switches from re-highlighting a value that applyOpenState
        // cleared when the unit went off.
        if (!seekBar.isOpen()) {//设备关闭时 不选中
            return;
        }
        for (int i = 0; i < modeValueAdapter.getData().size(); i++) {
            DeviceModeValue deviceModeValue = modeValueAdapter.getData().get(i);
            // Mode is unboxed here; a null mode, wind speed or wind direction on the device
            // matches no entry. When no entry matches, the previous selection is left as it is.
            if (mode != null && deviceModeValue.getValue() == mode.intValue()) {
                // 默认将当前的mode选中
                modeValueAdapter.setMode(isModeName,i);
                // The loop stops at the first match, so if the list holds duplicate values the
                // earliest entry wins.
                break;
            }
        }
    }

    /**
     * Shows on the bar the name of the mode entry whose value matches device.getMode(). Each
     * entry's name must be a string resource name in the app package, because it is resolved with
     * getIdentifier and then getString.
     */
    private void refreshModeName(){
        if (controlData.getMode() == null) {
            return;
        }
        for (DeviceModeValue deviceModeValue : controlData.getMode()) {
            // Integer.equals compares by value and is false for a null device mode, so a missing
            // or unknown mode leaves the bar's current name in place.
            if (Integer.valueOf(deviceModeValue.getValue()).equals(device.getMode())) {
                int id = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
                seekBar.setModeName(getString(id));
                break;
            }
        }
    }

    /**
     * Keeps the value list consistent with the power state: turning off clears the highlight, and
     * turning on re-selects the stored value for the current tab. The null check covers device
     * types with no tabs, where the adapters are never built.
     */
    private void applyOpenState(boolean open){
        seekBar.setOpenState(open);
        if (modeValueAdapter == null) {
            return;
        }
        if (!open) {
            modeValueAdapter.clearSelection();
        } else {
            applyCurrentMode();
        }
    }

    /**
     * Re-derives the mode name and the list highlight from device for whichever tab is showing.
     * The branches mirror the tab click handler, so any other label does nothing.
     */
    private void applyCurrentMode() {
        if (currentMode.equals(getString(R.string.mode))) {
            refreshModeName();
            selectDeviceModeValue(true, device.getMode());
        } else if (currentMode.equals(getString(R.string.wind_speed))) {
            selectDeviceModeValue(false, device.getWindSpeed());
        } else if (currentMode.equals(getString(R.string.wind_direction))) {
            selectDeviceModeValue(false, device.getWindDirection());
        }
    }

    // 开关机
    private void sendPowerSwitch() {
        Log.i("debugtag", "switchOperation isOpen:" + seekBar.isOpen());
        Map<String, Object> status = new HashMap<>();
        // seekBar.isOpen() still holds the pre-toggle state because onSwitchChanged resets the bar
        // before calling this method, so the request asks for the opposite: an open bar sends
        // power 0 and a closed bar sends 1. The body nests the single changed key under status,
        // e.g. {status: {power: 1}}, and every send method uses this shape.
        status.put("power", (seekBar.isOpen() ? 0 : 1));
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);

        // The fragment's context is cast to LifecycleOwner, so the host activity must be one; the
        // wait dialog is shown and hidden only when that host is an AppActivity.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<Void> entity) {
                // The requested state: the house's push of it may have redrawn the bar first.
                device.setIsOpen(status.get("power").equals(1));
                // device now holds the requested power state, where 1 means on, and applyOpenState
                // repaints the bar and restores or clears the list highlight to match.
                applyOpenState(device.getIsOpen());
                Log.i("debugtag", "switchOperation onSucceed isOpen:" + seekBar.isOpen());
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            // The bar was already put back to its pre-toggle state before the request was sent, so
            // only a toast is needed here.
            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                ToastUtils.show(R.string.exec_failure);
            }

        });
    }

    // 设置温度
    private void sendTemperature(int temperature) {
        // The check reads device rather than the bar, and it runs before any request is built.
        if (!device.getIsOpen()) {
            ToastUtils.show(R.string.device_off_disable);
            return;
        }
        Map<String, Object> status = new HashMap<>();
        status.put("temperature", temperature);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }

            }

            @Override
            public void onSucceed(HttpData<Void> entity) {
                device.setTemperature(temperature);
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            // Moves the bar back to the last temperature confirmed in device.
            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                seekBar.setTemp(Float.valueOf(device.getTemperature().intValue()));
                ToastUtils.show(R.string.exec_failure);
            }

        });

    }

    // 设置风向
    private void sendWindDirection(int windDirection) {
        // This method has no power check of its own; the value-list click handler refuses the
        // change while the bar shows off.
        Map<String, Object> status = new HashMap<>();
        status.put("winddirection", windDirection);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<Void> entity) {
                device.setWindDirection(windDirection);
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            // Re-highlights the stored direction, which undoes the highlight the click handler set
            // before the request.
            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                applyCurrentMode();
                ToastUtils.show(R.string.exec_failure);
            }

        });

    }

    // 设置风速
    private void sendWindSpeed(int windSpeed) {
        Map<String, Object> status = new HashMap<>();
        status.put("windspeed", windSpeed);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<Void> entity) {
                device.setWindSpeed(windSpeed);
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            // Undoes the early highlight in the same way as for wind direction.
            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                applyCurrentMode();
                ToastUtils.show(R.string.exec_failure);
            }

        });
    }

    @Override
    public void refreshView() {
        super.refreshView();
        seekBar.setEnabled(true);
        // Temperature is held as an Integer and passed to the bar as a float, e.g. 26 becomes
        // 26.0.
        seekBar.setTemp(Float.valueOf(device.getTemperature().intValue()));
        refreshModeName();
        // This runs after refreshModeName, so the highlight is set only when the bar is open.
        applyOpenState(device.getIsOpen());
    }

    @Override
    public void initView() {
        super.initView();
        seekBar = findViewById(R.id.air_conditioner_seek_bar);
        modeRecyclerView = findViewById(R.id.mode_recycler_view);
        modeValueRecyclerView = findViewById(R.id.mode_value_recycler_view);
        seekBar.setOnChangeListener(new AirConditionerSeekBar.TempChangeListener() {
            @Override
            public void onTempChanged(float temp) {
                // The float from the bar is truncated toward zero, e.g. 24.7 sends 24. Only
                // finished changes are sent, because onTempChanging does nothing.
                sendTemperature((int) temp);
            }

            @Override
            public void onTempChanging(float temp) {

            }

            @Override
            public void onSwitchChanged(boolean isOpen) {
                // Puts the bar back to its state before the toggle, so it moves only after the
                // request succeeds, and sendPowerSwitch can read the current power from it.
                seekBar.setOpenState(!isOpen);
                sendPowerSwitch();
            }
        });

        // 获取设备可以操作范围
        List<String> tabs = new ArrayList<>();
        controlDataBean = ControlDataLoader.load(getContext(),device.getDeviceType(),ControlDataAirConditionerBean.class);
        // The per-type control data decides the temperature bounds and which tabs exist.
        controlData = controlDataBean.getControlData();
        seekBar.setTempRange(controlData.getTemperature_min(),controlData.getTemperature_max());
        // Tabs are added in the fixed order mode, wind speed, wind direction, each only for a
        // non-empty list. For example, a type with speeds and directions but no modes gets two
        // tabs and starts on wind speed.
        if (controlData.getMode() != null && controlData.getMode().size() > 0) {
            tabs.add(getString(R.string.mode));
        }
        if (controlData.getWindspeed() != null && controlData.getWindspeed().size() > 0) {
            tabs.add(getString(R.string.wind_speed));
        }
        if (controlData.getWinddirection() != null && controlData.getWinddirection().size() > 0) {
            tabs.add(getString(R.string.wind_direction));
        }
        // With no tabs the adapters are never created; only the temperature and power are shown.
        if (tabs.size() == 0) {
            // 没有可选项
            refreshView();
            return;
        }

        // One column per tab lays all tabs out in a single row, e.g. three tabs give three
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), tabs.size());
        modeRecyclerView.setLayoutManager(gridLayoutManager);
        modeTitleAdapter = new ModeTabAdapter(getContext());
        modeTitleAdapter.setData(tabs);
        modeTitleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Tabs are matched by their display label; each branch swaps in that tab's value
                // list and re-highlights the device's stored value for it.
                currentMode = modeTitleAdapter.getData().get(position);
                modeTitleAdapter.selectPosition(position);
                if (currentMode.equals(getString(R.string.mode))) {
                    modeValueAdapter.setData(controlData.getMode());
                    selectDeviceModeValue(true,device.getMode());
                } else if (currentMode.equals(getString(R.string.wind_speed))) {
                    modeValueAdapter.setData(controlData.getWindspeed());
                    selectDeviceModeValue(false,device.getWindSpeed());
                } else if (currentMode.equals(getString(R.string.wind_direction))) {
                    modeValueAdapter.setData(controlData.getWinddirection());
                    selectDeviceModeValue(false, device.getWindDirection());
                }
            }
        });
        modeRecyclerView.setAdapter(modeTitleAdapter);
        // The first tab starts selected. currentMode has to be set here, before the value adapter
        // is filled below and before refreshView reads it.
        modeTitleAdapter.selectPosition(0);
        currentMode = tabs.get(0);

        modeValueAdapter = new ModeValueAdapter(getContext());
        // The value list starts with the values of the first tab.
        if (currentMode.equals(getString(R.string.wind_speed))) {
            modeValueAdapter.setData(controlData.getWindspeed());
        } else if (currentMode.equals(getString(R.string.wind_direction))) {
            modeValueAdapter.setData(controlData.getWinddirection());
        } else {
            modeValueAdapter.setData(controlData.getMode());
        }
        modeValueAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The bar's open state gates every value change, so no mode, speed or direction
                // request is sent while the bar shows off.
                if (!seekBar.isOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }
                boolean isModeName = false;
                DeviceModeValue deviceModeValue = modeValueAdapter.getData().get(position);
                if (currentMode.equals(getString(R.string.mode))) {
                    // For modes the bar's label changes at once, before the response arrives;
                    // sendMode's failure path restores it from device.
                    int id = getResources().getIdentifier(deviceModeValue.getName(), "string", getContext().getPackageName());
                    seekBar.setModeName(getString(id));
                    sendMode(deviceModeValue.getValue());
                    isModeName = true;
                } else if (currentMode.equals(getString(R.string.wind_speed))) {
                    sendWindSpeed(deviceModeValue.getValue());
                } else if (currentMode.equals(getString(R.string.wind_direction))) {
                    sendWindDirection(deviceModeValue.getValue());
                }
                // The tapped value is highlighted immediately. On failure each send method calls
                // applyCurrentMode to move the highlight back to the stored value.
                modeValueAdapter.setMode(isModeName, position);
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        modeValueRecyclerView.setLayoutManager(layoutManager);
        modeValueRecyclerView.setAdapter(modeValueAdapter);
        // The panel is painted only after both adapters exist, so applyOpenState can set the
        // initial highlight.
        refreshView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_air_conditioner;
    }

    // 设置模式
    private void sendMode(int mode) {
        Map<String, Object> status = new HashMap<>();
        status.put("mode", mode);
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onSucceed(HttpData<Void> entity) {
                // Only a success moves device to the new mode; until then device keeps the old
                // mode for rollbacks.
                device.setMode(mode);
                // 本地数据更新
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                //操作反馈，局部刷新
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                //如果操作了状态却没有变化
                refreshModeName();
                // The bar's name has just been restored from device, and this call re-highlights
                // the stored mode if the mode tab is showing.
                applyCurrentMode();
                ToastUtils.show(R.string.exec_failure);
            }

        });
    }
}
