/*
 * Shows a bottom popup with one wheel of four fixed type choices and passes the row under the save
 * button to a listener as a TypeLimitBean. onCreate finds the views, styles the wheel and calls
 * populateTypes. That method fills the list only when the private type equals the public
 * defaultType, which are both 1 unless a caller changes defaultType, and it starts the wheel at
 * the first row.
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
import com.elravo.phone.bean.TimeLimitBean;
import com.elravo.phone.bean.TypeLimitBean;

import java.util.ArrayList;
import java.util.List;

public class BottomtypeDialog extends BottomPopupView {

    private OnTypeSelectedListener listener;
    private WheelView wheelView;
    private ArrayWheelAdapter adapter;
    // 选中的值
    private float selectedValue;
    // 类型
    private int type = 1;
    private String label;
    private TextView labelView;
    /**
     * Public and compared with type when the list is built; setting any other value before the
     * popup is created leaves the wheel empty.
     */
    public int defaultType =1;

    public BottomtypeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wheel_view_type;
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
        labelView = findViewById(R.id.tv_label);
        wheelView = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The cast holds because populateTypes creates only TypeLimitBean instances,
                    // though it stores them in a TimeLimitBean list.
                    listener.onSelected((TypeLimitBean) BottomtypeDialog.this.adapter.getItem(wheelView.getCurrentItem()));
                }
            }
        });

        setupWheelView();
        populateTypes();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }



    public void setDialogClickListener(@Nullable OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置WheelView的参数
     */
    private void setupWheelView() {
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false); // 是否是循环滚动
        wheelView.setAlphaGradient(true);

        // Four visible rows here, one fewer than the other wheel dialogs, matching the four
        // entries.
        wheelView.setItemsVisibleCount(4);
        wheelView.setDividerColor(Color.TRANSPARENT); // 隐藏分割线

        wheelView.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void populateTypes() {
        // Returns early when the layout has no options1 wheel; setupWheelView has already
        // dereferenced it by then.
        if (wheelView == null) {
            return;
        }
        List<TimeLimitBean> list = new ArrayList<>();
        int currentIndex = 0;
        if (type == defaultType) {
            // TypeLimitBean is assignable to TimeLimitBean, so the list is typed on the base class
            // while holding the subclass the click handler casts to.
            TimeLimitBean bean1 = new TypeLimitBean();
            bean1.setLabel("全部类型");
            if (selectedValue == 100) {
                currentIndex = 0;
            }
            // Each choice is stored as a decimal string code: the all-types row is "100", and the
            // next rows are "103", "102" and "101", so wheel order is not numeric order.
            bean1.setValue(100 + "");
            list.add(bean1);

            TimeLimitBean bean2 = new TypeLimitBean();
            bean2.setLabel("远程开门");
            if (selectedValue == 103) {
                currentIndex = 1;
            }
            bean2.setValue(103 + "");
            list.add(bean2);

            TimeLimitBean bean3 = new TypeLimitBean();
            bean3.setLabel("防拆报警");
            if (selectedValue == 102) {
                currentIndex = 2;
            }
            bean3.setValue(102 + "");
            list.add(bean3);

            TimeLimitBean bean4 = new TypeLimitBean();
            bean4.setLabel("门铃提醒");
            if (selectedValue == 101) {
                currentIndex = 3;
            }
            bean4.setValue(101 + "");
            list.add(bean4);

        }
        adapter = new ArrayWheelAdapter<>(list);
        wheelView.setAdapter(adapter);
        // The wheel always opens on the first row, the all-types entry.
        wheelView.setCurrentItem(0);
    }

    public static interface OnTypeSelectedListener {
        void onSelected(TypeLimitBean bean);
    }

}
