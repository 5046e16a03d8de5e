/*
 * Signs an account in and calls AppApplication.reloadHousesWithDelete twice. The first call, with
 * no houses, must lead to FamilyInfoActivity. The second comes after LLHttpManager.addHouse has
 * created a house, and must lead to HomeActivity. The last checks tie the application's current
 * house and serial number to the serial number the server returned, and check that the location
 * fields sent in the add request come back after the reload.
 */
package com.elravo.phone.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.ui.activity.FamilyInfoActivity;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.SignedInHouse;
import com.elravo.phone.ui.activity.StubServerRule;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * After sign-in the app loads the account's houses (AppApplication.reloadHousesWithDelete) and
 * opens the home page with the house current, or house creation when the account has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationHousesTest {

    private static final String PHONE = "13900000001";

    /**
     * JUnit builds a new rule for every test, so each test starts against its own server and the
     * signed-in account has no houses yet.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void signedInAccountGoesToHouseCreationThenToItsHouse() throws Exception {
        SignedInHouse.signIn(server, PHONE);

        // A plain Activity is enough to launch from, since the checks only look at what it starts
        // next.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppApplication app = AppApplication.getInstance();
        app.reloadHousesWithDelete(activity, true, null);
        SignedInHouse.next(activity, FamilyInfoActivity.class);

        Map<String, Object> house = new HashMap<>();
        house.put("name", "Home");
        house.put("province", "北京市");
        house.put("district", "东城区");
        house.put("longitude", 116.41);
        // Written as an anonymous subclass so its generic argument is kept at run time. await on
        // it gives the created house, whose serial number the rest of the test follows.
        SignedInHouse.Reply<HttpData<HouseBean>> created = new SignedInHouse.Reply<HttpData<HouseBean>>() {};
        LLHttpManager.addHouse(new ApplicationLifecycle(), house, created);
        String houseSerialNo = created.await().getData().getHouseSerialNo();

        // The same call is made again, now that the server holds one house, so the only difference
        // from the first call is that house.
        app.reloadHousesWithDelete(activity, true, null);
        SignedInHouse.next(activity, HomeActivity.class);
        assertEquals(houseSerialNo, app.getHouseBean().getHouseSerialNo());
        assertEquals(houseSerialNo, app.getHouseSerialNo());
        // the loaded house (the database's copy) keeps where it is, for the weather and the conditions
        assertEquals("北京市", app.getHouseBean().getProvince());
        assertEquals("东城区", app.getHouseBean().getDistrict());
        assertEquals(116.41, app.getHouseBean().getLongitude(), 0);
    }
}
