/*
 * Edits one timing condition inside the linkage held in `EditLinkageCache`. Data setup finds the
 * condition whose serial matches the `serial_no` extra and loads it into the hour and minute
 * wheels, the seven day toggles and the power and reverse switches; `showCondition` needs the
 * views from `initView` to exist. The right button requires a day when power is on, creates and
 * appends a new condition if none matched, writes the controls back into the cached object, then
 * opens `EditLinkageActivity` and finishes.
 */
package com.elravo.phone.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import app.utils.EditLinkageCache;

import com.contrarywind.view.WheelView;
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditTimeActivity extends AppActivity {

    /**
     * Serial of the condition to edit, taken from the `serial_no` extra. When it is empty or not
     * found, saving creates a new condition.
     */
    private String serialNo;
    private SwitchButton powerSwitch;//开关
    private SwitchButton reverseSwitch;//取反开关
    private View selectDayLayout;
    /**
     * Refers directly to the object inside the cached linkage, so saving mutates the cache in
     * place. It stays null until a match is found or one is created on save.
     */
    private LinkageBean.LinkageCondition condition;
    private LinkageBean linkage;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private View mondayButton;
    private View tuesdayButton;
    private View wednesdayButton;
    private View thursdayButton;
    private View fridayButton;
    private View saturdayButton;
    private View sundayButton;

    @Override
    public void initData() {
        serialNo = getString("serial_no");
        linkage = EditLinkageCache.get();
        // Each early return leaves `condition` null, which sends the save path down the create
        // branch.
        if (linkage == null) return;
        List<LinkageBean.LinkageCondition> linkageConditions = linkage.getLinkageConditions();
        if (linkageConditions == null || linkageConditions.size() <= 0) return;
        if (TextUtils.isEmpty(serialNo)) return;
        for (LinkageBean.LinkageCondition conditionbean : linkageConditions) {
            // The first condition with a matching serial is used.
            if (conditionbean.getConditionSerialNo().equals(serialNo)) {
                condition = conditionbean;
                showCondition();
                break;
            }
        }
    }

    @Override
    public void initView() {
        powerSwitch = (SwitchButton) findViewById(R.id.btn_switch);
        reverseSwitch = (SwitchButton) findViewById(R.id.btn_reverse_switch);
        selectDayLayout = findViewById(R.id.select_day_layout);
        hourWheel = findViewById(R.id.wheel_view1);
        minuteWheel = findViewById(R.id.wheel_view2);
        //选择星期按钮
        mondayButton = findViewById(R.id.btn_monday);
        tuesdayButton = findViewById(R.id.btn_tuesday);
        wednesdayButton = findViewById(R.id.btn_wednesday);
        thursdayButton = findViewById(R.id.btn_thursday);
        fridayButton = findViewById(R.id.btn_friday);
        saturdayButton = findViewById(R.id.btn_saturday);
        sundayButton = findViewById(R.id.btn_sunday);

        // The shared `onClick` toggles the selected state of whichever day button was tapped.
        setOnClickListener(mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton, sundayButton);
        //点击定时开启
        powerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The day row is shown only while the power switch is on.
                if (isChecked) {
                    selectDayLayout.setVisibility(View.VISIBLE);
                } else {
                    selectDayLayout.setVisibility(View.GONE);
                }
            }
        });

        setupWheels();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_time;
    }

    private void setupWheels() {
        hourWheel.setGravity(Gravity.CENTER);
        hourWheel.setCyclic(true);
        hourWheel.setAlphaGradient(true);
        hourWheel.setItemsVisibleCount(5);
        hourWheel.setDividerColor(Color.TRANSPARENT);
        hourWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        hourWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        minuteWheel.setGravity(Gravity.CENTER);
        minuteWheel.setCyclic(true);
        minuteWheel.setAlphaGradient(true);
        minuteWheel.setItemsVisibleCount(5);
        minuteWheel.setDividerColor(Color.TRANSPARENT);
        minuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        minuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        // Both ranges start at 0, so a wheel index equals its value. For example, index 7 on the
        // hour wheel means hour 7, which is why the indexes are stored directly as hour and
        // minute.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setAdapter(hourAdapter);
        hourWheel.setCurrentItem(0);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(0);
    }

    private void showCondition() {
        // Works only because stored hours and minutes map one-to-one onto the zero-based wheel
        // indexes.
        hourWheel.setCurrentItem(condition.getHour());
        minuteWheel.setCurrentItem(condition.getMinute());
        // Timing type 1 turns the power switch on; any other value leaves it off.
        powerSwitch.setChecked(condition.getTimingType() == 1);
        mondayButton.setSelected(condition.isMonday());
        tuesdayButton.setSelected(condition.isTuesday());
        wednesdayButton.setSelected(condition.isWednesday());
        thursdayButton.setSelected(condition.isThursday());
        fridayButton.setSelected(condition.isFriday());
        saturdayButton.setSelected(condition.isSaturday());
        sundayButton.setSelected(condition.isSunday());
        reverseSwitch.setChecked(condition.isReverse());
    }

    @Override
    public void onClick(View v) {
        // Toggles the tapped day button on or off.
        v.setSelected(!v.isSelected());
    }

    @Override
    public void onRightClick(View v) {
        // With power on, at least one day must be chosen, otherwise a toast is shown and nothing
        // is saved. With power off, days are not checked.
        if (powerSwitch.isChecked() && !mondayButton.isSelected() && !tuesdayButton.isSelected() && !wednesdayButton.isSelected()
                && !thursdayButton.isSelected() && !fridayButton.isSelected() && !saturdayButton.isSelected() && !sundayButton.isSelected()) {
            toast(R.string.please_select_repeat_day_hint);
            return;
        }

        if (condition == null) {
            // With no cached linkage, a new one is created and cached so the next screen can find
            // it.
            if (linkage == null) {
                linkage = new LinkageBean();
                EditLinkageCache.put(linkage);
            }
            List<LinkageBean.LinkageCondition> linkageConditions = linkage.getLinkageConditions();
            // The list is set back on the linkage so a newly created list is attached to it.
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            linkage.setLinkageConditions(linkageConditions);
            condition = new LinkageBean.LinkageCondition();
            // A new condition gets a random UUID serial and condition type 1.
            condition.setConditionSerialNo(UUID.randomUUID().toString());
            condition.setConditionType(1);
            linkageConditions.add(condition);
            // The sort value is the 1-based position after appending. For example, with two
            // existing conditions the new one gets sort 3.
            condition.setSort(linkageConditions.indexOf(condition) + 1);
        }
        condition.setHour(hourWheel.getCurrentItem());
        condition.setMinute(minuteWheel.getCurrentItem());
        // Days are stored as true only when power is on, so turning power off clears all seven
        // days.
        condition.setMonday(powerSwitch.isChecked() && mondayButton.isSelected() ? true : false);
        condition.setTuesday(powerSwitch.isChecked() && tuesdayButton.isSelected() ? true : false);
        condition.setWednesday(powerSwitch.isChecked() && wednesdayButton.isSelected() ? true : false);
        condition.setThursday(powerSwitch.isChecked() && thursdayButton.isSelected() ? true : false);
        condition.setFriday(powerSwitch.isChecked() && fridayButton.isSelected() ? true : false);
        condition.setSaturday(powerSwitch.isChecked() && saturdayButton.isSelected() ? true : false);
        condition.setSunday(powerSwitch.isChecked() && sundayButton.isSelected() ? true : false);
        condition.setImageUrl("icon_intelligent_condition_timing");
        condition.setBriefing("timing");
        // Stores 1 for on and 0 for off, the same encoding `showCondition` reads back.
        condition.setTimingType(powerSwitch.isChecked() ? 1 : 0);
        condition.setReverse(reverseSwitch.isChecked());

        // All changes already live in the cached linkage, so this only opens the linkage editor
        // and closes this screen.
        startActivity(EditLinkageActivity.class);
        finish();
    }
}
