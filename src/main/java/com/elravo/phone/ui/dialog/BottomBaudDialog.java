/*
 * Shows a bottom sheet with one wheel of seven fixed baud rates. onCreate finds the label, wheel
 * and save button, styles the wheel and then fills it. The label and the starting index may be set
 * before or after creation, because each setter stores its value in a field and onCreate reads
 * those fields. Saving hands the listener the wheel position, not the rate, so the caller maps it
 * back through baudRates, where index 2 is 9600.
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

public class BottomBaudDialog extends BottomPopupView {

    private WheelView wheelView;
    private TextView labelView;
    /**
     * Rebuilt on every onCreate() call, so its contents are only set once the popup has been laid out.
     */
    public List<Integer> baudRates;
    private ArrayWheelAdapter baudAdapter;
    private WheelSelectListener listener;
    private String label;
    public int selectIndex = 0;

    public BottomBaudDialog(@NonNull Context context) {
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

    private void populateBaudRates() {
        baudRates = new ArrayList<>();
        // Positions are fixed by this order: 0 is 2400 and 6 is 115200, which is the index the
        // save button reports.
        baudRates.add(2400);
        baudRates.add(4800);
        baudRates.add(9600);
        baudRates.add(19200);
        baudRates.add(38400);
        baudRates.add(57600);
        baudRates.add(115200);
        baudAdapter = new ArrayWheelAdapter(baudRates);
        wheelView.setAdapter(baudAdapter);
        // The wheel exists only from onCreate() on, so an index set earlier is kept in selectIndex and
        // applied here.
        wheelView.setCurrentItem(selectIndex);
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
        // The same layout is used by BottomFloorDialog; it must supply tv_label, options1 and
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
                // The wheel is read only when save is pressed, so no selection listener is needed.
                listener.onSelected(wheelView.getCurrentItem());
            }
        });
        // Applies a label stored by setLabel before the popup was created.
        labelView.setText(label);
        styleWheel();
        populateBaudRates();
    }

    public void setDialogClickListener(@Nullable WheelSelectListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }

    /**
     * The index is not range-checked here; valid values are 0 to 6, the positions in baudRates.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        if (wheelView != null) {
            wheelView.setCurrentItem(selectIndex);
        }
    }

    public interface WheelSelectListener {
        void onSelected(int pos);
    }

}
