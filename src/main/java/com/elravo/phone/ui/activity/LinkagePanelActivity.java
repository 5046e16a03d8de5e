/*
 * Edits one key-press condition inside the linkage shared through EditLinkageCache, for a wall
 * switch loaded from DeviceDBManager. initData looks up the condition whose serial number matches
 * the "serial_no" extra, or builds a new one and appends it to the shared linkage, then calls
 * updateButtonViews. updateButtonViews needs the views bound in initView, and it shows the key
 * layout that matches the device type, labelled with the device's custom key names. Tapping a key
 * opens a bottom option list. The right title-bar click writes the area fields back into the
 * condition, opens EditLinkageActivity and closes this screen.
 */
package com.elravo.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import app.data.store.DeviceDBManager;
import app.utils.EditLinkageCache;
import app.ui.adapter.OptionListAdapter;
import app.device.condition.display.DeviceType;
import com.elravo.phone.view.listener.OnBtnClickListener;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Edits one key-press condition of the linkage held by EditLinkageCache: picks the wall switch key
 * layout by device type, then writes area data back to the condition on confirm.
 */
public class LinkagePanelActivity extends AppActivity {
    /**
     * Shows the device name; updateButtonViews disables it, so the device cannot be changed from
     * this screen.
     */
    private SettingBar deviceSourceSetting;
    private SettingBar actionSetting;
    private TextView settingText;
    private TextView temperatureConditionText;
    /**
     * One field per key layout; updateButtonViews makes at most one of them visible, and all of
     * them share the listener set in initView.
     */
    private OneTwoThreeFourSixEightNineButtonView oneButtonView;
    private OneTwoThreeFourSixEightNineButtonView twoButtonView;
    private OneTwoThreeFourSixEightNineButtonView threeButtonView;
    private OneTwoThreeFourSixEightNineButtonView fourButtonView;
    private OneTwoThreeFourSixEightNineButtonView sixButtonView;
    private OneTwoThreeFourSixEightNineButtonView eightButtonView;
    //联动区域
    private String serialNo;
    private String roomSerialNo;//区域编号
    private String floorRoomName;//区域名
    private BottomListDialog actionListDialog;
    /**
     * Only read in updateButtonViews: 0 selects the linkage_action_become string and any other
     * value selects linkage_action_keep.
     */
    private int actionType = 0;//默认触发  1持续
    /**
     * The instance returned by EditLinkageCache, so edits to condition change the shared linkage
     * directly.
     */
    private LinkageBean linkage;
    private DeviceBean device;
    private LinkageBean.LinkageCondition condition;
    private BottomListDialog secondListDialog;

    /**
     * Copied from an existing condition in initData and stay 0 for a new one; onRightClick writes
     * them back only for non-indoor areas.
     */
    private double latitude;
    private double longitude;
    private int scopeLong;

    @Override
    public int getLayoutId() {
        return R.layout.activity_linkage_panel;
    }

    @Override
    public void initView() {
        actionSetting = findViewById(R.id.setting_action);
        deviceSourceSetting = findViewById(R.id.setting_data_source_device);
        settingText = findViewById(R.id.tv_setting_text);
        temperatureConditionText = findViewById(R.id.tv_temperature_condition);
        oneButtonView = findViewById(R.id.one_btn_view);
        twoButtonView = findViewById(R.id.two_btn_view);
        threeButtonView = findViewById(R.id.three_btn_view);
        fourButtonView = findViewById(R.id.four_btn_view);
        sixButtonView = findViewById(R.id.six_btn_view);
        eightButtonView = findViewById(R.id.eight_btn_view);
        // The listener passes the tapped key id to showActionDialog.
        OnBtnClickListener listener = id -> showActionDialog(id);
        oneButtonView.setOnBtnClickListener(listener);
        twoButtonView.setOnBtnClickListener(listener);
        threeButtonView.setOnBtnClickListener(listener);
        fourButtonView.setOnBtnClickListener(listener);
        sixButtonView.setOnBtnClickListener(listener);
        eightButtonView.setOnBtnClickListener(listener);
    }

