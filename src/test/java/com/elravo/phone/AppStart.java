package com.elravo.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.elravo.stub.hub.HubServer;
import com.elravo.stub.server.StubServer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command (README, "Run"): opens the app under Robolectric as Android would, the
 * Application named in the manifest first, then the manifest's launcher activity, and prints each
 * screen it reaches: the activity, its title and its visible texts, and any dialog on top of it.
 * Screens follow each other as the app starts them; -Dtaps="text,text" taps, in order, the view
 * that shows each text (for example the agreement dialog's button); "#id=text" types into an
 * input ("#id=sms:phone" the code the stand-in server sent that phone); the word restart launches
 * the app again, keeping what it saved; "back" presses back; "Allow"/"Deny" answer the system's
 * permission dialog; -Ddevices="name:deviceType,..." stands for the installer, who adds those devices
 * to the first room of each house as it is made. The stand-ins of the cloud API and the push hub run. Not a test: surefire runs it only when asked for with
 * -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** How long the app may stay on one screen with nothing to tap before the run ends. */
    private static final Duration QUIET = Duration.ofSeconds(10);
    private static final Duration STEP = Duration.ofMillis(100);
    /** How long a person looks at a screen that changed before the next step. */
    private static final Duration SETTLE = Duration.ofMillis(800);

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static StubServer server;
    /** The app's screens, the shown one on top, as Android's back stack holds them. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** The stand-ins of the app's cloud API and push hub, which it reaches from its first screen on. */
    @BeforeClass
    public static void servers() throws Exception {
        server = StubServer.start();
        HubServer hub = HubServer.start();
        server.onDeviceReport(device -> {
            // the cloud pushes what a device reports to the app over the hub
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.add("deviceSerialNo", device.get("deviceSerialNo"));
            data.addProperty("deviceGroupSerialNo", "");
            data.add("stateData", device.get("stateData"));
            com.google.gson.JsonObject body = new com.google.gson.JsonObject();
            body.add("homeId", device.get("houseSerialNo"));
            body.add("data", data);
            com.google.gson.JsonObject push = new com.google.gson.JsonObject();
            push.addProperty("namespace", "LingluRTM.DeviceInfoPush");
            push.add("body", body);
            hub.push("received", push.toString());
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
        server.onNewHouse((house, room) -> {
            // The installer puts the devices in on site, in the new house's first room (no hardware here).
            for (String device : devices.isEmpty() ? new String[0] : devices.split(",")) {
                String[] nameAndType = device.trim().split(":");
                String added = server.addDevice(house, room, nameAndType[0], nameAndType[1]);
                System.out.println("the installer adds " + device.trim());
                if (nameAndType.length > 2) {
                    // its meter has read that many kWh in this hour
                    server.meter(added, java.time.LocalDateTime.now().withMinute(0).withSecond(0).withNano(0).toString(), Double.parseDouble(nameAndType[2]));
                }
            }
        });
        Activity activity = open(intent);
        Intent asked = null; // a permission request the system would show over the screen
        Duration settle = Duration.ZERO; // since the last step: a person waits for the screen to answer
        String shown = null;
        Duration quiet = Duration.ZERO;
        int toasts = ShadowToast.shownToastCount(); // a short message the app shows over the screen
        while ((activity != null && quiet.compareTo(QUIET) < 0) || "restart".equals(taps.peek())) {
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
            if (activity.isFinishing() && shadowOf(application).peekNextStartedActivity() == null) {
                activity = back();
                shown = null;
                continue;
            }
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
                activity.onBackPressed();
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().matches("#[^=]*:(search|done|go|send|next)") && editorAction(activity, taps.peek())) {
                System.out.println("keyboard: " + taps.poll());
                quiet = Duration.ZERO;
            } else if (settle.compareTo(SETTLE) >= 0 && asked == null && !taps.isEmpty() && taps.peek().startsWith("#") && type(activity, taps.peek())) {
                System.out.println("type: " + taps.poll());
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

    private static Activity open(Intent intent) {
        String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("\n=== " + name + " (not in the build: the run stays on the screen below)");
            return null;
        }
        if (intent.getComponent() != null && reusesItsScreen(intent)) {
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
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
                texts.add((view.isClickable() ? "[" + text + "]" : text.toString()).replace('\n', ' '));
            }
        } else if (view.isClickable() && view.getId() != View.NO_ID && !hasText(view)) {
            texts.add("[" + idName(view) + "]"); // a picture or a plain area: tapped by its id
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

    /** Clicks the shown view with this text: on the top dialog first, else on the activity. */
    private static boolean tap(Activity activity, String text) {
        for (View root : roots(activity)) {
            View view = find(root, text);
            if (view != null) {
                // A touch lands on the clickable view around the text, as a finger's would.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // performClick() is false for a view with no listener (a check box), yet it clicked.
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /** The shown dialogs, the top one first, then the activity. */
    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (text.startsWith("#") ? text.equals(idName(view)) && view.isClickable()
                : view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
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
