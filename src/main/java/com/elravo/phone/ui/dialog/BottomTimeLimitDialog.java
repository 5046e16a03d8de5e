/*
 * Shows a bottom popup with one wheel of time-limit choices and passes the row under the save
 * button to a listener. Callers set it up before showing: setType picks between a fixed list of
 * durations in milliseconds and a per-device list, setDevice loads the device's controller from
 * the local database and picks its value table and default row, and setLabel and setSelectedItem
 * store their values. onCreate then finds the views, styles the wheel and builds the adapter from
 * the stored type, values and selectedValue. After that, setLabel and setSelectedItem act on the
 * live views directly.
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
import app.data.store.ControllerDBManager;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.TimeLimitBean;

import java.util.ArrayList;
import java.util.List;

public class BottomTimeLimitDialog extends BottomPopupView {

    private OnTimeLimitSelectedListener listener;
    private WheelView wheelView;
    private ArrayWheelAdapter adapter;
    /**
     * Value table filled only by setDevice and null until then, so TYPE_DEVICE needs setDevice to
     * run before the popup is built.
     */
    private float[] values;
    // 选中的值
    private float selectedValue;
    // 默认下标，给设备内置类型使用
    private int defaultIndex;
    // 类型，默认预设
    private int type = TYPE_PRESET;
    private String label;
    private TextView labelView;
    // 预设
    public static final int TYPE_PRESET = 1;
    // 设备内置
    public static final int TYPE_DEVICE = 2;
    /**
     * Controller record found by setDevice from the device's controller serial number.
     */
    public ControllerBean controller;

    /**
     * Read only by populateWheelView during onCreate, so changing it after the popup is built does
     * not rebuild the list.
     */
    public void setType(int type) {
        this.type = type;
    }

    public BottomTimeLimitDialog(@NonNull Context context) {
        super(context);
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


    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        wheelView = findViewById(R.id.options1);
        // Passes the adapter item at the wheel's current row; the cast holds because both branches
        // of populateWheelView build only TimeLimitBean items.
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected((TimeLimitBean) BottomTimeLimitDialog.this.adapter.getItem(wheelView.getCurrentItem()));
                }
            }
        });
        // The label may have been stored by setLabel before this view existed.
        labelView.setText(label);
        // Styling runs before the adapter is set so populateWheelView can select the start row on
        // a ready wheel.
        setupWheelView();
        populateWheelView();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    public void setDevice(DeviceBean device) {
        ControllerDBManager dbManager = ControllerDBManager.getInstance(getContext());
        // The result is dereferenced at once, so a serial number with no stored controller throws
        // NullPointerException.
        controller = dbManager.findControllerBySerialNo(device.getControllerSerialNo());
        // One specific product model string selects the finer table; every other model gets the
        // shorter one.
        if (controller.getProductModel().equals("0x0002")) {
            values = new float[]{0, 0.7f, 1, 1.4f, 2, 2.8f, 4, 5.7f, 8, 11.3f, 16, 22.6f, 32, 45.3f, 64, 90.5f};
            // Index 6 here and index 4 in the other table both hold the value 4.
            defaultIndex = 6;
        } else {
            values = new float[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 30, 60};
            defaultIndex = 4;
        }
    }


    public void setDialogClickListener(@Nullable OnTimeLimitSelectedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }

    /**
     * -1 means use the default row. Before onCreate this only stores the value; -1 then matches no
     * row, so populateWheelView falls back to defaultIndex in device mode and row 0 in preset
     * mode.
     */
    public void setSelectedItem(float value) {
        selectedValue = value;
        if (selectedValue == -1) {
            if (wheelView != null) {
                // Dereferences values, so setDevice must have run.
                selectedValue = values[defaultIndex];
                wheelView.setCurrentItem(defaultIndex);
            }
        } else {
            if (wheelView != null) {
                // There is no break, so the last matching row wins; with no match the wheel stays
                // where it is.
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    TimeLimitBean bean = (TimeLimitBean) adapter.getItem(i);
                    if (bean.getNumberValue() == value) {
                        wheelView.setCurrentItem(i);
                    }
                }
            }
        }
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

    private void populateWheelView() {
        List<TimeLimitBean> list = new ArrayList<>();
        // Row 0 is kept when selectedValue matches none of the presets, for example when it is -1.
        int currentIndex = 0;
        if (type == TYPE_PRESET) {
            TimeLimitBean bean1 = new TimeLimitBean();
            bean1.setLabel("3小时");
            // Presets are compared in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
            if (selectedValue == 3 * 60 * 60 * 1000) {
                currentIndex = 0;
            }
            // The value is kept as a decimal string, here "10800000", and the label holds the
            // display text.
            bean1.setValue(3 * 60 * 60 * 1000 + "");
            list.add(bean1);

            TimeLimitBean bean2 = new TimeLimitBean();
            bean2.setLabel("6小时");
            if (selectedValue == 6 * 60 * 60 * 1000) {
                currentIndex = 1;
            }
            bean2.setValue(6 * 60 * 60 * 1000 + "");
            list.add(bean2);

            TimeLimitBean bean3 = new TimeLimitBean();
            bean3.setLabel("12小时");
            if (selectedValue == 12 * 60 * 60 * 1000) {
                currentIndex = 2;
            }
            bean3.setValue(12 * 60 * 60 * 1000 + "");
            list.add(bean3);

            TimeLimitBean bean4 = new TimeLimitBean();
            bean4.setLabel("24小时");
            if (selectedValue == 24 * 60 * 60 * 1000) {
                currentIndex = 3;
            }
            bean4.setValue(24 * 60 * 60 * 1000 + "");
            list.add(bean4);

            TimeLimitBean bean5 = new TimeLimitBean();
            bean5.setLabel("2天");
            if (selectedValue == 48 * 60 * 60 * 1000) {
                currentIndex = 4;
            }
            bean5.setValue(48 * 60 * 60 * 1000 + "");
            list.add(bean5);
        } else if (type == TYPE_DEVICE) {
            // Start at the default row; an exact match further down replaces it.
            currentIndex = defaultIndex;
            for (int i = 0; i < values.length; i++) {
                TimeLimitBean bean = new TimeLimitBean();
                String valueStr = "";
                // Whole numbers print without a decimal: 4 * 10 % 10 == 0 gives "4", while 0.7 *
                // 10 % 10 is 7 and keeps "0.7".
                if ((values[i] * 10) % 10 == 0) {
                    valueStr = (int) values[i] + "";
                } else {
                    valueStr = values[i] + "";
                }
                // Zero shows the immediately string resource instead of a number of seconds.
                if (values[i] == 0) {
                    bean.setLabel(getResources().getString(R.string.immediately));
                } else {
                    // The default row carries a marker suffix, for example "4s默认" at index 4 of
                    // the shorter table.
                    if (i == defaultIndex) {
                        bean.setLabel(valueStr + "s默认");
                    } else {
                        bean.setLabel(valueStr + "s");
                    }
                }
                bean.setNumberValue(values[i]);
                list.add(bean);

                // Uses exact float equality, so selectedValue must be one of the table's own
                // entries, such as 1.4f.
                if (values[i] == selectedValue) {
                    currentIndex = i;
                }
            }
        }
        adapter = new ArrayWheelAdapter<>(list);
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(currentIndex);
    }

    public static interface OnTimeLimitSelectedListener {
        void onSelected(TimeLimitBean bean);
    }

}
