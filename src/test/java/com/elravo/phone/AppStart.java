package com.elravo.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

import com.contrarywind.view.WheelView;
import com.elravo.confignetwork.hiflying.aplink.v1.ApLinker;
import com.elravo.phone.ui.activity.ShadowGifInfoHandle;
import com.elravo.stub.device.ApDevice;

import com.elravo.stub.hub.HubServer;
import com.elravo.stub.server.StubServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command (README, "Run"): opens the app under Robolectric as Android would, the
 * Application named in the manifest first, then the manifest's launcher activity, and prints each
 * screen it reaches: the activity, its title and its visible texts, and any dialog on top of it.
 * Screens follow each other as the app starts them; -Dtaps="text,text" taps, in order, the view
 * that shows each text with a touch at its centre (for example the agreement dialog's button);
 * "hold:text" presses it long, "drag:text>text" moves it onto another, "pull" pulls the screen down; "#id=text" types into an
 * input ("#id=sms:phone" the code the stand-in server sent that phone); the word restart launches
 * the app again, keeping what it saved; "back" presses back (an open dialog takes it first); "press:name" (or "press:name@house") switches that device by hand at
 * home; "Allow"/"Deny" answer the system's
 * permission dialog; -Ddevices="name:deviceType,..." stands for the installer, who adds those devices
 * to the first room of each house as it is made. The stand-ins of the cloud API and the push hub run. Not a test: surefire runs it only when asked for with
 * -Dtest=AppStart. The phone is on the Wi-Fi network -Dwifi="ssid:password" (home-net:s3cret-pass), whose gateway is
 * this machine; -Dwaiting puts devices on site, not added yet ({@link #waiting}); its camera looks at the picture
 * -Delravo.camera.picture; its media player plays the app's raw sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGifInfoHandle.class, AppStart.PhoneWifi.class}) // the phone's GIF decoder (its native one does not load here), its Wi-Fi
public class AppStart {

    /** How long the app may stay on one screen with nothing to tap before the run ends. */
    private static final Duration QUIET = Duration.ofSeconds(10);
    private static final Duration STEP = Duration.ofMillis(100);
    /** How long a person looks at a screen that changed before the next step. */
    private static final Duration SETTLE = Duration.ofMillis(800);
    /** How long a finished screen takes to close (its exit transition) before Android destroys it. */
    private static final Duration CLOSING = Duration.ofMillis(500);
    /** How long a tap on a button that is off waits for it to come on; then it is spent, doing nothing. */
    private static final Duration OFF_WAIT = Duration.ofSeconds(15);
    private static Duration offFor = Duration.ZERO;

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static StubServer server;
    /** The app's screens, the shown one on top, as Android's back stack holds them. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The surfaces the phone's display has made for the screens' SurfaceViews. */
    private static final Set<SurfaceHolder.Callback> surfaces = new HashSet<>();
    /** The devices in access-point mode of the run, by the name of their access point. */
    private static final Map<String, ApDevice> accessPoints = new LinkedHashMap<>();
    /** The installer's devices of the run, their names by serial number. */
    private static final Map<String, String> installed = new java.util.concurrent.ConcurrentHashMap<>();

    /** The stand-ins of the app's cloud API and push hub, which it reaches from its first screen on. */
    @BeforeClass
    public static void servers() throws Exception {
        server = StubServer.start();
        HubServer hub = HubServer.start(server::member);
        server.onStateChange((house, push) -> {
            hub.push(house, "received", push);
            // what the person at home sees an installed device do (a remote's key reaching the set it works)
            com.google.gson.JsonElement data = com.google.gson.JsonParser.parseString(push).getAsJsonObject().getAsJsonObject("body").get("data");
            String name = data != null && data.isJsonObject() && data.getAsJsonObject().has("deviceSerialNo")
                    ? installed.get(data.getAsJsonObject().get("deviceSerialNo").getAsString()) : null;
            if (name != null) {
                System.out.println("at home, " + name + ": " + data.getAsJsonObject().getAsJsonObject("stateData").get("status"));
            }
        });
    }

    @Test
    public void run() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        walk(System.getProperty("taps", ""), System.getProperty("devices", ""));
    }

    /**
     * Starts the app from its launcher and takes the steps (the -Dtaps form) until none is left and
     * the screen stays still; returns the screen it ends on (null when the app closed). Devices:
     * the -Ddevices form.
     */
    static Activity walk(String steps, String devices) {
        Application application = RuntimeEnvironment.getApplication();
        screens.clear();
        surfaces.clear();
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : steps.split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent == null) {
            System.out.println("the manifest names no launcher activity");
            return null;
        }
        String gateway = System.getProperty("gateway", "");
        server.onNewHouse((house, room) -> {
            // The installer puts the devices in on site, in the new house's first room (no hardware here).
            // They hang on a gateway controller (product model 0x0002): with -Dgateway="name" one of that name, else the
            // installer's own, "Gateway" (as every device of a house hangs on a controller).
            String named = gateway.isEmpty() ? "Gateway" : gateway;
            String controller = gateway.isEmpty() && devices.isEmpty() ? null : server.addController(house, null, named, "0x0002");
            for (String device : devices.isEmpty() ? new String[0] : devices.split(",")) {
                String[] nameAndType = device.trim().split(":");
                String serialNo = server.addDevice(house, room, nameAndType[0], nameAndType[1]);
                installed.put(serialNo, nameAndType[0]);
                if (controller != null) {
                    server.putOnController(serialNo, controller);
                }
                System.out.println("the installer adds " + device.trim() + (controller != null ? " on " + named : ""));
                // a sensor reports that reading; another device's meter has read that many kWh in this hour
                if (nameAndType.length > 2 && !server.sense(serialNo, Double.parseDouble(nameAndType[2]))) {
                    server.meter(serialNo, java.time.LocalDateTime.now().withMinute(0).withSecond(0).withNano(0).toString(), Double.parseDouble(nameAndType[2]));
                }
            }
        });
        phone(application);
        waiting(application, System.getProperty("waiting", ""));
        Activity activity = open(intent);
        Intent asked = null; // a permission request the system would show over the screen
        Duration settle = Duration.ZERO; // since the last step: a person waits for the screen to answer
        String shown = null;
        Duration quiet = Duration.ZERO;
        int toasts = ShadowToast.shownToastCount(); // a short message the app shows over the screen
        Duration closing = Duration.ZERO; // since the shown screen finished
        while ((activity != null && (quiet.compareTo(QUIET) < 0 || !offFor.isZero())) || "restart".equals(taps.peek())) {
            if ("restart".equals(taps.peek())) {
                if (activity == null || quiet.compareTo(QUIET) >= 0) {
                    // Launched again from the launcher in the same process: what was saved stays.
                    System.out.println("\nrestart");
                    taps.poll();
                    screens.clear();
                    activity = open(intent);
                    shown = null;
                    quiet = Duration.ZERO;
                    continue;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            sleepBriefly(); // the stand-in servers answer on other threads, in real time
            quiet = quiet.plus(STEP);
            settle = settle.plus(STEP);
            closing = activity.isFinishing() ? closing.plus(STEP) : Duration.ZERO;
            if (closing.compareTo(CLOSING) >= 0 && shadowOf(application).peekNextStartedActivity() == null) {
                closing = Duration.ZERO;
                activity = back();
                shown = null;
                continue;
            }
            showSurfaces(activity.getWindow().getDecorView());
            draw(activity.getWindow().getDecorView());
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            String screen = asked != null ? "\n=== the system asks: allow " + String.join(", ",
                    asked.getStringArrayExtra(PERMISSION_NAMES)) + "?\n  [Allow]\n  [Deny]\n" : describe(activity);
            // A ticking clock or countdown alone is not a new screen.
            if (shown == null || !screen.replaceAll("[0-9]", "#").equals(shown.replaceAll("[0-9]", "#"))) {
                System.out.print(screen);
                shown = screen;
                quiet = Duration.ZERO;
            }
            startServices(application);
            Intent next = asked != null ? null : shadowOf(application).getNextStartedActivity();
            if (next != null && PERMISSIONS.equals(next.getAction())) {
                asked = next;
            } else if (next != null) {
                Activity opened = open(next);
                activity = opened != null ? opened : activity;
                shown = null;
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked != null && ("Allow".equals(taps.peek()) || "Deny".equals(taps.peek()))) {
                answer(activity, asked, "Allow".equals(taps.peek()));
                System.out.println("tap: " + taps.poll());
                asked = null;
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && "back".equals(taps.peek())) {
                System.out.println("back: " + taps.poll());
                Dialog top = null; // back goes to the top window: an open dialog first, the last shown
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && ownedBy(dialog, activity)) {
                        top = dialog;
                    }
                }
                if (top != null) {
                    top.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().startsWith("press:")) {
                // a device switched by hand at home ("press:name", or "press:name@house"): it reports its new state
                String[] device = taps.peek().substring(6).split("@", 2);
                boolean found = server.press(device.length > 1 ? device[1] : null, device[0]);
                System.out.println((found ? "pressed at home: " : "no such device: ") + taps.poll());
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().matches("#[^=]*:(search|done|go|send|next)") && editorAction(activity, taps.peek())) {
                System.out.println("keyboard: " + taps.poll());
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().startsWith("#") && type(activity, taps.peek())) {
                System.out.println("type: " + taps.poll());
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().startsWith("hold:") && hold(activity, taps.peek().substring(5))) {
                System.out.println("hold: " + taps.poll().substring(5));
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().startsWith("drag:") && drag(activity, taps.peek().substring(5).split(">", 2))) {
                System.out.println("drag: " + taps.poll().substring(5));
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().matches("pull(:.*)?") && pull(activity, taps.peek().replaceFirst("pull:?", ""))) {
                System.out.println("pull down: " + taps.poll());
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().startsWith("turn:") && turn(activity, taps.peek().substring(5))) {
                System.out.println("turn: " + taps.poll().substring(5));
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && !"restart".equals(taps.peek()) && tap(activity, taps.peek())) {
                System.out.println("tap: " + taps.poll());
                quiet = Duration.ZERO;
            }
            settle = quiet.isZero() ? Duration.ZERO : settle;
        }
        if (!taps.isEmpty()) {
            System.out.println("not tapped (no such text on the screen): " + taps);
        }
        return activity;
    }

    /**
     * The phone this stands for: on the Wi-Fi network -Dwifi (its gateway this machine), location on, and a media
     * player that plays the app's raw sounds (Robolectric's knows no media).
     */
    private static void phone(Application application) {
        String[] network = System.getProperty("wifi", "home-net:s3cret-pass").split(":", 2);
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(network[0]);
        shadowOf(connected).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(connected);
        shadowOf(wifi).setDhcpInfo(gateway(InetAddress.getLoopbackAddress()));
        // connected: the network-state broadcast is sticky, so a receiver gets it as it registers
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        application.sendStickyBroadcast(state);
        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // its display shows frames as time passes (Robolectric's would run an animation, a countdown's too, to its end at once)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // its clock reads the real date and time (Robolectric's starts at the epoch)
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp"); // its display: 1080 by 1920, the size a screen is printed at
        sounds(application);
    }

    /** A network whose gateway is at this address. */
    private static DhcpInfo gateway(InetAddress address) {
        byte[] at = address.getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (at[0] & 0xff) | (at[1] & 0xff) << 8 | (at[2] & 0xff) << 16 | (at[3] & 0xff) << 24;
        return dhcp;
    }

    /**
     * The phone's Wi-Fi: on a device's access point, that device is the network's gateway (elsewhere this machine
     * is); a device that has joined the home network has no access point left in the phone's list.
     */
    @Implements(WifiManager.class)
    public static class PhoneWifi extends ShadowWifiManager {
        @Implementation
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            WifiConfiguration network = getWifiConfiguration(netId);
            ApDevice device = network == null ? null : accessPoints.get(network.SSID.replace("\"", ""));
            setDhcpInfo(gateway(device != null ? device.getAddress() : InetAddress.getLoopbackAddress()));
            return super.enableNetwork(netId, attemptConnect);
        }

        @Implementation
        protected List<ScanResult> getScanResults() {
            List<ScanResult> seen = new ArrayList<>();
            for (ScanResult ap : super.getScanResults()) {
                if (!accessPoints.containsKey(ap.SSID) || !accessPoints.get(ap.SSID).joined()) {
                    seen.add(ap);
                }
            }
            return seen;
        }
    }

    /**
     * The phone's media player plays the app's raw sounds and videos, each named by where it starts in the app's
     * resources and by its resource address, for as long as an MP4 says (its movie header), else briefly.
     */
    public static void sounds(Application application) {
        Map<Long, String> sounds = new HashMap<>();
        for (Field raw : R.raw.class.getFields()) {
            try (AssetFileDescriptor sound = application.getResources().openRawResourceFd(raw.getInt(null));
                 java.io.InputStream in = application.getResources().openRawResource(raw.getInt(null))) {
                sounds.put(sound.getStartOffset(), "raw/" + raw.getName());
                java.nio.ByteBuffer file = java.nio.ByteBuffer.wrap(in.readAllBytes());
                int header = new String(file.array(), java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("mvhd");
                // version 0: flags, created, modified, timescale, duration
                int millis = header > 0 && file.get(header + 4) == 0 ? (int) (1000L * file.getInt(header + 20) / file.getInt(header + 16)) : 300;
                ShadowMediaPlayer.MediaInfo length = new ShadowMediaPlayer.MediaInfo(millis, 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("raw/" + raw.getName()), length);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application,
                        android.net.Uri.parse("android.resource://" + application.getPackageName() + "/" + raw.getInt(null))), length);
            } catch (java.io.IOException | IllegalAccessException | android.content.res.Resources.NotFoundException notASound) {
                // a raw resource that can't be opened as a file is no sound
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> sounds.getOrDefault(offset, fd + "@" + offset));
    }

    /**
     * -Dwaiting="name:productModel[:deviceType]@ap=MAC|sn=serialNo[<busSerialNo], name:deviceType@bluetooth=serialNo, ...": devices
     * powered on site and not added yet: a controller in access-point mode (its access point in the phone's Wi-Fi
     * list, near the network -Dwifi), one online that is added by the serial number on its label and in its code
     * (with {@code <busSerialNo}, wired on that controller's bus: added, it is that one's slave),
     * a Bluetooth device within reach of the house's gateways. A controller brings a device of deviceType.
     */
    private static void waiting(Application application, String waiting) {
        for (ApDevice device : accessPoints.values()) {
            device.stop();
        }
        accessPoints.clear();
        String[] network = System.getProperty("wifi", "home-net:s3cret-pass").split(":", 2);
        List<ScanResult> seen = new ArrayList<>();
        for (String entry : waiting.isEmpty() ? new String[0] : waiting.split(",")) {
            String[] product = entry.trim().split("@", 2)[0].split(":");
            String[] where = entry.trim().split("@", 2)[1].split("=", 2);
            String[] bus = where[1].split("<", 2);
            where[1] = bus[0];
            if (where[0].equals("bluetooth")) {
                server.bluetoothInRange(where[1], product[0], product[1]);
            } else {
                server.onSite(where[1], product[0], product[1], product.length > 2 ? product[2] : null);
            }
            if (bus.length > 1) {
                server.onBus(where[1], bus[1]);
            }
            if (where[0].equals("ap")) {
                ScanResult ap = new ScanResult();
                ap.SSID = ApLinker.apSsidPrefix + where[1].replace(":", "").substring(8);
                seen.add(ap);
                try {
                    // each the gateway of its own access point (127.0.0.2, .3, ...), all on one port
                    InetAddress address = InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) (2 + accessPoints.size())});
                    ApDevice device = ApDevice.start(application.getString(R.string.aplink_key), where[1], network[0], network[1],
                            new InetSocketAddress(address, accessPoints.isEmpty() ? 0 : ApLinker.devicePort));
                    accessPoints.put(ap.SSID, device);
                    ApLinker.devicePort = device.getPort();
                    server.onNetwork(where[1], network[0], address.getHostAddress()); // where it is once set up
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            System.out.println("waiting to be added: " + entry.trim());
        }
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setScanResults(seen);
    }

    private static Bitmap frame;

    /** The display draws the shown screen's frame (a view's animation moves on as time passes). */
    private static void draw(View root) {
        if (root.isLayoutRequested() && root.getParent() != null && root.getParent().getClass().getSimpleName().equals("ViewRootImpl")) {
            // a window is measured and laid out before it is drawn: its pending traversal runs first
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            try {
                // the frame's time, by which the views' animations move on
                Object attached = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
                if (attached != null) {
                    org.robolectric.util.ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
                }
            } catch (RuntimeException noSuchField) {
                // drawn with the last frame's time
            }
            root.draw(new Canvas(frame));
        }
    }

    /** The display makes the surface of each SurfaceView shown, once, and tells its holder's callbacks. */
    private static void showSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                if (surfaces.add(callback)) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Activity open(Intent intent) {
        String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("\n=== " + name + " (not in the build: the run stays on the screen below)");
            return null;
        }
        // NEW_TASK with CLEAR_TASK: Android closes the task's screens and makes a new one, singleTask or not
        boolean newTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (intent.getComponent() != null && !newTask && reusesItsScreen(intent)) {
            for (ActivityController<? extends Activity> below : screens) {
                if (below.get().getClass() == type && !below.get().isFinishing()) {
                    // singleTask or CLEAR_TOP: the screens above it close, it takes the intent
                    while (screens.peek() != below) {
                        screens.pop().pause().stop().destroy();
                    }
                    below.restart().newIntent(intent).resume();
                    return below.get();
                }
            }
        }
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        while (!screens.isEmpty() && (clearTask || screens.peek().get().isFinishing())) {
            screens.pop().pause().stop().destroy(); // finished, or cleared by the new task
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop(); // the screen below waits under the new one
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        return controller.get();
    }

    /** Android runs the services the app starts (startService): each is created and given its start. */
    private static void startServices(Application application) {
        Intent started;
        while ((started = shadowOf(application).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
                System.out.println("service started: " + type.getName());
            } catch (ClassNotFoundException e) {
                System.out.println("service not in the build: " + started.getComponent().getClassName());
            }
        }
    }

    private static boolean reusesItsScreen(Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The finished screen goes; the one below it gets its result, if it asked for one, and comes back. */
    private static Activity back() {
        ActivityController<? extends Activity> gone = screens.pop();
        Activity finished = gone.get();
        gone.pause().stop().destroy();
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().destroy();
        }
        if (screens.isEmpty()) {
            System.out.println("\n=== (the app has no screen left)");
            return null;
        }
        Activity below = screens.peek().get();
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notAskedForAResult) {
            // started with startActivity: no result goes back
        }
        screens.peek().restart().resume();
        return below;
    }

    /** The person's answer to the system's permission dialog, handed back as Android would. */
    private static void answer(Activity activity, Intent asked, boolean allow) {
        String[] names = asked.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(names);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\ntitle: " + activity.getTitle() + "\n");
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("  ").append(text).append('\n');
        }
        for (Dialog dialog : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) { // one shown again is listed again
            if (dialog.isShowing() && ownedBy(dialog, activity)) {
                out.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
                for (String text : texts(dialog.getWindow().getDecorView())) {
                    out.append("  ").append(text).append('\n');
                }
            }
        }
        return out.toString();
    }

    private static List<String> texts(View view) {
        if (view.getParent() == null || view.getParent().getClass().getSimpleName().equals("ViewRootImpl")) {
            // a window's layout pass at a phone's size, so that lists bind their rows
            forceLayout(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.widget.Checkable && !(view instanceof ViewGroup)) {
            // A switch or check box: its text (or its id to tap it by), then its state.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            String shown = text == null || text.toString().trim().isEmpty() ? idName(view) : text.toString().replace('\n', ' ');
            texts.add((view.isClickable() || shown.startsWith("#") ? "[" + shown + "]" : shown)
                    + (((android.widget.Checkable) view).isChecked() ? " [x]" : " [ ]"));
            return;
        }
        if (view instanceof android.webkit.WebView) {
            // Robolectric's WebView draws nothing: the address it loaded stands for the page.
            texts.add("<page: " + ((android.webkit.WebView) view).getUrl() + ">");
        } else if (view instanceof EditText) {
            // An input: its id (what -Dtaps types into), then what it holds or its hint.
            EditText input = (EditText) view;
            String shown = input.getText().length() > 0 ? input.getText().toString() : "(" + input.getHint() + ")";
            texts.add("<" + idName(view) + ": " + shown + ">");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add((view.isClickable() ? (view.isEnabled() ? "[" + text + "]" : "[-" + text + "-]") : text.toString()).replace('\n', ' '));
            }
        } else if (view instanceof WheelView && ((WheelView) view).getAdapter() != null) {
            // a wheel: the items a phone shows around its centre line, the one on it marked "*"
            WheelView wheel = (WheelView) view;
            StringBuilder items = new StringBuilder("wheel " + idName(view) + ":");
            int at = wheel.getCurrentItem();
            for (int i = Math.max(0, at - 2); i <= Math.min(wheel.getAdapter().getItemsCount() - 1, at + 2); i++) {
                items.append(i > Math.max(0, at - 2) ? " | " : " ").append(item(wheel, i)).append(i == at ? "*" : "");
            }
            texts.add(items.toString());
        } else if (view.isClickable() && view.getId() != View.NO_ID && !hasText(view)) {
            texts.add(view.isEnabled() ? "[" + idName(view) + "]" : "[-" + idName(view) + "-]"); // a picture or a plain area: tapped by its id
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean hasText(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                for (String text : texts(((ViewGroup) view).getChildAt(i))) {
                    if (!text.startsWith("[#")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "#?" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            return "#?"; // an id made at run time
        }
    }

    /**
     * "#id=text" types the text into the input with that id; "#id=sms:phone" types the code that
     * the stand-in server last sent to that phone.
     */
    private static boolean type(Activity activity, String step) {
        int equals = step.indexOf('=');
        if (equals < 0) {
            return false;
        }
        String value = step.substring(equals + 1);
        if (value.startsWith("sms:")) {
            value = server.lastSmsCode(value.substring(4));
        }
        String name = "#" + step.substring(1, equals);
        EditText input = null;
        for (View root : roots(activity)) {
            // several inputs share an id (a form's rows): the first empty one takes the text
            input = input != null ? input : findInput(root, name, true);
        }
        for (View root : roots(activity)) {
            input = input != null ? input : findInput(root, name, false);
        }
        if (input == null) {
            return false;
        }
        input.setText(value);
        return true;
    }

    /** "#id:search" (or done, go, send, next): the keyboard's action key, pressed in the input with that id. */
    private static boolean editorAction(Activity activity, String step) {
        String[] idAndAction = step.split(":");
        EditText input = null;
        for (View root : roots(activity)) {
            input = input != null ? input : findInput(root, idAndAction[0], false);
        }
        if (input == null) {
            return false;
        }
        // EditorInfo's IME_ACTION_GO (2), SEARCH, SEND, NEXT and DONE (6)
        input.onEditorAction(java.util.Arrays.asList("", "", "go", "search", "send", "next", "done").indexOf(idAndAction[1]));
        return true;
    }

    /** The first shown input with this id (and no text, when empty). */
    private static EditText findInput(View view, String idName, boolean empty) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof EditText && idName.equals(idName(view)) && (!empty || ((EditText) view).length() == 0)) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findInput(group.getChildAt(i), idName, empty);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Touches the shown view with this text as a finger does, down and up at its centre (which
     * clicks it): on the top dialog first, else on the activity. "#id@x/y" touches that view at x %
     * of its width and y % of its height (a dial's arc).
     */
    private static boolean tap(Activity activity, String text) {
        return touch(activity, text, 0);
    }

    /** "hold:text": a long press on the view with this text (a card's menu). */
    private static boolean hold(Activity activity, String text) {
        return touch(activity, text, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static boolean touch(Activity activity, String text, long held) {
        float[] at = {0.5f, 0.5f};
        boolean anyView = text.matches("#.*@\\d+/\\d+"); // a finger touches a shown view there, taking touches or not
        if (anyView) {
            String[] point = text.substring(text.indexOf('@') + 1).split("/");
            at = new float[]{Integer.parseInt(point[0]) / 100f, Integer.parseInt(point[1]) / 100f};
            text = text.substring(0, text.indexOf('@'));
        }
        for (View root : roots(activity).subList(0, 1)) { // a finger reaches only the top window (an open dialog)
            View shown = find(root, text, anyView);
            if (shown != null) {
                // A touch lands on the clickable view around the text, as a finger's would.
                View view = shown;
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (!view.isEnabled()) {
                    // a finger does nothing on a button that is off: the step waits a while for it to come on, else is spent
                    offFor = offFor.plus(STEP);
                    if (offFor.compareTo(OFF_WAIT) < 0) {
                        return false;
                    }
                    System.out.println("off, the tap does nothing: " + text);
                    offFor = Duration.ZERO;
                    return true;
                }
                offFor = Duration.ZERO;
                // the screen is drawn before a finger touches it (dials learn their sizes then)
                draw(root);
                int[] outer = new int[2];
                int[] inner = new int[2];
                view.getLocationInWindow(outer);
                shown.getLocationInWindow(inner);
                float x = inner[0] - outer[0] + shown.getWidth() * at[0];
                float y = inner[1] - outer[1] + shown.getHeight() * at[1];
                long down = SystemClock.uptimeMillis();
                send(view, down, MotionEvent.ACTION_DOWN, x, y);
                // time passes while the finger stays down, frame by frame as on a phone: a view in a scrolling
                // list starts its long-press wait only once its tap wait has passed
                for (long passed = 0; passed < held; passed += 16) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, held - passed)));
                }
                send(view, down, MotionEvent.ACTION_UP, x, y);
                return true;
            }
        }
        return false;
    }

    /**
     * "pull" drags the screen down from its middle by half its height and lets go (a list's
     * refresh); "pull:text" starts at the view with that text.
     */
    private static boolean pull(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 3f;
        if (!text.isEmpty()) {
            View shown = find(root, text);
            if (shown == null) {
                return false;
            }
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            x = at[0] + shown.getWidth() / 2f;
            y = at[1] + shown.getHeight() / 2f;
        }
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            send(root, down, MotionEvent.ACTION_MOVE, x, y + root.getHeight() / 2f * step / 10);
        }
        send(root, down, MotionEvent.ACTION_UP, x, y + root.getHeight() / 2f);
        return true;
    }

    /** "turn:text": a finger drags the wheel holding that item until the item is on its centre line, and lets go. */
    private static boolean turn(Activity activity, String text) {
        for (View root : roots(activity)) {
            WheelView wheel = wheel(root, text);
            if (wheel != null) {
                int index = 0;
                while (!text.equals(item(wheel, index))) {
                    index++;
                }
                int[] at = new int[2];
                wheel.getLocationInWindow(at);
                float x = at[0] + wheel.getWidth() / 2f;
                float y = at[1] + wheel.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                send(root, down, MotionEvent.ACTION_DOWN, x, y);
                // up to turn to a later item, down to an earlier one
                float step = index > wheel.getCurrentItem() ? -4 : 4;
                for (int moved = 0; wheel.getCurrentItem() != index && moved < 2000; moved++) {
                    y += step;
                    send(root, down, MotionEvent.ACTION_MOVE, x, y);
                }
                send(root, down, MotionEvent.ACTION_UP, x, y);
                return true;
            }
        }
        return false;
    }

    private static WheelView wheel(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof WheelView && ((WheelView) view).getAdapter() != null) {
            for (int i = 0; i < ((WheelView) view).getAdapter().getItemsCount(); i++) {
                if (text.equals(item((WheelView) view, i))) {
                    return (WheelView) view;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WheelView found = wheel(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String item(WheelView wheel, int index) {
        Object item = wheel.getAdapter().getItem(index);
        return item instanceof com.contrarywind.interfaces.IPickerViewData ? ((com.contrarywind.interfaces.IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    /**
     * "drag:text>text": presses the view with the first text (or "#id") long, moves it as a finger
     * does onto the view with the second (a list's row onto another's place, a wheel turned towards
     * a view below it) and lets go; on the top dialog first, else on the activity.
     */
    private static boolean drag(Activity activity, String[] ends) {
        View root = null;
        View from = null;
        View onto = null;
        for (View shown : roots(activity)) {
            if (root == null && ends.length > 1 && (from = dragEnd(shown, ends[0])) != null && (onto = dragEnd(shown, ends[1])) != null) {
                root = shown;
            }
        }
        if (root == null) {
            return false;
        }
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        onto.getLocationInWindow(end);
        float x = start[0] + from.getWidth() / 2f;
        float y = start[1] + from.getHeight() / 2f;
        // the finger goes on to the far edge of the other view, so the held row passes it
        float toY = end[1] > start[1] ? end[1] + onto.getHeight() - 1 : end[1] + 1;
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            // a frame passes between moves: the list lays out the rows it swapped before the next swap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            send(root, down, MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 10);
        }
        send(root, down, MotionEvent.ACTION_UP, x, toY);
        return true;
    }

    /** The shown view with this text, or with this "#id" whether it takes taps or not. */
    private static View dragEnd(View root, String end) {
        View view = !end.startsWith("#") ? find(root, end)
                : root.findViewById(root.getResources().getIdentifier(end.substring(1), "id", root.getContext().getPackageName()));
        return view != null && view.isShown() ? view : null;
    }

    private static void send(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The shown dialogs, the top one first, then the activity. */
    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && ownedBy(dialogs.get(i), activity) && !roots.contains(dialogs.get(i).getWindow().getDecorView())) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** A dialog shows over its own screen; one that a screen below left open stays under the shown one. */
    private static boolean ownedBy(Dialog dialog, Activity activity) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == activity;
    }

    /** The shown view with this text, or the clickable one with this "#id" ("#id[n]": the n-th such, counted from 1). */
    private static View find(View view, String text) {
        return find(view, text, false);
    }

    /** As above; with anyView, "#id" is the shown view with that id whether it takes taps or not. */
    private static View find(View view, String text, boolean anyView) {
        int nth = text.matches("#.*\\[\\d+]") ? Integer.parseInt(text.substring(text.lastIndexOf('[') + 1, text.length() - 1)) : 1;
        return find(view, text.replaceFirst("^(#.*)\\[\\d+]$", "$1"), new int[]{nth}, anyView);
    }

    private static View find(View view, String text, int[] nth, boolean anyView) {
        if (!view.isShown()) {
            return null;
        }
        if ((text.startsWith("#") ? text.equals(idName(view)) && (anyView || view.isClickable())
                : view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) && --nth[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, nth, anyView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleepBriefly() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
