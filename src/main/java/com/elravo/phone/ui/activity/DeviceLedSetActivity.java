/*
 * Lets the user edit a device's LED sleep settings: whether the indicator goes dark, the nightly
 * off window, the idle wait before it goes dark, and whether the change applies to the whole
 * house. initView copies the starting values from Intent extras into fields, and refreshView turns
 * them into switch states and labels. Each switch toggle, confirmed time range or chosen wait time
 * first updates its field and then calls uploadSleepSettings. That call always sends all four
 * values, so every upload carries the latest state of the others.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.SpUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.GloBaLoPeRationDeviceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.TimeLimitBean;
import com.elravo.phone.ui.dialog.BottomInoPeRationTimeDialog;
import com.elravo.phone.ui.dialog.BottomTimeExtinguishDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * description : LED指示灯设置界面
 */
public class DeviceLedSetActivity extends AppActivity {

    private SwitchButton ledSwitch;
    private SwitchButton syncAllSwitch;
    private LinearLayout inoperationLayout,extinctionLayout;
    private TextView extinctionTimeView,inoperationTimeView;
    private BottomInoPeRationTimeDialog inoperationDialog;
    private BottomTimeExtinguishDialog extinctionDialog;
    private String deviceSerialNo,houseSerialNo;

    /**
     * startSleepTime and endSleepTime are minutes since midnight (hour * 60 + minute),
     * waitSleepTime is in seconds, and enableSleep holds 1 for on and 0 for off.
     */
    private int startSleepTime,endSleepTime,waitSleepTime,enableSleep;
    /**
     * Passed to the global-operation request to decide whether the settings apply across the whole
     * house.
     */
    private Boolean isSyncAll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_le_dset;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        ledSwitch = findViewById(R.id.btn_DeviceLedSet_switch);
        syncAllSwitch = findViewById(R.id.btn_isSyncAll_switch);
        inoperationLayout = findViewById(R.id.ll_Inoperation_time);
        extinctionLayout = findViewById(R.id.ll_Extinction_time);
        extinctionTimeView = findViewById(R.id.tv_extinction_time);
        inoperationTimeView = findViewById(R.id.tv_Inoperation_time);
        // Both serial numbers are only used to build the upload request.
        deviceSerialNo = intent.getStringExtra("deviceSerialNo");
        houseSerialNo = intent.getStringExtra("houseSerialNo");

        //获取全屋生效等信息
        Intent intent_led = getIntent();
        // Missing extras default to 0, so start and end are both 00:00 and refreshView shows
        // "00:00~次日00:00".
        startSleepTime = intent_led.getIntExtra("startsleeptime", 0);
        endSleepTime = intent_led.getIntExtra("endsleeptime", 0);
        waitSleepTime = intent_led.getIntExtra("waitsleeptime", 0);
        enableSleep = intent_led.getIntExtra("enablesleep", 0);
        isSyncAll = intent_led.getBooleanExtra("isSyncAll", false);

