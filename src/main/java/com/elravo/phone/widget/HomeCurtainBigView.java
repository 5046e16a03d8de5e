/*
 * Big home-screen card for a curtain or roller-shutter device that shows the stroke percentage as
 * text and on a CustomSeekCurtain. The seek bar runs in the opposite direction, so every transfer
 * between the two converts with 100 minus the value. refresh loads the percentage from the
 * device's stored state. Releasing a drag updates the label and posts the new percentage through
 * LLHttpManager; on success it is saved to the local device record, and on failure the last
 * refreshed value is restored. A wait dialog covers the request when the host is an AppActivity.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import app.data.store.DeviceDBManager;
import app.device.condition.display.DeviceType;

import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeCurtainBigView extends HomeDeviceBaseView{
    private TextView valueBigText;
    private CustomSeekCurtain seekBar;

    private DeviceState stateData;
    private DeviceState.StatusDTO status;

    public HomeCurtainBigView(Context context) {
        super(context, null);
    }

    public HomeCurtainBigView(Context context, int styleId) {
        super(context, styleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_big_curtain_item;
    }


    /**
     * Writes the percentage as text; e.g. 30 becomes "30%".
     */
    private void setProgress(int percent){
        valueBigText.setText(percent+"%");
    }

    private void sendPercentage(int percent){
        // The request body is {"status": {"strokepercentage": percent}}.
        Map percentage = new HashMap();
        percentage.put("strokepercentage",percent);
        Map<String,Object> map = new HashMap<>();
        map.put("status",percentage);
        // The view's context is cast to LifecycleOwner for the request, so the card must sit in a
        // context that implements it.
        LLHttpManager.operationDevice(((LifecycleOwner) getContext()), device.getDeviceSerialNo(), map, new HttpCallback<HttpData<Void>>(null) {


            @Override
            public void onSucceed(HttpData<Void> voidHttpData) {
                // The local device record is updated and saved only after success. percent > 0 stores
                // stroke state 2, otherwise 1.
                device.setStrokeStatePercentage(percent);
                device.setStrokeState(percent>0?2:1);
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
            }

            @Override
            public void onFail(Exception e) {
                Float progress;
                // Reverts to status from the last refresh, so refresh must have run first; e.g. a
                // stored 30 sets the seek bar to 70 and the label to 30%.
                progress = (float) status.getStrokepercentage().intValue();
                seekBar.setProgress(100 - progress);
                setProgress(progress.intValue());
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {

                    ((AppActivity)getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).hideWaitDialog();
                }
            }
        });
    }

    @Override
    public void initView() {
        this.setBigView(true);
        super.initView();
        valueBigText = findViewById(R.id.tv_value_big);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new CustomSeekCurtain.CurtainListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Live update while dragging: seek progress 70 shows 30%.
                setProgress(100 - progress);
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd(int progress) {
                // The inverted value is both shown and sent, so a release at 25 sends 75.
                progress = 100 - progress;
                setProgress(progress);
                sendPercentage(progress);

            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();

        // Window curtains get left and right panels and roller shutters only the left; other types
        // keep whatever drawables the seek bar already has.
        if (device.getDeviceType().equals(DeviceType.WINDOW_CURTAINS.stringType)) {
            seekBar.setCurtainLeftDrawable(getResources().getDrawable(R.drawable.home_curtain_left_drawable, getContext().getTheme()));
            seekBar.setCurtainRightDrawable(getResources().getDrawable(R.drawable.home_curtain_right_drawable, getContext().getTheme()));
        } else if (device.getDeviceType().equals(DeviceType.ROLLER_SHUTTER.stringType)) {
            seekBar.setCurtainLeftDrawable(getResources().getDrawable(R.drawable.home_curtain_left_drawable, getContext().getTheme()));
            seekBar.setCurtainRightDrawable(null);
        }
        stateData = device.getStateData();
        // status is kept so onFail can restore the seek bar and label from it.
        status = stateData.getStatus();
        Float progress;

        progress = (float) status.getStrokepercentage().intValue();

        seekBar.setProgress(100 - progress);
        setProgress(progress.intValue());
        seekBar.setOpen(true);
    }

    @Override
    public void applySwitch(boolean on) {

    }
}
