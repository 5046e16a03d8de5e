/*
 * Shows a bottom popup with an on/off switch and four wheels for a start and end time of day, and
 * on save gives a listener the switch state plus both times as hour:minute strings. setPeriod and
 * setLabel may be called before or after the popup is built: they store their values in fields,
 * and onCreate applies them once it has found the switch, label and wheels. setupWheels installs
 * the hour adapters (0–23) and minute adapters (0–59) and selects the stored values, and it acts
 * only when all four wheels exist.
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

import com.contrarywind.view.WheelView;
import com.hjq.widget.view.SwitchButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class BottomTimePeriodDialog extends BottomPopupView {

    /**
     * These four fields are used directly as wheel indexes, since the adapters start at 0; if
     * setPeriod is never called the wheels open at 0:00.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter startHourAdapter;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter startMinuteAdapter;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter endHourAdapter;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter endMinuteAdapter;
    private OnTimePeriodSelectedListener listener;
    private String label;
    private TextView labelView;
    /**
     * Holds the switch state from setPeriod until onCreate can apply it to switchButton.
     */
    private boolean enabled;
    private SwitchButton switchButton;

    public BottomTimePeriodDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wheel_view_period;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        switchButton = findViewById(R.id.btn_undisturbed_switch);
        startHourWheel = findViewById(R.id.options1);
        startMinuteWheel = findViewById(R.id.options2);
        endHourWheel = findViewById(R.id.options3);
        endMinuteWheel = findViewById(R.id.options4);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Adapter items are joined with a colon; NumericWheelAdapter items are plain
                    // integers, so hour 8 and minute 5 give "8:5" with no zero padding.
                    String startTime = startHourWheel.getAdapter().getItem(startHourWheel.getCurrentItem()) + ":" + startMinuteWheel.getAdapter().getItem(startMinuteWheel.getCurrentItem());
                    String endTime = endHourWheel.getAdapter().getItem(endHourWheel.getCurrentItem()) + ":" + endMinuteWheel.getAdapter().getItem(endMinuteWheel.getCurrentItem());
                    // openStatus is read from the switch at tap time, so a change the user makes
                    // in the popup is reported.
                    listener.onPeriodSelected(switchButton.isChecked(), startTime, endTime);
                }
            }
        });
        // An empty or null label leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        switchButton.setChecked(enabled);
        // Styling runs first, then setupWheels installs adapters and selects the values stored by
        // setPeriod.
        setupWheelView();
        setupWheels();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    public interface OnTimePeriodSelectedListener {
        void onPeriodSelected(boolean openStatus, String startTime, String endTime);
    }

    public void setDialogClickListener(@Nullable OnTimePeriodSelectedListener listener) {
        this.listener = listener;
    }


    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }

    /**
     * Expects "H:M" strings, e.g. "22:30" and "07:05" give 22, 30, 7 and 5. A string with no colon
     * throws ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException, and the
     * ranges are not checked here.
     */
    public void setPeriod(boolean openStatus, String period, String period2) {
        this.enabled = openStatus;
        if (switchButton != null) {
            switchButton.setChecked(openStatus);
        }
        String[] array1 = period.split(":");
        String[] array2 = period2.split(":");
        startHour = Integer.valueOf(array1[0]);
        startMinute = Integer.valueOf(array1[1]);
        endHour = Integer.valueOf(array2[0]);
        endMinute = Integer.valueOf(array2[1]);
        // Before the popup is built the wheels are null and this does nothing; onCreate calls setupWheels
        // again later with the stored fields.
        setupWheels();
    }

    private void setupWheels() {
        // Each call creates fresh adapters, so calling setPeriod again after onCreate replaces
        // them and reselects all four wheels.
        if (startHourWheel != null && startMinuteWheel != null && endHourWheel != null && endMinuteWheel != null) {
            // With a minimum of 0, index equals value, so setCurrentItem(startHour) selects
            // exactly that hour.
            startHourAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 23);
            startHourWheel.setAdapter(startHourAdapter);
            startHourWheel.setCurrentItem(startHour);
            startMinuteAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 59);
            startMinuteWheel.setAdapter(startMinuteAdapter);
            startMinuteWheel.setCurrentItem(startMinute);
            endHourAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 23);
            endHourWheel.setAdapter(endHourAdapter);
            endHourWheel.setCurrentItem(endHour);
            endMinuteAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 59);
            endMinuteWheel.setAdapter(endMinuteAdapter);
            endMinuteWheel.setCurrentItem(endMinute);
        }
    }

    /**
     * Dereferences all four wheels, so it can only run after the lookups in onCreate.
     */
    private void setupWheelView() {
        startHourWheel.setGravity(Gravity.CENTER);
        // Cyclic, so scrolling past 23 wraps back to 0; the minute wheels wrap after 59 the same
        // way.
        startHourWheel.setCyclic(true); // 是否是循环滚动
        startHourWheel.setAlphaGradient(true);

        startHourWheel.setItemsVisibleCount(5);
        startHourWheel.setDividerColor(Color.TRANSPARENT); // 隐藏分割线
        startHourWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        startHourWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        startMinuteWheel.setGravity(Gravity.CENTER);
        startMinuteWheel.setCyclic(true); // 是否是循环滚动
        startMinuteWheel.setAlphaGradient(true);

        startMinuteWheel.setItemsVisibleCount(5);
        startMinuteWheel.setDividerColor(Color.TRANSPARENT); // 隐藏分割线
        startMinuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        startMinuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        endHourWheel.setGravity(Gravity.CENTER);
        endHourWheel.setCyclic(true); // 是否是循环滚动
        endHourWheel.setAlphaGradient(true);

        endHourWheel.setItemsVisibleCount(5);
        endHourWheel.setDividerColor(Color.TRANSPARENT); // 隐藏分割线
        endHourWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endHourWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        endMinuteWheel.setGravity(Gravity.CENTER);
        endMinuteWheel.setCyclic(true); // 是否是循环滚动
        endMinuteWheel.setAlphaGradient(true);

        endMinuteWheel.setItemsVisibleCount(5);
        endMinuteWheel.setDividerColor(Color.TRANSPARENT); // 隐藏分割线
        endMinuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        endMinuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

    }


}
