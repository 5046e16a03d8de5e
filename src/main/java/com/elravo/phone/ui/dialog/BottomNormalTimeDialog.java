/*
 * Shows a bottom popup with two cyclic wheels, each numbered 0 to 59, and returns the chosen
 * numbers to the listener as two strings. setTime stores the initial positions and calls
 * setupWheels, which returns until onCreate has found both wheels. onCreate then styles the wheels
 * and calls setupWheels itself, so the initial positions apply whichever call comes first. The
 * save button reads each wheel's adapter item at its current position instead of keeping state of
 * its own.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

/**
 * 底部时间选择弹窗
 */
public class BottomNormalTimeDialog extends BottomPopupView {

    private WheelView firstWheel;
    private WheelView secondWheel;
    private NumericWheelAdapter firstAdapter;
    private NumericWheelAdapter secondAdapter;

    private NormalTimeListener listener;

    public void setDialogClickListener(@Nullable NormalTimeListener listener) {
        this.listener = listener;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_normal_time_view;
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
    public BottomNormalTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        firstWheel = findViewById(R.id.options2);
        secondWheel = findViewById(R.id.options3);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Takes the label from the adapter, so the first wheel at position 7 yields
                    // "7"; the +"" turns each item into a String. The first wheel's value goes to
                    // the time parameter and the second to duration.
                    listener.onTimeSelected( firstWheel.getAdapter().getItem(firstWheel.getCurrentItem())+"", secondWheel.getAdapter().getItem(secondWheel.getCurrentItem())+"");
                }
            }
        });
        styleWheels();
        setupWheels();
    }

    /**
     * Wheel positions to select when the adapters are built; both default to 0 until setTime is
     * called.
     */
    private int initialHour,initialMinute;
    //设置两个滚轮的数据与选中项
    private void setupWheels() {
        if (firstWheel==null||secondWheel==null)
            return;
        // Both wheels share the range 0 to 59, so a position equals its value and initialHour is
        // applied on this range as well.
        firstAdapter = new NumericWheelAdapter(0, 59);
        firstWheel.setAdapter(firstAdapter);
        //设置选中项
        firstWheel.setCurrentItem(initialHour);

        secondAdapter = new NumericWheelAdapter(0, 59);
        secondWheel.setAdapter(secondAdapter);
        //设置选中项
        secondWheel.setCurrentItem(initialMinute);

        firstWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        secondWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
    }

    private void styleWheels() {
        firstWheel.setGravity(Gravity.CENTER);
        firstWheel.setCyclic(true);
        firstWheel.setAlphaGradient(true);
        firstWheel.setItemsVisibleCount(5);
        firstWheel.setDividerColor(Color.TRANSPARENT);
        firstWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        firstWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        secondWheel.setGravity(Gravity.CENTER);
        secondWheel.setCyclic(true);
        secondWheel.setAlphaGradient(true);
        secondWheel.setItemsVisibleCount(5);
        secondWheel.setDividerColor(Color.TRANSPARENT);
        secondWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        secondWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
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
     * Both values are used as positions on the 0 to 59 wheels; if the popup already exists,
     * setupWheels rebuilds both adapters at once.
     */
    public void setTime(int hourOfDay, int minute) {
        this.initialHour=hourOfDay;
        this.initialMinute=minute;
        setupWheels();
    }

    /**
     * Both arguments are wheel labels converted to strings, each between "0" and "59".
     */
    public interface NormalTimeListener {
        void onTimeSelected(String time, String duration);

    }
}
