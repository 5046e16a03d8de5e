/*
 * Opens the noise condition page with intent extras for an indoor sensor in a given room and
 * checks that the page shows the device and area names from those extras. It then picks
 * greater-than and saves through the title bar's right button. The saved condition is read from
 * the shared EditLinkageCache, which is cleared before and after the test so no other test's
 * linkage leaks in or out.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elravo.api.entity.LinkageBean;
import com.elravo.phone.R;
import com.hjq.widget.layout.SettingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.utils.EditLinkageCache;

/** An indoor noise condition: the room's sensor and "greater than" the level, saved into the linkage. */
@RunWith(RobolectricTestRunner.class)
public class NoiseActivityTest {

    @After
    public void clear() {
        EditLinkageCache.clear();
    }

    @Test
    public void savesTheRoomSensorAndComparison() {
        EditLinkageCache.clear();
        // The extras mark the condition as indoor with environmental type 12. The test expects 12
        // back unchanged as the condition type, together with area type 1, the device serial, and
        // the room serial as the area coding.
        Intent intent = new Intent()
                .putExtra("is_indoor", true)
                .putExtra("environmentalType", 12)
                .putExtra("room_serial_no", "room-1")
                .putExtra("floor_room_name", "1F 客厅")
                .putExtra("device_serial_no", "dev-1")
                .putExtra("device_name", "噪音传感器");
        NoiseActivity activity = Robolectric.buildActivity(NoiseActivity.class, intent).setup().get();
        assertEquals("噪音传感器", ((SettingBar) activity.findViewById(R.id.setting_data_source_device)).getRightText().toString());
        assertEquals("1F 客厅", ((SettingBar) activity.findViewById(R.id.setting_reference_area)).getRightText().toString());
        activity.findViewById(R.id.type_greater_than).performClick();

        activity.getTitleBar().getRightView().performClick();
        // Saving adds the condition to the cached linkage; it is the first and only condition
        // because the cache was cleared at the start.
        LinkageBean.LinkageCondition condition = EditLinkageCache.get().getLinkageConditions().get(0);
        assertEquals(12, condition.getConditionType());
        // Logic type 3 is the value the greater-than choice is expected to store.
        assertEquals(3, condition.getLogicType());
        assertEquals(1, condition.getAreaType());
        assertEquals("dev-1", condition.getDeviceSerialNo());
        assertEquals("room-1", condition.getAreaCoding());
    }
}
