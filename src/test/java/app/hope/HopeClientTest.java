/*
 * Runs the hope SDK's account, messaging, upload and payment calls against a HopeServer started
 * for each test: HTTPS for the requests and its gateway's port for the TCP link. setUp trusts the
 * server's key store, registers one phone and password, binds the TCP service, initialises
 * HopeClient and points it at both ports. It then adds a listener that turns each link message
 * into text in heard. Request callbacks feed done through HopeStart's result and data helpers, and
 * await pumps the main looper until an entry lands. tearDown disconnects and releases the TCP
 * manager before stopping the server, so that no link outlives its server.
 */
package app.hope;

import static app.hope.HopeStart.await;
import static app.hope.HopeStart.data;
import static app.hope.HopeStart.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.net.message.Message2;
import app.sdk.hope.callback.PayListener;
import app.util.Md5Util;

import codec.hex.HexCodec;

import com.elravo.stub.hope.HopeServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hope SDK's calls as an integrating app makes them (HopeStart), against its server's stand-in over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class HopeClientTest {
    private static final String PHONE = "13800000027";
    /**
     * The text the setUp listener produces for the link's reply after an accepted login; login()
     * and the joinMember test both expect it next in heard.
     */
    private static final String LINKED = "on the link: type 32769 {\"type\":4,\"code\":50000}";

    /**
     * heard collects link messages from the listener; done collects request callbacks, each as
     * "onSuccess ..." or "onError ..." text.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> done = new LinkedBlockingQueue<>();
    private HopeServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and before any HTTPS call, so the JVM's default trust store
        // accepts the server's certificate.
        System.setProperty("javax.net.ssl.trustStore", HopeServer.KEY_STORE);
        server = HopeServer.start();
        server.register(PHONE, "s3cret");
        Application app = RuntimeEnvironment.getApplication();
        // Bound before HopeClient.init and setServer, so the service is already in place whenever
        // the TCP manager binds.
        HopeStart.bindService(app);
        HopeClient.init(app, "test-client", "test-session", "test-key");
        HopeClient.setServer("localhost", server.getPort(), "localhost", server.getGateway().getPort());
        HopeClient.getInstance().addListener((sessionId, type, content) -> heard.add("on the link: type " + type + " " + content));
    }

    @After
    public void tearDown() {
        MinaTcpManager.getInstance().disconnect();
        MinaTcpManager.getInstance().release();
        server.stop();
    }

    /** The reply's object, once the call succeeded. */
    private JsonObject object(String reply) {
        assertTrue(reply, reply.startsWith("onSuccess "));
        // substring(10) drops the ten characters of "onSuccess ", leaving the JSON body whose
        // "object" member is returned.
        return JsonParser.parseString(reply.substring(10)).getAsJsonObject().getAsJsonObject("object");
    }

    private JsonObject login() throws InterruptedException {
        AccountManager.getInstance().login(PHONE, "s3cret", result(done));
        // An accepted login also logs the link in, so the second await must yield LINKED; a login
        // that succeeded only over HTTPS fails here.
        JsonObject session = object(await(done));
        assertEquals(LINKED, await(heard));
        return session;
    }

    @Test
    public void aSentCodeIsReported() throws Exception {
        AccountManager.getInstance().sendVerificationCode(PHONE, result(done));
        // The reply's object echoes the phone the code was sent to.
        assertEquals("onSuccess {\"code\":100000,\"message\":\"ok\",\"object\":\"" + PHONE + "\"}", await(done));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLinksTheTcpSession() throws Exception {
        AccountManager.getInstance().login(PHONE, "wrong", result(done));
        // A refused login reports through onError with the server's code and message.
        assertEquals("onError {\"code\":100001,\"message\":\"wrong account, password or code\"}", await(done));
        // The same account still accepts the right password after a refusal.
        login();
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void aJoinedMemberIsLinked() throws Exception {
        AccountManager.getInstance().joinMember("user-27", "13900000027", result(done));
        object(await(done));
        assertEquals(LINKED, await(heard));
    }

    @Test
    public void aPushReachesTheListenerAndASentMessageTheServer() throws Exception {
        long memberId = login().get("memberId").getAsLong();
        // 0x8002 is 32770, which is how the type appears in the listener's text below.
        server.getGateway().push(memberId, 0x8002, "notice");
        assertEquals("on the link: type 32770 notice", await(heard));
        HopeClient.getInstance().sendMessage(16, "hello");
        Message2 sent;
        // Frames of other types are skipped until the type-16 one arrives; each nextMessage waits
        // up to ten seconds.
        do {
            sent = server.getGateway().nextMessage(10_000);
        } while (sent.getType() != 16);
        // HexCodec decodes the frame's payload back to the text that sendMessage sent.
        assertEquals("hello", HexCodec.instance.decode(sent.getPayload()));
    }

    @Test
    public void aSignedOutTokenIsRefusedOnTheLink() throws Exception {
        JsonObject session = login();
        AccountManager.getInstance().logout(result(done));
        assertEquals("onSuccess {\"code\":100000,\"message\":\"ok\",\"object\":\"signed out\"}", await(done));
        // Logs the link in again by hand with the MD5 hex of the signed-out token, the form the
        // link expects, so the server should refuse it.
        MinaTcpManager.getInstance().login(Md5Util.md5Hex(session.get("tokenId").getAsString()), session.get("memberId").getAsLong());
        assertEquals("on the link: type 32769 {\"type\":4,\"code\":50011}", await(heard));
        // The refusal also shows a toast, already posted because await idled the main looper
        // before returning.
        assertEquals("tokenId失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadedFileMakesACloudSongThatIsListed() throws Exception {
        // upload and post2 take the token as a small JSON body, while uploadCloudSongs takes the
        // bare token parsed back out of that body.
        String token = "{\"tokenId\":\"" + login().get("tokenId").getAsString() + "\"}";
        HopeClient.getInstance().upload("/hopeApi/file/upload", token, new File("src/main/res/raw/beep.wav"), "file", "audio/wav", data(done));
        JsonObject file = object(await(done));
        assertEquals("audio/wav", file.get("type").getAsString());
        JsonObject song = new JsonObject();
        song.add("fileId", file.get("fileId"));
        HopeClient.getInstance().uploadCloudSongs("/hopeApi/cloudSong/upload", List.of(song), JsonParser.parseString(token).getAsJsonObject().get("tokenId").getAsString(), data(done));
        await(done);
        HopeClient.getInstance().post2("/hopeApi/cloudSong/list", token, data(done));
        // file.get("fileId") is a JsonElement whose toString gives its JSON form, quoted if it is
        // a string, so the listed array must begin with that file.
        assertTrue(await(done).contains("\"object\":[{\"fileId\":" + file.get("fileId")));
    }

    @Test
    public void aDownloadThatIsNotPaidIsHeardAsCancelled() throws Exception {
        JsonObject session = login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HopeClient.getInstance().download(activity, session.get("tokenId").getAsString(), session.get("memberId").getAsLong(), "SN-27", null, new PayListener() {
            public void onSuccess(String result) {
                done.add(result);
            }

            public void onConfirm(String result) {
                done.add(result);
            }

            public void onCancel(String result) {
                done.add(result);
            }

            public void onFailure(String result) {
                done.add(result);
            }
        });
        // The download's payment ends unpaid, so the PayListener hears "cancel"; all four
        // callbacks feed done, so whichever arrives first is the one compared.
        assertEquals("cancel", await(done));
    }
}
