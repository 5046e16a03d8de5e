/*
 * Runs the SDK's calls in a fixed order and prints each result. It starts HopeServer, binds the
 * TCP service and points HopeClient at both ports. It then requests a verification code, makes a
 * refused and an accepted login, sends a message over the link, uploads a file, turns it into a
 * cloud song and lists it, pays for a download, joins a member, logs out and logs the link in
 * again with the signed-out token. call and await turn every callback into text on a queue, and
 * HopeClientTest reuses bindService, await, result and data. Later steps read tokenId and memberId
 * out of the accepted login's reply, so that login must succeed first.
 */
package app.hope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import app.net.message.Message2;
import app.sdk.hope.callback.DataCallback;
import app.sdk.hope.callback.PayListener;
import app.sdk.hope.callback.ResultCallback;
import app.util.Md5Util;

import codec.hex.HexCodec;

import com.elravo.stub.hope.HopeServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.tcp.MinaTcpService;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The hope SDK's example (README, "The hope SDK"): does an integrating app's part under
 * Robolectric, which gives the Context and binds MinaTcpService as Android would, against the
 * stand-ins of the SDK's server and TCP gateway (HopeServer), and prints each call's result.
 * -Dphone and -Dpassword are the member's account (made at the service earlier), -Dmessage the
 * text sent over the TCP link. Not a test: surefire runs it only when asked for with -Dtest=HopeStart.
 */
@RunWith(RobolectricTestRunner.class)
public class HopeStart {
    /** The type of the message the example sends over the link. */
    static final int MESSAGE_TYPE = 16;

    /**
     * Shared by the link listener and the PayListener, so next() returns whichever of them
     * reported first.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        // The defaults apply when no -D property is given; either way the account is registered on
        // the freshly started server.
        String phone = System.getProperty("phone", "13800000000");
        String password = System.getProperty("password", "s3cret");
        String message = System.getProperty("message", "hello from the app");
        HopeServer server = HopeServer.start();
        server.register(phone, password);
        Application app = RuntimeEnvironment.getApplication();
        bindService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HopeClient.init(app, "example-client", "example-session", "example-key");
        HopeClient.setServer("localhost", server.getPort(), "localhost", server.getGateway().getPort());
        HopeClient.getInstance().addListener((sessionId, type, content) -> heard.add("on the link: type " + type + " " + content));
        System.out.println("HopeClient.init, setServer(localhost, " + server.getPort() + ", localhost, " + server.getGateway().getPort() + ")");

        call("sendVerificationCode(" + phone + ")", done -> AccountManager.getInstance().sendVerificationCode(phone, result(done)));
        // codeSentTo reads back the code the server recorded for this phone.
        System.out.println("  SMS to " + phone + ": " + server.codeSentTo(phone));
        call("login(" + phone + ", a wrong password)", done -> AccountManager.getInstance().login(phone, password + "-wrong", result(done)));
        // call strips the leading "onSuccess " or "onError ", so login holds just the JSON body
        // parsed further down.
        String login = call("login(" + phone + ", " + password + ")", done -> AccountManager.getInstance().login(phone, password, result(done)));
        // The accepted login also links the TCP session, and the listener puts the link's reply on
        // heard.
        System.out.println("  " + next());

        HopeClient.getInstance().sendMessage(MESSAGE_TYPE, message);
        Message2 sent;
        // Each nextMessage waits up to fifteen seconds; frames of other types are skipped, and a
        // null ends the loop so "nothing" is printed.
        do {
            sent = server.getGateway().nextMessage(15_000);
        } while (sent != null && sent.getType() != MESSAGE_TYPE);
        System.out.println("HopeClient.sendMessage(" + MESSAGE_TYPE + ", " + message + ")\n  the server got: "
                + (sent == null ? "nothing" : "type " + sent.getType() + " " + HexCodec.instance.decode(sent.getPayload())));

        // Both values come from the accepted login's object; a refused login's reply holds no
        // object, and parsing it would throw here.
        String tokenId = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("object").get("tokenId").getAsString();
        long memberId = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("object").get("memberId").getAsLong();
        String upload = call("upload(/hopeApi/file/upload, beep.wav)", done -> HopeClient.getInstance().upload("/hopeApi/file/upload",
                "{\"tokenId\":\"" + tokenId + "\"}", new File("src/main/res/raw/beep.wav"), "file", "audio/wav", data(done)));
        JsonObject song = new JsonObject();
        song.addProperty("songName", "Beep");
        // fileId is copied from the upload reply as a JSON element, keeping its JSON type in the
        // song entry.
        song.add("fileId", JsonParser.parseString(upload).getAsJsonObject().getAsJsonObject("object").get("fileId"));
        call("uploadCloudSongs(/hopeApi/cloudSong/upload, [Beep])", done -> HopeClient.getInstance().uploadCloudSongs("/hopeApi/cloudSong/upload",
                List.of(song), tokenId, data(done)));
        call("post2(/hopeApi/cloudSong/list)", done -> HopeClient.getInstance().post2("/hopeApi/cloudSong/list",
                "{\"tokenId\":\"" + tokenId + "\"}", data(done)));

        System.out.println("HopeClient.download(the membership for speaker 1, SPK0001)");
        HopeClient.getInstance().download(activity, tokenId, 1L, "SPK0001", null, new PayListener() {
            public void onSuccess(String result) {
                heard.add("payment: onSuccess " + result);
            }

            public void onConfirm(String result) {
                heard.add("payment: onConfirm " + result);
            }

            public void onCancel(String result) {
                heard.add("payment: onCancel " + result + " (not paid)");
            }

            public void onFailure(String result) {
                heard.add("payment: onFailure " + result);
            }
        });
        // Prints the next two entries on heard, in arrival order, whether they come from the
        // payment or from the link.
        System.out.println("  " + next() + "\n  " + next());

        String joined = call("joinMember(user-" + phone + ", " + phone + ")", done -> AccountManager.getInstance().joinMember("user-" + phone, phone, result(done)));
        // The token in joinMember's reply is the one the logout below signs out, so it serves as
        // the stale token for the link's relogin.
        String staleToken = JsonParser.parseString(joined).getAsJsonObject().getAsJsonObject("object").get("tokenId").getAsString();
        call("logout()", done -> AccountManager.getInstance().logout(result(done)));
        System.out.println("the TCP link logs in again with the token signed out");
        // memberId is still the accepted login's id; the link takes the MD5 hex of the token, as
        // it does at sign-in.
        MinaTcpManager.getInstance().login(Md5Util.md5Hex(staleToken), memberId);
        System.out.println("  " + next());
        // await idled the main looper, so the toast the refusal posted is already recorded.
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        MinaTcpManager.getInstance().disconnect();
        server.stop();
    }

    /** Android binds the SDK's service: the bind MinaTcpManager makes reaches MinaTcpService. */
    static void bindService(Application app) {
        // ANDROID_ID is set before the service starts, so anything reading the device id during
        // setup finds a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718"); // the phone's id
        MinaTcpService service = Robolectric.setupService(MinaTcpService.class);
        // From now on, Robolectric answers a bind to this ComponentName with the service's own
        // binder, as a running system would.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MinaTcpService.class), service.onBind(null));
    }

