/*
 * Lets the user pick a birth date on three non-cyclic wheels for year, month and day, and returns
 * it as text in year/month/day form. The year wheel runs from a hundred years back to the current
 * year, and within the current year the wheel listeners cut off months and days past today. A date
 * given through setSelectDate before creation seeds the wheels; otherwise they start twenty-four
 * years before today. onCreate finds the views, styles the wheels and calls initPickers, which
 * builds the adapters and listeners. Each wheel change rewrites the selected-time text, and the
 * save button passes that text on.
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

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.Calendar;

/**
 * 使用WheelView滚轮的底部弹模框
 */
public class BottomTimeDialog extends BottomPopupView {

    // 定义一个接口，用来回调选择的日期
    public interface DateSelectListener {
        void onSelected(String age); // 返回选择的日期
    }

    private DateSelectListener dialogListener; // 监听器

    private WheelView yearWheel, monthWheel, dayWheel;

    private TextView selectedTimeView;
    private TextView titleView;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;
    /**
     * Seeded by setSelectDate or by the default in initPickers. The year and month listeners reset
     * it to day 1 of the chosen month to size the day wheel; day changes never update it.
     */
    private Calendar selectedDate;

    public BottomTimeDialog(@NonNull Context context) {
        super(context);
    }

    public void setDialogClickListener(@Nullable DateSelectListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Joins the adapter items, not the indexes, so the month shows 1 to 12: year Y, month index 2
     * and day index 6 give Y/3/7.
     */
    private String formatSelectedDate() {
        return yearWheel.getAdapter().getItem(yearWheel.getCurrentItem()) + "/"
                + monthWheel.getAdapter().getItem(monthWheel.getCurrentItem()) + "/"
                + dayWheel.getAdapter().getItem(dayWheel.getCurrentItem());
    }

    private void initPickers() {
        int maxMonth;
        final Calendar minDate = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        // Only the year of minDate is used, as the first item of the year wheel.
        minDate.set(today.get(Calendar.YEAR) - 100, 0, 1);
        int minYear = minDate.get(Calendar.YEAR);

        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
            // Default start: the same month and day as today, twenty-four years earlier.
            selectedDate.set(today.get(Calendar.YEAR) - 24, today.get(Calendar.MONTH), today.get(Calendar.DATE));
        }

        yearAdapter = new NumericWheelAdapter(minDate.get(Calendar.YEAR), today.get(Calendar.YEAR));
        yearWheel.setAdapter(yearAdapter);
        int currentSelectedYear = selectedDate.get(Calendar.YEAR);
        // The index is the offset from the first year, so year minYear+76 sits at index 76.
        yearWheel.setCurrentItem(currentSelectedYear - minYear);

        int currentSelectedMonth = selectedDate.get(Calendar.MONTH);
        if (currentSelectedYear == today.get(Calendar.YEAR)) {
            // maxMonth is a count of entries: in the current year with Calendar.MONTH 4, the wheel
            // shows 1 to 5.
            maxMonth = today.get(Calendar.MONTH) + 1;
        } else {
            maxMonth = 12;
        }

        monthAdapter = new NumericWheelAdapter(1, maxMonth);
        monthWheel.setAdapter(monthAdapter);
        // Calendar months are 0-based and the adapter starts at 1, so index 2 shows 3.
        monthWheel.setCurrentItem(currentSelectedMonth);

        // The day count follows the length of the selected month, for example 29 for February of a
        // leap year.
        dayAdapter = new NumericWheelAdapter(1, selectedDate.getActualMaximum(Calendar.DATE));
        dayWheel.setAdapter(dayAdapter);
        // Calendar.DATE is 1-based while wheel indexes are 0-based.
        dayWheel.setCurrentItem(selectedDate.get(Calendar.DATE) - 1);

        // 如果要实现年月日无限级联的话，这里必须要设置这个监听器，并且针对不同年份，不同月份的大小月份进行设置。
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Old indexes are read before the adapters are replaced, so month and day can stay
                // where they still fit.
                int currentMonth = monthWheel.getCurrentItem();
                int currentDay = dayWheel.getCurrentItem();
                int currentSelectedYear = Integer.valueOf(String.valueOf(yearAdapter.getItem(yearWheel.getCurrentItem())));
                // Day 1 stops the lenient Calendar from rolling a day such as 31 into the next
                // month, so getActualMaximum reports the length of the month asked for.
                selectedDate.set(currentSelectedYear, currentMonth, 1);
                int maxMonth;
                if (currentSelectedYear == today.get(Calendar.YEAR)) {
                    maxMonth = today.get(Calendar.MONTH) + 1;
                } else {
                    maxMonth = 12;
                }
                monthAdapter = new NumericWheelAdapter(1, maxMonth);
                monthWheel.setAdapter(monthAdapter);
                // Clamps to the last allowed month: index 10 with maxMonth 5 becomes 4.
                currentMonth = currentMonth >= maxMonth ? maxMonth - 1 : currentMonth;
                monthWheel.setCurrentItem(currentMonth);

                // In the current year, a month at or past today's month is capped at today's day;
                // any other month gets its full length.
                int maxDate = currentSelectedYear == today.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) >= today.get(Calendar.MONTH) ? today.get(Calendar.DATE) : selectedDate.getActualMaximum(Calendar.DATE);
                dayAdapter = new NumericWheelAdapter(1, maxDate);
                dayWheel.setAdapter(dayAdapter);
                // Clamps the day the same way: index 30 with maxDate 28 becomes 27.
                currentDay = currentDay >= maxDate ? maxDate - 1 : currentDay;
                dayWheel.setCurrentItem(currentDay);
                selectedTimeView.setText(formatSelectedDate());
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int currentSelectedYear = Integer.valueOf(String.valueOf(yearAdapter.getItem(yearWheel.getCurrentItem())));
                int currentDay = dayWheel.getCurrentItem();
                // Uses the new month index with day 1, for the same reason as in the year
                // listener.
                selectedDate.set(currentSelectedYear, index, 1);
                int maxDate = currentSelectedYear == today.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) >= today.get(Calendar.MONTH) ? today.get(Calendar.DATE) : selectedDate.getActualMaximum(Calendar.DATE);
                dayAdapter = new NumericWheelAdapter(1, maxDate);
                dayWheel.setAdapter(dayAdapter);
                currentDay = currentDay >= maxDate ? maxDate - 1 : currentDay;
                dayWheel.setCurrentItem(currentDay);
                selectedTimeView.setText(formatSelectedDate());
            }
        });

        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A day change alters no range, so only the text is refreshed.
                selectedTimeView.setText(formatSelectedDate());
            }
        });

        selectedTimeView.setText(formatSelectedDate());
    }

    private void styleWheels() {
        // 初始化样式
        yearWheel.setGravity(Gravity.CENTER);
        yearWheel.setCyclic(false);
        // setAlphaGradient：设置渐变，使得滚轮的字体产生渐变效果
        yearWheel.setAlphaGradient(true);
        yearWheel.setItemsVisibleCount(5);
        // 删除上下的line将颜色设置为透明
        yearWheel.setDividerColor(Color.TRANSPARENT);
        yearWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        yearWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        monthWheel.setGravity(Gravity.CENTER);
        monthWheel.setCyclic(false);
        monthWheel.setAlphaGradient(true);
        monthWheel.setItemsVisibleCount(5);
        monthWheel.setDividerColor(Color.TRANSPARENT);
        monthWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        monthWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        dayWheel.setGravity(Gravity.CENTER);
        dayWheel.setCyclic(false);
        dayWheel.setAlphaGradient(true);
        dayWheel.setItemsVisibleCount(5);
        dayWheel.setDividerColor(Color.TRANSPARENT);
        dayWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        dayWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tv_label);
        selectedTimeView = findViewById(R.id.tv_selected_time);

        yearWheel = findViewById(R.id.options1);
        monthWheel = findViewById(R.id.options2);
        dayWheel = findViewById(R.id.options3);

        // 点击确定按钮
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // Reports the displayed text, which initPickers and every wheel listener keep
                    // in step with the wheels.
                    dialogListener.onSelected(selectedTimeView.getText().toString());
                }
            }
        });

        titleView.setText("生日选择");
        // Both styleWheels and initPickers use the wheels looked up above, so they must run after
        // those lookups.
        styleWheels();
        initPickers();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wheel_view;
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    /**
     * Expects year/month/day with a 1-based month. It takes effect only if called before onCreate,
     * since initPickers reads selectedDate once; empty or null input keeps the default. Fewer than
     * three parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public void setSelectDate(String time) {
        if (TextUtils.isEmpty(time)) return;
        String[] lifetime = time.split("/");
        selectedDate = Calendar.getInstance();
        // Shifts the month to 0-based: Y/3/7 sets Calendar.MONTH to 2 and the day to 7.
        selectedDate.set(Integer.valueOf(lifetime[0]), Integer.valueOf(lifetime[1]) - 1, Integer.valueOf(lifetime[2]));
    }
}
