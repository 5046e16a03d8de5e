/*
 * Runs a link on one worker thread per start, while a main-thread timeout races it. The shared
 * running flag and worker reference, checked under the object's lock by isCurrent and finish, let
 * only the current run send messages. Exactly one of error, failure, success or timeout ends each
 * run. init must precede start, and the ssid, password and listener setters must be called before
 * start, because the worker reads them as it goes.
 */
package com.elravo.confignetwork.hiflying.aplink.v1;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import ap.config.ApConfigError;
import ap.config.ApConfigException;
import ap.config.ApConfigListener;
import ap.config.ApConfigStep;
import ap.config.link.AesStringCipher;
import ap.config.link.ApLinkConfigCommand;
import ap.config.link.ApLinkConfigPayload;
import ap.config.link.ApLinkDeviceCommand;
import ap.config.link.DeviceClient;
import ap.config.link.ServerApi;
import ap.config.link.UdpDeviceClient;

import com.elravo.phone.R;

import java.net.InetAddress;
import java.security.SecureRandom;

/**
 * Puts a device on the home Wi-Fi through the device's own access point: finds the device's AP,
 * joins it, sends the home network's name and password (ApLinkConfigCommand, encrypted with the
 * product's link key) to the device, which is the AP's gateway, and goes back to the home network.
 * The listener hears each step, the device's MAC once it has taken the settings, and the end; it
 * is called on the main thread.
 */
public class ApLinker {
    /** The names of the devices' access points start with this. */
    public static String apSsidPrefix = "Elravo_";
    /** The UDP port the device listens on while it is an access point. */
    public static int devicePort = 48899;

    /**
     * One linker per process, built from the first context passed; later contexts are ignored.
     */
    private static ApLinker instance;

    private final Context context;
    /**
     * Bound to the main looper: every listener call and the timeout are posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiManager wifiManager;
    private ApConfigListener listener;
    private String ssid;
    private String password;
    /**
     * In milliseconds and read only when start posts the timeout, so a change affects the next
     * run. The default 60000 ends a run after one minute.
     */
    private long timeoutPeriod = 60000L;
    /**
     * Read by both the worker and the main thread, hence volatile; isCurrent and finish pair it
     * with worker under the lock.
     */
    private volatile boolean running;
    private Thread worker;

    /**
     * Posted by start. If the run is still live, it stops the worker and reports the timeout in
     * place of any result.
     */
    private final Runnable timeout = () -> {
        if (running) {
            stop();
            if (listener != null) {
                listener.onWifiConfigTimeOut();
            }
        }
    };

    private ApLinker(Context context) {
        // Keeping the application context means the singleton holds no reference to the screen
        // that created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ApLinker getInstance(Context context) {
        if (instance == null) {
            instance = new ApLinker(context);
        }
        return instance;
    }

