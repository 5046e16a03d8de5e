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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a signed-in user with one house on the stand-in server, loaded into a fresh local
 * store as the app loads it after sign-in.
 */
public final class StandInHouse {
    public final StubServer server;
    public final AppApplication app;
    public final HouseBean house;

    public StandInHouse(String phone, List<String> rooms) throws Exception {
        freshStore();
        server = StubServer.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        app.initHttp();
        house = SignedInHouse.withHouse(server, phone, "Home", rooms.toArray(new String[0]));
        load();
    }

    /** Loads the house from the server into the local store, as after sign-in. */
    public void load() throws InterruptedException {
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

    public void stop() throws Exception {
        server.stop();
        freshStore();
    }

    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** SignedInHouse's wait, for the tests that take it from here. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        SignedInHouse.waitFor(condition);
    }

    /** What a new process starts with: no database open, no store manager made. */
    public static void freshStore() throws Exception {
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
}
