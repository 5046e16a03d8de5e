/*
 * Shows and edits the account's message settings: three receive switches and a quiet-period row.
 * initData fetches a MessageDTO into messageSetting, and refreshViews copies it onto the switches
 * and the period text. A switch click or a period chosen in BottomTimePeriodDialog first writes
 * the new value into messageSetting. submitSettings then posts every field and, on success, calls
 * refreshViews again, so the switches end up showing what was submitted. showTimePeriodPicker
 * reads its defaults back from the text that showTimePeriod wrote, so the two must keep the same
 * "start~end" format.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SettingBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomTimePeriodDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * describe：消息设置
 */

public final class MessageSettingActivity extends AppActivity  {

    /**
     * The single shared copy of the settings: onClick, the picker listener and submitSettings
     * change or read it, and refreshViews draws it.
     */
    private SettingBean.SettingDTO.MessageDTO messageSetting;

    private SwitchButton smartSwitch;
    private SwitchButton alarmSwitch;
    private SwitchButton noticeSwitch;
    private TextView periodText;
    private BottomTimePeriodDialog timePeriodDialog;
    /**
     * The row that opens the quiet-period picker; refreshViews shows it only while at least one
     * receive switch is on.
     */
    private View undisturbedView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    /**
     * Writes the period as "start~end" and puts the next-day suffix before the end time when the
     * end is not later than the start. For 22:00 and 07:00, sHour 22 is above eHour 7, so the text
     * becomes 22:00~次日07:00; 08:00 and 17:30 get no suffix, and equal times do get it. If either
     * time is empty, the text is left unchanged. Both times are expected as hour:minute with
     * numeric parts.
     */
    private void showTimePeriod(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }

