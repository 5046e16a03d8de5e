/*
 * Checks how a new house is created on the family info page. Saving with no name shows a hint
 * toast. After a name is given, the location picker is opened for a result, and it reads the
 * phone's place from the elravo.location system properties. The house is saved with the ticked
 * room types, and the test waits until it is current and stored locally. The stored coordinates
 * are compared with those properties, and the rooms are fetched from the server to check their
 * type ids. An @After step clears the properties so the next test does not inherit this place.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.map.LocationActivity;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Creating a house: its name, its place (at the phone's coordinates), the rooms it starts with; a house with no name is refused. */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The properties are JVM-wide, so leaving them set would give later tests this location.
     */
    @After
    public void forgetWhereThePhoneIs() {
        System.clearProperty("elravo.location.latitude");
        System.clearProperty("elravo.location.longitude");
        for (String part : new String[]{"adcode", "province", "city", "district"}) {
            System.clearProperty("elravo.location." + part);
        }
    }

    @Test
    public void createsAHouseWithTheChosenRooms() throws Exception {
        SignedInHouse.signIn(server, "13900000041");
        FamilyInfoActivity page = Robolectric.buildActivity(FamilyInfoActivity.class).setup().get();
        page.findViewById(R.id.btn_start).performClick();
        assertEquals(page.getString(R.string.please_enter_house_name), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btn_family_name).performClick();
        RoomManagementActivityTest.confirmEdit("湖畔小屋");
        // These coordinates come back in the stored house, compared to within 1e-9.
        System.setProperty("elravo.location.latitude", "39.92"); // where the phone is
        System.setProperty("elravo.location.longitude", "116.41");
        System.setProperty("elravo.location.adcode", "110101"); // in its district, which the list keeps
        System.setProperty("elravo.location.province", "北京市");
        System.setProperty("elravo.location.city", "北京市");
        System.setProperty("elravo.location.district", "东城区");
        // The picker is started for a result and built from that very intent, so the page can
        // receive its answer later.
        page.findViewById(R.id.btn_family_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        location.findViewById(R.id.sb_area).performClick();
        // Runs the main looper's pending work so the area dialog is showing before its save button
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SignedInHouse.dialogHolding(R.id.btn_save).findViewById(R.id.btn_save).performClick();
        location.onRightClick(null);
        // Hands the picker's result code and intent back to the page by hand, as Android would
        // when the picker closes.
        shadowOf(page).receiveResult(pick.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        // two room types ticked, a third ticked and unticked
        for (String type : new String[]{"客厅", "书房", "主卧", "书房"}) {
            RoomManagementActivityTest.tapType(page, type);
        }
        page.findViewById(R.id.btn_start).performClick();
        // The house is created asynchronously, so the test waits until the app's current house has
        // the new name.
        SignedInHouse.waitFor(() -> "湖畔小屋".equals(AppApplication.getInstance().getHouseBean() == null
                ? null : AppApplication.getInstance().getHouseBean().getName()));

        HouseBean house = AppApplication.getInstance().getHouseBean();
        assertTrue(house.getCity(), house.getCity() != null && !house.getCity().isEmpty());
        // kept with the house as the app stores it
        SignedInHouse.waitFor(() -> app.data.store.HouseDBManager.getInstance(page).getHouseBySerialNo(house.getHouseSerialNo()) != null);
        HouseBean stored = app.data.store.HouseDBManager.getInstance(page).getHouseBySerialNo(house.getHouseSerialNo());
        assertEquals(116.41, stored.getLongitude(), 1e-9);
        assertEquals(39.92, stored.getLatitude(), 1e-9);
        assertEquals(house.getDistrict(), stored.getDistrict());
        // The empty body makes an anonymous subclass, which records the full reply type in its
        // superclass.
        SignedInHouse.Reply<HttpData<List<RoomBean>>> rooms = new SignedInHouse.Reply<HttpData<List<RoomBean>>>() {};
        LLHttpManager.house_getrooms(new ApplicationLifecycle(), house.getHouseSerialNo(), rooms);
        List<String> types = new ArrayList<>();
        for (RoomBean room : rooms.await().getData()) {
            types.add(room.getRoomTypeId());
        }
        // The two kept types come back from the server as type ids 1 and 2, in that order.
        assertEquals(Arrays.asList("1", "2"), types);
    }
}