    @Override
    public void initData() {

        // Area values from the intent extras; initData replaces them with the matched condition's
        // values when a match is found.
        serialNo = getString("serial_no");
        roomSerialNo = getString("room_serial_no");
        floorRoomName = getString("floor_room_name");
        int environmentalType = getInt("environmentalType");
        String deviceSerialNo = getString("device_serial_no");

        linkage = EditLinkageCache.get();
        List<LinkageBean.LinkageCondition> linkageConditions = linkage.getLinkageConditions();
        // The search runs only when serial_no is non-empty. It calls equals on each condition's
        // own serial number, so the first condition whose serial equals serial_no wins.
        if (linkageConditions != null && linkageConditions.size() > 0 && !TextUtils.isEmpty(serialNo)) {
            for (LinkageBean.LinkageCondition c : linkageConditions) {
                if (c.getConditionSerialNo().equals(serialNo)) {
                    condition = c;
                    // The stored condition takes priority over the extras for the device serial,
                    // area name and area code.
                    deviceSerialNo = condition.getDeviceSerialNo();
                    floorRoomName = condition.getAreaName();
                    roomSerialNo = condition.getAreaCoding();

                    latitude = condition.getLatitude();
                    longitude = condition.getLongitude();
                    scopeLong = condition.getScopeLong();
                    break;
                }
            }
        }
        // Uses the matched condition's device serial when there is one, otherwise the
        // "device_serial_no" extra.
        device = DeviceDBManager.getInstance(getContext()).findDeviceBySerial(deviceSerialNo);

        // No match (or no serial number) means a new condition is built and appended to the shared
        // linkage held by EditLinkageCache, so it is added even if the user leaves without
        // confirming.
        if (condition == null) {
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            // Attaching the list, which may be newly created, makes sure the add below lands in
            // the linkage's own list.
            linkage.setLinkageConditions(linkageConditions);
            condition = new LinkageBean.LinkageCondition();
            // A random UUID gives the condition a serial number that later lookups by serial_no
            // can match.
            condition.setConditionSerialNo(UUID.randomUUID().toString());
            condition.setConditionType(environmentalType);
            condition.setLogicType(1);
            // Indoor gives area type 1 and anything else gives 2; onRightClick uses this value to
            // decide whether coordinates are stored.
            condition.setAreaType(getBoolean("is_indoor") ? 1 : 2);
            condition.setDeviceSerialNo(getString("device_serial_no"));
            condition.setBriefing(device.getName());
            linkageConditions.add(condition);
            // The sort value is the 1-based position in the list. For example, with two existing
            // conditions the new one sits at index 2 and gets sort 3.
            condition.setSort(linkageConditions.indexOf(condition) + 1);
        }
        updateButtonViews();
    }

    /**
     * The dialog is built on the first key tap and reused afterwards; btnID is not used when
     * building or showing it.
     */
    private void showActionDialog(int btnID) {
        if (actionListDialog == null) {
            actionListDialog = new BottomListDialog(LinkagePanelActivity.this);
            OptionListAdapter actionTypeAdapter = new OptionListAdapter(LinkagePanelActivity.this);
            List<String> list = new ArrayList<>();
            list.add("单击");
            list.add("双击");
            list.add("三击");
            actionTypeAdapter.setData(list);
            // Choosing an option only dismisses the dialog.
            actionTypeAdapter.setOnItemClickListener((recyclerView, itemView, position) -> actionListDialog.dismiss());
            actionListDialog.setAdapter(actionTypeAdapter);
            XPopup.Builder bottomDialogBuilder = new XPopup.Builder(this);
            // asCustom registers actionListDialog with XPopup using the back-press and drag
            // settings chained before it.
            bottomDialogBuilder.dismissOnBackPressed(true).enableDrag(true).asCustom(actionListDialog);
        }
        ((OptionListAdapter) actionListDialog.getAdapter()).selectOption("");
        actionListDialog.show();
    }


