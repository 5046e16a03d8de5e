package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elravo.api.entity.HouseBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.store.HouseDBManager;

/** Renaming the current house on its edit page: the server, the database and the app keep the new name. */
@RunWith(RobolectricTestRunner.class)
public class HouseEditActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void renamesTheHouse() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "13900000001", "老家");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.widget.TextView header = home.findViewById(R.id.tv_house_name);
        assertEquals("老家", header.getText().toString());
        HouseEditActivity activity = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        SettingBar nameBar = activity.findViewById(R.id.name);
        assertEquals("老家", nameBar.getRightText().toString());

        // what the name dialog's confirm does
        nameBar.setRightText("新家");
        activity.onRightClick(null);
        SignedInHouse.waitFor(activity::isFinishing);

        assertEquals("新家", AppApplication.getInstance().getHouseBean().getName());
        assertEquals("新家", header.getText().toString());
        assertEquals("新家", HouseDBManager.getInstance(activity).findHouseBySerialNo(house.getHouseSerialNo()).getName());
        boolean found = false;
        for (HouseBean h : SignedInHouse.houses()) {
            found |= h.getHouseSerialNo().equals(house.getHouseSerialNo()) && "新家".equals(h.getName());
        }
        assertTrue(found);
    }
}
