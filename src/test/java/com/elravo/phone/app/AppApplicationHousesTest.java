package com.elravo.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.ui.activity.StandInHouse;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;


/**
 * After sign-in the app loads the account's houses (AppApplication.reloadHousesWithDelete) and
 * opens the home page with the house current, or house creation when the account has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationHousesTest {

    private static final String PHONE = "13900000001";

    private StubServer server;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        StandInHouse.freshStore();
        server = StubServer.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        app.initHttp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandInHouse.freshStore();
    }

    private static <T> T await(java.util.function.Supplier<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        T value = result.get();
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            value = result.get();
        }
        assertNotNull("no answer", value);
        return value;
    }

    private String openedAfterReload(Activity activity) throws InterruptedException {
        app.reloadHousesWithDelete(activity, true, null);
        Intent opened = await(() -> shadowOf(activity).getNextStartedActivity());
        return opened.getComponent().getClassName();
    }

    @Test
    public void signedInAccountGoesToHouseCreationThenToItsHouse() throws Exception {
        Map<String, Object> sms = new HashMap<>();
        sms.put("mobile", PHONE);
        sms.put("smsType", "login");
        AtomicReference<SmsBean> sent = new AtomicReference<>();
        LLHttpManager.sendSms(new ApplicationLifecycle(), sms, new HttpCallback<HttpData<SmsBean>>(null) {
            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                sent.set(data.getData());
            }
        });
        String smsId = await(sent::get).getSmsID();
        AtomicReference<LoginBean> login = new AtomicReference<>();
        LLHttpManager.applogin(new ApplicationLifecycle(), PHONE, server.lastSmsCode(PHONE), smsId,
                "phone-1", null, new HttpCallback<HttpData<LoginBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> data) {
                        login.set(data.getData());
                    }
                });
        app.saveLogin(PHONE, await(login::get));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.elravo.phone.ui.activity.FamilyInfoActivity", openedAfterReload(activity));

        Map<String, Object> house = new HashMap<>();
        house.put("name", "Home");
        house.put("province", "北京市");
        house.put("district", "东城区");
        house.put("longitude", 116.41);
        AtomicReference<HouseBean> created = new AtomicReference<>();
        LLHttpManager.addHouse(new ApplicationLifecycle(), house, new HttpCallback<HttpData<HouseBean>>(null) {
            @Override
            public void onSucceed(HttpData<HouseBean> data) {
                created.set(data.getData());
            }
        });
        String houseSerialNo = await(created::get).getHouseSerialNo();

        assertEquals("com.elravo.phone.ui.activity.HomeActivity", openedAfterReload(activity));
        assertEquals(houseSerialNo, app.getHouseBean().getHouseSerialNo());
        assertEquals(houseSerialNo, app.getHouseSerialNo());
        // the loaded house (the database's copy) keeps where it is, for the weather and the conditions
        assertEquals("北京市", app.getHouseBean().getProvince());
        assertEquals("东城区", app.getHouseBean().getDistrict());
        assertEquals(116.41, app.getHouseBean().getLongitude(), 0);
    }
}
