/*
 * Edits one sunrise or sunset linkage condition: a single time (action 1) or a from-to range
 * (action 2), each time given as an offset from sunrise or sunset, plus the repeat schedule, week
 * days, date range and reference area. initData takes the condition from the extras or builds a
 * default one, then refreshViews pushes it into the views, so the views found in initView must
 * already exist. Each dialog writes its choice straight into linkageSunCondition and redraws the
 * text it affects. onRightClick rebuilds the week days from the day views, adds or replaces the
 * condition in the linkage shared through LinkageManager, opens EditLinkageActivityNew and closes
 * this screen.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import com.elravo.phone.manager.LinkageManager;
import app.ui.adapter.OptionListAdapter;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.elravo.phone.ui.dialog.BottomDateDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.ui.dialog.BottomNormalTimeDialog;
import com.elravo.phone.ui.dialog.BottomSunriseSunsetDialogNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 日出日落
 * new
 */
public class SunriseSunSetActivityNew extends AppActivity {

    private SettingBar linkageActionBar;
    private SettingBar referenceAreaBar;
    private SettingBar linkageTimeBar;
    private CheckBox onlyCheck;
    private CheckBox everydayCheck;
    private CheckBox weekdayCheck;
    private CheckBox weekendCheck;
    private CheckBox weekCheck;
    private CheckBox somedayCheck;
    private SettingBar beginTimeBar;

    private View selectDayLayout;
    private View mondayView;
    private View tuesdayView;
    private View wednesdayView;
    private View thursdayView;
    private View fridayView;
    private View saturdayView;
    private View sundayView;

    private BottomSunriseSunsetDialogNew sunsetDialog;
    private BottomNormalTimeDialog timeDialog;
    private BottomDateDialog dateDialog;
    private BottomListDialog actionDialog;

    /**
     * Shared linkage from LinkageManager. initData and onRightClick both call getConditions on it,
     * so a linkage must already be set there.
     */
    private LinkageNewBean linkageBean;
    /**
     * Condition being edited. Every dialog and check box writes into it directly, but it is only
     * placed into the linkage's condition list in onRightClick.
     */
    private LinkageNewBean.LinkageSunCondition linkageSunCondition;

    //相对日出日落的偏移分钟数，负数为之前，正数为之后
    private int[] offsetMinutes = new int[]{-120, -60, -30, -10, -5, 0, 5, 10, 30, 60, 120};


    /**
     * Builds the time text from the condition. Direction 1 means sunrise and any other value means
     * sunset. A zero minute shows the at-the-time text; otherwise type 1 adds minutes before and
     * type 2 adds minutes after. For example, direction 2, type 2 and minute 30 give the sunset
     * text followed by 30 minutes after.
     */
    private void refreshTimeSummary() {
        String textFrom = "";
        if (linkageSunCondition.getDirectionFromTypeId() == 1)
            textFrom = getString(R.string.sunrise);
        else
            textFrom = getString(R.string.sunset);
        if (linkageSunCondition.getTowardFromMinute() == 0)
            textFrom += getString(R.string.when_time);
        else if (linkageSunCondition.getTowardFromTypeId() == 1)
            textFrom += "前" + linkageSunCondition.getTowardFromMinute() + "分钟";
        else if (linkageSunCondition.getTowardFromTypeId() == 2)
            textFrom += "后" + linkageSunCondition.getTowardFromMinute() + "分钟";
        // Action 1 shows only the from time. Any other action also builds the to time and shows
        // both joined by a dash.
        if (linkageSunCondition.getActionTypeId() == 1) {
            linkageActionBar.setRightText(R.string.linkage_action_become);
            linkageTimeBar.setRightText(textFrom);
        } else {
            String textTo = "";
            if (linkageSunCondition.getDirectionToTypeId() == 1)
                textTo = getString(R.string.sunrise);
            else
                textTo = getString(R.string.sunset);
            if (linkageSunCondition.getTowardToMinute() == 0)
                textTo += getString(R.string.when_time);
            else if (linkageSunCondition.getTowardToTypeId() == 1)
                textTo += "前" + linkageSunCondition.getTowardToMinute() + "分钟";
            else if (linkageSunCondition.getTowardToTypeId() == 2)
                textTo += "后" + linkageSunCondition.getTowardToMinute() + "分钟";
            linkageActionBar.setRightText(R.string.linkage_action_keep);
            linkageTimeBar.setRightText(textFrom + " - " + textTo);
        }
    }

