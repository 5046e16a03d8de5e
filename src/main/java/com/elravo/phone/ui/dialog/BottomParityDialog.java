/*
 * Shows a bottom popup with a caption and one non-cyclic wheel offering three fixed choices: None,
 * Odd and Even. onCreate finds the label and the wheel, applies the stored caption, styles the
 * wheel and fills it. The save button reports the wheel's current position, 0, 1 or 2, rather than
 * the text. setLabel and setSelectIndex store their values and also push them to the views once
 * these exist, so either may be called before or after the popup is created.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部奇偶校验选择弹窗
 */
public class BottomParityDialog extends BottomPopupView {

    private WheelView wheel;
    /**
     * Rebuilt in setupOptions on each onCreate; index i here matches the index passed to
     * onSelected.
     */
    public List<String> options;

    /**
     * Initial wheel position, 0 for None; scrolling does not update it.
     */
    public int selectedIndex = 0;

    private ArrayWheelAdapter adapter;
    private TextView label;

    private ParityListener listener;

    public void setDialogClickListener(@Nullable ParityListener listener) {
        this.listener = listener;

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_time_limit;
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
    public BottomParityDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        label = findViewById(R.id.tv_label);
        wheel = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position, so Even gives 2; selectedIndex is not changed by this.
                    listener.onSelected(wheel.getCurrentItem());
                }
            }
        });
        // labelText is null when setLabel was not called before the popup was created, and the
        // label then shows nothing.
        label.setText(labelText);
        styleWheel();
        setupOptions();
    }

    private String labelText;
    private void setupOptions() {
        options=new ArrayList<>();
        options.add("None");
        options.add("Odd");
        options.add("Even");
        for (int i = 0; i < options.size(); i++) {
        }
        adapter = new ArrayWheelAdapter<>(options);
        wheel.setAdapter(adapter);
        //设置选中项
        wheel.setCurrentItem(selectedIndex);
    }

    private void styleWheel() {
        wheel.setGravity(Gravity.CENTER);
        wheel.setCyclic(false);
        wheel.setAlphaGradient(true);
        wheel.setItemsVisibleCount(5);
        wheel.setDividerColor(Color.TRANSPARENT);
        wheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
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

    public interface ParityListener {
        void onSelected( int selectedIndex);
    }

    /**
     * Stores the text for onCreate and updates the view right away if it has already been found.
     */
    public void setLabel(String label) {
        this.labelText=label;
        if (this.label!=null)
            this.label.setText(label);

    }

    /**
     * Stores the index for setupOptions and moves the wheel at once if it already exists.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
        if (this.wheel!=null)
            this.wheel.setCurrentItem(selectIndex);
    }
}
