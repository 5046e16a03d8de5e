/*
 * Lets the user pick a future year, month, day, hour and minute on five wheels and returns the
 * choice as a Date. One Calendar, selectedCalendar, holds the choice. setSelectDate seeds it from
 * a "yyyy/MM/dd HH:mm:ss.SSS" string, and each wheel's listener writes its own field into it.
 * resetWheels then rebuilds every wheel so that no range starts before the current time, and pulls
 * hour and minute forward where needed. resetWheels reads selectedCalendar during onCreate, so a
 * parsable time must be set before the popup is shown. Save dismisses the popup and passes
 * selectedCalendar's time to the listener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设备分享定时器
 */
public class BottomShareTimeDialog extends BottomPopupView {


    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;


    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;


    private TextView labelView;
    private TextView selectedTimeView;


    private OnDateSelectListener listener;
    private Calendar selectedCalendar;

    /**
     * setSelectDate expects its input in exactly this pattern, including the milliseconds part.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
    /**
     * Shows the selection to the minute in selectedTimeView; seconds and milliseconds stay in the
     * calendar but are not displayed.
     */
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");


    public BottomShareTimeDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_share_wheel_view;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }



    public void setDialogClickListener(@Nullable BottomShareTimeDialog.OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选择的时间
     */
    public void setSelectDate(String selectTime){
        // Null or empty input leaves the current selection untouched.
        if(TextUtils.isEmpty(selectTime)){
            return;
        }
        try {
            // On a ParseException the catch below only prints the stack trace, so selectedCalendar
            // keeps what it held before; a new Calendar is created only after parsing succeeds.
            Date date = dateTimeFormat.parse(selectTime);
            selectedCalendar = Calendar.getInstance();
            selectedCalendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Wheels exist only after onCreate() has run; before that the value is just stored and applied
        // when the view is built.
        if (minuteWheel != null ) {
            resetWheels();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        labelView = findViewById(R.id.tv_label);
        selectedTimeView = findViewById(R.id.tv_selected_time);
        // All five wheels must be looked up before styleWheels and bindWheelListeners run, since
        // both use every wheel field.
        yearWheel = findViewById(R.id.options1);
        monthWheel = findViewById(R.id.options2);
        dayWheel = findViewById(R.id.options3);
        hourWheel = findViewById(R.id.options4);
        minuteWheel = findViewById(R.id.options5);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called before the listener gets the selected time.
                dismiss();
                if(listener != null){
                   // selectedCalendar already reflects every clamp made by resetWheels, so the
                   // Date sent matches the shown label.
                   listener.onDateSelected(selectedCalendar.getTime());
                }
            }
        });
        labelView.setText("时间选择");
        // Styling runs before binding; bindWheelListeners starts with resetWheels, which sets
        // adapters and positions from selectedCalendar.
        styleWheels();
        bindWheelListeners();
    }




    /**
     * Gives all five wheels the same look: centered, non-cyclic so ranges don't wrap, five fading
     * visible rows, no divider lines, the theme color for the centered item and 18dp text.
     */
    private void styleWheels() {

        yearWheel.setGravity(Gravity.CENTER);
        yearWheel.setCyclic(false);
        yearWheel.setAlphaGradient(true);
        yearWheel.setItemsVisibleCount(5);
        yearWheel.setDividerColor(Color.TRANSPARENT);
        yearWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        yearWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        //月
        monthWheel.setGravity(Gravity.CENTER);
        monthWheel.setCyclic(false);
        monthWheel.setAlphaGradient(true);
        monthWheel.setItemsVisibleCount(5);
        monthWheel.setDividerColor(Color.TRANSPARENT);
        monthWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        monthWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        //日
        dayWheel.setGravity(Gravity.CENTER);
        dayWheel.setCyclic(false);
        dayWheel.setAlphaGradient(true);
        dayWheel.setItemsVisibleCount(5);
        dayWheel.setDividerColor(Color.TRANSPARENT);
        dayWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        dayWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        //时
        hourWheel.setGravity(Gravity.CENTER);
        hourWheel.setCyclic(false);
        hourWheel.setAlphaGradient(true);
        hourWheel.setItemsVisibleCount(5);
        hourWheel.setDividerColor(Color.TRANSPARENT);
        hourWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        hourWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        //分
        minuteWheel.setGravity(Gravity.CENTER);
        minuteWheel.setCyclic(false);
        minuteWheel.setAlphaGradient(true);
        minuteWheel.setItemsVisibleCount(5);
        minuteWheel.setDividerColor(Color.TRANSPARENT);
        minuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        minuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

    }


    /**
     * Fills the wheels once, then attaches one listener per wheel. Each listener reads its value
     * from that wheel's current adapter through getCurrentItem() rather than using the raw index,
     * because the adapters start at varying offsets. It writes the value into selectedCalendar and
     * calls resetWheels so the lower wheels' ranges follow.
     */
    private void bindWheelListeners() {
        resetWheels();
        //年
        yearWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // NumericWheelAdapter returns the item as an Object, so it is turned into text and
                // back into an int; index 0 is the current year.
                int year = Integer.valueOf(String.valueOf(yearAdapter.getItem(yearWheel.getCurrentItem())));
                selectedCalendar.set(Calendar.YEAR, year);
                resetWheels();
            }
        });

        //月
        monthWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int month = Integer.valueOf(String.valueOf(monthAdapter.getItem(monthWheel.getCurrentItem())));
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                // The day goes to 1 before the month changes so the lenient Calendar cannot roll
                // over, then the old day is restored, capped at the new month's length. Example:
                // on day 31, picking month 2 sets MONTH to 1, getActualMaximum gives 28 (29 in a
                // leap year), and the day becomes 28 instead of spilling into March.
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                // Wheel values run 1 to 12 while Calendar.MONTH is zero-based.
                selectedCalendar.set(Calendar.MONTH, month - 1);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                resetWheels();
            }
        });
        //日
        dayWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int day = Integer.valueOf(String.valueOf(dayAdapter.getItem(dayWheel.getCurrentItem())));
                selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
                resetWheels();
            }
        });
        selectedTimeView.setText(formatSelectedTime());
        //时
        hourWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int hour = Integer.valueOf(String.valueOf(hourAdapter.getItem(hourWheel.getCurrentItem())));
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                resetWheels();
            }
        });
        //分
        minuteWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int minute = Integer.valueOf(String.valueOf(minuteAdapter.getItem(minuteWheel.getCurrentItem())));
                selectedCalendar.set(Calendar.MINUTE, minute);
                resetWheels();
            }
        });
    }

    private String formatSelectedTime() {
        return minuteFormat.format(selectedCalendar.getTime());
    }





    // 各滚轮的起始值不早于当前时间
    private void resetWheels() {
        Calendar now = Calendar.getInstance();

        // Eleven years, the current one through ten ahead; the wheel index is the offset from the
        // current year, so a selected year one after it gives index 1.
        yearAdapter = new NumericWheelAdapter(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 10);
        yearWheel.setAdapter(yearAdapter);
        yearWheel.setCurrentItem(selectedCalendar.get(Calendar.YEAR) - now.get(Calendar.YEAR));

        // Earlier months are left out only when the selected year is the current year. Example:
        // current MONTH 4 gives startMonth 5 and a wheel of 5..12, and a selected month 7 lands on
        // index 2.
        int startMonth = now.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 1;
        monthAdapter = new NumericWheelAdapter(startMonth, 12);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCurrentItem(selectedCalendar.get(Calendar.MONTH) + 1 - startMonth);

        // Days start at today only within the current year and month; the upper bound is the
        // selected month's real length.
        int startDay = (now.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR) && now.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH)) ? now.get(Calendar.DATE) : 1;
        dayAdapter = new NumericWheelAdapter(startDay, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setAdapter(dayAdapter);
        int dayOfMonth = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        // When the stored day is before startDay the wheel shows its first entry; the calendar's
        // day itself is not changed here, unlike the hour and minute steps below.
        if (dayOfMonth < startDay) {
            dayWheel.setCurrentItem(0);
        } else
            dayWheel.setCurrentItem(selectedCalendar.get(Calendar.DAY_OF_MONTH) - startDay);


        // Hours are limited from the current hour only on today's date.
        int startHour = (now.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR) && now.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH) && now.get(Calendar.DATE) == selectedCalendar.get(Calendar.DATE)) ? now.get(Calendar.HOUR_OF_DAY) : 0;
        hourAdapter = new NumericWheelAdapter(startHour, 23);
        hourWheel.setAdapter(hourAdapter);
        // An earlier hour is raised to startHour in selectedCalendar itself, so the wheel index is
        // never negative. Example: current hour 14 and a stored 9 on today's date become 14 at
        // index 0.
        if (selectedCalendar.get(Calendar.HOUR_OF_DAY) < startHour) {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        }
        hourWheel.setCurrentItem(selectedCalendar.get(Calendar.HOUR_OF_DAY) - startHour);

        // This test must follow the hour clamp above: once an hour has been raised to the current
        // one, the minutes also start at the current minute.
        int startMinute = (now.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR) && now.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH) && now.get(Calendar.DATE) == selectedCalendar.get(Calendar.DATE) && now.get(Calendar.HOUR_OF_DAY) == selectedCalendar.get(Calendar.HOUR_OF_DAY)) ? now.get(Calendar.MINUTE) : 0;
        minuteAdapter = new NumericWheelAdapter(startMinute, 59);
        minuteWheel.setAdapter(minuteAdapter);
        // Same forward clamp for minutes: current minute 40 and a stored 15 within the current
        // hour become 40 at index 0.
        if (selectedCalendar.get(Calendar.MINUTE) < startMinute) {
            selectedCalendar.set(Calendar.MINUTE, startMinute);
        }
        minuteWheel.setCurrentItem(selectedCalendar.get(Calendar.MINUTE) - startMinute);

        // Updated last so the label shows the values after all clamps.
        selectedTimeView.setText(formatSelectedTime());
    }

    /**
     * Receives selectedCalendar's time when Save is pressed, after dismiss() has been called.
     */
    public interface OnDateSelectListener {
        void onDateSelected(Date date);
    }


}
