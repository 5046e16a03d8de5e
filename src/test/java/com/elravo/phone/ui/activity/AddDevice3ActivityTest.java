package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.data.store.ControllerDBManager;

import com.alibaba.fastjson.JSONObject;
import com.elravo.confignetwork.hiflying.aplink.v1.ApLinker;
import com.elravo.phone.R;
import com.elravo.stub.device.ApDevice;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a Wi-Fi device by the access-point setup, as the network page hands it on: the home
 * network's settings reach the (stand-in) device, the MAC it reports adds it to the house on
 * the server, and the success page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class AddDevice3ActivityTest {
    private StandInHouse home;
    private ApDevice device;

    @After
    public void tearDown() throws Exception {
        device.stop();
        home.stop();
    }

    /** The phone is on the home network and sees the device's own access point, whose gateway is this machine. */
    private static void wifi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("home");
        shadowOf(connected).setNetworkId(4);
        shadowOf(wifi).setConnectionInfo(connected);
        ScanResult ap = new ScanResult();
        ap.SSID = ApLinker.apSsidPrefix + "3F2A";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        byte[] loopback = InetAddress.getLoopbackAddress().getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (loopback[0] & 0xff) | (loopback[1] & 0xff) << 8 | (loopback[2] & 0xff) << 16 | (loopback[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void theLinkedDeviceJoinsTheHouse() throws Exception {
        home = new StandInHouse("13800000061", Collections.singletonList("Hall"));
        wifi(home.app);
        device = ApDevice.start(home.app.getString(R.string.aplink_key), "AC:CF:23:00:11:22", 0);
        ApLinker.devicePort = device.getPort();

        // what SetNetWorkWifiActivity hands on
        Intent intent = new Intent(home.app, AddDevice3Activity.class);
        intent.putExtra("wifi_ssid", "home-net");
        intent.putExtra("wifi_password", "s3cret-pass");
        intent.putExtra("productLinkType", 2);
        AddDevice3Activity activity = Robolectric.buildActivity(AddDevice3Activity.class, intent).setup().get();

        JSONObject command = device.nextCommand(15000);
        assertNotNull("the device got no settings", command);
        assertEquals("home-net", command.getJSONObject("PL").getString("SSID"));
        StandInHouse.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceSuccessActivity.class.getName(), success.getComponent().getClassName());
        String controller = success.getStringExtra("controllerSerialNo");
        assertEquals("AC:CF:23:00:11:22", ControllerDBManager.getInstance(home.app).getControllerBySerialNo(controller).getDeviceMac());
    }
}
