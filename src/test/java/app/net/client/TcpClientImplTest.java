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

import codec.hex.HexCodec;
import codec.hex.MessageCodec;

import com.lib.smartlib.tcp.MinaTcpService;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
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
 * a loopback peer that speaks the same framing, logs in, sends, and hands the peer's messages to
 * the manager's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpClientImplTest {
    private static final long MEMBER_ID = 1234567890123456789L;

    private final BlockingQueue<Message2> atPeer = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> atApp = new LinkedBlockingQueue<>();
    private NioSocketAcceptor peer;
    private volatile IoSession peerSession;
    private MinaTcpService service;

    @Before
    public void setUp() throws Exception {
        peer = new NioSocketAcceptor();
        peer.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TcpCodecFactory()));
        peer.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                peerSession = session;
                atPeer.add((Message2) message);
            }
        });
        peer.bind(new InetSocketAddress("localhost", 0));
        HopeClient.setServer("localhost", 443, "localhost", peer.getLocalAddress().getPort());

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        service = Robolectric.setupService(MinaTcpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MinaTcpService.class), service.onBind(null));
        MinaTcpManager.getInstance().init(app);
        MinaTcpManager.getInstance().addListener((sessionId, type, payload) -> atApp.add(sessionId + "/" + type + "/" + payload));
        MinaTcpManager.getInstance().login("0123456789abcdef", MEMBER_ID);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        MinaTcpManager.getInstance().disconnect();
        MinaTcpManager.getInstance().release();
        peer.dispose();
    }

    @Test
    public void framesTravelBothWaysThroughTheCodec() throws Exception {
        // on connecting, the client logs in with its token
        Message2 login = atPeer.poll(10, TimeUnit.SECONDS);
        assertNotNull("no login reached the peer", login);
        assertEquals(4, (int) login.getType());
        assertEquals(MEMBER_ID, (long) login.getSessionId());
        JSONObject credentials = new JSONObject(HexCodec.instance.decode(login.getPayload()));
        assertEquals("0123456789abcdef", credentials.getString("code"));
        assertEquals("a1b2c3d4e5f60718", credentials.getString("sign"));

        MinaTcpManager.getInstance().sendMessage(7, "{\"scene\":\"on\"}");
        Message2 sent = atPeer.poll(5, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals(7, (int) sent.getType());
        assertEquals("{\"scene\":\"on\"}", HexCodec.instance.decode(sent.getPayload()));

        // a type whose bytes are the frame's marks must be escaped and restored
        peerSession.write(MessageCodec.instance.create(0x7e7d, MEMBER_ID, MessageKind.APP_MSG,
                HexCodec.instance.encode("{\"state\":1}")));
        assertEquals(MEMBER_ID + "/" + 0x7e7d + "/{\"state\":1}", atApp.poll(5, TimeUnit.SECONDS));

        // a frame that arrives in two pieces is read once it is whole
        byte[] frame = MessageCodec.instance.encode(MessageCodec.instance.create(9, MEMBER_ID, MessageKind.APP_MSG,
                HexCodec.instance.encode("split")));
        peerSession.write(IoBuffer.wrap(Arrays.copyOfRange(frame, 0, frame.length / 2)));
        assertNull(atApp.poll(300, TimeUnit.MILLISECONDS));
        peerSession.write(IoBuffer.wrap(Arrays.copyOfRange(frame, frame.length / 2, frame.length)));
        assertEquals(MEMBER_ID + "/9/split", atApp.poll(5, TimeUnit.SECONDS));

        // a message with no valid session is refused, and the link goes on
        peerSession.write(MessageCodec.instance.create(9, -MEMBER_ID, MessageKind.APP_MSG, HexCodec.instance.encode("bad")));
        peerSession.write(MessageCodec.instance.create(9, MEMBER_ID, MessageKind.APP_MSG, HexCodec.instance.encode("good")));
        assertEquals(MEMBER_ID + "/9/good", atApp.poll(5, TimeUnit.SECONDS));
    }
}
