package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elravo.phone.R;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The house management page: the current house, and its owner's way to the transfer. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void showsTheHouseAndOpensItsPages() throws Exception {
        SignedInHouse.withHouse(server, "13000000001", "湖边的家");
        HomeManagerActivity activity = Robolectric.buildActivity(HomeManagerActivity.class).setup().get();

        assertEquals("湖边的家", ((SettingBar) activity.findViewById(R.id.sb_house)).getRightText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_transfer).getVisibility());
        activity.findViewById(R.id.sb_house).performClick();
        assertEquals(HouseEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sb_member).performClick();
        assertEquals(MemberManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
