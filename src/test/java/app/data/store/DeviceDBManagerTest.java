package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.device.db.DatabaseManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppApplication;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The house's devices as the app loads them (HouseDataManager over LLHttpManager, from the
 * server's stand-in) are stored by DeviceDBManager, and read back by a new process: new
 * managers and a new DaoSession over the same database file.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDBManagerTest {
    private static final String PHONE = "13800000001";

    private StubServer server;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        restartProcess();
        server = StubServer.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        app.initHttp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        restartProcess();
    }

    /** What a new process starts with: no database open, no manager made. */
    private static void restartProcess() throws Exception {
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        DatabaseManager open = (DatabaseManager) db.get(null);
        if (open != null) {
            Field session = DatabaseManager.class.getDeclaredField("daoSession");
            session.setAccessible(true);
            app.data.store.dao.DaoSession daoSession = (app.data.store.dao.DaoSession) session.get(open);
            if (daoSession != null) {
                daoSession.getDatabase().close();
            }
            db.set(null, null);
        }
        for (Class<?> manager : new Class<?>[]{DeviceDBManager.class, HouseDBManager.class, FloorDBManager.class,
                RoomDBManager.class, SceneDBManager.class, ControllerDBManager.class, DeviceGroupDBManager.class,
                SourceHomepageDBManager.class, DeviceCustomDBManager.class, MusicDBManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private HouseBean signInWithAHouse() throws InterruptedException {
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
        String smsId = await(sent).getSmsID();
        AtomicReference<LoginBean> login = new AtomicReference<>();
        LLHttpManager.applogin(new ApplicationLifecycle(), PHONE, server.lastSmsCode(PHONE), smsId,
                "phone-1", null, new HttpCallback<HttpData<LoginBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> data) {
                        login.set(data.getData());
                    }
                });
        app.setLoginBean(await(login));

        Map<String, Object> house = new HashMap<>();
        house.put("name", "Home");
        house.put("roomTypeList", Collections.singletonList("Living room"));
        AtomicReference<HouseBean> created = new AtomicReference<>();
        LLHttpManager.addHouse(new ApplicationLifecycle(), house, new HttpCallback<HttpData<HouseBean>>(null) {
            @Override
            public void onSucceed(HttpData<HouseBean> data) {
                created.set(data.getData());
            }
        });
        return await(created);
    }

    private void load(HouseBean house) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        new HouseDataManager(app).loadHouseData(house.getHouseSerialNo(), false, new HouseDataManager.Listener() {
            @Override
            public void onSuccess(HouseBean houseBean) {
                outcome.set("loaded");
            }

            @Override
            public void onFailure(List<String> errorMessages) {
                outcome.set("failed " + errorMessages);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        assertEquals("loaded", await(outcome));
    }

    private static List<String> names(List<DeviceBean> devices) {
        List<String> names = new ArrayList<>();
        for (DeviceBean device : devices) {
            names.add(device.getName() + "/" + device.getDeviceSerialNo() + "/" + device.getRoomSerialNo());
        }
        return names;
    }

    @Test
    public void theHouseDevicesAreStoredAndReadBackAfterARestart() throws Exception {
        HouseBean house = signInWithAHouse();
        String lamp = server.addDevice(house.getHouseSerialNo(), null, "Lamp", "light");
        String curtain = server.addDevice(house.getHouseSerialNo(), null, "Curtain", "curtain");

        load(house);

        // devices without a room are kept in the common room
        String common = "00000000-0000-0000-0000-000000000000";
        List<String> expected = List.of("Lamp/" + lamp + "/" + common, "Curtain/" + curtain + "/" + common);
        assertEquals(expected, names(DeviceDBManager.getInstance(app).getAllDevicesSorted()));

        restartProcess();
        List<DeviceBean> reread = DeviceDBManager.getInstance(app).getAllDevicesSorted();
        assertEquals(expected, names(reread));
        assertEquals(1, (int) reread.get(0).getStateData().getStatus().getOnline());
        assertEquals(house.getHouseSerialNo(), HouseDBManager.getInstance(app).getAllHouses().get(0).getHouseSerialNo());

        // loading the house again rewrites the same rows, one a device
        load(house);
        assertEquals(expected, names(DeviceDBManager.getInstance(app).getAllDevicesSorted()));
    }
}
