/*
 * Shows a bottom sheet with two year/month/day wheel triples that pick a begin and an end date,
 * held in two Calendar fields. setupWheels rebuilds all six adapters from those calendars. Begin
 * wheels start at today and end wheels start at the begin date, and a calendar that falls below
 * its lower bound is pulled forward. Each wheel listener writes its number into the matching
 * calendar and then reruns setupWheels, so lists and positions keep following the calendars.
 * setDateRange may run before or after onCreate, which fills any unset calendar with now, and
 * saving sends two "year/month/day" strings built from the wheels.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.hjq.widget.view.SwitchButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BottomDateDialog extends BottomPopupView {

    private SwitchButton undisturbedSwitch;
    /**
     * The begin and end calendars are the state every wheel is drawn from; they are null until
     * onCreate or setDateRange assigns them.
     */
    private Calendar beginCalendar;
    private Calendar endCalendar;
    private TextView labelView;
    private WheelView beginYearWheel;
    private WheelView beginMonthWheel;
    private WheelView beginDayWheel;
    private WheelView endYearWheel;
    private WheelView endMonthWheel;
    private WheelView endDayWheel;
    private DateRangeListener listener;
    private String label;
    /**
     * Every adapter is replaced on each setupWheels call; listeners read the current one to turn a
     * wheel position into the number it shows.
     */
    private NumericWheelAdapter beginYearAdapter;
    private NumericWheelAdapter beginMonthAdapter;
    private NumericWheelAdapter beginDayAdapter;
    private NumericWheelAdapter endYearAdapter;
    private NumericWheelAdapter endMonthAdapter;
    private NumericWheelAdapter endDayAdapter;
    /**
     * Parses setDateRange input; the time part stays in the calendars and takes part in the before
     * comparison in setupWheels.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.sss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public BottomDateDialog(@NonNull Context context) {
        super(context);
    }

    private void styleWheels() {
        beginYearWheel.setGravity(Gravity.CENTER);
        beginYearWheel.setCyclic(false);
        beginYearWheel.setAlphaGradient(true);
        beginYearWheel.setItemsVisibleCount(5);//显示的条目个数
        beginYearWheel.setDividerColor(Color.TRANSPARENT);
        beginYearWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        beginYearWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        beginMonthWheel.setGravity(Gravity.CENTER);
        beginMonthWheel.setCyclic(false);
        beginMonthWheel.setAlphaGradient(true);
        beginMonthWheel.setItemsVisibleCount(5);//显示的条目个数
        beginMonthWheel.setDividerColor(Color.TRANSPARENT);
        beginMonthWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        beginMonthWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        beginDayWheel.setGravity(Gravity.CENTER);
        beginDayWheel.setCyclic(false);
        beginDayWheel.setAlphaGradient(true);
        beginDayWheel.setItemsVisibleCount(5);//显示的条目个数
        beginDayWheel.setDividerColor(Color.TRANSPARENT);
        beginDayWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        beginDayWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        endYearWheel.setGravity(Gravity.CENTER);
        endYearWheel.setCyclic(false);
        endYearWheel.setAlphaGradient(true);
        endYearWheel.setItemsVisibleCount(5);//显示的条目个数
        endYearWheel.setDividerColor(Color.TRANSPARENT);
        endYearWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endYearWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        endMonthWheel.setGravity(Gravity.CENTER);
        endMonthWheel.setCyclic(false);
        endMonthWheel.setAlphaGradient(true);
        endMonthWheel.setItemsVisibleCount(5);//显示的条目个数
        endMonthWheel.setDividerColor(Color.TRANSPARENT);
        endMonthWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endMonthWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        endDayWheel.setGravity(Gravity.CENTER);
        endDayWheel.setCyclic(false);
        endDayWheel.setAlphaGradient(true);
        endDayWheel.setItemsVisibleCount(5);//显示的条目个数
        endDayWheel.setDividerColor(Color.TRANSPARENT);
        endDayWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endDayWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void bindWheelListeners() {
        // Builds every wheel once before the listeners are attached, so each wheel already has an
        // adapter and a position.
        setupWheels();

        beginYearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The number comes from the adapter, not the index, because the year list starts
                // at the current year: if it starts at Y, index 2 is Y+2.
                int selectedYear = Integer.valueOf(String.valueOf(beginYearAdapter.getItem(beginYearWheel.getCurrentItem())));
                beginCalendar.set(Calendar.YEAR, selectedYear);

                setupWheels();
            }
        });
        beginMonthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedMonth = Integer.valueOf(String.valueOf(beginMonthAdapter.getItem(beginMonthWheel.getCurrentItem())));
                int selectedDay = beginCalendar.get(Calendar.DAY_OF_MONTH);
                // Setting day 1 before the month stops a day such as 31 from rolling into the next
                // month, so getActualMaximum measures the new month; the old day is then clamped,
                // e.g. 31 in a 30-day month becomes 30.
                beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
                beginCalendar.set(Calendar.MONTH, selectedMonth - 1);
                beginCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(selectedDay, beginCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

                setupWheels();
            }
        });
        beginDayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedDay = Integer.valueOf(String.valueOf(beginDayAdapter.getItem(beginDayWheel.getCurrentItem())));
                // No clamping is needed, as the day adapter only lists days that exist in the
                // calendar's current month.
                beginCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                setupWheels();
            }
        });
        endYearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            // The end listeners mirror the begin ones on endCalendar; setupWheels then keeps the
            // end at or after the begin.
            @Override
            public void onItemSelected(int index) {
                int selectedYear = Integer.valueOf(String.valueOf(endYearAdapter.getItem(endYearWheel.getCurrentItem())));
                endCalendar.set(Calendar.YEAR, selectedYear);

                setupWheels();
            }
        });
        endMonthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedMonth = Integer.valueOf(String.valueOf(endMonthAdapter.getItem(endMonthWheel.getCurrentItem())));
                int selectedDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                endCalendar.set(Calendar.MONTH, selectedMonth - 1);
                endCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(selectedDay, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

                setupWheels();
            }
        });
        endDayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedDay = Integer.valueOf(String.valueOf(endDayAdapter.getItem(endDayWheel.getCurrentItem())));
                endCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                setupWheels();
            }
        });
    }

    private void setupWheels() {
        // Today is the lower bound for the begin date, and the begin years run from today's year
        // to ten years later, 11 entries.
        Calendar currentDate = Calendar.getInstance();

        beginYearAdapter = new NumericWheelAdapter(currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.YEAR) + 10);
        beginYearWheel.setAdapter(beginYearAdapter);
        // The position is the offset from today's year, so the begin calendar must lie inside that
        // span.
        beginYearWheel.setCurrentItem(beginCalendar.get(Calendar.YEAR) - currentDate.get(Calendar.YEAR));

        int beginMonthFrom = 1;
        // In the current year, earlier months are left out; if the begin month is earlier than
        // today's, the whole begin calendar, day and time included, is reset to now.
        if (currentDate.get(Calendar.YEAR) == beginCalendar.get(Calendar.YEAR)) {
            beginMonthFrom = currentDate.get(Calendar.MONTH) + 1;
            if (beginCalendar.get(Calendar.MONTH) < currentDate.get(Calendar.MONTH)) {
                beginCalendar.setTime(currentDate.getTime());
            }
        }
        beginMonthAdapter = new NumericWheelAdapter(beginMonthFrom, 12);
        beginMonthWheel.setAdapter(beginMonthAdapter);
        // The position is the month number minus the first listed month, e.g. an August begin date
        // with a list starting at June gives 8 - 6 = 2.
        beginMonthWheel.setCurrentItem(beginCalendar.get(Calendar.MONTH) + 1 - beginMonthFrom);

        int beginDayFrom = 1;
        // Only in today's month do earlier days drop out; otherwise the days run from 1 to the
        // month's real length, e.g. 29 for February of a leap year.
        if (currentDate.get(Calendar.YEAR) == beginCalendar.get(Calendar.YEAR)
                && currentDate.get(Calendar.MONTH) == beginCalendar.get(Calendar.MONTH)) {
            beginDayFrom = currentDate.get(Calendar.DAY_OF_MONTH);
        }
        beginDayAdapter = new NumericWheelAdapter(beginDayFrom, beginCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        beginDayWheel.setAdapter(beginDayAdapter);
        // A begin day before today can occur when the year wheel returns to this year; the wheel
        // then shows today, and because save reads the wheel, today is what gets reported.
        if (beginCalendar.get(Calendar.DAY_OF_MONTH) < beginDayFrom) {
            beginDayWheel.setCurrentItem(0);
        } else {
            beginDayWheel.setCurrentItem(beginCalendar.get(Calendar.DAY_OF_MONTH) - beginDayFrom);
        }

        // The end is moved up to the begin before the end lists are built, because those lists are
        // anchored at the begin date.
        if (endCalendar.before(beginCalendar)) {
            endCalendar.setTime(beginCalendar.getTime());
        }
        // End years run from the begin year to ten years after it.
        endYearAdapter = new NumericWheelAdapter(beginCalendar.get(Calendar.YEAR),
                beginCalendar.get(Calendar.YEAR) + 10);
        endYearWheel.setAdapter(endYearAdapter);
        endYearWheel.setCurrentItem(endCalendar.get(Calendar.YEAR) - beginCalendar.get(Calendar.YEAR));

        int endMonthFrom = 1;
        // Within the begin year the end months start at the begin month, and within the begin
        // month the end days start at the begin day.
        if (beginCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR))
            endMonthFrom = beginCalendar.get(Calendar.MONTH) + 1;
        endMonthAdapter = new NumericWheelAdapter(endMonthFrom, 12);
        endMonthWheel.setAdapter(endMonthAdapter);
        endMonthWheel.setCurrentItem(endCalendar.get(Calendar.MONTH) + 1 - endMonthFrom);

        int endDayFrom = 1;
        if (endCalendar.get(Calendar.YEAR) == beginCalendar.get(Calendar.YEAR)
                && endCalendar.get(Calendar.MONTH) == beginCalendar.get(Calendar.MONTH))
            endDayFrom = beginCalendar.get(Calendar.DAY_OF_MONTH);
        endDayAdapter = new NumericWheelAdapter(endDayFrom, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDayWheel.setAdapter(endDayAdapter);
        // As with the begin day, an end day below the first listed day shows the first entry.
        if (endCalendar.get(Calendar.DAY_OF_MONTH) < endDayFrom) {
            endDayWheel.setCurrentItem(0);
        } else {
            endDayWheel.setCurrentItem(endCalendar.get(Calendar.DAY_OF_MONTH) - endDayFrom);
        }
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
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
    public int getImplLayoutId() {
        return R.layout.dialog_bottom_date;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Calendars already set by setDateRange are kept; otherwise both start at now.
        if (beginCalendar == null) {
            beginCalendar = Calendar.getInstance();
        }
        if (endCalendar == null) {
            endCalendar = Calendar.getInstance();
        }
        labelView = findViewById(R.id.tv_label);
        undisturbedSwitch = findViewById(R.id.btn_undisturbed_switch);
        beginYearWheel = findViewById(R.id.options1);
        beginMonthWheel = findViewById(R.id.options2);
        beginDayWheel = findViewById(R.id.options3);
        endYearWheel = findViewById(R.id.options4);
        endMonthWheel = findViewById(R.id.options5);
        endDayWheel = findViewById(R.id.options6);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (listener != null) {
                // The pieces are adapter items, not padded text, so month 3 appears as 3; unlike
                // setDateRange input, the strings carry no time.
                String beginDate = beginYearWheel.getAdapter().getItem(beginYearWheel.getCurrentItem())
                        + "/" + beginMonthWheel.getAdapter().getItem(beginMonthWheel.getCurrentItem())
                        + "/" + beginDayWheel.getAdapter().getItem(beginDayWheel.getCurrentItem());
                String endDate = endYearWheel.getAdapter().getItem(endYearWheel.getCurrentItem())
                        + "/" + endMonthWheel.getAdapter().getItem(endMonthWheel.getCurrentItem())
                        + "/" + endDayWheel.getAdapter().getItem(endDayWheel.getCurrentItem());
                listener.onRangeSelected(beginDate, endDate);
            }
        });
        // Styling must follow the findViewById calls, and bindWheelListeners needs the calendars
        // set up above.
        styleWheels();
        bindWheelListeners();
    }

    public void setDialogClickListener(@Nullable DateRangeListener listener) {
        this.listener = listener;
    }

    public void setDateRange(String beginValue, String endValue) {
        // An empty begin value leaves both calendars as they are.
        if (TextUtils.isEmpty(beginValue)) {
            return;
        }
        try {
            Date beginTime = fullDateFormat.parse(beginValue);
            beginCalendar = Calendar.getInstance();
            beginCalendar.setTime(beginTime);

            Date endTime = fullDateFormat.parse(endValue);
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTime);
        } catch (ParseException e) {
            // A parse failure is only printed, so if the begin parses and the end does not, only
            // beginCalendar changes.
            e.printStackTrace();
        }
        // The wheels exist only once onCreate() has run; before that, the new calendars are used when onCreate()
        // builds the wheels.
        if (endMonthWheel != null) {
            setupWheels();
        }
    }

    public interface DateRangeListener {
        void onRangeSelected(String beginValue, String endValue);
    }

}