        String[] startArr = startTime.split(":");
        String[] endArr = endTime.split(":");
        int sHour = Integer.valueOf(startArr[0]);
        int sMinute = Integer.valueOf(startArr[1]);
        int eHour = Integer.valueOf(endArr[0]);
        int eMinute = Integer.valueOf(endArr[1]);
        String suffix = (sHour < eHour || sHour == eHour && sMinute < eMinute) ? "" : "次日";
        periodText.setText(startTime + "~" + suffix + endTime);
    }

    @Override
    public void initView() {
        smartSwitch = findViewById(R.id.btn_smart_message_switch);
        alarmSwitch = findViewById(R.id.btn_alarm_message_switch);
        noticeSwitch = findViewById(R.id.btn_notice_message_switch);
        periodText = findViewById(R.id.tv_undisturbed_period);
        undisturbedView = findViewById(R.id.btn_undisturbed);
        // Only these four views are routed to onClick, and its switch handles exactly these ids.
        setOnClickListener(R.id.btn_smart_message_switch, R.id.btn_alarm_message_switch, R.id.btn_notice_message_switch, R.id.btn_undisturbed);
    }

    @Override
    public void initData() {
        // Placeholder so clicks before the load finishes do not hit a null; it is replaced by
        // the server's data when the reply carries any.
        messageSetting = new SettingBean.SettingDTO.MessageDTO();
        // onStart and onEnd wrap the request in the wait dialog. A null payload keeps the
        // placeholder, but refreshViews still runs, so the views show the placeholder's values.
        LLHttpManager.getMessageSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.MessageDTO>>(MessageSettingActivity.this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.common_loading));
            }

            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.MessageDTO> data) {
                if (data.getData() != null) {
                    messageSetting = data.getData();
                }
                refreshViews();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // 记录开关当前状态后还原开关显示，提交成功后由refreshViews刷新
        switch (view.getId()) {
            case R.id.btn_smart_message_switch: {
                messageSetting.setReceiveIntelligent(smartSwitch.isChecked());
                smartSwitch.setChecked(!smartSwitch.isChecked());
                submitSettings();
                break;
            }
            case R.id.btn_alarm_message_switch: {
                messageSetting.setReceiveWarning(alarmSwitch.isChecked());
                alarmSwitch.setChecked(!alarmSwitch.isChecked());
                submitSettings();
                break;
            }
            case R.id.btn_notice_message_switch: {
                messageSetting.setReceiveNotice(noticeSwitch.isChecked());
                noticeSwitch.setChecked(!noticeSwitch.isChecked());
                submitSettings();
                break;
            }
            case R.id.btn_undisturbed: {
                // The quiet-period row does not submit by itself; the picker listener submits
                // after a selection.
                showTimePeriodPicker();
                break;
            }
            default:
                break;
        }
    }

    private void refreshViews() {
        if (messageSetting == null) {
            return;
        }

        smartSwitch.setChecked(messageSetting.isReceiveIntelligent());
        alarmSwitch.setChecked(messageSetting.isReceiveWarning());
        noticeSwitch.setChecked(messageSetting.isReceiveNotice());
        if(!smartSwitch.isChecked() && !alarmSwitch.isChecked() && !noticeSwitch.isChecked()){
            undisturbedView.setVisibility(View.GONE);
        }else{
            undisturbedView.setVisibility(View.VISIBLE);
        }
        // With mute off, the text shows the not-enabled string, which contains no "~", so the
        // picker later opens closed with 00:00 defaults.
        if (messageSetting.isOpenMute()) {
            showTimePeriod(messageSetting.getStartTime(), messageSetting.getEndTime());
        } else {
            periodText.setText(R.string.not_enabled);
        }
    }

    private void showTimePeriodPicker() {
        // The dialog and its listener are built on the first call and reused; later calls only
        // reset its period and show it again.
        if (timePeriodDialog == null) {
            timePeriodDialog = new BottomTimePeriodDialog(this);
            timePeriodDialog.setDialogClickListener(new BottomTimePeriodDialog.OnTimePeriodSelectedListener() {
                @Override
                public void onPeriodSelected(boolean open, String startTime, String endTime) {
                    if (open) {
                        messageSetting.setStartTime(startTime);
                        messageSetting.setEndTime(endTime);
                    } else {
                        // Turning mute off clears both times, so submitSettings then sends 0 for
                        // the hour and minute fields.
                        messageSetting.setStartTime(null);
                        messageSetting.setEndTime(null);
                    }
                    messageSetting.setOpenMute(open);
                    // The popup is closed before submitting; the views are only redrawn in the
                    // success callback.
                    timePeriodDialog.dismiss();
                    submitSettings();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(timePeriodDialog);
        }

        // Defaults are recovered from the displayed text: "22:00~次日07:00" splits into 22:00 and
        // 次日07:00, and removing the suffix leaves 07:00 with open set to true. Text without "~"
        // keeps 00:00 to 00:00 and open set to false. This local variable shadows the field of the
        // same name.
        String periodText = this.periodText.getText().toString();

        String defStartTime = "00:00";
        String defEndTime = "00:00";
        boolean open = false;
        if (periodText.contains("~")) {
            defStartTime = periodText.split("~")[0];
            defEndTime = periodText.split("~")[1].replace("次日", "");
            open = true;
        }

        timePeriodDialog.setPeriod(open, defStartTime, defEndTime);
        timePeriodDialog.show();
    }

    /**
     * Sends the whole setting on every change, not just the field that changed.
     */
    private void submitSettings() {
        Map<String, Object> mss = new HashMap<>();
        mss.put("receiveIntelligent", messageSetting.isReceiveIntelligent());
        mss.put("receiveWarning", messageSetting.isReceiveWarning());
        mss.put("receiveNotice", messageSetting.isReceiveNotice());
        mss.put("openMute", messageSetting.isOpenMute());
        // An empty time is sent as numeric 0, while a set time is split on ":" and sent as
        // strings; for example, "08:30" gives startHour "08" and startMinute "30".
        if (TextUtils.isEmpty(messageSetting.getStartTime())) {
            mss.put("startHour", 0);
            mss.put("startMinute", 0);
        } else {
            String[] startArr = messageSetting.getStartTime().split(":");
            mss.put("startHour", startArr[0]);
            mss.put("startMinute", startArr[1]);
        }
        if (TextUtils.isEmpty(messageSetting.getEndTime())) {
            mss.put("endHour", 0);
            mss.put("endMinute", 0);
        } else {
            String[] endArr = messageSetting.getEndTime().split(":");
            mss.put("endHour", endArr[0]);
            mss.put("endMinute", endArr[1]);
        }
        LLHttpManager.setMessageSetting(this, mss, new HttpCallback<HttpData<Void>>(MessageSettingActivity.this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {

                toast(R.string.set_success);
                // messageSetting already holds the submitted values, so redrawing from it makes
                // the switches match what was saved. onFail only calls the base callback and
                // redraws nothing.
                refreshViews();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
