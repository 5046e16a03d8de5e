/*
 * Shows a bottom popup with two cyclic wheels, one for minutes and one for seconds, for picking a
 * delay. updateWheels splits a preset delay in milliseconds into wheel positions once the views
 * exist. Each wheel change refreshes the label through getSelectedText, which also rewrites
 * delayMillis from the wheels. The save button passes the label text and that delay to the
 * registered TimeSelectListener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class BottomDelayTimeDialog extends BottomPopupView {
    private NumericWheelAdapter minuteAdapter;
    private NumericWheelAdapter secondAdapter;
    private TimeSelectListener listener;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private TextView selectedTimeView;
    private TextView labelView;
    /**
     * Read by updateWheels to place the wheels and overwritten by getSelectedText on every label
     * refresh, so after any wheel move it follows the wheels.
     */
    private int delayMillis = 60 * 1000; // 默认1分钟

    public BottomDelayTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_delay_time_view;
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
        // Views must be found first, because configureWheels and updateWheels at the end of this
        // method dereference both wheels and the label.
        labelView = findViewById(R.id.tv_label);
        selectedTimeView = findViewById(R.id.tv_selected_time);
        minuteWheel = findViewById(R.id.options2);
        secondWheel = findViewById(R.id.options3);
        // Does not dismiss the popup. It only reports the label and delayMillis, and does nothing
        // while no listener is set.
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSelected(selectedTimeView.getText().toString(), delayMillis);
            }
        });
        labelView.setText(R.string.delay_interval);
        // 初始化滚轮
        configureWheels();

        // 设置初始值
        updateWheels();
    }

    public void setDialogClickListener(@Nullable TimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Before the views are found, only the field is stored and onCreate later shows it; after that, the
     * wheels are rebuilt at once.
     */
    public void setMillisecond(int millisecond) {
        this.delayMillis = millisecond;
        if (minuteWheel != null) {
            updateWheels();
        }
    }

    /**
     * Unlike setMillisecond, this never touches the wheels. A value set after creation is neither
     * shown nor kept past the next wheel change.
     */
    public void setSelectedTime(int millis) {
        this.delayMillis = millis;
    }

    private void updateWheels() {
        // 计算小时、分钟、秒
        int hours = delayMillis / 1000 / 3600;
        // For example, 125000 ms is 125 s, which gives minute (125 % 3600) / 60 = 2 and second 125
        // % 60 = 5, shown as 2分 5秒.
        int minutes = (delayMillis / 1000 % 3600) / 60;
        int seconds = delayMillis / 1000 % 60;

        // 更新分钟滚轮
        minuteAdapter = new NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(minutes);

        // 更新秒滚轮
        secondAdapter = new NumericWheelAdapter(0, 59);
        secondWheel.setAdapter(secondAdapter);
        secondWheel.setCurrentItem(seconds);

        // 设置滚轮事件监听
        minuteWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedTimeView.setText(getSelectedText());
            }
        });
        secondWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedTimeView.setText(getSelectedText());
            }
        });

        // 更新显示
        selectedTimeView.setText(getSelectedText());
    }


    /**
     * Both wheels get the same style: cyclic so 59 wraps to 0, five visible rows, a transparent
     * divider and the theme color on the centred item.
     */
    private void configureWheels() {
        minuteWheel.setGravity(Gravity.CENTER);
        minuteWheel.setCyclic(true);
        minuteWheel.setAlphaGradient(true);
        minuteWheel.setItemsVisibleCount(5);
        minuteWheel.setDividerColor(Color.TRANSPARENT);
        minuteWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        minuteWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        secondWheel.setGravity(Gravity.CENTER);
        secondWheel.setCyclic(true);
        secondWheel.setAlphaGradient(true);
        secondWheel.setItemsVisibleCount(5);
        secondWheel.setDividerColor(Color.TRANSPARENT);
        secondWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        secondWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private String getSelectedText() {
        // Converts wheel positions back to milliseconds, so positions 2 and 5 give (2*60+5)*1000 =
        // 125000. Any label refresh therefore also updates what save reports.
        delayMillis = (minuteWheel.getCurrentItem() * 60 + secondWheel.getCurrentItem()) * 1000;
        return minuteWheel.getAdapter().getItem(minuteWheel.getCurrentItem()) + "分 " +
                secondWheel.getAdapter().getItem(secondWheel.getCurrentItem()) + "秒";
    }


    public interface TimeSelectListener {
        void onTimeSelected(String selectedTime, int delayMillis);
    }
}
