/*
 * Shows a bottom popup with four wheels for a start hour, start minute, end hour and end minute,
 * and reports the four numbers when save is tapped. setTimePeriod and setLabel store their values
 * in fields, so they can be called before the popup is shown; onCreate then applies the label and
 * builds the wheels from those fields, and calls made after creation update the views directly.
 * The stored fields only seed the wheels: save reads the current wheel positions, so scrolling
 * changes what is reported without touching the fields. No check is made that the end lies after
 * the start, so a period such as 22:00 to 06:00 is passed through as given.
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

public class BottomSetTimePeriodDialog extends BottomPopupView {

    private NumericWheelAdapter startHourAdapter;
    private NumericWheelAdapter startMinuteAdapter;

    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    /**
     * This is the initial start time; wheel index and value coincide because the hour and minute
     * adapters both begin at 0.
     */
    private int startHour;
    private int startMinute;

    private NumericWheelAdapter endHourAdapter;
    private NumericWheelAdapter endMinuteAdapter;

    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    private int endHour;
    private int endMinute;
    private String label;
    private TextView labelView;

    public BottomSetTimePeriodDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_set_period_ly;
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
    public void onCreate() {
        super.onCreate();
        labelView = (TextView) findViewById(R.id.tv_label);
        startHourWheel = (WheelView) findViewById(R.id.options1);
        startMinuteWheel = (WheelView) findViewById(R.id.options2);
        endHourWheel = (WheelView) findViewById(R.id.options3);
        endMinuteWheel = (WheelView) findViewById(R.id.options4);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Each value is read back from the adapter item at the wheel's current index
                    // and parsed from its text; with ranges starting at 0, index 14 on an hour
                    // wheel yields 14.
                    int startHour = Integer.parseInt(String.valueOf(startHourAdapter.getItem(startHourWheel.getCurrentItem())));
                    int startMinute = Integer.parseInt(String.valueOf(startMinuteAdapter.getItem(startMinuteWheel.getCurrentItem())));
                    int endHour = Integer.parseInt(String.valueOf(endHourAdapter.getItem(endHourWheel.getCurrentItem())));
                    int endMinute = Integer.parseInt(String.valueOf(endMinuteAdapter.getItem(endMinuteWheel.getCurrentItem())));
                    clickListener.onTimePeriodSelected(startHour, startMinute, endHour, endMinute);
                }
            }
        });

        // An empty or unset label keeps whatever text the layout gives tv_label.
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        styleWheels();
        setupAdapters();
    }

    private void styleWheels() {
        startHourWheel.setGravity(Gravity.CENTER);
        // Cyclic wheels wrap around, so scrolling past 23 on an hour wheel comes back to 0, and
        // past 59 on a minute wheel comes back to 0.
        startHourWheel.setCyclic(true);
        startHourWheel.setAlphaGradient(true);
        startHourWheel.setItemsVisibleCount(5);
        startHourWheel.setDividerColor(Color.TRANSPARENT);
        startHourWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        startHourWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        startMinuteWheel.setGravity(Gravity.CENTER);
        startMinuteWheel.setCyclic(true);
        startMinuteWheel.setAlphaGradient(true);
        startMinuteWheel.setItemsVisibleCount(5);
        startMinuteWheel.setDividerColor(Color.TRANSPARENT);
        startMinuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        startMinuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        endHourWheel.setGravity(Gravity.CENTER);
        endHourWheel.setCyclic(true);
        endHourWheel.setAlphaGradient(true);
        endHourWheel.setItemsVisibleCount(5);
        endHourWheel.setDividerColor(Color.TRANSPARENT);
        endHourWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endHourWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        endMinuteWheel.setGravity(Gravity.CENTER);
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.setAlphaGradient(true);
        endMinuteWheel.setItemsVisibleCount(5);
        endMinuteWheel.setDividerColor(Color.TRANSPARENT);
        endMinuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endMinuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void setupAdapters() {
        // Called from setTimePeriod before the popup is built, when the wheels are still null; the
        // stored values are applied later from onCreate().
        if (startHourWheel == null || startMinuteWheel == null || endHourWheel == null || endMinuteWheel == null) {
            return;
        }
        // The hour range 0 to 23 and the minute range 0 to 59 both start at 0, so setCurrentItem
        // can take the stored number itself as the index: startHour 8 and startMinute 30 select
        // items 8 and 30.
        startHourAdapter = new NumericWheelAdapter(0, 23);
        startHourWheel.setAdapter(startHourAdapter);
        startHourWheel.setCurrentItem(startHour);
        startMinuteAdapter = new NumericWheelAdapter(0, 59);
        startMinuteWheel.setAdapter(startMinuteAdapter);
        startMinuteWheel.setCurrentItem(startMinute);

        // The end wheels use the same ranges as the start wheels, so the same rule that the index
        // equals the value holds here.
        endHourAdapter = new NumericWheelAdapter(0, 23);
        endHourWheel.setAdapter(endHourAdapter);
        endHourWheel.setCurrentItem(endHour);
        endMinuteAdapter = new NumericWheelAdapter(0, 59);
        endMinuteWheel.setAdapter(endMinuteAdapter);
        endMinuteWheel.setCurrentItem(endMinute);
    }

    /**
     * After creation this rebuilds all four adapters rather than only moving the wheels, so any
     * scrolling the user has done is replaced by the new values.
     */
    public void setTimePeriod(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        setupAdapters();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    private TimePeriodListener clickListener;

    public void setDialogClickListener(@Nullable TimePeriodListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Before creation labelView is null, so the title is only stored and onCreate applies it if it
     * is non-empty; after creation it is set directly, even when empty.
     */
    public void setLabel(String title) {
        label = title;
        if (labelView != null) {
            labelView.setText(title);
        }
    }

    public interface TimePeriodListener {
        void onTimePeriodSelected(int startHour, int startMinute, int endHour, int endMinute);
    }
}
