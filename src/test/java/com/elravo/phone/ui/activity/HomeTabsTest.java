package com.elravo.phone.ui.activity;

import static com.elravo.phone.ui.activity.HomeCardsTest.lay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.store.RoomDBManager;

import com.elravo.api.entity.RoomBean;
import com.elravo.phone.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rooms and mine tabs of the home, on a house loaded from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private StandInHouse home;

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    private HomeActivity openTab(int tab) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        lay(activity.getWindow().getDecorView());
        RecyclerView bar = activity.findViewById(R.id.rv_home_navigation);
        bar.getChildAt(tab).performClick();
        lay(activity.getWindow().getDecorView());
        return activity;
    }

    private static String startedWith(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void theRoomsTabListsTheFloorsRoomsAndOpensARoom() throws Exception {
        home = new StandInHouse("13800000073", Arrays.asList("Hall", "Study"));
        List<RoomBean> rooms = RoomDBManager.getInstance(home.app).getAllRooms();
        HomeActivity activity = openTab(1);

        View roomsTab = activity.getSupportFragmentManager().findFragmentByTag("FloorListFragment").getView();
        // the house's one floor is its room floor: one page
        assertEquals(1, ((ViewPager) roomsTab.findViewById(R.id.view_pager)).getAdapter().getCount());
        RecyclerView list = roomsTab.findViewById(R.id.room_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder study = list.findViewHolderForAdapterPosition(1);
        study.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rooms.get(1).getRoomSerialNo(), next.getStringExtra("roomSerialNo"));
    }

    @Test
    public void theMineTabShowsTheUserAndOpensItsScreens() throws Exception {
        home = new StandInHouse("13800000074", Arrays.asList("Hall"));
        HomeActivity activity = openTab(4);

        TextView name = activity.findViewById(R.id.user_name);
        StandInHouse.waitFor(() -> "13800000074".equals(name.getText().toString()));
        assertEquals("13800000074", name.getText().toString());
        assertEquals(SettingActivity.class.getName(), startedWith(activity, R.id.settings));
        assertEquals(PersonalDataActivity.class.getName(), startedWith(activity, R.id.user_icon));
        assertEquals(HomeManagerActivity.class.getName(), startedWith(activity, R.id.home_manage));
        assertEquals(SmartControlActivity.class.getName(), startedWith(activity, R.id.controller_manage));
        assertEquals(MessageCenterActivity.class.getName(), startedWith(activity, R.id.message_center));
    }
}
