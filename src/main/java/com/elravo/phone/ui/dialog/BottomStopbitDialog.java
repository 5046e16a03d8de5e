/*
 * Shows one wheel with the stop-bit choices "1", "1.5" and "2" and reports the chosen position
 * through OnStopbitSelectListener. setLabel and setSelectIndex may be called before or after the
 * view exists. Each stores its value in a field that onCreate applies, and also updates the live
 * view when it is already built. Save passes the wheel's current index and does not dismiss the
 * popup.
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

public class BottomStopbitDialog extends BottomPopupView {


    private TextView labelView;
    private WheelView wheel;


    private OnStopbitSelectListener listener;
    public List<String> items;
    private ArrayWheelAdapter adapter;
    /**
     * Initial wheel position, read when loadItems builds the adapter; 0 selects "1".
     */
    public int selectedIndex = 0;
    /**
     * Title text, applied in onCreate, so a value set earlier still shows.
     */
    private String label;


    public BottomStopbitDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_time_limit;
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
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }




    public void setDialogClickListener(@Nullable OnStopbitSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        wheel = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the index, not the string: 0, 1 and 2 map to "1", "1.5" and "2".
                if (listener != null)
                    listener.onStopbitSelected(wheel.getCurrentItem());
            }
        });
        labelView.setText(label);
        // Styling comes before loadItems, which sets the adapter and moves the wheel to
        // selectedIndex.
        styleWheel();
        loadItems();
    }



    private void loadItems() {
        // The list is rebuilt on every onCreate() call, and the wheel index maps straight onto these
        // stop-bit strings.
        items = new ArrayList<>();
        items.add("1");
        items.add("1.5");
        items.add("2");
        for (int i = 0; i < items.size(); i++) {

        }

        adapter = new ArrayWheelAdapter<>(items);
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(selectedIndex);
    }


    /**
     * Centered, non-cyclic, five fading visible rows, no divider, the theme color for the centered
     * item and 18dp text.
     */
    private void styleWheel() {
        wheel.setGravity(Gravity.CENTER);
        wheel.setCyclic(false);
        wheel.setAlphaGradient(true);
        wheel.setItemsVisibleCount(5);
        wheel.setDividerColor(Color.TRANSPARENT);
        wheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    public void setLabel(String label) {
        this.label = label;
        if (labelView != null){
            labelView.setText(label);
        }
    }

    public void setSelectIndex(int index){
        selectedIndex = index;
        // Before onCreate the wheel is null and only the field changes, and loadItems applies it
        // later; no range check is made, so the index is expected to be 0 to 2.
        if(wheel != null)
            wheel.setCurrentItem(index);
    }

    public interface OnStopbitSelectListener {
        void onStopbitSelected(int index);
    }
}
