package com.elravo.phone.signalr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.data.store.DeviceDBManager;
import app.device.db.DatabaseManager;

import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceItemChangeEvent;
import com.elravo.stub.hub.HubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A device's new state pushed by the hub (its stand-in) reaches the app through the SignalR
 * client: SignalRManager links with the user's token and house, stores the pushed state and
 * tells the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalRManagerTest {
    private final BlockingQueue<DeviceItemChangeEvent> changes = new LinkedBlockingQueue<>();
    private HubServer hub;
    private SignalRManager manager;
    private AppApplication app;

    @Subscribe
    public void onDeviceChanged(DeviceItemChangeEvent event) {
        changes.add(event);
    }

    private static void forgetDatabase() throws Exception {
        for (Class<?> holder : new Class<?>[]{DatabaseManager.class, DeviceDBManager.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetDatabase();
        hub = HubServer.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        app.setLoginBean(new Gson().fromJson("{\"token\":\"token-7\"}", LoginBean.class));
        HouseBean house = new HouseBean();
        house.setHouseSerialNo("H1");
        app.setCurrentHouse(house);
        DeviceDBManager.getInstance(app).saveDevice(new Gson().fromJson("{\"deviceSerialNo\":\"D1\",\"name\":\"Lamp\","
                + "\"roomSerialNo\":\"R1\",\"stateData\":{\"status\":{\"online\":1,\"power\":0}}}", DeviceBean.class));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // the manager keeps a thread that re-links while it is not connected: end it with the test
        Field thread = SignalRManager.class.getDeclaredField("mConnectThread");
        thread.setAccessible(true);
        ((SignalRManager.ConnectThread) thread.get(manager)).isCancel = true;
        manager.stopConnect(false);
        hub.stop();
        forgetDatabase();
    }

    @Test
    public void aPushedStateReachesTheStoredDevice() throws Exception {
        manager = new SignalRManager();

        JsonObject link = hub.nextInvocation(10000);
        assertNotNull("the app never linked", link);
        assertEquals("link", link.get("target").getAsString());
        JsonObject linkData = link.getAsJsonArray("arguments").get(0).getAsJsonObject();
        assertEquals("token-7", linkData.get("AccessToken").getAsString());
        assertEquals("H1", linkData.get("HomeId").getAsString());

        hub.push("received", "{\"namespace\":\"LingluRTM.DeviceInfoPush\",\"body\":{\"homeId\":\"H1\",\"data\":"
                + "{\"deviceSerialNo\":\"D1\",\"deviceGroupSerialNo\":\"\",\"stateData\":{\"status\":{\"online\":1,\"power\":1}}}}}");

        DeviceItemChangeEvent change = changes.poll(10, TimeUnit.SECONDS);
        assertNotNull("no change reached the screens", change);
        assertEquals("D1", change.deviceSerialNo);
        assertEquals("R1", change.roomSerialNo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) DeviceDBManager.getInstance(app).getDeviceBySerial("D1").getStateData().getStatus().getPower());
    }
}