    private void updateButtonViews() {
        // The first right text set here is replaced at the end of this block by the resource
        // chosen from actionType.
        actionSetting.setRightDrawable(null);
        actionSetting.setRightText("按键变为按压时");
        deviceSourceSetting.setRightText(device.getName());
        updateLayoutParams(deviceSourceSetting);
        deviceSourceSetting.setRightDrawable(null);
        deviceSourceSetting.setEnabled(false);
        settingText.setText("选择按键");
        actionSetting.setRightText(actionType == 0 ? R.string.linkage_action_become : R.string.linkage_action_keep);

        // Every key starts with the custom_name resource. A custom key whose index is "1" to "8"
        // replaces that key's label, and other indexes are ignored. If two entries share an index,
        // the later one wins. For example, a single entry with index "2" changes only btn2Str.
        String btn1Str = AppApplication.getInstance().getResources().getString(R.string.custom_name);
        String btn2Str = btn1Str;
        String btn3Str = btn1Str;
        String btn4Str = btn1Str;
        String btn5Str = btn1Str;
        String btn6Str = btn1Str;
        String btn7Str = btn1Str;
        String btn8Str = btn1Str;
        if (device.getDeviceCustomKeys() != null) {
            for (DeviceCustomKeyBean k : device.getDeviceCustomKeys()) {
                switch (k.getKeyIndex()) {
                    case "1":
                        btn1Str = k.getKeyName();
                        break;
                    case "2":
                        btn2Str = k.getKeyName();
                        break;
                    case "3":
                        btn3Str = k.getKeyName();
                        break;
                    case "4":
                        btn4Str = k.getKeyName();
                        break;
                    case "5":
                        btn5Str = k.getKeyName();
                        break;
                    case "6":
                        btn6Str = k.getKeyName();
                        break;
                    case "7":
                        btn7Str = k.getKeyName();
                        break;
                    case "8":
                        btn8Str = k.getKeyName();
                        break;
                }
            }
        }
        // Each branch passes only as many names as the layout has keys; the one-key layout is
        // given null for its second name, and the six-key layout takes the eight labels with the
        // last two as null.
        if (device.getDeviceType().equals(DeviceType.WALL_SWITCH1.stringType) || device.getDeviceType().equals(DeviceType.WALL_SWITCH_S1.stringType)) {
            // A device type outside these branches makes none of the key layouts visible in this
            // method.
            oneButtonView.setVisibility(View.VISIBLE);
            oneButtonView.setLabels(btn1Str, null);
        } else if (device.getDeviceType().equals(DeviceType.WALL_SWITCH2.stringType) || device.getDeviceType().equals(DeviceType.WALL_SWITCH_S2.stringType)) {
            twoButtonView.setVisibility(View.VISIBLE);
            twoButtonView.setLabels(btn1Str, btn2Str);
        } else if (device.getDeviceType().equals(DeviceType.WALL_SWITCH3.stringType) || device.getDeviceType().equals(DeviceType.WALL_SWITCH_S3.stringType)) {
            threeButtonView.setVisibility(View.VISIBLE);
            threeButtonView.setLabels(btn1Str, btn2Str, btn3Str);
        } else if (device.getDeviceType().equals(DeviceType.WALL_SWITCH4.stringType)
                || device.getDeviceType().equals(DeviceType.WALL_SWITCH_J4.stringType)
                || device.getDeviceType().equals(DeviceType.WALL_SWITCH_S4.stringType)) {
            fourButtonView.setVisibility(View.VISIBLE);
            fourButtonView.setLabels(btn1Str, btn2Str, btn3Str, btn4Str);
        } else if (device.getDeviceType().equals(DeviceType.WALL_SWITCH6.stringType) || device.getDeviceType().equals(DeviceType.WALL_SWITCH_S6.stringType)) {
            sixButtonView.setVisibility(View.VISIBLE);
            sixButtonView.setLabels(btn1Str, btn2Str, btn3Str, btn4Str, btn5Str, btn6Str, null, null);
        } else if (device.getDeviceType().equals(DeviceType.WALL_SWITCH8.stringType) || device.getDeviceType().equals(DeviceType.WALL_SWITCH_J8.stringType)) {
            eightButtonView.setVisibility(View.VISIBLE);
            eightButtonView.setLabels(btn1Str, btn2Str, btn3Str, btn4Str, btn5Str, btn6Str, btn7Str, btn8Str);
        }
    }

    /**
     * A long device name is cut with an ellipsis at its end instead of at the bar's edge.
     */
    private void updateLayoutParams(SettingBar bar) {
        // Calls setEllipsize on the bar's right view, which updateButtonViews has just filled with
        // the device name.
        bar.getRightView().setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onRightClick(View v) {
        // Indoor areas (type 1) carry no coordinates
        if (condition.getAreaType() != 1) {
            // These are the coordinates and range loaded in initData, so a new outdoor condition
            // receives 0 for each.
            condition.setLongitude(longitude);
            condition.setLatitude(latitude);
            condition.setScopeLong(scopeLong);
        }
        // The area name and code come either from the extras or from the matched condition,
        // whichever initData kept.
        condition.setAreaName(floorRoomName);
        condition.setAreaCoding(roomSerialNo);
        // Finishing after the start keeps this screen out of the back stack, and the updated
        // condition stays in the shared linkage.
        startActivity(EditLinkageActivity.class);
        finish();
    }
}
