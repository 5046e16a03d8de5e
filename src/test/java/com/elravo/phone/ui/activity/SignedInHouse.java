/*
 * Drives the app's own HTTP calls against the stub server to sign in and create a house, and gives
 * UI tests helpers to wait, find views and read started screens. Every request goes through a
 * Reply, whose await runs the main looper through waitFor until the call ends, so the calls run
 * strictly in order: sendSms before applogin, and signIn before addHouse. signIn and withHouse
 * also store the login and current house in AppApplication, which screens built afterwards read.
 * The view helpers lay trees out at a fixed 1080 x 1920 so children exist before they are searched
 * or clicked.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LoginBean;
import com.elravo.api.entity.SmsBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.app.AppApplication;
import com.elravo.stub.server.StubServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test set-up: an account signed in by SMS code with one house, through the app's own requests. */
public final class SignedInHouse {

    /**
     * Shared by every request here; as an application lifecycle it binds the calls to no screen.
     */
    private static final LifecycleOwner OWNER = new ApplicationLifecycle();

    private SignedInHouse() {
    }

    /** The screen the activity starts next, once it has started one: it must be the expected one. */
    public static android.content.Intent next(android.app.Activity activity, Class<?> expected) throws InterruptedException {
        // Peeking first keeps the wait from consuming the intent; getNextStartedActivity then
        // removes it, so a later call sees the screen started after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last shown dialog that holds the view: a request's wait dialog may come up after the one a tap opened. */
    public static android.app.Dialog dialogHolding(int viewId) {
        android.app.Dialog holding = null;
        // Goes through all shown dialogs in order and keeps overwriting, so the last one holding
        // the view wins; null if none holds it.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            holding = shown.findViewById(viewId) != null ? shown : holding;
        }
        return holding;
    }

    /** True once the app's HTTP client has no call running or queued: the last reply has been taken. */
    public static boolean repliesTaken() {
        // The dispatcher of the client configured in EasyConfig, which the app's requests run on.
        okhttp3.Dispatcher calls = com.hjq.http.EasyConfig.getInstance().getClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /**
     * Taps a device's control; the command's state and the device's report of what it then did (held in pushes by
     * the server's state hook) go out to the house once the app has taken the command's reply, as a phone gets them.
     */
    public static void pushAfterReply(Runnable tap, com.elravo.stub.hub.HubServer hub, String house, java.util.List<String> pushes) throws InterruptedException {
        // Pushes recorded before the tap are left out; only the ones the tap adds are forwarded.
        int sent = pushes.size();
        tap.run();
        // Waits for both pushes, the command state and the device report, and for the HTTP reply
        // to be handled, so the pushes reach the app after the reply.
        waitFor(() -> pushes.size() == sent + 2 && repliesTaken());
        for (String push : pushes.subList(sent, pushes.size())) {
            // Sent to the house in recording order under the "received" event.
            hub.push(house, "received", push);
        }
    }

    /** Runs the main thread until done holds (the replies come on OkHttp's threads), 15 s at the most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // For example, a condition that turns true after 300 ms takes roughly 30 rounds of 10 ms
        // idling plus 10 ms sleep; a condition that never holds fails after 15 s.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the main thread's clock moves on with the real one, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // Sleeping gives OkHttp's threads time to deliver; idling alone would spin without
            // letting a reply arrive.
            Thread.sleep(10);
        }
        // A final idle runs whatever the last round posted, such as the UI update that follows a
        // reply, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Checked again because the loop also ends on the deadline.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Created as an anonymous subclass, so the HTTP client sees the reply's type. */
    public static class Reply<T> extends HttpCallback<T> {
        /**
         * Written by the callbacks; await returns result as it stands, which stays null if only
         * onFail ran, with error holding the exception.
         */
        public T result;
        public Exception error;
        public boolean ended;

        public Reply() {
            // The base is given null; the overrides below do all the handling.
            super(null);
        }

        @Override
        public void onSucceed(T result) {
            this.result = result;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
        }

        @Override
        public void onEnd(okhttp3.Call call) {
            ended = true;
        }

        /**
         * Blocks the test while driving the main looper until onEnd has run, and fails it after 15
         * s.
         */
        public T await() throws InterruptedException {
            waitFor(() -> ended);
            return result;
        }
    }

    /** Signs the phone in by SMS code and keeps the login as the app does. */
    public static LoginBean signIn(StubServer server, String phone) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsType", "login");
        Reply<HttpData<SmsBean>> sms = new Reply<HttpData<SmsBean>>() {};
        LLHttpManager.sendSms(OWNER, params, sms);
        // The login request needs the SMS id from this reply, so the two calls must run in turn.
        String smsId = sms.await().getData().getSmsID();
        Reply<HttpData<LoginBean>> login = new Reply<HttpData<LoginBean>>() {};
        // The code is read from the stub server, which records the code it sent to this phone; the
        // device id is fixed.
        LLHttpManager.applogin(OWNER, phone, server.lastSmsCode(phone), smsId, "phone-1", null, login);
        LoginBean bean = login.await().getData();
        // Stored as the app stores it, so activities built afterwards find a signed-in user.
        AppApplication.getInstance().saveLogin(phone, bean);
        return bean;
    }

