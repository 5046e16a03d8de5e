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
import com.elravo.stub.gateway.TcpGateway;
import com.lib.smartlib.tcp.MinaTcpService;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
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
    private static final long MEMBER_ID = 1234567890123456789L;

    private final BlockingQueue<String> atApp = new LinkedBlockingQueue<>();
    private TcpGateway gateway;
    private StandInHouse home;

    @Before
    public void setUp() throws Exception {
        home = new StandInHouse("13800000081", java.util.Collections.<String>emptyList());
        gateway = TcpGateway.start(home.server::issued);
        HopeClient.setServer("localhost", 443, "localhost", gateway.getPort());

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MinaTcpService service = Robolectric.setupService(MinaTcpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MinaTcpService.class), service.onBind(null));
        MinaTcpManager.getInstance().init(app);
        MinaTcpManager.getInstance().addListener((sessionId, type, payload) -> atApp.add(sessionId + "/" + type + "/" + payload));
    }

    private void login(String tokenMd5) {
        MinaTcpManager.getInstance().login(tokenMd5, MEMBER_ID);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        MinaTcpManager.getInstance().disconnect();
        MinaTcpManager.getInstance().release();
        gateway.stop();
        home.stop();
    }

    @Test
    public void aTokenTheServerNeverIssuedIsRefused() throws Exception {
        login(Md5Util.md5Hex("not-a-token"));
        assertEquals(MEMBER_ID + "/" + TcpGateway.REPLY + "/{\"type\":4,\"code\":50011}", atApp.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void framesTravelBothWaysThroughTheCodec() throws Exception {
        // on connecting, the client logs in with its token and the phone's id, and hears the answer
        String token = Md5Util.md5Hex(home.app.getLoginBeanValue().getToken());
        login(token);
        Message2 login = gateway.nextMessage(10000);
        assertNotNull("no login reached the gateway", login);
        assertEquals(4, (int) login.getType());
        assertEquals(MEMBER_ID, (long) login.getSessionId());
        JSONObject credentials = new JSONObject(HexCodec.instance.decode(login.getPayload()));
        assertEquals(token, credentials.getString("code"));
        assertEquals("a1b2c3d4e5f60718", credentials.getString("sign"));
        assertEquals(MEMBER_ID + "/" + TcpGateway.REPLY + "/{\"type\":4,\"code\":50000}", atApp.poll(5, TimeUnit.SECONDS));

        MinaTcpManager.getInstance().sendMessage(7, "{\"scene\":\"on\"}");
        Message2 sent = gateway.nextMessage(5000);
        assertNotNull(sent);
        assertEquals(7, (int) sent.getType());
        assertEquals("{\"scene\":\"on\"}", HexCodec.instance.decode(sent.getPayload()));

        // a type whose bytes are the frame's marks must be escaped and restored
        gateway.push(MEMBER_ID, 0x7e7d, "{\"state\":1}");
        assertEquals(MEMBER_ID + "/" + 0x7e7d + "/{\"state\":1}", atApp.poll(5, TimeUnit.SECONDS));

        // a frame that arrives in two pieces is read once it is whole
        byte[] frame = MessageCodec.instance.encode(MessageCodec.instance.create(9, MEMBER_ID, MessageKind.APP_MSG,
                HexCodec.instance.encode("split")));
        gateway.send(Arrays.copyOfRange(frame, 0, frame.length / 2));
        assertNull(atApp.poll(300, TimeUnit.MILLISECONDS));
        gateway.send(Arrays.copyOfRange(frame, frame.length / 2, frame.length));
        assertEquals(MEMBER_ID + "/9/split", atApp.poll(5, TimeUnit.SECONDS));

        // a message with no valid session is refused, and the link goes on
        gateway.push(-MEMBER_ID, 9, "bad");
        gateway.push(MEMBER_ID, 9, "good");
        assertEquals(MEMBER_ID + "/9/good", atApp.poll(5, TimeUnit.SECONDS));
    }
}