    /** Makes the call, prints what its callback hears and hands that back. */
    private String call(String name, Consumer<BlockingQueue<String>> call) throws InterruptedException {
        // A fresh queue for each call keeps one callback's reply from being read by the next call.
        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        call.accept(done);
        String result = await(done);
        System.out.println(name + "\n  " + result);
        // Returns everything after the first space: "onSuccess {...}" becomes "{...}", and an
        // onError reply loses its word the same way.
        return result.substring(result.indexOf(' ') + 1);
    }

    private String next() throws InterruptedException {
        return await(heard);
    }

    /** Waits for the queue's next entry, running the main thread meanwhile (toasts, the payment's reply). */
    static String await(BlockingQueue<String> queue) throws InterruptedException {
        // Each wait is bounded at fifteen seconds from now; on timeout the caller gets a marker
        // text instead of null.
        long end = System.currentTimeMillis() + 15_000;
        while (queue.isEmpty() && System.currentTimeMillis() < end) {
            // Advancing the main looper by 10 ms runs posted and delayed main-thread work, and the
            // sleep gives the network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A final idle runs any main-thread work still pending once the entry arrived, such as a
        // toast posted with the same reply.
        shadowOf(Looper.getMainLooper()).idle();
        String next = queue.poll();
        return next == null ? "(nothing within 15 s)" : next;
    }

    /**
     * result and data both prefix the outcome word, so replies of either callback type compare as
     * plain strings.
     */
    static ResultCallback result(BlockingQueue<String> done) {
        return new ResultCallback() {
            public void onSuccess(String result) {
                done.add("onSuccess " + result);
            }

            public void onError(String error) {
                done.add("onError " + error);
            }
        };
    }

    static DataCallback data(BlockingQueue<String> done) {
        return new DataCallback() {
            public void onSuccess(String result) {
                done.add("onSuccess " + result);
            }

            public void onError(String error) {
                done.add("onError " + error);
            }
        };
    }
}