    /** Signs in and creates a house with the given rooms; it becomes the current house. */
    public static HouseBean withHouse(StubServer server, String phone, String houseName, String... roomTypes) throws Exception {
        signIn(server, phone);
        Map<String, Object> house = new HashMap<>();
        house.put("name", houseName);
        // Fixed location fields; only the name and the room types vary between tests.
        house.put("address", "北京市东城区");
        house.put("provinceId", "11");
        house.put("province", "北京市");
        house.put("cityId", "1101");
        house.put("city", "市辖区");
        house.put("districtId", "110101");
        house.put("district", "东城区");
        house.put("longitude", 116.41);
        house.put("latitude", 39.92);
        house.put("isFlatFloor", true);
        house.put("type", 0);
        // Each room type becomes one entry in roomTypeList; with none given, the list is empty.
        house.put("roomTypeList", java.util.Arrays.asList(roomTypes));
        Reply<HttpData<HouseBean>> created = new Reply<HttpData<HouseBean>>() {};
        LLHttpManager.addHouse(OWNER, house, created);
        HouseBean bean = created.await().getData();
        // Made current so screens started afterwards open on this house.
        AppApplication.getInstance().setCurrentHouse(bean);
        return bean;
    }

    /** The account's houses as the server has them. */
    public static java.util.List<HouseBean> houses() throws Exception {
        Reply<HttpData<java.util.List<HouseBean>>> list = new Reply<HttpData<java.util.List<HouseBean>>>() {};
        LLHttpManager.getbasichouseinfolist(OWNER, list);
        return list.await().getData();
    }

    /** Lays the view out on a 1080 x 1920 screen. */
    public static void lay(android.view.View view) {
        // EXACTLY specs force the full size whatever the views ask for; without a layout pass,
        // RecyclerViews get no children to find or click.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first view of that kind in the tree under view (itself included), or null. */
    public static <T extends android.view.View> T find(android.view.View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        // The loop condition also tests for ViewGroup, so a leaf view ends at once; the search is
        // depth first, a child's subtree before its later siblings.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under view (depth first, itself included) showing this text, or null. */
    public static android.view.View withText(android.view.View view, String text) {
        // contentEquals compares with the shown CharSequence, which may be styled text rather than
        // a String; only an exact match counts.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the home and taps the given tab of its bar (a stored open-page setting may have chosen another). */
    public static HomeActivity openTab(int tab) {
        // setup() brings the activity to the resumed state before its views are laid out.
        HomeActivity activity = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
        lay(activity.getWindow().getDecorView());
        androidx.recyclerview.widget.RecyclerView bar = activity.findViewById(com.elravo.phone.R.id.rv_home_navigation);
        // tab is a child index of the laid-out bar, so 0 is the first entry; the tap swaps the
        // shown page, hence the second layout.
        bar.getChildAt(tab).performClick();
        lay(activity.getWindow().getDecorView());
        return activity;
    }

    /** Signs in with a house and opens the home screen on its mine tab (the bottom bar's last entry). */
    public static HomeActivity mineTab(StubServer server, String phone) throws Exception {
        withHouse(server, phone, "Home", "1");
        // Index 4 is the fifth entry, the bar's last as the method's note has it.
        return openTab(4);
    }
}
