/*
 * Shows a bottom sheet with one wheel listing the floors "0" to "8" as text. onCreate finds the
 * label, wheel and save button, styles the wheel and fills it. setLabel and setSelectedItem store
 * their values, so they work before or after creation. Saving sends the wheel index, which equals
 * the floor number because the list starts at 0.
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

import java.util.ArrayList;
import java.util.List;

public class BottomFloorDialog extends BottomPopupView {

    private WheelView wheelView;
    private TextView labelView;
    private ArrayWheelAdapter floorAdapter;
    private FloorSelectListener listener;
    private String label;
    private int selectedIndex;

    public BottomFloorDialog(@NonNull Context context) {
        super(context);
    }

    private void styleWheel() {
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false);
        wheelView.setAlphaGradient(true);
        wheelView.setItemsVisibleCount(5);//显示的条目个数
        wheelView.setDividerColor(Color.TRANSPARENT);
        wheelView.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void populateFloors() {
        List<String> floors = new ArrayList<>();
        // Nine entries, 0 to 8, so each index equals its number: index 3 is floor 3.
        for (int i = 0; i < 9; i++) {
            floors.add(i + "");
        }
        floorAdapter = new ArrayWheelAdapter(floors);
        // The wheel starts at the stored position, which is 0 unless one was set.
        wheelView.setAdapter(floorAdapter);
        wheelView.setCurrentItem(selectedIndex);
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
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getImplLayoutId() {
        // Shares the layout used by BottomBaudDialog, which must supply tv_label, options1 and
        // btn_save.
        return R.layout.dialog_time_limit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        wheelView = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (listener != null) {
                // The wheel position is sent as the floor, since index and number match.
                listener.onSelected(wheelView.getCurrentItem());
            }
        });
        // Shows any label stored by setLabel before creation.
        labelView.setText(label);
        styleWheel();
        populateFloors();
    }

    public void setDialogClickListener(@Nullable FloorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the text for onCreate and updates the view at once if it already exists.
     */
    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }

    /**
     * Before onCreate() has run, the position is stored and applied when the wheel is populated.
     */
    public void setSelectedItem(int position) {
        this.selectedIndex = position;
        if (wheelView != null) {
            wheelView.setCurrentItem(position);
        }
    }

    public interface FloorSelectListener {
        /**
         * level receives the wheel index, which is also the floor number shown.
         */
        void onSelected(int level);
    }

}
