/*
 * Drives the house edit screen under Robolectric against the stub server from StubServerRule,
 * after SignedInHouse has signed a phone number in and given it a house. Each test builds
 * HomeActivity and HouseEditActivity fresh, acts on their views, and waits on isFinishing after a
 * save. The save reaches the server asynchronously, so the assertions that follow depend on it
 * having finished by the time the activity finishes. The rename test checks four places that hold
 * the name: the application's current house, the home header TextView captured before the edit,
 * the HouseDBManager row and the server's list. The move test runs the LocationActivity round trip
 * by hand and then asks the weather endpoint about the moved house.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.WeatherInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.data.store.HouseDBManager;

/** The current house's edit page: renamed, the server, the database and the app keep the new name; moved to another area, it has that area's weather. */
@RunWith(RobolectricTestRunner.class)
public class HouseEditActivityTest {

    /**
     * JUnit makes a new instance of the test class for each test method, so each test gets its own
     * rule object; the tests also use different phone numbers, so each one signs into a separate
     * account.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void renamesTheHouse() throws Exception {
        // The house becomes the application's current house, and both activities read that.
        HouseBean house = SignedInHouse.withHouse(server, "13900000001", "老家");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The header is captured before the edit, so the later check proves that HomeActivity
        // updates a view already on screen rather than one built again.
        android.widget.TextView header = home.findViewById(R.id.tv_house_name);
        assertEquals("老家", header.getText().toString());
        HouseEditActivity activity = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        SettingBar nameBar = activity.findViewById(R.id.name);
        assertEquals("老家", nameBar.getRightText().toString());

        // what the name dialog's confirm does
        nameBar.setRightText("新家");
        // The save reads the name from the bar, so setting the bar's text first has the same
        // effect as confirming the dialog; null is passed as the clicked view.
        activity.onRightClick(null);
        // Waiting until the activity is finishing gives the asynchronous update time to reach the
        // app, the database and the header before they are read.
        SignedInHouse.waitFor(activity::isFinishing);

        assertEquals("新家", AppApplication.getInstance().getHouseBean().getName());
        assertEquals("新家", header.getText().toString());
        assertEquals("新家", HouseDBManager.getInstance(activity).findHouseBySerialNo(house.getHouseSerialNo()).getName());
        // The server's list is searched by serial number rather than by index, and the flag is
        // or-ed so that one matching house is enough.
        boolean found = false;
        for (HouseBean h : SignedInHouse.houses()) {
            found |= h.getHouseSerialNo().equals(house.getHouseSerialNo()) && "新家".equals(h.getName());
        }
        assertTrue(found);
    }

    @Test
    public void aPickedLocationLeftUnsavedIsNotKept() throws Exception {
        SignedInHouse.withHouse(server, "13900000003", "老家");
        // The address is read before the edit screen opens and serves as the baseline the reopened
        // screen must show.
        String address = AppApplication.getInstance().getHouseBean().getAddress();
        HouseEditActivity activity = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        activity.findViewById(R.id.location).performClick();
        LocationData picked = new LocationData();
        picked.locationCN = "越秀区";
        // LocationActivity never runs here: the pick is delivered directly as the result for the
        // intent the click started, carrying a LocationData whose only field set is locationCN.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new android.content.Intent().putExtra(LocationActivity.DATA, picked));
        assertEquals("越秀区", ((SettingBar) activity.findViewById(R.id.location)).getRightText().toString());
        // Finishing without onRightClick drops the change, so a second screen built afterwards has
        // to show the stored address again.
        activity.finish(); // back, not saved

        HouseEditActivity again = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        assertEquals(address, ((SettingBar) again.findViewById(R.id.location)).getRightText().toString());
    }

    @Test
    public void movesTheHouseToAnotherAreaWhoseWeatherItShows() throws Exception {
        SignedInHouse.withHouse(server, "13900000002", "老家"); // in 东城区, at 116.41, 39.92
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.widget.TextView district = home.findViewById(R.id.tv_district);
        // Waiting for the district to load first means the later wait for 越秀区 detects a change
        // rather than a first load.
        SignedInHouse.waitFor(() -> "东城区".contentEquals(district.getText()));
        HouseEditActivity activity = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        activity.findViewById(R.id.location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // LocationActivity is built from the exact intent HouseEditActivity started, so it opens
        // with the house's data.
        LocationActivity place = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        // the form opens at the house's point, in the area nearest it
        assertEquals("北京市 北京市 东城区", ((SettingBar) place.findViewById(R.id.sb_area)).getRightText().toString());

        // the province wheel turned up to its last, 广东省 (广州市 越秀区), and saved
        place.findViewById(R.id.sb_area).performClick();
        // Idling the main looper lets the area picker dialog show before it is looked up by its
        // save button.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog areas = SignedInHouse.dialogHolding(R.id.btn_save);
        android.view.View wheel = areas.findViewById(R.id.options1);
        long now = android.os.SystemClock.uptimeMillis();
        // All three touches go to x 10 with the same event time; the down at y 500, followed by a
        // move and an up at y 0, drags the first wheel 500 pixels upward.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 10, touch[1], 0));
        }
        // 300 ms of looper time lets the wheel settle on an item before the save reads it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        areas.findViewById(R.id.btn_save).performClick();
        place.onRightClick(null);
        // The location screen's result code and intent are passed back to the edit screen through
        // the shadow, because the two activities were built separately.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        activity.onRightClick(null);
        SignedInHouse.waitFor(activity::isFinishing);

        // Taking get(0) assumes that this account's house is first in the server's list.
        HouseBean moved = SignedInHouse.houses().get(0);
        assertEquals("越秀区", moved.getDistrict());
        SignedInHouse.Reply<HttpData<WeatherInfoBean>> weather = new SignedInHouse.Reply<HttpData<WeatherInfoBean>>() {};
        // The weather is requested at the coordinates the server stored, so this checks that the
        // move carried new coordinates and not only a district name.
        LLHttpManager.getWeather(new ApplicationLifecycle(), moved.getLongitude(), moved.getLatitude(), weather);
        assertEquals("24.5", weather.await().getData().getTemperatureC()); // the 广州 station's (weather.tsv)
        // the home's header shows the new area's weather at once
        SignedInHouse.waitFor(() -> "越秀区".contentEquals(district.getText()));
        // The header shows the same temperature as the server's reply, with °c appended.
        assertEquals("24.5°c", ((android.widget.TextView) home.findViewById(R.id.tv_temperature)).getText().toString());
    }
}