        // refreshView runs after the extras are read, because it renders from these fields.
        setOnClickListener(R.id.btn_DeviceLedSet_switch,R.id.btn_isSyncAll_switch, R.id.ll_Extinction_time,R.id.ll_Inoperation_time);
        //进入界面更新页面
        refreshView();
    }

    @Override
    public void initData() {
        //数据由上一个界面通过 Intent 传入
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_DeviceLedSet_switch:
                // The state of the switch at click time sets enableSleep and shows or hides both
                // time rows.
                if (ledSwitch.isChecked()){
                    enableSleep = 1;
                    extinctionLayout.setVisibility(View.VISIBLE);
                    inoperationLayout.setVisibility(View.VISIBLE);
                }else {
                    enableSleep = 0;
                    extinctionLayout.setVisibility(View.GONE);
                    inoperationLayout.setVisibility(View.GONE);
                }
                // 保存开关状态
                SpUtils.getDefaultInstance()
                        .putBoolean("deviceLedSet_switch", ledSwitch.isChecked());
                // The whole settings block is uploaded even though only the enable flag changed.
                uploadSleepSettings();
                break;
            case R.id.btn_isSyncAll_switch :
                isSyncAll = syncAllSwitch.isChecked();
                uploadSleepSettings();
                break;
            case R.id.ll_Extinction_time:
                showExtinctionDialog();
                break;
            case R.id.ll_Inoperation_time:
                showInoperationDialog();
                break;
            default:
                break;
        }
    }

    /**上报灭灯参数到服务器
     *deviceSerialNo设备序列号
     * settings 参数*/
    private void uploadSleepSettings() {
        // These product ids are passed with the payload to the same global-operation call.
        String[] productIds = {"wall_switch_J4", "wall_switch_J8"};
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> stateData = new HashMap<>();
        Map<String, Object> settings = new HashMap<>();
        // The payload is {deviceSerialNo, stateData: {settings: {startsleeptime, endsleeptime,
        // waitsleeptime, enablesleep}}}, which uses the same keys as the Intent extras.
        settings.put("startsleeptime",startSleepTime);
        settings.put("endsleeptime",endSleepTime);
        settings.put("waitsleeptime",waitSleepTime);
        settings.put("enablesleep",enableSleep);
        stateData.put("settings",settings);
        map.put("deviceSerialNo", deviceSerialNo);
        map.put("stateData", stateData);
        // 调用修改接口
        LLHttpManager.getGloBaLopeRationDevice(this, houseSerialNo, map,isSyncAll, productIds,
                new HttpCallback<HttpData<GloBaLoPeRationDeviceBean>>(this) {
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onSucceed(HttpData<GloBaLoPeRationDeviceBean> result) {
                        super.onSucceed(result);
                        // A toast is shown only for a non-null result; failure handling is left to
                        // the base callback.
                        if (result != null) {
                            ToastUtils.show("设置成功");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**根据灭灯时间处理到服务器
     *startTime 开始时间
     * endTime  结束时间*/
    private void applyTimeRange(String startTime, String endTime) {
        // If either time is empty, nothing changes and nothing is uploaded.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            return;
        }
        // Both times are expected as "HH:mm"; indexes [0] and [1] assume the colon is present.
        String[] startTimeArr = startTime.split(":");
        String[] endTimeArr = endTime.split(":");

        int startHour = Integer.valueOf(startTimeArr[0]);
        int startMin = Integer.valueOf(startTimeArr[1]);
        int endHour = Integer.valueOf(endTimeArr[0]);
        int endMin = Integer.valueOf(endTimeArr[1]);

        // Example: 22:00 to 07:00 gives startHour 22 > endHour 7, so the label gets "次日" (next
        // day), giving "22:00~次日07:00". Equal times also count as next day.
        String next = (startHour < endHour
                || (startHour == endHour && startMin < endMin)) ?
                "" : "次日";

        String timeStr = startTime + "~" + next + endTime;
        extinctionTimeView.setText(timeStr);
        // Continuing the example, 22:00 becomes 1320 and 07:00 becomes 420 before the upload.
        startSleepTime = (startHour * 60) + startMin;
        endSleepTime  = (endHour * 60) + endMin;
        uploadSleepSettings();
    }

    /**显示无操作时间弹框
     * */
    private void showInoperationDialog() {
        // The dialog and its listener are created once and reused on later taps.
        if (inoperationDialog == null) {
            inoperationDialog = new BottomInoPeRationTimeDialog(this);
            inoperationDialog.setDialogClickListener(new BottomInoPeRationTimeDialog.TimeSelectListener() {
                @Override
                public void onTimeSelected(TimeLimitBean entity) {
                    inoperationTimeView.setText(entity.getLabel());
                    // The chosen entry's value is parsed as whole seconds; a non-numeric value
                    // throws NumberFormatException.
                    waitSleepTime = Integer.parseInt(entity.getValue());
                    inoperationDialog.dismiss();
                    uploadSleepSettings();
                }
            });
            // The XPopup builder attaches back-press dismissal and drag behaviour to the custom
            // dialog; the builder itself is not kept.
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(inoperationDialog);
        }
        inoperationDialog.show();
    }

    /**展示灭灯时间弹框内容
     * */
    private void showExtinctionDialog() {
        if (extinctionDialog == null) {
            extinctionDialog = new BottomTimeExtinguishDialog(this);
            //设置弹框点击事件
            extinctionDialog.setDialogClickListener(new BottomTimeExtinguishDialog.ExtinguishTimeListener() {
                @Override
                public void onConfirm(boolean selectOpened, String strartTime,String endTime) {
                    applyTimeRange(strartTime,endTime);
                    extinctionDialog.dismiss();
                }
            });
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(extinctionDialog);
        }
        // The dialog's initial range comes from the current label. For example, "22:00~次日07:00"
        // gives "22:00", "07:00" and opened = true. Without "~" it falls back to 00:00, 00:00 and
        // not opened.
        String rangeText = extinctionTimeView.getText().toString();
        String sStart = "00:00";
        String sEnd = "00:00";
        boolean selectOpend= false;
        if (rangeText.contains("~")){
            sStart = rangeText.split("~")[0];
            sEnd = rangeText.split("~")[1].replace("次日","");
            selectOpend = true;
        }

        extinctionDialog.setTimeRange(selectOpend,sStart,sEnd);
        extinctionDialog.show();
    }

    /**转换数据显示页面
     * */
    private void refreshView() {
        //是否全屋生效
        syncAllSwitch.setChecked(isSyncAll);
        //设置总开关显示状态
        boolean hasChecked = SpUtils.getDefaultInstance().getBoolean(
                "deviceLedSet_switch", false);
        // The value from the server overrides the stored switch state.
        hasChecked = enableSleep == 1;
        // When sleep is off, the switch and both rows keep their layout defaults.
        if (hasChecked) {
            // 设置选中
            enableSleep = 1;
            ledSwitch.setChecked(hasChecked);
            extinctionLayout.setVisibility(View.VISIBLE);
            inoperationLayout.setVisibility(View.VISIBLE);
        }
        //显示灭灯开始结束时间
        SimpleDateFormat myFmt2=new SimpleDateFormat("HH:mm", Locale.CHINA);
        myFmt2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String startTime = myFmt2.format(new  Date(startSleepTime * 60 * 1000));
        String endTime = myFmt2.format(new  Date(endSleepTime * 60 * 1000));
        // If the start is not before the end (equal included), the end is labelled as next day.
        if (!(startSleepTime < endSleepTime))
            extinctionTimeView.setText(startTime + "~次日" + endTime);
        else
            extinctionTimeView.setText(startTime + "~" + endTime);

        //显示无操作等待时间
        if (waitSleepTime == 0){
            inoperationTimeView.setText("立即");
        }else if (waitSleepTime < 60){
            inoperationTimeView.setText(waitSleepTime + "秒");
        }else {
            int minutes = waitSleepTime / 60;
            inoperationTimeView.setText(minutes + "分钟");
        }
    }

}