    /**
     * Must run before start, because link reads wifiManager on the worker without a null check.
     */
    public void init() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setOnLinkListener(ApConfigListener listener) {
        this.listener = listener;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimeoutPeriod(long timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    public synchronized void start() {
        // Stopping first abandons any earlier run: its thread is interrupted and no longer matches
        // worker, so it delivers nothing more.
        stop();
        running = true;
        worker = new Thread(this::link, "ap-link");
        worker.start();
        handler.postDelayed(timeout, timeoutPeriod);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(timeout);
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void link() {
        WifiInfo original = wifiManager.getConnectionInfo();
        // A network id of -1 means no saved network is connected, which would leave nothing to
        // rejoin afterwards.
        if (original == null || original.getNetworkId() == -1) {
            fail(ApConfigError.NO_VALID_WIFI_CONNECTION);
            return;
        }
        step(ApConfigStep.SCAN_AP);
        ScanResult ap = null;
        // Reads the last scan results without starting a scan. The first name with the prefix
        // wins, so with two devices in range, the list order decides which one is used.
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID != null && result.SSID.startsWith(apSsidPrefix)) {
                ap = result;
                break;
            }
        }
        if (ap == null) {
            fail(ApConfigError.AP_NOT_FOUND);
            return;
        }

        step(ApConfigStep.CONNECT_AP);
        // Checked again before touching the Wi-Fi settings, so a stopped run does not switch
        // networks.
        if (!isCurrent()) {
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID in quotes, and KeyMgmt.NONE joins the device's AP as
        // an open network.
        config.SSID = "\"" + ap.SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int apNetworkId = wifiManager.addNetwork(config);
        // Passing true also drops the home network, which is why every later failure path
        // re-enables the original network id.
        if (apNetworkId == -1 || !wifiManager.enableNetwork(apNetworkId, true)) {
            fail(ApConfigError.AP_CONNECT_FAILED);
            return;
        }

        step(ApConfigStep.CONFIG_AP);
        ApLinkDeviceCommand reply;
        DeviceClient client = null;
        try {
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            int gateway = dhcp.gateway;
            // DhcpInfo packs the gateway with its first octet in the low byte, so the shifts read
            // the bytes lowest first. For example, 0x0101A8C0 gives 192.168.1.1.
            InetAddress device = InetAddress.getByAddress(new byte[]{
                    (byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)});
            client = new UdpDeviceClient(device, devicePort, new AesStringCipher(context.getString(R.string.aplink_key)));
            client.init();
            // A fresh randomKey goes into every run.
            ApLinkConfigPayload payload = new ApLinkConfigPayload(ssid, password, "", ServerApi.ENCODED_KEY,
                    randomKey(), ServerApi.SERVER_URL);
            reply = client.send(new ApLinkConfigCommand(payload), ApLinkDeviceCommand.class);
        } catch (Exception e) {
            wifiManager.removeNetwork(apNetworkId);
            wifiManager.enableNetwork(original.getNetworkId(), true);
            if (finish()) {
                handler.post(() -> listener.onFailed(new ApConfigException("the device link failed", e)));
            }
            return;
        } finally {
            // Runs on every path, including the early return from the catch.
            if (client != null) {
                client.destroy();
            }
        }
        // A reply without success or payload undoes the join in the same way, but ends with
        // AP_CONFIG_FAILED.
        if (reply == null || !reply.isSuccess() || reply.getPayload() == null) {
            wifiManager.removeNetwork(apNetworkId);
            wifiManager.enableNetwork(original.getNetworkId(), true);
            fail(ApConfigError.AP_CONFIG_FAILED);
            return;
        }

        step(ApConfigStep.CONNECT_ORIGINAL_AP);
        wifiManager.removeNetwork(apNetworkId);
        // If rejoining fails, the run ends as an error even though the device already took the
        // settings.
        if (!wifiManager.enableNetwork(original.getNetworkId(), true)) {
            fail(ApConfigError.CONNECT_ORIGINAL_AP_FAILED);
            return;
        }

        // Must be posted before finish, because once finish clears running, step posts nothing.
        step(ApConfigStep.FIND_DEVICE);
        if (!finish()) {
            return;
        }
        // Posted as one task, so onLinked and onFinished run back to back after the earlier step
        // messages.
        handler.post(() -> {
            listener.onLinked(reply.getPayload());
            listener.onFinished();
        });
    }

    /** The AES key the device is given for its own traffic: 16 random letters and digits. */
    private static String randomKey() {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        // Sixteen independent draws from the 62 characters above.
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }

    private void step(ApConfigStep step) {
        if (isCurrent()) {
            handler.post(() -> listener.onStepChanged(step));
        }
    }

    private void fail(ApConfigError error) {
        if (finish()) {
            handler.post(() -> listener.onError(error));
        }
    }

    /**
     * True only for the thread that start created, and only while the run is not stopped; a worker
     * from an abandoned run sees false.
     */
    private synchronized boolean isCurrent() {
        return running && worker == Thread.currentThread();
    }

    /**
     * Claims the single closing callback. Whichever of this and the timeout's stop runs first
     * makes the other do nothing, and removing the timeout keeps it from firing after a result.
     */
    private synchronized boolean finish() {
        if (!running || worker != Thread.currentThread()) {
            return false;
        }
        running = false;
        handler.removeCallbacks(timeout);
        return true;
    }
}
