/*
 * Drives the access-point add-device flow under Robolectric against the StubServerRule and an
 * ApDevice listening on a UDP port. The linking tests build a StandInHouse and shape the Wi-Fi
 * shadows with wifi(). They then start the device and point ApLinker.devicePort at it, and walk
 * SetNetWorkWifiActivity into AddDevice3Activity. tearDown stops whatever device a test left in
 * the field. One test skips the screens and drives UdpDeviceClient against a loopback socket
 * thread, to check how answers are matched to a resent command. Others start AddDevice3Activity
 * from hand-built extras, covering a serial-number add and a device the house already has.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ap.config.StringCipher;
import ap.config.link.AesStringCipher;
import ap.config.link.ApLinkConfigCommand;
import ap.config.link.ApLinkConfigPayload;
import ap.config.link.ApLinkDeviceCommand;
import ap.config.link.UdpDeviceClient;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;

import com.alibaba.fastjson.JSONObject;
import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.confignetwork.hiflying.aplink.v1.ApLinker;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;
import com.elravo.stub.device.ApDevice;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a Wi-Fi device by the access-point setup, from the network page: the home network's
 * settings reach the (stand-in) device, the MAC it reports adds it to the house on
 * the server, and the success page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class AddDevice3ActivityTest {
    /**
     * Handed to every StandInHouse built in this class; as a JUnit rule it wraps each test method.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Set by link() or directly by a test; later steps read home.app for the context and
     * home.house for the house serial number.
     */
    private StandInHouse home;
    /**
     * Kept in a field rather than a local so tearDown can stop it even when an assertion has
     * already failed.
     */
    private ApDevice device;

    @After
    public void tearDown() throws Exception {
        // Only the tests that start an ApDevice set this; the direct UDP test and the
        // serial-number test leave it null.
        if (device != null) {
            device.stop();
        }
    }

    /** The phone is on the given network and sees a device's own access point, whose gateway is this machine. */
    private static void wifi(Context context, String connectedSsid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(connectedSsid);
        shadowOf(connected).setNetworkId(4);
        shadowOf(wifi).setConnectionInfo(connected);
        ScanResult ap = new ScanResult();
        // The one scanned network carries ApLinker.apSsidPrefix, so anything that looks for the
        // device's access point by that prefix finds exactly one.
        ap.SSID = ApLinker.apSsidPrefix + "3F2A";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        byte[] loopback = InetAddress.getLoopbackAddress().getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (loopback[0] & 0xff) | (loopback[1] & 0xff) << 8 | (loopback[2] & 0xff) << 16 | (loopback[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** A device waits on "home-net" (password s3cret-pass); the phone's network page sends it the typed password. */
    private AddDevice3Activity link(String phone, String typedPassword) throws Exception {
        // A fresh house with one room, "Hall", per call; each test passes its own phone number.
        home = new StandInHouse(server, phone, Collections.singletonList("Hall"));
        // Done before the network page is built, so the SSID it reads, checked at the assertion
        // below, is "home-net".
        wifi(home.app, "home-net");
        // The device takes its key from the same aplink_key resource the app's side uses. It
        // reports this MAC and accepts only this SSID and password, so a different typed password
        // is what makes the wrong-password test fail.
        device = ApDevice.start(home.app.getString(R.string.aplink_key), "AC:CF:23:00:11:22", "home-net", "s3cret-pass");
        // devicePort is static state on ApLinker, so it has to be reassigned after every device
        // start and before AddDevice3Activity begins linking.
        ApLinker.devicePort = device.getPort();

        // the network page: the phone's network is shown, the password typed, next pressed
        shadowOf(home.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(home.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        SetNetWorkWifiActivity network = Robolectric.buildActivity(SetNetWorkWifiActivity.class).setup().get();
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The CONNECTED broadcast lets the page refresh its network name; idling the main looper
        // runs the receiver before the text is checked.
        home.app.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("home-net", ((TextView) network.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((EditTextLayout) network.findViewById(R.id.edit_wifi_password)).getEditText().setText(typedPassword);
        network.findViewById(R.id.btn_next).performClick();
        // The intent the network page started is reused as is, so whatever SSID and password
        // extras the page put on it reach AddDevice3Activity unchanged.
        Intent intent = SignedInHouse.next(network, AddDevice3Activity.class);
        return Robolectric.buildActivity(AddDevice3Activity.class, intent).setup().get();
    }

    @Test
    public void theLinkedDeviceJoinsTheHouse() throws Exception {
        AddDevice3Activity activity = link("13800000061", "s3cret-pass");
        // Waits up to 15000 ms for the device to receive a setup command; null means nothing
        // arrived in that time.
        JSONObject command = device.nextCommand(15000);
        assertNotNull("the device got no settings", command);
        // The settings travel in the command's "PL" object, so this checks the SSID got through
        // from the network page.
        assertEquals("home-net", command.getJSONObject("PL").getString("SSID"));
        Intent success = SignedInHouse.next(activity, AddDeviceSuccessActivity.class);
        String controller = success.getStringExtra("controllerSerialNo");
        // The success page names the new controller only by serial number; looking it up in the
        // local store ties it back to the MAC the device reported.
        assertEquals("AC:CF:23:00:11:22", ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller).getDeviceMac());
    }

    /** A device sent the wrong password does not come onto the network: the step fails, nothing is added. */
    @Test
    public void aWrongWifiPasswordIsRefused() throws Exception {
        AddDevice3Activity activity = link("13800000063", "wrong-pass");
        // the failed step's dialog offers a retry; no success screen, no controller
        SignedInHouse.waitFor(() -> SignedInHouse.dialogHolding(R.id.btn_confirm) != null);
        assertTrue(SignedInHouse.dialogHolding(R.id.btn_confirm).isShowing());
        // peekNextStartedActivity does not consume the intent; null means the activity started
        // nothing, in particular no success page.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(ControllerDBManager.getInstance(home.app).getAllControllers().isEmpty());
    }

    /**
     * A setup command whose first copy went unanswered is sent again, and the device answers both
     * copies (a refusal); the next command, the right password, gets its own answer, not the second
     * refusal still waiting.
     */
    @Test
    public void aResentCommandsSecondAnswerIsNotTakenByTheNextCommand() throws Exception {
        // Built from the same key resource as the client below, so the replies encrypted on the
        // socket thread decrypt on the client side.
        StringCipher cipher = new AesStringCipher(RuntimeEnvironment.getApplication().getString(R.string.aplink_key));
        // Port 0 lets the system pick a free port, bound to loopback only; the client is later
        // pointed at getLocalPort().
        DatagramSocket fake = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Opened only after both refusals have gone out, so the second command is sent while the
        // stale refusal is already waiting on the client's socket.
        CountDownLatch answeredTwice = new CountDownLatch(1);
        Thread fakeDevice = new Thread(() -> {
            try {
                byte[] buffer = new byte[4096];
                DatagramPacket command = new DatagramPacket(buffer, buffer.length);
                fake.receive(command); // the first copy, answered only once the second has come
                // The second receive reuses the same buffer and packet, and only its sender
                // address is used; both copies come from the same client socket.
                fake.receive(command);
                // The reply carries RC 1, which the client reports as result code 1, the refusal
                // the first send expects.
                byte[] refused = cipher.encrypt("{\"CID\":30006,\"RC\":1,\"PL\":{\"MAC\":\"AC:CF:23:00:11:22\"}}").getBytes(StandardCharsets.UTF_8);
                fake.send(new DatagramPacket(refused, refused.length, command.getSocketAddress()));
                // The same refusal twice, one per copy received: the client takes one as the first
                // command's answer, and the other stays queued.
                fake.send(new DatagramPacket(refused, refused.length, command.getSocketAddress()));
                answeredTwice.countDown();
                // A new packet, because receive() shrinks a packet's length to the last datagram's
                // size and a reused one could truncate the next command.
                command = new DatagramPacket(buffer, buffer.length);
                fake.receive(command);
                // RC 0 is the answer the second send must see; had the client taken the queued
                // refusal, it would see 1 instead.
                byte[] joined = cipher.encrypt("{\"CID\":30006,\"RC\":0,\"PL\":{\"MAC\":\"AC:CF:23:00:11:22\"}}").getBytes(StandardCharsets.UTF_8);
                fake.send(new DatagramPacket(joined, joined.length, command.getSocketAddress()));
            } catch (Exception e) {
                // the socket closed at the test's end
            }
        }, "fake-ap-device");
        fakeDevice.start();
        UdpDeviceClient client = new UdpDeviceClient(InetAddress.getLoopbackAddress(), fake.getLocalPort(), cipher);
        // init() comes before any send; destroy() in the finally block is its counterpart.
        client.init();
        try {
            // The thread answers only after a second copy arrives, so this call returns only if
            // the client resends the unanswered command.
            ApLinkDeviceCommand first = client.send(new ApLinkConfigCommand(new ApLinkConfigPayload("home-net", "wrong-pass", "", "", "", "")), ApLinkDeviceCommand.class);
            assertEquals(1, first.getResultCode());
            // Five seconds is the bound for both refusals to have been sent before the next
            // command goes out.
            assertTrue(answeredTwice.await(5, TimeUnit.SECONDS));
            ApLinkDeviceCommand next = client.send(new ApLinkConfigCommand(new ApLinkConfigPayload("home-net", "s3cret-pass", "", "", "", "")), ApLinkDeviceCommand.class);
            assertEquals(0, next.getResultCode());
        } finally {
            client.destroy();
            fake.close();
        }
    }

    /** The serial number on a controller's label (typed in, or read from its code) adds it, with the device it brings. */
    @Test
    public void aSerialNumberOnSiteAddsItsController() throws Exception {
        home = new StandInHouse(server, "13800000063", Collections.singletonList("Hall"));
        // The server's on-site list now has serial GW0001 with this name, model and type, which
        // the add by serial number looks up.
        home.server.onSite("GW0001", "Gateway", "0x1503", "breaker_light");
        // These extras take the place of the network page: a serial number plus link type 1
        // instead of an SSID and password.
        Intent intent = new Intent(home.app, AddDevice3Activity.class).putExtra("deviceSn", "GW0001").putExtra("productLinkType", 1);
        AddDevice3Activity activity = Robolectric.buildActivity(AddDevice3Activity.class, intent).setup().get();

        Intent success = SignedInHouse.next(activity, AddDeviceSuccessActivity.class);
        ControllerBean controller = ControllerDBManager.getInstance(home.app).getControllerBySerialNo(success.getStringExtra("controllerSerialNo"));
        // The model comes from what onSite registered, showing the controller was built from the
        // server's record.
        assertEquals("0x1503", controller.getProductModel());
        // The controller's device is stored after the success page opens, so this polls until
        // exactly one device row exists.
        SignedInHouse.waitFor(() -> DeviceDBManager.getInstance(home.app).getAllDevicesSorted().size() == 1);
        assertEquals(controller.getControllerSerialNo(), DeviceDBManager.getInstance(home.app).getAllDevicesSorted().get(0).getControllerSerialNo());
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * it returns at the first match and is false for any other leaf.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The same device linked again, as the add-device steps hand it on (no new Wi-Fi): the house has it already. */
    @Test
    public void aDeviceTheHouseHasIsNotAddedAgain() throws Exception {
        // The device is added on the server by its MAC before any linking, so the house already
        // holds it when the screen runs.
        home = new StandInHouse(server, "13800000062", Collections.singletonList("Hall"));
        wifi(home.app, "home-net");
        SignedInHouse.Reply<HttpData<ControllerBean>> added = new SignedInHouse.Reply<HttpData<ControllerBean>>() {};
        LLHttpManager.addControllerByWifi(new ApplicationLifecycle(), null,
                "AC:CF:23:00:11:22", home.house.getHouseSerialNo(), added);
        // Blocks until the add's reply arrives, so the controller exists before the activity is
        // built.
        added.await();
        device = ApDevice.start(home.app.getString(R.string.aplink_key), "AC:CF:23:00:11:22", "home-net", "s3cret-pass");
        ApLinker.devicePort = device.getPort();

        Intent intent = new Intent(home.app, AddDevice3Activity.class);
        intent.putExtra("wifi_ssid", "home-net");
        intent.putExtra("wifi_password", "s3cret-pass");
        // The Wi-Fi extras with link type 2 stand in for what the earlier add-device steps pass
        // on, with no network page run first.
        intent.putExtra("productLinkType", 2);
        AddDevice3Activity activity = Robolectric.buildActivity(AddDevice3Activity.class, intent).setup().get();
        String hint = activity.getString(R.string.device_has_added_hint);
        // The latest dialog can change while the screen works, so each poll fetches it again and
        // searches its whole window for the already-added hint.
        SignedInHouse.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hint));
        // No activity may have started: a duplicate device ends at the hint dialog, not at the
        // success page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
