/*
 * Lets the user pick a start and an end time of day on four cyclic wheels, hour and minute for
 * each, and reports them as hour:minute strings. setTimeRange and setLabel may be called before or
 * after the views exist, because both store their values in fields. onCreate finds the wheels,
 * styles them and calls initAdapters, which applies the stored hours and minutes; a later
 * setTimeRange applies them again. The save button sends true and the two strings to the listener.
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
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class BottomTimeExtinguishDialog extends BottomPopupView {

    // 定义一个接口，用来回调选择的时间段
    public interface ExtinguishTimeListener {
        /**
         * Receives the open flag and the two times as hour:minute text.
         */
        void onConfirm(boolean open, String start, String end); // 返回开始和结束时间
    }

    private ExtinguishTimeListener dialogListener; // 监听器

    private String labelText;
    private WheelView startHourWheel, startMinuteWheel, endHourWheel, endMinuteWheel;

    private TextView titleView;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter startHourAdapter, startMinuteAdapter, endHourAdapter, endMinuteAdapter;

    /**
     * Used directly as wheel indexes, since the adapters start at 0 and an index equals its value.
     * All are 0 until setTimeRange runs.
     */
    private int startHour,startMinute,endHour,endMinute;
    private boolean open;

    public BottomTimeExtinguishDialog(@NonNull Context context) {
        super(context);
    }

    public void setDialogClickListener(@Nullable ExtinguishTimeListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    private void initAdapters() {
        // setTimeRange can be called before the wheels are found; it then only stores the values
        // and onCreate applies them later.
        if (startHourWheel == null || startMinuteWheel == null || endHourWheel == null || endMinuteWheel == null) return;

        // Hours run 0 to 23 and minutes 0 to 59, so startHour 22 selects index 22, which shows 22.
        startHourAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 23);
        startHourWheel.setAdapter(startHourAdapter);
        startHourWheel.setCurrentItem(this.startHour);

        startMinuteAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 59);
        startMinuteWheel.setAdapter(startMinuteAdapter);
        startMinuteWheel.setCurrentItem(this.startMinute);

        endHourAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 23);
        endHourWheel.setAdapter(endHourAdapter);
        endHourWheel.setCurrentItem(this.endHour);

        endMinuteAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 59);
        endMinuteWheel.setAdapter(endMinuteAdapter);
        endMinuteWheel.setCurrentItem(this.endMinute);
    }


    /**
     * Applies the same style to all four wheels; it must run after onCreate finds them, since none
     * are null-checked here.
     */
    private void styleWheels() {
        // 初始化样式
        startHourWheel.setGravity(Gravity.CENTER);
        // Cyclic, so scrolling past 23 or 59 wraps back to 0.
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

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tv_label);
        startHourWheel = findViewById(R.id.options1);
        startMinuteWheel = findViewById(R.id.options2);
        endHourWheel = findViewById(R.id.options3);
        endMinuteWheel = findViewById(R.id.options4);

        // 点击确定按钮
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // Built from adapter items joined with a colon and no padding, so hour 7 and
                    // minute 5 give 7:5.
                    String start = startHourWheel.getAdapter().getItem(startHourWheel.getCurrentItem()) + ":"
                            + startMinuteWheel.getAdapter().getItem(startMinuteWheel.getCurrentItem());
                    String end = endHourWheel.getAdapter().getItem(endHourWheel.getCurrentItem()) + ":"
                            + endMinuteWheel.getAdapter().getItem(endMinuteWheel.getCurrentItem());

                    // The first argument is always true here.
                    dialogListener.onConfirm(true,start, end);
                }
            }
        });

        // An empty or null label keeps the layout's own title.
        if (!TextUtils.isEmpty(this.labelText)) {
            titleView.setText(this.labelText);
        }

        styleWheels();
        // With the wheels now found, initAdapters no longer returns early and moves them to any
        // range stored by an earlier setTimeRange.
        initAdapters();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wheel_view_extinguish;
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
     * Parses H:M for both ends: 22:30 gives hour 22 and minute 30. No range check is made, so the
     * values go straight to setCurrentItem. A part without a colon throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public void setTimeRange(boolean open, String start, String end) {
        this.open = open;
        String[] startParts = start.split(":");
        String[] endParts = end.split(":");
        this.startHour = Integer.valueOf(startParts[0]);
        this.startMinute = Integer.valueOf(startParts[1]);
        this.endHour =  Integer.valueOf(endParts[0]);
        this.endMinute =  Integer.valueOf(endParts[1]);
        // Updates the wheels at once when they already exist; otherwise it returns early and
        // onCreate applies the values.
        initAdapters();
    }

    public void setLabel(String label) {
        this.labelText = label;
        // Before the view is built the label is only stored, and onCreate applies it later.
        if (titleView != null)
        titleView.setText(this.labelText);
    }
}
