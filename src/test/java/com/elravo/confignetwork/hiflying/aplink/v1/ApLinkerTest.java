package com.elravo.confignetwork.hiflying.aplink.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import ap.config.ApConfigError;
import ap.config.ApConfigException;
import ap.config.ApConfigListener;
import ap.config.ApConfigStep;
import ap.config.link.DeviceInfo;

import com.alibaba.fastjson.JSONObject;
import com.elravo.phone.R;
import com.elravo.stub.device.ApDevice;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The access-point setup as AddDevice3Activity runs it: the home network's settings go, built
 * and encrypted, to a loopback stand-in of the device, which is the device AP's gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ApLinkerTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Context context;
    private ApDevice device;

    private final ApConfigListener listener = new ApConfigListener() {
        @Override
        public void onFailed(ApConfigException exception) {
            events.add("failed");
        }

        @Override
        public void onError(ApConfigError errorType) {
            events.add("error " + errorType);
        }

        @Override
        public void onWifiConnectivityChangedBeforeLink(boolean isReconnect, String originalBssid, WifiInfo currentWifiInfo) {
        }

        @Override
        public void onStepChanged(ApConfigStep apConfigStep) {
            events.add(apConfigStep.name());
        }

        @Override
        public void onLinked(DeviceInfo module) {
            events.add("linked " + module.getMac());
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onWifiConfigTimeOut() {
            events.add("timeout");
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wifi(context, "home");
    }

    /** The phone is on the given network and sees a device's own access point, whose gateway is this machine. */
    public static void wifi(Context context, String connectedSsid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(connectedSsid);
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

    @After
    public void tearDown() {
        device.stop();
    }

    private void link() throws InterruptedException {
        ApLinker.devicePort = device.getPort();
        ApLinker linker = ApLinker.getInstance(context);
        linker.init();
        linker.setOnLinkListener(listener);
        linker.setSsid("home-net");
        linker.setPassword("s3cret-pass");
        linker.setTimeoutPeriod(180000);
        linker.start();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !events.contains("finished") && events.stream().noneMatch(e -> e.startsWith("error") || e.equals("failed"))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceTakesTheEncryptedHomeNetworkSettings() throws Exception {
        device = ApDevice.start(context.getString(R.string.aplink_key), "AC:CF:23:00:11:22", "home-net", "s3cret-pass");
        link();

        String overTheAir = device.nextReceived(1000);
        assertNotNull(overTheAir);
        assertFalse("the settings went in the clear", overTheAir.contains("s3cret-pass"));
        JSONObject command = device.nextCommand(1000);
        assertEquals(30005, command.getIntValue("CID"));
        assertEquals("home-net", command.getJSONObject("PL").getString("SSID"));
        assertEquals("s3cret-pass", command.getJSONObject("PL").getString("Password"));
        assertEquals(16, command.getJSONObject("PL").getString("AESKey").length());

        assertEquals(List.of("SCAN_AP", "CONNECT_AP", "CONFIG_AP", "CONNECT_ORIGINAL_AP", "FIND_DEVICE",
                "linked AC:CF:23:00:11:22", "finished"), events);
    }

    @Test
    public void aDeviceGivenAWrongPasswordEndsTheSetup() throws Exception {
        device = ApDevice.start(context.getString(R.string.aplink_key), "AC:CF:23:00:11:22", "home-net", "an-older-pass");
        link();
        assertEquals(List.of("SCAN_AP", "CONNECT_AP", "CONFIG_AP", "error " + ApConfigError.AP_CONFIG_FAILED), events);
    }
}
