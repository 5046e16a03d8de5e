package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.SignedInHouse;
import com.elravo.phone.ui.activity.StandInHouse;
import com.elravo.phone.ui.activity.StubServerRule;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The house's devices as the app loads them (HouseDataManager over LLHttpManager, from the
 * server's stand-in) are stored by DeviceDBManager, and read back by a new process: new
 * managers and a new DaoSession over the same database file. A load without a listener leaves its
 * HouseDataManager free for the next load on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDBManagerTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private static final String PHONE = "13800000001";

    private StandInHouse home;

    private static List<String> names(List<DeviceBean> devices) {
        List<String> names = new ArrayList<>();
        for (DeviceBean device : devices) {
            names.add(device.getName() + "/" + device.getDeviceSerialNo() + "/" + device.getRoomSerialNo());
        }
        return names;
    }

    /**
     * Loads the house on the manager with a listener once the manager takes a load (it refuses one
     * while another runs), and gives how that load ended.
     */
    private static String loadOn(HouseDataManager manager, String houseSerialNo) throws InterruptedException {
        AtomicBoolean started = new AtomicBoolean();
        AtomicReference<String> outcome = new AtomicReference<>();
        HouseDataManager.Listener listener = new HouseDataManager.Listener() {
            @Override
            public void onSuccess(HouseBean houseBean) {
                outcome.set(houseBean == null ? "no house" : "loaded " + houseBean.getHouseSerialNo());
            }

            @Override
            public void onFailure(List<String> errorMessages) {
                outcome.set("failed " + errorMessages);
            }

            @Override
            public void onStart() {
                started.set(true);
            }

            @Override
            public void onFinish() {
            }
        };
        SignedInHouse.waitFor(() -> {
            if (!started.get()) {
                manager.loadHouseData(houseSerialNo, false, listener);
            }
            return outcome.get() != null;
        });
        return outcome.get();
    }

    /** Waits, without handling them on the main thread, until the replies of the requests out have come in. */
    private static void repliesIn() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !SignedInHouse.repliesTaken()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue("timed out", SignedInHouse.repliesTaken());
    }

    @Test
    public void theHouseDevicesAreStoredAndReadBackAfterARestart() throws Exception {
        home = new StandInHouse(server, PHONE, Collections.singletonList("Living room"));
        AppApplication app = home.app;
        HouseBean house = home.house;
        StubServer server = home.server;
        String lamp = server.addDevice(house.getHouseSerialNo(), null, "Lamp", "light");
        String curtain = server.addDevice(house.getHouseSerialNo(), null, "Curtain", "curtain");

        home.load();

        // devices without a room are kept in the common room
        String common = "00000000-0000-0000-0000-000000000000";
        List<String> expected = List.of("Lamp/" + lamp + "/" + common, "Curtain/" + curtain + "/" + common);
        assertEquals(expected, names(DeviceDBManager.getInstance(app).getAllDevicesSorted()));

        StandInHouse.freshStore();
        List<DeviceBean> reread = DeviceDBManager.getInstance(app).getAllDevicesSorted();
        assertEquals(expected, names(reread));
        assertEquals(1, (int) reread.get(0).getStateData().getStatus().getOnline());
        assertEquals(house.getHouseSerialNo(), HouseDBManager.getInstance(app).getAllHouses().get(0).getHouseSerialNo());

        // loading the house again rewrites the same rows, one a device
        home.load();
        assertEquals(expected, names(DeviceDBManager.getInstance(app).getAllDevicesSorted()));
    }

    @Test
    public void aReloadKeepsOnlyTheDevicesOfTheHouseStillThere() throws Exception {
        home = new StandInHouse(server, PHONE, Collections.singletonList("Living room"));
        String lamp = home.server.addDevice(home.house.getHouseSerialNo(), null, "Lamp", "light");
        home.server.addDevice(home.house.getHouseSerialNo(), null, "Curtain", "curtain");
        home.load();
        assertEquals(2, DeviceDBManager.getInstance(home.app).countActiveDevices());

        // one device deleted, then the whole house: the Me header's count follows each reload
        SignedInHouse.Reply<HttpData<Void>> deleted = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deviceDelete(new ApplicationLifecycle(), List.of(lamp), deleted);
        deleted.await();
        home.load();
        assertEquals(1, DeviceDBManager.getInstance(home.app).countActiveDevices());
        deleted = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deleteHouse(new ApplicationLifecycle(), home.house.getHouseSerialNo(), deleted);
        deleted.await();
        home.load();
        assertEquals(0, DeviceDBManager.getInstance(home.app).countActiveDevices());
    }

    @Test
    public void aLoadWithoutAListenerLeavesTheManagerFreeForTheNext() throws Exception {
        home = new StandInHouse(server, PHONE, Collections.singletonList("Living room"));
        HouseDataManager manager = new HouseDataManager(home.app);
        manager.loadHouseData(home.house.getHouseSerialNo(), false, null);

        assertEquals("loaded " + home.house.getHouseSerialNo(), loadOn(manager, home.house.getHouseSerialNo()));
    }

    @Test
    public void aLoadWithoutAListenerOfAnAccountWithNoHouseEmptiesTheStoreAndLeavesTheManagerFree() throws Exception {
        home = new StandInHouse(server, PHONE, Collections.singletonList("Living room"));
        home.server.addDevice(home.house.getHouseSerialNo(), null, "Lamp", "light");
        home.load();
        SignedInHouse.Reply<HttpData<Void>> deleted = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.deleteHouse(new ApplicationLifecycle(), home.house.getHouseSerialNo(), deleted);
        deleted.await();

        HouseDataManager manager = new HouseDataManager(home.app);
        manager.loadHouseData(home.house.getHouseSerialNo(), false, null);
        SignedInHouse.waitFor(() -> HouseDBManager.getInstance(home.app).getAllHouses().isEmpty());
        assertEquals(0, DeviceDBManager.getInstance(home.app).countActiveDevices());
        assertEquals("no house", loadOn(manager, home.house.getHouseSerialNo()));
    }

    @Test
    public void aFailedAccountSwitchWithoutAListenerLeavesTheManagerFreeForTheNext() throws Exception {
        home = new StandInHouse(server, PHONE, Collections.singletonList("Living room"));
        LoginBean login = home.app.getLoginBeanValue();
        HouseDataManager manager = new HouseDataManager(home.app);
        manager.initRequestParams("phone-1", login.getToken());
        manager.loadHouseData(home.house.getHouseSerialNo(), false, null);
        // the house list's reply sends the house's eight requests; the sign-in lapses before their
        // replies are handled, so the account switch they lead to is refused
        repliesIn();
        shadowOf(Looper.getMainLooper()).idle();
        repliesIn();
        home.app.setLoginBean(null);
        shadowOf(Looper.getMainLooper()).idle();
        SignedInHouse.waitFor(SignedInHouse::repliesTaken);
        home.app.setLoginBean(login);

        assertEquals("loaded " + home.house.getHouseSerialNo(), loadOn(manager, home.house.getHouseSerialNo()));
    }
}
