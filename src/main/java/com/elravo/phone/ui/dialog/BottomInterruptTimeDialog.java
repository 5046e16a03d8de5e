/*
 * Shows a bottom popup with two cyclic wheels, hours 0 to 23 and minutes 0 to 59, for picking a
 * duration that is kept as a count of seconds. onCreate finds the wheels, styles them, then fills
 * them from totalSeconds. The save button turns the two selected positions back into seconds and
 * passes them to the listener. setMillisecond rebinds the wheels when they already exist, while
 * setSelectedTime only stores the value, which shows if it is set before the popup is created.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

/**
 * 底部中断时间选择弹窗
 */
public class BottomInterruptTimeDialog extends BottomPopupView {

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter secondAdapter;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter hourAdapter;
    private com.bigkoo.pickerview.adapter.NumericWheelAdapter minuteAdapter;
    private TextView label;

    private TimeListener listener;

    public void setDialogClickListener(@Nullable TimeListener listener) {
        this.listener = listener;

    }

    /**
     * Defaults to 60, so a dialog that is never given a value opens at 0 hours and 1 minute.
     */
    private int totalSeconds = 60;

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_interrupt_scene_time;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    /**
     * 构造
     *
     * @param context 上下文
     */
    public BottomInterruptTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        label = findViewById(R.id.tv_label);
        hourWheel = findViewById(R.id.options2);
        minuteWheel = findViewById(R.id.options3);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Wheel positions are used directly as values because both adapters start at
                    // 0; hour 1 and minute 30 give 3600 + 1800 = 5400. totalSeconds is only
                    // updated when a listener is set.
                    totalSeconds = hourWheel.getCurrentItem() * 3600 + minuteWheel.getCurrentItem() * 60;
                    listener.onTimeSelected(totalSeconds);
                }
            }
        });
        // Must run after the findViewById calls, because styleWheels and bindWheelData dereference
        // both wheels.
        styleWheels();
        bindWheelData();
    }

    //按总秒数设置时、分滚轮
    private void bindWheelData() {
        // Splits the stored seconds into wheel positions; for 5400, hour is 5400 / 3600 = 1 and
        // minute is 1800 / 60 = 30.
        int hour = totalSeconds / 3600;
        int minute = (totalSeconds % 3600) / 60;
        int second = totalSeconds % 60;
        hourAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 23);
        hourWheel.setAdapter(hourAdapter);
        //设置选中项
        hourWheel.setCurrentItem(hour);

        minuteAdapter = new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(minuteAdapter);
        //设置选中项
        minuteWheel.setCurrentItem(minute);
    }

    private void styleWheels() {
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
    }


    /**
     * 获取最大高度
     *
     * @return 高度
     */
    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    /**
     * 获取最大宽度
     *
     * @return 宽度
     */
    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    /**
     * Stores the argument as totalSeconds and, once onCreate has found the wheels, rebinds them so
     * the new value shows at once.
     */
    public void setMillisecond(int millisecond) {
        this.totalSeconds = millisecond;
        if (hourWheel != null) {
            bindWheelData();
        }
    }

    /**
     * Only stores the value; it reaches the wheels when onCreate calls bindWheelData or on a later
     * setMillisecond.
     */
    public void setSelectedTime(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    /**
     * Receives the chosen duration in seconds, always a whole number of minutes.
     */
    public interface TimeListener {
        void onTimeSelected(int totalSeconds);
    }
}
