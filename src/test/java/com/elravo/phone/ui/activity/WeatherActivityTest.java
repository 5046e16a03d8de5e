/*
 * Runs the weather screen with no server calls of its own. A hand-made current house supplies the
 * area, and the first weather in the list is picked. Saving writes a weather condition into the
 * static EditLinkageCache, which is cleared before and after the test. Reopening the screen with
 * that condition's serial checks that the saved choice leaves save enabled.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.hjq.widget.layout.SettingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.utils.EditLinkageCache;

/** The weather condition of a linkage: the house's area, a weather chosen, saved into the linkage being edited. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @After
    public void clear() {
        EditLinkageCache.clear();
    }

    @Test
    public void savesTheChosenWeatherForTheHouseArea() {
        HouseBean house = new HouseBean();
        house.setProvince("浙江省");
        house.setCity("杭州市");
        house.setDistrict("西湖区");
        // The district id becomes the condition's area code, while the three names make up the
        // area line.
        house.setDistrictId("330106");
        house.setLongitude(120.1);
        house.setLatitude(30.2);
        AppApplication.getInstance().setCurrentHouse(house);
        EditLinkageCache.clear();

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The area line is province, city and district joined by single spaces.
        assertEquals("浙江省 杭州市 西湖区", ((SettingBar) activity.findViewById(R.id.setting_reference_area)).getRightText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list gets no layout pass here, so it is measured and laid out by hand at 1080 by
        // 1920 before its first row is fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // sunny: its one value at once
        // The condition text is updated through the main looper, so the looper is idled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.effective_when_time_holder, activity.getString(R.string.weather_value_sunny)),
                ((TextView) activity.findViewById(R.id.tv_weather_condition)).getText().toString());

        activity.getTitleBar().getRightView().performClick();
        LinkageBean.LinkageCondition condition = EditLinkageCache.get().getLinkageConditions().get(0);
        // Condition type 4 is weather, and sunny is stored as value 1.
        assertEquals(4, condition.getConditionType());
        assertEquals(1, condition.getWeatherKeyValue().get(0).getValue());
        assertEquals("330106", condition.getAreaCoding());
        // Saving also starts the linkage editor.
        assertEquals(EditLinkageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // opened again from its row: its saved weather shown, and it can be saved as it is
        WeatherActivity again = Robolectric.buildActivity(WeatherActivity.class,
                new android.content.Intent().putExtra("serial_no", condition.getConditionSerialNo())).setup().get();
        assertEquals(true, again.getTitleBar().getRightView().isEnabled());
    }
}
