/*
 * Shows a bottom popup with a label and a non-cyclic number wheel. The wheel lists 1 up to the
 * count given to setWheelData and starts on the given zero-based index. Pressing save passes the
 * wheel's selected index to the listener; this code does not dismiss the popup. A label and wheel
 * data set before onCreate are held in fields and applied there, and later calls update the views
 * directly.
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
import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

public class SceneTaskSortDialog extends BottomPopupView {
    private TextView labelView;
    private WheelView wheelView;
    private String label;
    private OnSortSelectedListener clickListener;
    private int itemCount;
    private NumericWheelAdapter wheelAdapter;
    private int currentIndex;
    private float textSize;

    public SceneTaskSortDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        wheelView = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Passes the zero-based wheel position, not the number shown. For example,
                    // with a count of 5 and "3" selected, onSelected receives 2.
                    clickListener.onSelected(wheelView.getCurrentItem());
                }
            }
        });
        labelView.setText(label);
        // Styling is applied before the adapter is set so that the first items drawn already use
        // it.
        configureWheel();
        setupWheelAdapter();
    }

    private void configureWheel() {
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false);
        wheelView.setAlphaGradient(true);
        wheelView.setItemsVisibleCount(5);
        wheelView.setDividerColor(Color.TRANSPARENT);
        wheelView.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void setupWheelAdapter() {
        // NumericWheelAdapter(1, itemCount) shows the values 1 to itemCount, so position i
        // displays i + 1. A count of 4 shows 1, 2, 3, 4 at positions 0 to 3.
        wheelAdapter = new NumericWheelAdapter(1, itemCount);
        wheelView.setAdapter(wheelAdapter);
        wheelView.setCurrentItem(currentIndex);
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

    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }

    public void setDialogClickListener(@Nullable OnSortSelectedListener dialogClickListener) {
        clickListener = dialogClickListener;
    }

    /**
     * nowIndex is a zero-based wheel position and mMaxCount is the largest number shown. Once the
     * wheel exists, the adapter is rebuilt and the selection is reset to nowIndex.
     */
    public void setWheelData(int nowIndex, int mMaxCount) {
        this.currentIndex = nowIndex;
        this.itemCount = mMaxCount;
        if (wheelView != null) {
            setupWheelAdapter();
        }
    }

    public interface OnSortSelectedListener {
        void onSelected(int index);
    }
}
