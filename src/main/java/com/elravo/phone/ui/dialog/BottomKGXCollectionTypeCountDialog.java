/*
 * Shows a bottom popup with one non-cyclic wheel over a caller-supplied list of strings, from
 * which the user picks one. The list from setCounts and the current value from setSelected may
 * arrive before or after onCreate. Each entry point calls setupAdapter, which builds the adapter
 * only once the wheel, the list and the selected value all exist, so the order of these calls does
 * not matter. The wheel's item listener keeps selectedValue in step with scrolling, and the save
 * button hands selectedValue to the listener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.List;

/**
 * 底部采集类型数量选择弹窗
 */
public class BottomKGXCollectionTypeCountDialog extends BottomPopupView {

    private WheelView wheel;
    private ArrayWheelAdapter adapter;

    private CountListener listener;

    public void setDialogClickListener(@Nullable CountListener listener) {
        this.listener = listener;

    }
    private List<String> counts;
/**
 * The value last set or scrolled to; save reports it as it stands.
 */
private String  selectedValue;
    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_kg_type_count;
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
    public BottomKGXCollectionTypeCountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wheel = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // If setSelected was never called, setupAdapter returned early, the wheel has
                    // no adapter, and null is reported.
                    listener.onSelected( selectedValue);
                }
            }
        });
        styleWheel();
        setupAdapter();
    }

    //管理适配器
    private void setupAdapter() {
        // The list is not shown until a selected value, the list and the wheel all exist.
        if (selectedValue==null || counts == null || wheel == null)
            return;
        adapter = new ArrayWheelAdapter<>(this.counts);
        wheel.setAdapter(adapter);
        // Runs after setAdapter so the index applies to the new list; counts is non-null here
        // because of the guard above.
        selectCurrentItem();
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each scroll overwrites selectedValue, so save reports the item the wheel last
                // stopped on rather than the value passed in.
                selectedValue = counts.get( index);

            }
        });
    }

    private void selectCurrentItem() {
        if (wheel == null)
            return;
        // Falls back to index 0 when selectedValue is not in the list; for ["1", "2", "3"] and "2"
        // the wheel goes to index 1.
        int currentItem = 0;
        for (int i = 0; i < counts.size(); i++) {
            if (counts.get(i).equals(selectedValue)) {
                currentItem = i;
                break;
            }
        }
        wheel.setCurrentItem(currentItem);
    }

    /**
     * Called from onCreate after the wheel lookup, since every line dereferences the wheel.
     */
    private void styleWheel() {
        wheel.setGravity(Gravity.CENTER);
        wheel.setCyclic(false);
        wheel.setAlphaGradient(true);
        wheel.setLabelOffset(5);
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


    /**
     * Rebuilds the adapter right away when the wheel and a selected value already exist.
     */
    public void setCounts(List<String> counts) {
        this.counts = counts;
        setupAdapter();
    }

    /**
     * Receives the chosen string from the list.
     */
    public interface CountListener {
        void onSelected(String select);
    }

    /**
     * Builds the adapter and moves the wheel when the wheel and list exist; otherwise the value
     * waits for setupAdapter.
     */
    public void setSelected(String select) {
        this.selectedValue=select;
        setupAdapter();
    }
}
