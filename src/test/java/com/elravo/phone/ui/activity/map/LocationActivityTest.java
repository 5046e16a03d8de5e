package com.elravo.phone.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elravo.phone.R;
import com.elravo.phone.bean.LocationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @After
    public void clearLocation() {
        for (String key : new String[]{"latitude", "longitude", "adcode", "province", "city", "district"}) {
            System.clearProperty("elravo.location." + key);
        }
    }

    /** With no point given, the phone's fix fills the point and the area, and confirming hands both back. */
    @Test
    public void confirmHandsBackThePhonesLocation() {
        System.setProperty("elravo.location.latitude", "39.91");
        System.setProperty("elravo.location.longitude", "116.36");
        System.setProperty("elravo.location.adcode", "110102");
        System.setProperty("elravo.location.province", "Beijing");
        System.setProperty("elravo.location.city", "Beijing");
        System.setProperty("elravo.location.district", "Xicheng");
        Intent start = new Intent().putExtra(LocationActivity.DATA, new LocationData());
        Activity activity = Robolectric.buildActivity(LocationActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_location_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocationData data = (LocationData) shadowOf(activity).getResultIntent().getSerializableExtra(LocationActivity.DATA);
        assertEquals("116.36:39.91", data.location);
        assertEquals("11" + "01" + "02", data.provinceId + data.cityId + data.districtId);
        assertEquals("Xicheng", data.district);
    }

    /** A point that the caller gives is kept: the screen does not replace it with the phone's. */
    @Test
    public void givenPointIsKept() {
        System.setProperty("elravo.location.latitude", "39.91");
        System.setProperty("elravo.location.longitude", "116.36");
        LocationData given = new LocationData();
        given.location = "121.47:31.23";
        Activity activity = Robolectric.buildActivity(LocationActivity.class,
                new Intent().putExtra(LocationActivity.DATA, given)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_location_confirm).performClick();

        LocationData data = (LocationData) shadowOf(activity).getResultIntent().getSerializableExtra(LocationActivity.DATA);
        assertEquals("121.47:31.23", data.location);
    }
}
