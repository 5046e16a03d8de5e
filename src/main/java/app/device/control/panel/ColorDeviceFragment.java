/*
 * Control panel for a colour light: a palette sends an RGB colour, a seek bar sends a brightness
 * level and a button toggles power. Each user action goes through a static forwarding helper to a
 * private method. That method builds a params map shaped status → {key: value} and sends it with
 * LLHttpManager.operationDevice for the current serial. The held device is changed, saved through
 * DeviceDBManager and announced with postLocalChange only on success. Failures show a toast, and a
 * failed brightness change also rolls the seek bar back. While a request runs, a delayed wait
 * dialog is shown if the host context is an AppActivity.
 */
package app.device.control.panel;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.DeviceDBManager;

import com.elravo.api.entity.ControlDataColorTemperatureBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.ColorDevicePalette;
import com.elravo.phone.widget.ColorDeviceSeekBar;
import com.elravo.phone.widget.ColorTemperatureSeekBar;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ColorDeviceFragment extends BaseDeviceFragment {

    private ColorDevicePalette palette;
    private ColorDeviceSeekBar colorTemperatureSeekBar;
    private ImageView powerButton;
    private ControlDataColorTemperatureBean colorTempBean;
    private ControlDataColorTemperatureBean.ControlData controlData;

    public ColorDeviceFragment() {
    }

    /**
     * The static helpers only forward to the private instance methods, which lets the listeners
     * and callbacks below reach them through ColorDeviceFragment.this.
     */
    public static void setPower(ColorDeviceFragment fra, int power) {
        fra.operatePower(power);
    }

    public static void applyPaletteColor(ColorDeviceFragment fra, int color) {
        fra.operateColor(color);
    }

    public static void applyColorTemperature(ColorDeviceFragment fra, int temperature) {
        fra.operateBrightness(temperature);
    }

    public static void setOpenStateSync(ColorDeviceFragment fra, boolean power) {
        fra.updateOpenState(power);
    }

    public static ColorDeviceSeekBar getColorTemperatureSeekBar(ColorDeviceFragment fra) {
        return fra.colorTemperatureSeekBar;
    }

    private void operateColor(int color) {
        // Masks out each 8-bit channel and drops alpha. For example, 0xFF336699 gives red 51,
        // green 102 and blue 153.
        int red = (color & 0x00ff0000) >> 16;
        int green = (color & 0x0000ff00) >> 8;
        int blue = (color & 0x000000ff);
        Map<String, Integer> status = new HashMap<>();
        status.put("red", red);
        status.put("green", green);
        status.put("blue", blue);
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                // The local record changes only after the server accepts the command, using the
                // channel values captured when it was sent.
                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onStart(Call call) {
                // Dialog calls are guarded because the fragment may be detached when the callback
                // runs, which makes getContext return null.
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        };
        // The host context is cast to LifecycleOwner, so this needs an attached activity that is
        // one.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
    }

    private void operateBrightness(int light) {
        Map<String, Integer> status = new HashMap<>();
        // Brightness is sent under the key light. The seek bar calls this only for nonzero values,
        // because a drag to 0 is sent as a power-off instead.
        status.put("light", light);
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                device.setLight(light);
                // Open state follows brightness: any level above 0 counts as on. For example, if
                // the device was closed and light 40 succeeds, isOpen becomes true and the seek
                // bar, palette and power icon switch to open.
                boolean powerOn = light > 0;
                if (powerOn != device.getIsOpen()) {
                    device.setIsOpen(powerOn);
                    getColorTemperatureSeekBar(ColorDeviceFragment.this).setOpenState(device.getIsOpen());
                    setOpenStateSync(ColorDeviceFragment.this, device.getIsOpen());
                }
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // On failure the seek bar snaps back to the last saved brightness. It shows closed
                // when that brightness is 0, even if the open flag says otherwise.
                getColorTemperatureSeekBar(ColorDeviceFragment.this).setColorValue(device.getLight());
                getColorTemperatureSeekBar(ColorDeviceFragment.this).setOpenState(device.getLight() == 0 ? false : device.getIsOpen());
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        };
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
    }

    public static ColorDeviceFragment newInstance() {
        return new ColorDeviceFragment();
    }

    private void updateOpenState(boolean open) {
        // Keeps the three controls in step; the power icon reuses the curtain switch images.
        colorTemperatureSeekBar.setOpenState(open);
        palette.setOpenState(open);
        powerButton.setImageResource(open ? R.mipmap.icon_devicecontrol_curtain_switch_open : R.mipmap.icon_devicecontrol_curtain_switch_close);
    }

    private void operatePower(int power) {
        // power 1 means on and 0 means off, matching how the power button and the zero-brightness
        // drag call this.
        Map<String, Object> status = new HashMap<>();
        status.put("power", power);
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        HttpCallback<HttpData<Void>> callback = new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                // Sets the requested value: the house's push of the new state may have come first.
                device.setIsOpen(power == 1);
                setOpenStateSync(ColorDeviceFragment.this, device.getIsOpen());
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        };
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // A brightness of 0 shows the panel as closed even when the device's open flag is true,
        // the same rule the brightness callbacks use. Otherwise the open flag decides.
        Integer light = device.getStateData().getStatus().getLight();
        float alphaValue = light;
        colorTemperatureSeekBar.setColorValue(light);
        updateOpenState(alphaValue == 0 ? false : device.getIsOpen());
    }

    @Override
    public void initView() {
        // super.initView registers for events and binds the header views, so it must run before
        // the refreshView call at the end.
        super.initView();

        palette = findViewById(R.id.round_seek_bar);
        colorTemperatureSeekBar = findViewById(R.id.color_temperature_seek_bar);
        powerButton = findViewById(R.id.btn_power);
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the held open state. The icon changes only after the
                // server accepts the command.
                setPower(ColorDeviceFragment.this, device.getIsOpen() ? 0 : 1);
            }
        });
        palette.setOnPaletteChangeListener(new ColorDevicePalette.PaletteChangeListener() {
            @Override
            public void onColorChanging(int color) {

            }

            @Override
            public void onColorSelected(int color) {
                // Only the final colour is sent. Intermediate colours while dragging are ignored,
                // so each gesture makes one request.
                applyPaletteColor(ColorDeviceFragment.this, color);
            }

            @Override
            public void onPaletteClick() {

            }
        });
        colorTemperatureSeekBar.setOnSeekBarChangeListener(new ColorTemperatureSeekBar.OnTemperatureSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch(int temperature) {
                // 拖到 0 时直接关闭设备
                if (temperature == 0) {
                    setPower(ColorDeviceFragment.this, 0);
                } else {
                    // Any other level goes out as a brightness command, and its callback derives
                    // the open state from that level.
                    applyColorTemperature(ColorDeviceFragment.this, temperature);
                }
            }

            @Override
            public void onProgressChanged(int animatiing) {

            }
        });

        // Runs last so that all views exist. It reads the device, which must already be loaded.
        refreshView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_color_device;
    }
}
