/*
 * Shows a bottom popup with one wheel of caller-supplied WheelValueBean items and passes the row
 * under the save button to a listener. The list comes in through the constructor and a preselected
 * value through setCurItem; both are only stored until onCreate finds the views, styles the wheel
 * and calls setItems, which selects the row whose value equals the stored one. After onCreate,
 * setCurItem, setItems and setLabel update the live wheel and label.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.elravo.phone.bean.WheelValueBean;

import java.util.List;

public class BottomWheelViewDialog extends BottomPopupView {

    private WheelView wheelView;
    private TextView labelView;
    private ArrayWheelAdapter adapter;
    private List<WheelValueBean> items;
    private OnWheelValueSelectedListener listener;
    /**
     * Compared against each item's getValue with equals; a null value matches no row.
     */
    private String curValue;
    private String label;
    private TextView selectedView;

    /**
     * The list is kept and shown only when the popup is built in onCreate, so it must be non-null by
     * then.
     */
    public BottomWheelViewDialog(@NonNull Context context, List<WheelValueBean> list) {
        super(context);
        this.items = list;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_key_change;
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
        selectedView = findViewById(R.id.tv_selected);
        wheelView = findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The cast holds because the adapter is built only from WheelValueBean lists.
                    listener.onValueSelected((WheelValueBean) BottomWheelViewDialog.this.adapter.getItem(wheelView.getCurrentItem()));
                }
            }
        });
        // An empty or null label leaves the layout's own text.
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        setupWheelView();
        // Uses the list from the constructor; a later call to setItems can replace it.
        setItems(items);
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    /**
     * Only usable after onCreate, because wheelView is dereferenced. Each item's getValue must be
     * non-null. With duplicate values the last match is selected; with no match the first row is.
     */
    public void setItems(List<WheelValueBean> list) {
        int currentIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(curValue)) {
                currentIndex = i;
            }
        }
        adapter = new ArrayWheelAdapter<WheelValueBean>(list);
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(currentIndex);
    }

    /**
     * 设置WheelView的参数
     */
    private void setupWheelView() {
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false); // 是否是循环滚动
        wheelView.setAlphaGradient(true);

        wheelView.setItemsVisibleCount(5);
        wheelView.setDividerColor(Color.TRANSPARENT); // 隐藏分割线

        wheelView.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    /**
     * Before onCreate this only stores the value for setItems. After it, the first row with an
     * equal value is selected and the search stops, whereas setItems keeps the last match; with no
     * match the wheel stays put.
     */
    public void setCurItem(String value) {
        curValue = value;
        if (wheelView != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                WheelValueBean data = (WheelValueBean) adapter.getItem(i);
                if (data.getValue().equals(curValue)) {
                    wheelView.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    public static interface OnWheelValueSelectedListener {
        void onValueSelected(WheelValueBean value);
    }


    public void setDialogClickListener(@Nullable OnWheelValueSelectedListener listener) {
        this.listener = listener;
    }


    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }
}
