/*
 * Drives a light's brightness dial, its color-temperature slider and a row of preset temperature
 * buttons, and sends each user change to the server as a status update. initView wires the
 * widgets, loads control data for the device type (slider range, preset list and gradient colors),
 * then calls refreshView to show the stored state. Each request method builds a body of the form
 * status → {key: value} and sends it to the single-device or group endpoint. On success it updates
 * the shared device object, saves it and posts a local change; on a failed brightness or
 * temperature change it puts the widgets back to the stored values. selectColorTempItem and
 * applyOpenStateLocal keep the preset selection in step with the slider and the open state.
 */
package app.device.control.panel;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.ColorTemperatureAdapter;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.ControlDataColorTemperatureBean;
import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.ColorTemperatureSeekBar;
import com.elravo.phone.widget.RoundSeekBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class ColorTemperatureFragment extends BaseDeviceFragment {

    private RoundSeekBar roundSeekBar;

    private RecyclerView recyclerView;

    private ColorTemperatureSeekBar colorTempSeekBar;

    /**
     * Loaded from the device type, not the single device; controlData gives the slider's min and
     * max and the preset list that every selection pass reads.
     */
    private ControlDataColorTemperatureBean colorTempBean;
    private ControlDataColorTemperatureBean.ControlData controlData;

    /**
     * Stays null when the control data has no presets, so each use of it checks for null first.
     */
    private ColorTemperatureAdapter colorTempAdapter;

    public static ColorTemperatureFragment newInstance(){
        return new ColorTemperatureFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_color_temperature;
    }

    @Override
    public void initView(){
        super.initView();
        roundSeekBar = findViewById(R.id.round_seek_bar);
        // A drag that ends at 0 is sent as a power-off, not as a brightness of 0; any other end
        // value is sent as a brightness. onProgressChanged is empty, so nothing is sent while the
        // user is still dragging.
        roundSeekBar.setOnChangeListener(new RoundSeekBar.ChangeListener() {
            @Override
            public void onProgressEnd(int progress) {
                if (progress == 0){
                    // 开关
                    requestPower(0);
                }else {
                    requestLight(progress);
                }
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStateChanged(boolean isOpen) {
                // Reverts the dial to its previous open state right away. The visible toggle then
                // happens only in requestPower's success path, which sets the requested state.
                roundSeekBar.setOpenState(!isOpen);
                requestPower(isOpen ? 1 : 0);
            }
        });

        recyclerView = findViewById(R.id.color_temperature_recycler_view);

        colorTempSeekBar = findViewById(R.id.color_temperature_seek_bar);
        colorTempSeekBar.setOnSeekBarChangeListener(new ColorTemperatureSeekBar.OnTemperatureSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // The preset row is updated before the request so it matches the slider at once;
                // if the request fails, requestKelvin's failure path moves both back to the stored
                // temperature.
                selectColorTempItem(progress);
                requestKelvin(progress);
            }
        });

        // Everything after this line in initView relies on the loaded bean and its control data
        // being present.
        colorTempBean = ControlDataLoader.load(getContext(), device.getDeviceType(), ControlDataColorTemperatureBean.class);
        controlData = colorTempBean.getControlData();

        // The slider's range comes from the control data, so stored or preset temperatures are
        // shown within those limits.
        colorTempSeekBar.setTempRange(controlData.getColourtemperature_min(), controlData.getColourtemperature_max());

        // 创建颜色列表
        if (controlData.getColorData() != null && controlData.getColorData().size() > 0){
            colorTempAdapter = new ColorTemperatureAdapter(getContext());
            colorTempAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Preset taps do nothing while the dial shows the light as off.
                    if (roundSeekBar.isOpen()) {
                        colorTempAdapter.setSelectedPosition(position);
                        ControlDataColorTemperatureBean.ColorData colorData = colorTempAdapter.getData().get(position);
                        // 选中某一个按钮
                        colorTempSeekBar.setColorTemp(colorData.getValue());
                        // The slider is moved to the preset's value first, so a failed request can
                        // reset both through the stored temperature.
                        requestKelvin(colorData.getValue());
                    }
                }
            });
            recyclerView.setAdapter(colorTempAdapter);
            // The span count equals the number of presets, so all presets sit across a single row;
            // for example, 5 presets give 5 columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), controlData.getColorData().size());
            recyclerView.setLayoutManager(gridLayoutManager);
            colorTempAdapter.setData(controlData.getColorData());
            // 构建颜色数组
            int length = controlData.getColorData().size();
            // One gradient color per preset, in list order. Color.parseColor throws
            // IllegalArgumentException on a string it cannot read, which would stop initView here.
            int[] gradientColors = new int[length];
            for (int index=0;index<length;index++){
                String color_16 = controlData.getColorData().get(index).getColor_16();
                gradientColors[index] = Color.parseColor(color_16);
            }
            colorTempSeekBar.setGradientColors(gradientColors);
        }
        // Called last so that the listeners and the adapter exist before the stored state is
        // applied to them.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        DeviceState deviceStateEntity = device.getStateData();
        // 亮度
        Integer light = deviceStateEntity.getStatus().getLight();
        roundSeekBar.setEnabled(true);
        Float value = Float.valueOf(light);
        roundSeekBar.setProgress(value.intValue());
        //加载色温
        Integer kelvin = deviceStateEntity.getStatus().getKelvin();
        colorTempSeekBar.setColorTemp(kelvin);
        // 选中某一个选项
        selectColorTempItem(kelvin);
        // A brightness of 0 shows the light as off even when the stored open flag is true; for
        // example, light 0 with isOpen true gives a closed dial, and the preset selection is
        // cleared.
        applyOpenStateLocal((value == 0) ? false : device.getIsOpen());
    }

    /**
     * 选中某一个颜色选项
     */
    private void selectColorTempItem(int kelvin){
        // Does nothing when there are no presets. The first preset whose value equals kelvin
        // exactly is selected; if none matches, the selection is cleared. For example, with
        // presets 2700, 4000 and 6500, a kelvin of 4000 selects index 1 and 4100 selects nothing.
        if (controlData.getColorData() != null && colorTempAdapter != null){
            boolean selected = false;
            for (int index=0;index<controlData.getColorData().size();index++){
                ControlDataColorTemperatureBean.ColorData colorData = controlData.getColorData().get(index);
                if (colorData.getValue() == kelvin){
                    selected = true;
                    colorTempAdapter.setSelectedPosition(index);
                    break;
                }
            }
            if (!selected){
                colorTempAdapter.clearSelection();
            }
        }
    }

    /**
     * Gives the slider and the dial the same open state. When open, the preset matching the
     * slider's current temperature is reselected; when closed, the selection is cleared so no
     * preset looks active on a light that is off.
     */
    private void applyOpenStateLocal(boolean isOpen) {
        colorTempSeekBar.setOpenState(isOpen);
        roundSeekBar.setOpenState(isOpen);
        if (colorTempAdapter != null) {
            if (isOpen) {
                selectColorTempItem(colorTempSeekBar.getColorTemp());
            } else {
                colorTempAdapter.clearSelection();
            }
        }
    }

    /**
     * 请求灯泡电源请求
     */
    private void requestPower(int power) {

        // The body sent is {status: {power: 1 or 0}}, where 1 comes from switching on and 0 from
        // switching off or dragging the dial to 0.
        Map<String, Object> status = new HashMap<>();
        status.put("power", power);

        Map<String, Object> body = new HashMap<>();
        body.put("status", status);

        // onStart and onEnd show and hide the wait dialog only when the host is an AppActivity;
        // other hosts get no dialog.
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // 电源修改成功
                device.setIsOpen(power == 1);
                roundSeekBar.setOpenState(device.getIsOpen());
                // The device flag is set first, so applyOpenStateLocal and the save both see the
                // new state.
                applyOpenStateLocal(device.getIsOpen());
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // No widgets are reset here; for a toggle, onStateChanged has already put the dial
                // back to its previous state.
                ToastUtils.show(R.string.exec_failure);
            }
        };
        // A device group of 0 sends the command to the single-device endpoint; any other value
        // sends it to the group endpoint under the same serial number.
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        }

    }

    /**
     * 请求灯泡亮度请求
     */
    private void requestLight(int light) {

        Map<String, Object> status = new HashMap<>();
        status.put("light", light);

        Map<String, Object> body = new HashMap<>();
        body.put("status", status);

        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                device.setLight(light);
                // Brightness above 0 counts as on. The open flag and the dependent widgets change
                // only when this differs from the stored flag; for example, raising the brightness
                // from 0 to 40 turns the light on, while 40 to 60 leaves the flag as it is.
                boolean isOpen = light > 0;
                if (isOpen != device.getIsOpen()){
                    device.setIsOpen(isOpen);
                    roundSeekBar.setOpenState(device.getIsOpen());
                    applyOpenStateLocal(device.getIsOpen());
                }
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // Puts the dial back to the stored brightness and open state, showing it closed
                // when the stored brightness is 0.
                roundSeekBar.setProgress(device.getLight());
                roundSeekBar.setOpenState((device.getLight() == 0) ? false : device.getIsOpen());
                ToastUtils.show(R.string.exec_failure);
            }
        };
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        }

    }

    /**
     * 请求色温请求
     */
    private void requestKelvin(int kelvin) {

        Map<String, Object> status = new HashMap<>();
        status.put("kelvin", kelvin);

        Map<String, Object> body = new HashMap<>();
        body.put("status", status);

        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && (getContext() instanceof AppActivity)) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // Only the temperature is stored; the slider and preset row already show it from
                // the user's action.
                device.setKelvin(kelvin);

                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // Resets the slider to the stored temperature, then reselects the preset that
                // matches it, or clears the selection if none matches.
                colorTempSeekBar.setColorTemp(device.getKelvin());
                selectColorTempItem(colorTempSeekBar.getColorTemp());
                ToastUtils.show(R.string.exec_failure);
            }
        };
        if (device.getDeviceGroup() == 0) {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        } else {
            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), body, callback);
        }

    }
}
