/*
 * Provides the large dimmer card. Dragging the seek bar to 0 sends power off through the base
 * sendStatus; stopping at any other value sends that light level through sendLight. refresh
 * captures the device's stored status, whose light value positions the bar and serves as the
 * rollback target when a light request fails. Confirmed changes are written to the device and
 * saved to the local device store.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.data.store.DeviceDBManager;

import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeDimmingBigView extends HomeDeviceBaseView {


    private TextView valueBigText;
    private CustomSeekCurtain seekBar;

    /**
     * Set by refresh. setStatusBySwitch and the failure path in sendLight read its light value, so
     * refresh must run before either of them.
     */
    private DeviceState stateData;
    private DeviceState.StatusDTO status;

    public HomeDimmingBigView(Context context) {
        super(context, null);
    }

    public HomeDimmingBigView(Context context, int type) {
        super(context, type);
    }

    @Override
    public int getLayoutId(){
        return R.layout.home_big_dimming_item;
    }

    /**
     * Sends {"status": {"light": light}} to the group endpoint when the group is 1, and to the
     * device endpoint otherwise.
     */
    private void sendLight(int light) {
        Map<String, Object> lightMap = new HashMap();
        lightMap.put("light", light);
        Map<String, Object> params = new HashMap();
        params.put("status", lightMap);
        HttpCallback callback = new HttpCallback<HttpData<Void>>(null) {

            @Override
            public void onStart(Call call) {
                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                    }
                }
            }

            @Override
            public void onEnd(Call call) {

                if (getContext() != null) {
                    if (getContext() instanceof AppActivity) {
                        ((AppActivity) getContext()).hideWaitDialog();
                    }
                }
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // A successful level also decides power. For example, light 30 on a closed device
                // marks it open and redraws the bar. The device is saved in either case.
                device.setLight(light);
                boolean open = light > 0 ? true : false;
                if (open != device.getIsOpen()) {
                    device.setIsOpen(open);
                    applySwitchState(HomeDimmingBigView.this, device.getIsOpen());
                }
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
            }

            @Override
            public void onFail(Exception e) {
                // Rolls the bar and label back to the status light from the last refresh, undoing
                // the drag.
                Float light = Float.valueOf(getStatus(HomeDimmingBigView.this).getLight());
                getSeekBar(HomeDimmingBigView.this).setProgress(light);
                getValueText(HomeDimmingBigView.this).setText(getSeekBar(HomeDimmingBigView.this).getProgressPercentage() + "%");

                ToastUtils.show(R.string.exec_failure);
            }
        };

        if (device.getDeviceGroup() == 1) {

            LLHttpManager.operationDeviceGroup((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
        } else {
            LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, callback);
        }
    }

    /**
     * Updates the label only: 0 shows the close string and any other value its percentage, e.g. 45
     * gives "45%". The bar itself does not move.
     */
    private void setProgress(int progress) {
        if (progress == 0) {
            valueBigText.setText(R.string.close);
        } else {
            valueBigText.setText(progress + "%");
        }

    }

    /**
     * When open, the bar moves to the stored light and the label shows the bar's own percentage.
     * When closed, only the label changes, to the close string.
     */
    private void setStatusBySwitch(boolean open) {
        // 开关状态
        seekBar.setOpen(open);
        if (open) {
            // 获取进度
            Float progress = (float) status.getLight();
            seekBar.setProgress(progress);

            valueBigText.setText(seekBar.getProgressPercentage() + "%");
        } else {
            valueBigText.setText(R.string.close);
        }
    }

    @Override
    public void initView() {
        // Must come before super.initView, which runs from the base constructor and hides
        // valueText for big cards.
        setBigView(true);

        super.initView();

        valueBigText = findViewById(R.id.tv_value_big);

        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new CustomSeekCurtain.CurtainListener() {
            @Override
            public void onDragEnd(int progress) {
                setProgress(progress);

                // A drag to 0 is sent as power off rather than light 0, so a successful reply goes
                // through applySwitch(false). The label colour changes before the request returns.
                if (progress == 0) {
                    Map<String, Object> value = new HashMap();
                    value.put("power", 0);
                    setLabelColor(false);
                    sendStatus(value);
                } else {
                    // 发起控制请求
                    setLabelColor(true);
                    sendLight(progress);
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                // 更新控件
                setProgress(progress);
            }

            @Override
            public void onDragStart() {

            }
        });
    }

    @Override
    public void applySwitch(boolean open) {
        setStatusBySwitch(open);

        device.setIsOpen(open);
        DeviceDBManager.getInstance(getContext()).saveDevice(device);
    }

    @Override
    public void refresh() {
        // super.refresh does not use status, but status must be read before setStatusBySwitch uses
        // it.
        super.refresh();

        stateData = device.getStateData();
        status = stateData.getStatus();

        setStatusBySwitch(device.getIsOpen());
    }

    public void togglePower() {
        // Sends the inverse of the stored power state. The card changes only after the server
        // confirms, through applySwitch.
        boolean powerOn = !device.getIsOpen();
        Map<String, Object> value = new HashMap();
        value.put("power", powerOn ? 1 : 0);
        sendStatus(value);
    }

    public static void applyProgress(HomeDimmingBigView view, int progress) {
        view.setProgress(progress);
    }

    public static void applyLight(HomeDimmingBigView view, int light) {
        view.sendLight(light);
    }

    public static void applySwitchState(HomeDimmingBigView view, boolean open) {
        view.setStatusBySwitch(open);
    }

    /**
     * getStatus, getSeekBar and getValueText are what the sendLight failure path uses for its
     * rollback.
     */
    public static DeviceState.StatusDTO getStatus(HomeDimmingBigView view) {
        return view.status;
    }

    public static CustomSeekCurtain getSeekBar(HomeDimmingBigView view) {
        return view.seekBar;
    }

    public static TextView getValueText(HomeDimmingBigView view) {
        return view.valueBigText;
    }
}
