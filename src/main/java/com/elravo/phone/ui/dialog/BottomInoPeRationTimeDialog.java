/*
 * Bottom popup with one wheel for choosing a time option, reported as a TimeLimitBean. onCreate
 * binds the views, applies the stored label, styles the wheel and builds the options. Save passes
 * the bean at the wheel's current position to the listener without dismissing the popup. Whenever
 * refreshTimeOptions runs with a wheel present, it rebuilds the option list in full and replaces
 * the wheel's adapter.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.TimeLimitBean;

import java.util.ArrayList;
import java.util.List;

public class BottomInoPeRationTimeDialog extends BottomPopupView {
    private WheelView wheel;
    private TextView labelView; // 显示弹窗标题
    private TimeSelectListener listener;
    private String labelText;
    private ArrayWheelAdapter adapter;
    private float[] fNumbers = {0f, 0.7f, 1f, 1.4f, 2f, 2.8f, 4f, 5.7f, 8f, 11.3f, 16f, 22.6f, 32f,
            45.3f, 64f, 90.5f};
    private float selectedSeconds;

    public int modeTimer = 1;
    public int modeBulb = 2;
    /**
     * Only modeTimer produces options in refreshTimeOptions; any other mode gives the wheel an
     * empty list.
     */
    private int mode = modeTimer;

    // 定义：时间选择监听器
    public interface TimeSelectListener {
        void onTimeSelected(TimeLimitBean value);
    }

    public BottomInoPeRationTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wheel_view_inoperation;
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
        //找到控件绑定布局资源id
        labelView = findViewById(R.id.tv_label);
        wheel = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (listener != null) {
                // The cast holds because refreshTimeOptions fills the adapter only with
                // TimeLimitBean items.
                TimeLimitBean value = (TimeLimitBean) adapter.getItem(wheel.getCurrentItem());
                listener.onTimeSelected(value);
            }
        });
        // Applies a label stored by setLabel() before the view existed.
        labelView.setText(labelText);
        configureWheel();
        refreshTimeOptions();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    // 设置按钮监听器
    public void setDialogClickListener(@Nullable TimeSelectListener listener) {
        this.listener = listener;
    }

    // 接口方法：设置弹窗标题
    public void setLabel(String label) {
        labelText = label;
        if (labelView != null) labelView.setText(labelText);
    }

    private void refreshTimeOptions() {
        // Before onCreate() there is no wheel, so this returns early. onCreate() calls it again once the views
        // exist.
        if (wheel == null) {
            return;
        }
        // This is the position the wheel shows after rebuilding. It stays 0, the first option,
        // unless selectedSeconds equals one of the durations compared below.
        int currentItem = 0;
        // 滚轮选项数据
        List<TimeLimitBean> data = new ArrayList<>();
        // Each option's value is its duration in seconds as text, and its label is what the wheel
        // shows; the first option stands for no delay, with value 0.
        if (mode == modeTimer) {
            TimeLimitBean immediately = new TimeLimitBean();
            immediately.setLabel("立即");
            immediately.setValue(0 + "");
            data.add(immediately);
            // 计时器时间
            TimeLimitBean _30s = new TimeLimitBean();
            _30s.setLabel("30秒");
            _30s.setValue(30 + "");
            data.add(_30s);

            TimeLimitBean _1m = new TimeLimitBean();
            _1m.setLabel("1分钟");
            currentItem = selectedSeconds == 60 ? 1 : currentItem;
            _1m.setValue(60 + "");
            data.add(_1m);

            TimeLimitBean _2m = new TimeLimitBean();
            _2m.setLabel("2分钟");
            currentItem = selectedSeconds == 120 ? 2 : currentItem;
            _2m.setValue(120 + "");
            data.add(_2m);

            TimeLimitBean _3m = new TimeLimitBean();
            _3m.setLabel("3分钟");
            currentItem = selectedSeconds == 180 ? 3 : currentItem;
            _3m.setValue(180 + "");
            data.add(_3m);

            TimeLimitBean _30m = new TimeLimitBean();
            _30m.setLabel("30分钟");
            currentItem = selectedSeconds == 1800 ? 4 : currentItem;
            _30m.setValue(1800 + "");
            data.add(_30m);

        }
        // 更新适配器
        adapter = new ArrayWheelAdapter<>(data);
        // A fresh adapter is set rather than the old one changed, and the position is applied
        // after it so that it indexes the new list.
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(currentItem);
    }

    /**
     * Styles the wheel: not cyclic, five visible rows, a transparent divider, and centre text in
     * the theme colour at the dp_18 dimension size.
     */
    private void configureWheel() {
        // 配置滚轮视图
        wheel.setGravity(Gravity.CENTER);
        wheel.setCyclic(false);
        wheel.setAlphaGradient(true);
        wheel.setItemsVisibleCount(5);
        wheel.setDividerColor(Color.TRANSPARENT);
        wheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

}
