/*
 * Builds a signed-in house for screen tests. The constructor signs in and creates the house
 * through SignedInHouse, then load() runs the app's HouseDataManager to copy the server's house
 * into the local store, as after sign-in. Rooms or devices a test adds on the server need another
 * load() before screens read them. freshStore() resets process-wide singletons by reflection: the
 * open database, the per-table store managers and the SpUtils preferences.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import app.data.store.ControllerDBManager;
import app.data.store.DeviceCustomDBManager;
import app.data.store.DeviceDBManager;
import app.data.store.DeviceGroupDBManager;
import app.data.store.FloorDBManager;
import app.data.store.HouseDBManager;
import app.data.store.HouseDataManager;
import app.data.store.MusicDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;
import app.data.store.SourceHomepageDBManager;
import app.device.db.DatabaseManager;

import com.elravo.api.entity.HouseBean;
import com.elravo.phone.app.AppApplication;
import com.elravo.stub.server.StubServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a signed-in user with one house on the test's server stand-in (its {@link StubServerRule},
 * which also gives each test a fresh local store), loaded into the local store as the app loads it after sign-in.
 */
public final class StandInHouse {
    public final StubServer server;
    public final AppApplication app;
    public final HouseBean house;
    /** The lamp of {@link #withLamp}; null in other houses. */
    public String lamp;

    public StandInHouse(StubServer server, String phone, List<String> rooms) throws Exception {
        this.server = server;
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // The house is always named "Home"; the room names are passed as its room types.
        house = SignedInHouse.withHouse(server, phone, "Home", rooms.toArray(new String[0]));
        load();
    }

    /** A house with one room (type "1") and a lamp "Lamp" outside the rooms, so on the home page; the lamp is {@link #lamp}. */
    public static StandInHouse withLamp(StubServer server, String phone) throws Exception {
        StandInHouse home = new StandInHouse(server, phone, java.util.Collections.singletonList("1"));
        // An empty room serial places the lamp outside every room; the load after it copies the
        // lamp into the store.
        home.lamp = server.addDevice(home.house.getHouseSerialNo(), "", "Lamp", "breaker_light");
        home.load();
        return home;
    }

    /** Loads the house from the server into the local store, as after sign-in. */
    public void load() throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        // The listener records either outcome, so the wait below also ends on failure and the
        // assertion shows the messages.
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
        SignedInHouse.waitFor(() -> outcome.get() != null);
        assertEquals("loaded", outcome.get());
    }

    /** What a new process starts with: no database open, no store manager or preferences made (a page picked in one test opens no other's home). */
    public static void freshStore() throws Exception {
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        // A static field, read with a null target; null means no database has been opened.
        DatabaseManager open = (DatabaseManager) db.get(null);
        if (open != null) {
            Field session = DatabaseManager.class.getDeclaredField("daoSession");
            session.setAccessible(true);
            app.data.store.dao.DaoSession daoSession = (app.data.store.dao.DaoSession) session.get(open);
            if (daoSession != null) {
                // The database is closed before the reference is dropped, so no connection from
                // the old instance stays open.
                daoSession.getDatabase().close();
            }
            db.set(null, null);
        }
        for (Class<?> manager : new Class<?>[]{DeviceDBManager.class, HouseDBManager.class, FloorDBManager.class,
                RoomDBManager.class, SceneDBManager.class, ControllerDBManager.class, DeviceGroupDBManager.class,
                SourceHomepageDBManager.class, DeviceCustomDBManager.class, MusicDBManager.class}) {
            // Each manager keeps itself in a static instance field, which is cleared so none keeps
            // a reference from before.
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field preferences = app.utils.SpUtils.class.getDeclaredField("instances");
        // The SpUtils map of preferences objects is emptied, so none made earlier is reused.
        preferences.setAccessible(true);
        ((Map<?, ?>) preferences.get(null)).clear();
    }
}
