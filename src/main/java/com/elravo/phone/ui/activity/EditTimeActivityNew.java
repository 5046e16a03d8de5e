/*
 * Edits one time condition of the current linkage. initView reads the condition passed in (none
 * when adding), initData takes the linkage from LinkageManager and builds a default if needed, and
 * refreshViews copies the condition onto the screen. The dialogs and repeat checkboxes then write
 * straight into timeCondition. The weekday buttons are the exception: their selected state is
 * copied into the condition only when onRightClick saves. Saving either appends the condition or
 * replaces the one at the passed position in the linkage's condition list, then opens
 * EditLinkageActivityNew and closes this screen.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import app.ui.adapter.OptionListAdapter;
import com.elravo.phone.manager.LinkageManager;

import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.dialog.BottomDateDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.ui.dialog.BottomNormalTimeDialog;
import com.elravo.phone.ui.dialog.BottomTimePeriodDialog;

import java.util.ArrayList;
import java.util.List;

public class EditTimeActivityNew extends AppActivity {


    private CheckBox onlyCheck;
    private CheckBox everydayCheck;
    private CheckBox weekdayCheck;
    private CheckBox weekendCheck;
    private CheckBox weekCheck;
    private CheckBox somedayCheck;
    private SettingBar timeBar;
    /**
     * Linkage being edited; its condition list receives the edited condition on save.
     */
    private LinkageNewBean linkage;
    /**
     * Condition edited in place by every dialog and by each repeat selection.
     */
    private LinkageNewBean.LinkageTimeCondition timeCondition;
    private View selectDayLayout;
    private View mondayButton;
    private View tuesdayButton;
    private View wednesdayButton;
    private View thursdayButton;
    private View fridayButton;
    private View saturdayButton;
    private View sundayButton;
    private SettingBar beginTimeBar;
    private SettingBar endTimeBar;
    private BottomNormalTimeDialog timeDialog;
    private BottomDateDialog dateDialog;
    private BottomTimePeriodDialog periodDialog;
    private BottomListDialog actionDialog;
    private SettingBar actionBar;
    private String conditionText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_time_new;
    }

    @Override
    public void initView() {
        // Null when adding. initData then builds a default condition.
        timeCondition = (LinkageNewBean.LinkageTimeCondition) getSerializable("condition");
        actionBar = findViewById(R.id.setting_linkage_action);
        timeBar = findViewById(R.id.setting_linkage_time);
        onlyCheck = findViewById(R.id.linkage_time_only_check);
        everydayCheck = findViewById(R.id.linkage_time_everyday_check);
        weekdayCheck = findViewById(R.id.linkage_time_weekday_check);
        weekendCheck = findViewById(R.id.linkage_time_weekend_check);
        weekCheck = findViewById(R.id.linkage_time_week_check);
        somedayCheck = findViewById(R.id.linkage_time_someday_check);
        selectDayLayout = findViewById(R.id.select_day_layout);
        mondayButton = findViewById(R.id.btn_monday);
        tuesdayButton = findViewById(R.id.btn_tuesday);
        wednesdayButton = findViewById(R.id.btn_wednesday);
        thursdayButton = findViewById(R.id.btn_thursday);
        fridayButton = findViewById(R.id.btn_friday);
        saturdayButton = findViewById(R.id.btn_saturday);
        sundayButton = findViewById(R.id.btn_sunday);
        beginTimeBar = findViewById(R.id.linkage_time_begintime);
        endTimeBar = findViewById(R.id.linkage_time_endtime);


        setOnClickListener(
                actionBar,
                timeBar,

                mondayButton,
                tuesdayButton,
                wednesdayButton,
                thursdayButton,
                fridayButton,
                saturdayButton,
                sundayButton,

                onlyCheck,
                everydayCheck,
                weekdayCheck,
                weekendCheck,
                weekCheck,
                somedayCheck,
                beginTimeBar,
                endTimeBar
        );

    }


    @Override
    public void initData() {
        // initData runs after initView here, so the views already exist when refreshViews runs.
        linkage = LinkageManager.getLinkage();
        if (timeCondition == null) {
            timeCondition = new LinkageNewBean.LinkageTimeCondition();
            // Defaults are repeat type 1 (the only-once box) and action type 1, shown as
            // linkage_action_become with a single time of 00:00. A 00:00–00:09 range is kept for
            // the period mode, and all seven weekdays 0–6 are selected.
            timeCondition.setRepeatTypeId(1);
            timeCondition.setConditionTypeId(1);
            timeCondition.setActionTypeId(1);
            timeCondition.setOperatorTypeId(1);
            timeCondition.setFromHour(0);
            timeCondition.setFromMinute(0);
            timeCondition.setToHour(0);
            timeCondition.setToMinute(9);
            timeCondition.setIcon("icon_intelligent_condition_timing");
            List<Integer> i = new ArrayList<>();
            for (int j = 0; j < 7; j++) {
                i.add(j);
            }
            timeCondition.setRepeatWeekDays(i);
            // The new condition is appended at the end, so its sort is the list size plus one.
            timeCondition.setSort(linkage.getConditions().size() + 1);


        }

        refreshViews();
    }

    @Override
    public void onRightClick(View view) {
        // The day list is rebuilt from the buttons on every save, so toggles made in onClick take
        // effect only here. Days are stored as 0 for Sunday through 6 for Saturday; for example,
        // Monday and Friday selected gives [1, 5]. This runs whatever repeat type is chosen.
        timeCondition.getRepeatWeekDays().clear();
        if (sundayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(0);
        }
        if (mondayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(1);
        }
        if (tuesdayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(2);
        }
        if (wednesdayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(3);
        }
        if (thursdayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(4);
        }
        if (fridayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(5);
        }
        if (saturdayButton.isSelected()) {
            timeCondition.getRepeatWeekDays().add(6);
        }
        // isAdd and position come from the launching intent. When adding, the condition goes to
        // the end of the list, matching the sort set in initData.
        if (getBoolean("isAdd")) {
            linkage.getConditions().add(timeCondition);
        } else {

            int i1 = getInt("position");
            // Removing and then inserting at the same index keeps the other conditions in their
            // order; position must be a valid index in the list.
            linkage.getConditions().remove(i1);
            linkage.getConditions().add(i1, timeCondition);
        }
        startActivity(EditLinkageActivityNew.class);
        finish();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_linkage_action:
                showActionDialog();
                break;
            case R.id.setting_linkage_time:
                // Action type 1 edits a single start time; any other type edits a from–to period.
                if (timeCondition.getActionTypeId() == 1) {
                    showTimeDialog();
                } else {
                    showPeriodDialog();
                }
                break;

            // Only the begin bar opens the date dialog, which sets both ends of the range.
            case R.id.linkage_time_begintime:
                showDateDialog();
                break;
            case R.id.linkage_time_only_check:
                // Each repeat checkbox goes through selectRepeatType, which re-checks only the
                // clicked box. The boxes therefore act as a single choice, and a second click on a
                // checked box leaves it checked.
                selectRepeatType(1);
                break;
            case R.id.linkage_time_everyday_check:
                selectRepeatType(2);
                break;
            case R.id.linkage_time_weekday_check:
                selectRepeatType(3);
                break;
            case R.id.linkage_time_weekend_check:
                selectRepeatType(4);
                break;
            case R.id.linkage_time_week_check:
                selectRepeatType(5);
                break;
            case R.id.linkage_time_someday_check:
                selectRepeatType(6);
                break;
            default:
                // Reached by the seven day buttons and the end-time bar. Their selected flag is
                // simply flipped here, and onRightClick reads it back.
                view.setSelected(!view.isSelected());

        }
        ;

    }

    private void showDateDialog() {
        if (dateDialog == null) {
            // Built once and reused; later calls only refresh the range and show the dialog.
            dateDialog = new BottomDateDialog(this);
            dateDialog.setDialogClickListener(new BottomDateDialog.DateRangeListener() {
                @Override
                public void onDateRangeSelected(String time, String beginOrEnd) {
                    // The range is stored as the two strings the dialog returns and shown as "from
                    // - to".
                    beginTimeBar.setRightText(time + " - " + beginOrEnd);
                    timeCondition.setRepeatFromTime(time);
                    timeCondition.setRepeatToTime(beginOrEnd);
                    dateDialog.dismiss();



                }
            });


            // asCustom hands the dialog to XPopup with back-press dismissal and dragging enabled;
            // the returned popup is not kept, since the dialog itself is shown below.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(dateDialog);

        }
        dateDialog.setDateRange(timeCondition.getRepeatFromTime(), timeCondition.getRepeatToTime());
        dateDialog.show();
    }

    private void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            OptionListAdapter adapter = new OptionListAdapter(this);
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.linkage_action_become));
            list.add(getString(R.string.linkage_action_keep));
            adapter.setData(list);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    actionDialog.dismiss();
                    // List positions 0 and 1 map to action type ids 1 and 2, matching the order in
                    // which the two labels were added.
                    timeCondition.setActionTypeId((position + 1));
                    refreshActionAndTime();

                }


            });
            actionDialog.setAdapter(adapter);


            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(actionDialog);

        }
        ((OptionListAdapter) actionDialog.getAdapter()).selectOption("");
        actionDialog.show();
    }

    private void showTimeDialog() {
        if (timeDialog == null) {
            timeDialog = new BottomNormalTimeDialog(this);
            timeDialog.setDialogClickListener(new BottomNormalTimeDialog.NormalTimeListener() {
                @Override
                public void onTimeSelected(String hi, String mi) {
                    // The dialog returns strings, so they are parsed here. Only the start time is
                    // set, and the period end is left untouched.
                    int hour = Integer.parseInt(hi);
                    int minute = Integer.parseInt(mi);
                    timeCondition.setFromHour(hour);
                    timeCondition.setFromMinute(minute);
                    refreshActionAndTime();
                    timeDialog.dismiss();
                }
            });


            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(timeDialog);

        }
        timeDialog.setTime(timeCondition.getFromHour(), timeCondition.getFromMinute());
        timeDialog.show();
    }

    private void showPeriodDialog() {
        if (periodDialog == null) {
            periodDialog = new BottomTimePeriodDialog(this);
            periodDialog.setDialogClickListener(new BottomTimePeriodDialog.TimePeriodListener() {
                @Override
                public void onTimePeriodSelected(boolean isSelect, String leftHour, String leftMinute, String rightHour, String rightMinute) {
                    timeCondition.setFromHour(Integer.parseInt(leftHour));
                    timeCondition.setFromMinute(Integer.parseInt(leftMinute));

                    timeCondition.setToHour(Integer.parseInt(rightHour));
                    timeCondition.setToMinute(Integer.parseInt(rightMinute));
                    refreshActionAndTime();
                    periodDialog.dismiss();
                }
            });


            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(periodDialog);

        }
        // Times are joined without zero padding, so hour 9 and minute 5 give "9:5", unlike the
        // %02d text in refreshActionAndTime.
        String begin = timeCondition.getFromHour() + ":" + timeCondition.getFromMinute();
        String end = timeCondition.getToHour() + ":" + timeCondition.getToMinute();
        periodDialog.setTimePeriod(true, begin, end);
        periodDialog.setShowType("2");
        periodDialog.show();
    }

    private void refreshViews() {

        refreshActionAndTime();
        // Setting the repeat type also syncs the checkboxes and shows or hides the day and date
        // rows.
        selectRepeatType(timeCondition.getRepeatTypeId());
        // Weekday numbers follow the same mapping onRightClick writes: 0 is Sunday through 6 for
        // Saturday.
        mondayButton.setSelected(timeCondition.getRepeatWeekDays().contains(1));
        tuesdayButton.setSelected(timeCondition.getRepeatWeekDays().contains(2));
        wednesdayButton.setSelected(timeCondition.getRepeatWeekDays().contains(3));
        thursdayButton.setSelected(timeCondition.getRepeatWeekDays().contains(4));
        fridayButton.setSelected(timeCondition.getRepeatWeekDays().contains(5));
        saturdayButton.setSelected(timeCondition.getRepeatWeekDays().contains(6));
        sundayButton.setSelected(timeCondition.getRepeatWeekDays().contains(0));
        // A condition with no date range shows an empty begin bar instead of "null - null".
        if (timeCondition.getRepeatFromTime() == null) {
            beginTimeBar.setRightText("");
        } else {
            beginTimeBar.setRightText(timeCondition.getRepeatFromTime() + " - " + timeCondition.getRepeatToTime());
        }


    }

    private void refreshActionAndTime() {
        if (timeCondition.getActionTypeId() == 1) {
            actionBar.setRightText(R.string.linkage_action_become);
            // Zero-padded, so hour 0 and minute 9 give "00:09"; the period form adds the end time,
            // as in "00:00 - 00:09".
            timeBar.setRightText(String.format("%02d:%02d", timeCondition.getFromHour(), timeCondition.getFromMinute()));
        } else {
            actionBar.setRightText(R.string.linkage_action_keep);
            timeBar.setRightText(String.format("%02d:%02d - %02d:%02d", timeCondition.getFromHour(), timeCondition.getFromMinute(), timeCondition.getToHour(), timeCondition.getToMinute()));
        }
    }

    private void selectRepeatType(int position) {
        // Ids map to the boxes in order: 1 only, 2 everyday, 3 weekday, 4 weekend, 5 week, 6
        // someday. Id 5 shows the day buttons and 6 shows the date bars; any other id hides both.
        timeCondition.setRepeatTypeId(position);

        beginTimeBar.setVisibility(position == 6 ? View.VISIBLE : View.GONE);
        endTimeBar.setVisibility(position == 6 ? View.VISIBLE : View.GONE);
        selectDayLayout.setVisibility(position == 5 ? View.VISIBLE : View.GONE);

        onlyCheck.setChecked(position == 1 ? true : false);
        everydayCheck.setChecked(position == 2 ? true : false);
        weekdayCheck.setChecked(position == 3 ? true : false);
        weekendCheck.setChecked(position == 4 ? true : false);
        weekCheck.setChecked(position == 5 ? true : false);
        somedayCheck.setChecked(position == 6 ? true : false);
    }


}
