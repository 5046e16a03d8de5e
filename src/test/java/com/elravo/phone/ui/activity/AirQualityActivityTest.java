package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.utils.EditLinkageCache;

/** The air quality condition: outdoors, the house's area and the grade chosen, saved into the linkage; indoors, its sensor. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityActivityTest {

    @After
    public void clear() {
        EditLinkageCache.clear();
    }

    @Test
    public void savesTheChosenGradeForTheHouseArea() {
        HouseBean house = new HouseBean();
        house.setProvince("浙江省");
        house.setCity("杭州市");
        house.setDistrict("西湖区");
        house.setDistrictId("330106");
        AppApplication.getInstance().setCurrentHouse(house);
        // Cleared before opening, so the condition saved below is the first in the cached linkage,
        // read at index 0.
        EditLinkageCache.clear();

        AirQualityActivity activity = Robolectric.buildActivity(AirQualityActivity.class).setup().get();
        // The area shows province, city and district from the house set above, joined by single
        // spaces.
        assertEquals("浙江省 杭州市 西湖区", ((SettingBar) activity.findViewById(R.id.setting_reference_area)).getRightText().toString());
        activity.findViewById(R.id.type_good).performClick();
        assertEquals(activity.getString(R.string.effective_when_air_quality_holder, activity.getString(R.string.good)),
                ((TextView) activity.findViewById(R.id.tv_air_quality)).getText().toString());

        activity.getTitleBar().getRightView().performClick();
        LinkageBean.LinkageCondition condition = EditLinkageCache.get().getLinkageConditions().get(0);
        // type_good plus the save gives condition type 5, grade 2, area type 2, and the house's
        // district ID 330106 as area coding.
        assertEquals(5, condition.getConditionType());
        assertEquals(2, condition.getAriGradeType());
        assertEquals(2, condition.getAreaType());
        assertEquals("330106", condition.getAreaCoding());
    }

    @Test
    public void anIndoorConditionWhoseDeviceIsGoneKeepsTheGivenName() {
        LinkageBean.LinkageCondition condition = new LinkageBean.LinkageCondition();
        condition.setConditionSerialNo("C1");
        condition.setAreaType(1);
        condition.setDeviceSerialNo("removed-sensor");
        // Area type 1 with a device serial number that no device in the house has. The screen must
        // show the device_name extra instead.
        condition.setAreaCoding("study");
        LinkageBean linkage = new LinkageBean();
        linkage.setLinkageConditions(Collections.singletonList(condition));
        EditLinkageCache.put(linkage);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirQualityActivity.class)
                .putExtra("serial_no", "C1").putExtra("device_name", "Study air");
        AirQualityActivity activity = Robolectric.buildActivity(AirQualityActivity.class, intent).setup().get();
        assertEquals("Study air", ((SettingBar) activity.findViewById(R.id.setting_data_source_device)).getRightText().toString());
    }
}
