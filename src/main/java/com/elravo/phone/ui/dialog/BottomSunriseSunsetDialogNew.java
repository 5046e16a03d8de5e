/*
 * Shows 22 sunrise and sunset offsets, from two hours before to two hours after each event, on two
 * wheels, and reports the two chosen positions through OnSunriseSunsetSelectListener.
 * populateItems builds the entries once the wheels exist and gives both wheels the same list.
 * setTimeRange records a start hour and minute and rebuilds the list. The single flag can be set
 * before or after creation and hides the second wheel and its image, so that only one choice is
 * shown.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.SunriseSunsetTimeBean;

import java.util.ArrayList;
import java.util.List;

public class BottomSunriseSunsetDialogNew extends BottomPopupView {

    private TextView labelView;
    private WheelView eventWheel;
    private WheelView offsetWheel;

    private ArrayWheelAdapter primaryAdapter;
    private ArrayWheelAdapter secondaryAdapter;

    private OnSunriseSunsetSelectListener listener;
    /**
     * When true, offsetWheel and wheelImage are hidden; styleWheels and setSingle apply it.
     */
    private boolean single;
    private int startHour;
    private int startMinute;
    private ImageView wheelImage;


    public BottomSunriseSunsetDialogNew(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_sunrise_sunset_new;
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



    public void setDialogClickListener(@Nullable OnSunriseSunsetSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        labelView = findViewById(R.id.tv_label);
        eventWheel = findViewById(R.id.options1);
        wheelImage = findViewById(R.id.wheel_image);
        offsetWheel = findViewById(R.id.options2);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTimeSelected(eventWheel.getCurrentItem(), offsetWheel.getCurrentItem());
            }
        });
        styleWheels();
        populateItems();
    }



    private void populateItems(){
        // The wheels are null until onCreate, so a call from setTimeRange before then does
        // nothing; onCreate builds the list itself.
        if(eventWheel == null || offsetWheel == null)
            return;
        List<SunriseSunsetTimeBean> items = new ArrayList<>();
        // Offsets in minutes, shared by the sunrise half and the sunset half.
        int minutes[] = {-120, -60, -30, -10, -5, 0, 5, 10, 30, 60, 120};
        // 前 11 项为日出偏移, 后 11 项为日落偏移
        for (int i = 0; i < 11 * 2; i++) {
            SunriseSunsetTimeBean bean = new SunriseSunsetTimeBean();
            int time = i < 11 ? minutes[i] : minutes[i - 11];
            String event = i < 11 ? "日出" : "日落";
            // The value is stored in seconds and keeps its sign, before time is made positive for
            // the label; -30 minutes becomes -1800.
            bean.setValue(time * 60);
            if (time < 0) {
                time = -time;
                event += "前";
            } else if (time > 0) {
                event += "后";
            }
            // Whole hours take over once time reaches 60, which fits because the only such entries
            // are exactly 60 and 120. Traces: i=2 gives "日出前30分钟" with value -1800, i=16 gives
            // "日落时" with value 0, and i=20 gives "日落后1小时" with value 3600.
            int hour = time / 60;
            int mins = time;
            if (hour != 0) {
                event += hour + "小时";
            } else if (time == 0) {
                event += "时";
            } else {
                event += mins + "分钟";
            }
            bean.setLabel(event);
            items.add(bean);
        }
        // The override only narrows getItem's return type to SunriseSunsetTimeBean.
        primaryAdapter = new ArrayWheelAdapter<SunriseSunsetTimeBean>(items) {
            @Override
            public SunriseSunsetTimeBean getItem(int index) {
                return (SunriseSunsetTimeBean) super.getItem(index);
            }
        };
        eventWheel.setAdapter(primaryAdapter);


        secondaryAdapter = new ArrayWheelAdapter<SunriseSunsetTimeBean>(items) {
            @Override
            public SunriseSunsetTimeBean getItem(int index) {
                return (SunriseSunsetTimeBean) super.getItem(index);
            }
        };


        // offsetWheel is given primaryAdapter, so both wheels show the same 22 entries: indices
        // 0-10 are sunrise offsets and 11-21 are sunset offsets.
        offsetWheel.setAdapter(primaryAdapter);
    }

    public void setTimeRange(boolean rangeEnable, String startTime, String endTime){
        // startTime needs at least two colon-separated integers, as in "06:30", which gives
        // startHour 6 and startMinute 30; other input makes the indexing or parsing throw, as does
        // a null string.
        String[] t1 = startTime.split(":");
        endTime.split(":");

        startHour = Integer.valueOf(t1[0]);
        startMinute = Integer.valueOf(t1[1]);
        populateItems();
    }


    private void styleWheels(){
        eventWheel.setGravity(Gravity.CENTER);
        eventWheel.setCyclic(false);
        eventWheel.setAlphaGradient(true);
        eventWheel.setItemsVisibleCount(5);
        eventWheel.setDividerColor(Color.TRANSPARENT);
        eventWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        eventWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        offsetWheel.setGravity(Gravity.CENTER);
        offsetWheel.setCyclic(false);
        offsetWheel.setAlphaGradient(true);
        offsetWheel.setItemsVisibleCount(5);
        offsetWheel.setDividerColor(Color.TRANSPARENT);
        offsetWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        offsetWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        // Visibility is set from single here, so a flag stored before onCreate takes effect.
        wheelImage.setVisibility(single ? View.GONE : View.VISIBLE);
        offsetWheel.setVisibility(single ? View.GONE : View.VISIBLE);
    }


    public void setSingle(boolean single) {
        this.single = single;
        // wheelImage is null until onCreate() has run, so only the flag is stored then.
        if(wheelImage == null){
            return;
        }
        wheelImage.setVisibility(single ? View.GONE : View.VISIBLE);
        offsetWheel.setVisibility(single ? View.GONE : View.VISIBLE);
    }


    public interface OnSunriseSunsetSelectListener {
        /**
         * Both values are positions in the 22-entry list; secondIndex comes from the second wheel
         * even when it is hidden.
         */
        void onTimeSelected(int index, int secondIndex);
    }
}
