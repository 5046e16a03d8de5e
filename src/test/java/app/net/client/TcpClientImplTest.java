/*
 * Brings up the TCP link on its own, without HopeClient's sign-in. The path runs through a
 * StandInHouse on the StubServerRule's server, whose issued tokens decide logins, and a TcpGateway
 * started with that check. HopeClient.setServer points the TCP side at the gateway, and
 * MinaTcpService is bound by hand before MinaTcpManager.init. Each message the manager hands its
 * listeners becomes "sessionId/type/payload" text in atApp. The one test logs in with a token
 * never issued and expects the refusal.
 */
package app.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import app.hope.HopeClient;
import app.hope.MinaTcpManager;
import app.net.message.Message2;
import app.net.message.MessageKind;
import app.util.Md5Util;

import codec.hex.HexCodec;
import codec.hex.MessageCodec;

import com.elravo.phone.ui.activity.StandInHouse;
import com.elravo.phone.ui.activity.StubServerRule;
import com.elravo.stub.gateway.TcpGateway;
import com.lib.smartlib.tcp.MinaTcpService;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TCP link as the app runs it: MinaTcpManager binds MinaTcpService, whose client connects to
 * the gateway's stand-in (which speaks the same framing), logs in, sends, and hands the gateway's
 * messages to the manager's listeners. It logs in with the MD5 of the sign-in token (as
 * AccountManager hands it on); a token the server never issued is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpClientImplTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Too large for an int, so it must travel as a long; the refusal arrives with it as the
     * session id, and the expected text is built from it.
     */
    private static final long MEMBER_ID = 1234567890123456789L;

    private final BlockingQueue<String> atApp = new LinkedBlockingQueue<>();
    private TcpGateway gateway;
    private StandInHouse home;

    @Before
    public void setUp() throws Exception {
        home = new StandInHouse(server, "13800000081", java.util.Collections.<String>emptyList());
        // The gateway checks each login token with home.server::issued, so only tokens that server
        // issued are accepted.
        gateway = TcpGateway.start(home.server::issued);
        // The TCP host and port point at the gateway started above.
        HopeClient.setServer("localhost", 443, "localhost", gateway.getPort());

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MinaTcpService service = Robolectric.setupService(MinaTcpService.class);
        // Registered before init, so the bind the manager makes reaches this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MinaTcpService.class), service.onBind(null));
        MinaTcpManager.getInstance().init(app);
        MinaTcpManager.getInstance().addListener((sessionId, type, payload) -> atApp.add(sessionId + "/" + type + "/" + payload));
    }

    private void login(String tokenMd5) {
        MinaTcpManager.getInstance().login(tokenMd5, MEMBER_ID);
        // Idling runs the main-thread side of the login; the reply comes from the network, so the
        // test polls for it with a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        MinaTcpManager.getInstance().disconnect();
        MinaTcpManager.getInstance().release();
        gateway.stop();
    }

    @Test
    public void aTokenTheServerNeverIssuedIsRefused() throws Exception {
        login(Md5Util.md5Hex("not-a-token"));
        // poll returns null after ten seconds without a reply, so a missing refusal fails the
        // comparison instead of hanging.
        assertEquals(MEMBER_ID + "/" + TcpGateway.REPLY + "/{\"type\":4,\"code\":50011}", atApp.poll(10, TimeUnit.SECONDS));
    }
}
