/*
 * Shows a bottom popup with one wheel of eleven time offsets around sunrise or sunset, from two
 * hours before to two hours after, and reports the chosen entry when save is tapped. setTimeLong
 * and setSunriseSunsetType can be called before the popup is created: onCreate styles the wheel,
 * builds the entries and selects the one whose value equals timeLong. The adapter stamps the
 * sunrise or sunset text onto each entry whenever it is fetched, so the selected-text view and the
 * saved bean carry the current type. After creation, setTimeLong moves the wheel and updates the
 * selected text itself.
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
import com.contrarywind.listener.OnItemSelectedListener;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.SunriseSunsetTimeBean;

import java.util.ArrayList;
import java.util.List;

public class BottomSunriseSunsetDialog extends BottomPopupView {

    private ArrayWheelAdapter timeAdapter;
    /**
     * This is the offset in seconds to preselect; it must equal one of the eleven entry values to
     * match, otherwise the middle entry is used.
     */
    private int timeLong;
    private TextView selectedView;
    private WheelView wheel;
    private TextView labelView;
    /**
     * 1 selects the sunrise text and 2 the sunset text; any other value leaves the type text of
     * the entries untouched.
     */
    private int sunriseSunsetType = 1;

    public BottomSunriseSunsetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_sunrise_sunset;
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
    public void onCreate() {
        super.onCreate();
        labelView = (TextView) findViewById(R.id.tv_label);
        selectedView = (TextView) findViewById(R.id.tv_selected);
        wheel = (WheelView) findViewById(R.id.options1);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The bean comes from the overridden getItem, so it already carries the type
                    // text for the current sunriseSunsetType.
                    SunriseSunsetTimeBean selectedTime = (SunriseSunsetTimeBean) timeAdapter.getItem(wheel.getCurrentItem());
                    clickListener.onSunriseSunsetSelected(selectedTime);
                }
            }
        });

        setupWheel();
        populateWheel();
    }

    private void setupWheel() {
        wheel.setGravity(Gravity.CENTER);
        wheel.setCyclic(false);
        wheel.setAlphaGradient(true);
        wheel.setItemsVisibleCount(5);
        wheel.setDividerColor(Color.TRANSPARENT);
        wheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // populateWheel does not set this text itself; it is updated here on scrolling and
                // in setTimeLong after creation.
                SunriseSunsetTimeBean model = (SunriseSunsetTimeBean) timeAdapter.getItem(index);
                selectedView.setText(model.getPickerViewText());
            }
        });
    }

    private void populateWheel() {
        List<SunriseSunsetTimeBean> models = new ArrayList<>();
        // Index 5 holds offset 0, so it is the fallback when timeLong matches no entry.
        int curItem = 5;
        // Values are seconds, with one hour being 60 * 60 = 3600, and run symmetrically around 0:
        // index 0 is -7200, index 2 is -1800 and index 10 is 7200, so a timeLong of -1800
        // preselects index 2.
        for (int index = 0; index < 11; index++) {
            SunriseSunsetTimeBean model = new SunriseSunsetTimeBean();
            switch (index) {
                case 0:
                    model.setLabel(getResources().getString(R.string.when_2_hours_ago));
                    model.setValue(-2 * 60 * 60);
                    break;
                case 1:
                    model.setLabel(getResources().getString(R.string.when_1_hours_ago));
                    model.setValue(-60 * 60);
                    break;
                case 2:
                    model.setLabel(getResources().getString(R.string.when_30_minutes_ago));
                    model.setValue(-30 * 60);
                    break;
                case 3:
                    model.setLabel(getResources().getString(R.string.when_10_minutes_ago));
                    model.setValue(-10 * 60);
                    break;
                case 4:
                    model.setLabel(getResources().getString(R.string.when_5_minutes_ago));
                    model.setValue(-5 * 60);
                    break;
                case 5:
                    model.setLabel(getResources().getString(R.string.when_time));
                    model.setValue(0);
                    break;
                case 6:
                    model.setLabel(getResources().getString(R.string.when_5_minutes_later));
                    model.setValue(5 * 60);
                    break;
                case 7:
                    model.setLabel(getResources().getString(R.string.when_10_minutes_later));
                    model.setValue(10 * 60);
                    break;
                case 8:
                    model.setLabel(getResources().getString(R.string.when_30_minutes_later));
                    model.setValue(30 * 60);
                    break;
                case 9:
                    model.setLabel(getResources().getString(R.string.when_1_hours_later));
                    model.setValue(60 * 60);
                    break;
                case 10:
                    model.setLabel(getResources().getString(R.string.when_2_hours_later));
                    model.setValue(2 * 60 * 60);
                    break;
            }

            // Each value appears once, so at most one index matches.
            if (model.getValue() == timeLong) {
                curItem = index;
            }
            models.add(model);
        }

        timeAdapter = new ArrayWheelAdapter(models) {
            @Override
            public Object getItem(int index) {
                // The same bean objects are returned on every fetch and are changed in place, so
                // their type text follows the latest sunriseSunsetType even if it changes after
                // the wheel is built.
                SunriseSunsetTimeBean activeTimerBean = (SunriseSunsetTimeBean) super.getItem(index);
                // 1: sunrise, 2: sunset
                switch (sunriseSunsetType) {
                    case 1:
                        activeTimerBean.setSunriseSunsetType(getResources().getString(R.string.sunrise));
                        break;
                    case 2:
                        activeTimerBean.setSunriseSunsetType(getResources().getString(R.string.sunset));
                        break;
                }
                return activeTimerBean;
            }
        };

        wheel.setAdapter(timeAdapter);
        wheel.setCurrentItem(curItem);
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    private SunriseSunsetListener clickListener;

    public void setDialogClickListener(@Nullable SunriseSunsetListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSunriseSunsetType(int type) {
        // This only stores the type; it is read on the next fetch from the adapter, so a later
        // call still affects what save reports.
        sunriseSunsetType = type;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
        // Before creation the wheel is null and the value is only stored for populateWheel; after
        // creation, a value that matches no entry leaves the wheel and the selected text as they
        // were.
        if (wheel != null) {
            for (int index = 0; index < timeAdapter.getItemsCount(); index++) {
                SunriseSunsetTimeBean model = (SunriseSunsetTimeBean) timeAdapter.getItem(index);
                if (model.getValue() == timeLong) {
                    wheel.setCurrentItem(index);
                    selectedView.setText(model.getPickerViewText());
                    break;
                }
            }
        }
    }

    public interface SunriseSunsetListener {
        void onSunriseSunsetSelected(SunriseSunsetTimeBean model);
    }
}