    /**
     * Repeat types 1 to 6 act like radio buttons: the matching check box is ticked and the others
     * are cleared. Type 5 shows the week-day picker and type 6 shows the date range bar. Any other
     * value hides both and ticks none.
     */
    private void setRepeatType(int repeatTypeId) {
        linkageSunCondition.setRepeatTypeId(repeatTypeId);
        beginTimeBar.setVisibility(repeatTypeId == 6 ? View.VISIBLE : View.GONE);
        selectDayLayout.setVisibility(repeatTypeId == 5 ? View.VISIBLE : View.GONE);
        onlyCheck.setChecked(repeatTypeId == 1);
        everydayCheck.setChecked(repeatTypeId == 2);
        weekdayCheck.setChecked(repeatTypeId == 3);
        weekendCheck.setChecked(repeatTypeId == 4);
        weekCheck.setChecked(repeatTypeId == 5);
        somedayCheck.setChecked(repeatTypeId == 6);
    }

    /**
     * Built once and reused. Each call preloads the dialog with the stored range before showing
     * it. A chosen range is saved as the repeat from and to times and shown on the bar.
     */
    private void showDateDialog() {
        if (null == dateDialog) {
            dateDialog = new BottomDateDialog(this);
            dateDialog.setDialogClickListener(new BottomDateDialog.DateRangeListener() {
                @Override
                public void onDateRangeSelected(String time1, String time2) {
                    beginTimeBar.setRightText(time1 + " - " + time2);
                    linkageSunCondition.setRepeatFromTime(time1);
                    linkageSunCondition.setRepeatToTime(time2);
                    dateDialog.dismiss();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(dateDialog);
        }
        dateDialog.setDateRange(linkageSunCondition.getRepeatFromTime(), linkageSunCondition.getRepeatToTime());
        dateDialog.show();
    }

    /**
     * Built once and reused. Position 0 stores action type 1 and position 1 stores type 2. The
     * summary is redrawn at once, so the display switches between a single time and a range.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            OptionListAdapter actionTypeAdapter = new OptionListAdapter(this);
            List<String> actions = new ArrayList<>();
            actions.add(getString(R.string.linkage_action_become));
            actions.add(getString(R.string.linkage_action_keep));
            actionTypeAdapter.setData(actions);
            actionTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    actionDialog.dismiss();
                    linkageSunCondition.setActionTypeId(position + 1);
                    refreshTimeSummary();
                }
            });
            actionDialog.setAdapter(actionTypeAdapter);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(actionDialog);
        }
        ((OptionListAdapter) actionDialog.getAdapter()).selectOption("");
        actionDialog.show();
    }

    /**
     * Built once and reused. Each call turns on single mode for action 1 so only one time is
     * picked. The to fields change only for action 2; otherwise they keep their earlier values.
     */
    private void showTimeDialog() {
        if (null == sunsetDialog) {
            sunsetDialog = new BottomSunriseSunsetDialogNew(this);
            sunsetDialog.setDialogClickListener(new BottomSunriseSunsetDialogNew.OnSunriseSunsetSelectListener() {
                @Override
                public void onTimeSelected(int time1, int time2) {
                    sunsetDialog.dismiss();
                    //选项下标 = (日出/日落 - 1) * 偏移个数 + 偏移下标
                    linkageSunCondition.setDirectionFromTypeId(time1 / offsetMinutes.length + 1);
                    time1 = time1 % offsetMinutes.length;
                    int minute1 = offsetMinutes[time1];
                    // Positive offsets become type 2. Zero and negative offsets become type 1 with
                    // the absolute value.
                    if (minute1 > 0) {
                        linkageSunCondition.setTowardFromTypeId(2);
                        linkageSunCondition.setTowardFromMinute(minute1);
                    } else {
                        linkageSunCondition.setTowardFromTypeId(1);
                        linkageSunCondition.setTowardFromMinute(Math.abs(minute1));
                    }
                    if (linkageSunCondition.getActionTypeId() == 2) {
                        linkageSunCondition.setDirectionToTypeId(time2 / offsetMinutes.length + 1);
                        time2 = time2 % offsetMinutes.length;
                        int minute2 = offsetMinutes[time2];
                        if (minute2 > 0) {
                            linkageSunCondition.setTowardToTypeId(2);
                            linkageSunCondition.setTowardToMinute(minute2);
                        } else {
                            linkageSunCondition.setTowardToTypeId(1);
                            linkageSunCondition.setTowardToMinute(Math.abs(minute2));
                        }
                    }
                    refreshTimeSummary();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(sunsetDialog);
        }
        sunsetDialog.setSingle(linkageSunCondition.getActionTypeId() == 1);
        sunsetDialog.show();
    }

    /**
     * Requires a non-null week-day list. Day numbers run 0 for Sunday and 1 to 6 for Monday to
     * Saturday, the same numbering onRightClick writes.
     */
    private void refreshViews() {
        refreshTimeSummary();
        setRepeatType(linkageSunCondition.getRepeatTypeId());
        mondayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(1));
        tuesdayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(2));
        wednesdayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(3));
        thursdayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(4));
        fridayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(5));
        saturdayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(6));
        sundayView.setSelected(linkageSunCondition.getRepeatWeekDays().contains(0));
        referenceAreaBar.setRightDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_list_next_normal));
        // A condition without an area name gets the app's current location, if there is one, as its reference area.
        if (TextUtils.isEmpty(linkageSunCondition.getAreaName()) && AppApplication.getInstance().getLocation() != null) {
            linkageSunCondition.setLongitude(AppApplication.getInstance().getLocation().getLongitude());
            linkageSunCondition.setLatitude(AppApplication.getInstance().getLocation().getLatitude());
            linkageSunCondition.setAreaName(AppApplication.getInstance().getLocation().getProvince() + " " + AppApplication.getInstance().getLocation().getCity() + " " + AppApplication.getInstance().getLocation().getDistrict());
            linkageSunCondition.setAreaCode(AppApplication.getInstance().getLocation().getDistrictId());
        }
        // The reference area bar's click listener is set here rather than in initView, so it is
        // added on every call to this method.
        setOnClickListener(referenceAreaBar);
        referenceAreaBar.setRightText(linkageSunCondition.getAreaName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sunrise_sunset_new;
    }

    @Override
    public void initData() {
        linkageBean = LinkageManager.getLinkage();
        // An existing condition arrives in the condition extra; when it is absent, a default is
        // built.
        linkageSunCondition = (LinkageNewBean.LinkageSunCondition) getSerializable("condition");
        if (linkageSunCondition == null) {
            linkageSunCondition = new LinkageNewBean.LinkageSunCondition();
            // Defaults are condition type 6, one-time repeat, action 1, from sunrise at the time
            // and to sunset at the time, with all days selected.
            linkageSunCondition.setConditionTypeId(6);
            //如果不选择日期执行
            linkageSunCondition.setRepeatTypeId(1);
            linkageSunCondition.setIcon("icon_intelligent_condition_timing");
            linkageSunCondition.setDirectionFromTypeId(1);//1.日出 2.日落
            linkageSunCondition.setTowardFromTypeId(1);//1.前 2.后
            linkageSunCondition.setTowardFromMinute(0);
            linkageSunCondition.setDirectionToTypeId(2);
            linkageSunCondition.setTowardToTypeId(1);//1.前 2.后
            linkageSunCondition.setTowardToMinute(0);
            linkageSunCondition.setActionTypeId(1);//1.变为 2.处于
            linkageSunCondition.setOperatorTypeId(1);
            List<Integer> dayList = new ArrayList<>();
            // Days 0 to 6 are added, so all seven days start selected.
            for (int i = 0; i < 7; i++) {
                dayList.add(i);
            }
            linkageSunCondition.setRepeatWeekDays(dayList);
            // The new condition is appended at the end, so its sort is the list size plus one.
            linkageSunCondition.setSort(linkageBean.getConditions().size() + 1);
        }
        refreshViews();
    }

    @Override
    public void initView() {
        linkageActionBar = findViewById(R.id.setting_linkage_action);
        referenceAreaBar = findViewById(R.id.setting_reference_area);
        linkageTimeBar = findViewById(R.id.setting_linkage_time);
        onlyCheck = findViewById(R.id.linkage_time_only_check);
        everydayCheck = findViewById(R.id.linkage_time_everyday_check);
        weekdayCheck = findViewById(R.id.linkage_time_weekday_check);
        weekendCheck = findViewById(R.id.linkage_time_weekend_check);
        weekCheck = findViewById(R.id.linkage_time_week_check);
        somedayCheck = findViewById(R.id.linkage_time_someday_check);
        selectDayLayout = findViewById(R.id.select_day_layout);
        mondayView = findViewById(R.id.btn_monday);
        tuesdayView = findViewById(R.id.btn_tuesday);
        wednesdayView = findViewById(R.id.btn_wednesday);
        thursdayView = findViewById(R.id.btn_thursday);
        fridayView = findViewById(R.id.btn_friday);
        saturdayView = findViewById(R.id.btn_saturday);
        sundayView = findViewById(R.id.btn_sunday);
        beginTimeBar = findViewById(R.id.linkage_time_begintime);
        setOnClickListener(linkageActionBar, linkageTimeBar,
                mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView, sundayView,
                beginTimeBar, onlyCheck, everydayCheck, weekdayCheck, weekendCheck, weekCheck, somedayCheck);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1000, the code onClick passes to
        // LocationActivity, is handled. The returned data must then carry a LocationData under the
        // DATA key.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                LocationData locationData = (LocationData) data.getSerializableExtra("DATA");
                linkageSunCondition.setLongitude(locationData.longitude);
                linkageSunCondition.setLatitude(locationData.latitude);
                linkageSunCondition.setAreaName(locationData.province + " " + locationData.city + " " + locationData.district);
                linkageSunCondition.setAreaCode(locationData.provinceId + locationData.cityId + locationData.districtId);
                // The bar is updated here because refreshViews is not called again after a
                // location is picked.
                referenceAreaBar.setRightText(linkageSunCondition.getAreaName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each check box maps to its repeat type, 1 to 6.
        switch (view.getId()) {
            case R.id.linkage_time_only_check:
                setRepeatType(1);
                break;
            case R.id.linkage_time_everyday_check:
                setRepeatType(2);
                break;
            case R.id.linkage_time_weekday_check:
                setRepeatType(3);
                break;
            case R.id.linkage_time_weekend_check:
                setRepeatType(4);
                break;
            case R.id.linkage_time_week_check:
                setRepeatType(5);
                break;
            case R.id.linkage_time_someday_check:
                setRepeatType(6);
                break;
            case R.id.linkage_time_begintime:
                showDateDialog();
                break;
            case R.id.setting_linkage_action:
                showActionDialog();
                break;
            case R.id.setting_reference_area:
                Intent intent = new Intent(getContext(), LocationActivity.class);
                LocationData locationData = new LocationData();
                // The map opens at the condition's coordinates, written as longitude:latitude,
                // only when both are positive. Otherwise it uses the app's current location if
                // there is one; with neither, the location field stays unset.
                if (linkageSunCondition.getLongitude() > 0 && linkageSunCondition.getLatitude() > 0) {
                    locationData.location = linkageSunCondition.getLongitude() + ":" + linkageSunCondition.getLatitude();
                } else {
                    if (AppApplication.getInstance().getLocation() != null) {
                        locationData.location = AppApplication.getInstance().getLocation().getLongitude() + ":" + AppApplication.getInstance().getLocation().getLatitude();
                    }
                }
                LocationActivity.start(this, locationData, 1, 1000);
                break;
            case R.id.setting_linkage_time:
                showTimeDialog();
                break;
            default:
                // Of the registered views, only the seven day views reach this branch, so a tap
                // toggles that day's selection.
                view.setSelected(!view.isSelected());
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Week days are rebuilt from the day views on every save, whatever the repeat type, in
        // order from 0 for Sunday through 6 for Saturday.
        linkageSunCondition.getRepeatWeekDays().clear();
        if (sundayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(0);
        }
        if (mondayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(1);
        }
        if (tuesdayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(2);
        }
        if (wednesdayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(3);
        }
        if (thursdayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(4);
        }
        if (fridayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(5);
        }
        if (saturdayView.isSelected()) {
            linkageSunCondition.getRepeatWeekDays().add(6);
        }
        // When adding, the condition is appended. When editing, the entry at the position extra is
        // removed and the condition is put back at the same index, so list size and order stay the
        // same. That position must be a valid index.
        if (getBoolean("isAdd")) {
            linkageBean.getConditions().add(linkageSunCondition);
        } else {
            int position = getInt("position");
            linkageBean.getConditions().remove(position);
            linkageBean.getConditions().add(position, linkageSunCondition);
        }
        // Finishing right after the start takes this screen off the back stack.
        startActivity(EditLinkageActivityNew.class);
        finish();
    }
}
