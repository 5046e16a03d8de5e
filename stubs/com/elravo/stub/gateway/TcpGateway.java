package com.elravo.stub.gateway;

import app.net.client.TcpCodecFactory;
import app.net.message.Message2;
import app.net.message.MessageKind;

import codec.hex.HexCodec;
import codec.hex.MessageCodec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for the server's TCP gateway (it can't be had): a Mina acceptor on a loopback port
 * that reads the app's frames with the app's own codec and keeps every message it was sent. A login
 * (type 4, {"code": the MD5 of the sign-in token, "sign": the phone}) is accepted (50000) only with
 * a token that its server's stand-in issued, else refused (50011, the token is not valid); a heartbeat
 * (type 2), and any other message, is refused while the link has not logged in. Replies are type
 * 0x8001 with the payload {"type": the request's type, "code": ...}. It also pushes messages to the
 * connected clients. The hope SDK's server stand-in (HopeServer) starts it with the check of its own
 * tokens; the SDK reaches it through HopeClient.setServer(..., "localhost", getPort()).
 */
public final class TcpGateway {
    public static final int REPLY = 0x8001;
    public static final int CODE_OK = 50000;
    public static final int CODE_TOKEN_INVALID = 50011;
    private static final String MEMBER = "member";

    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final BlockingQueue<Message2> received = new LinkedBlockingQueue<>();

    private TcpGateway() {
    }

    /** issued: whether a login's code is the MD5 of a token that the API's stand-in issued. */
    public static TcpGateway start(Predicate<String> issued) throws IOException {
        TcpGateway gateway = new TcpGateway();
        gateway.acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TcpCodecFactory()));
        gateway.acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                Message2 request = (Message2) message;
                gateway.received.add(request);
                int type = request.getType();
                if (type == 4) {
                    boolean accepted;
                    try {
                        JsonObject login = JsonParser.parseString(HexCodec.instance.decode(request.getPayload())).getAsJsonObject();
                        accepted = login.has("code") && issued.test(login.get("code").getAsString());
                    } catch (RuntimeException notALogin) {
                        accepted = false;
                    }
                    if (accepted) {
                        session.setAttribute(MEMBER, request.getSessionId());
                    } else {
                        session.removeAttribute(MEMBER);
                    }
                    reply(session, request, accepted ? CODE_OK : CODE_TOKEN_INVALID);
                } else if (type == 2) {
                    reply(session, request, request.getSessionId().equals(session.getAttribute(MEMBER)) ? CODE_OK : CODE_TOKEN_INVALID);
                } else if (!session.containsAttribute(MEMBER)) {
                    reply(session, request, CODE_TOKEN_INVALID);
                }
            }
        });
        gateway.acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        return gateway;
    }

    private static void reply(IoSession session, Message2 request, int code) {
        session.write(MessageCodec.instance.create(REPLY, request.getSessionId(), MessageKind.APP_MSG,
                HexCodec.instance.encode("{\"type\":" + request.getType() + ",\"code\":" + code + "}")));
    }

    public int getPort() {
        return acceptor.getLocalAddress().getPort();
    }

    /** The next message a client sent, or null on timeout. */
    public Message2 nextMessage(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Sends every connected client a message of the given type with the text as its payload. */
    public void push(long sessionId, int type, String text) {
        send(MessageCodec.instance.create(type, sessionId, MessageKind.APP_MSG, HexCodec.instance.encode(text)));
    }

    /** Sends every connected client the message, or raw bytes as they are. */
    public void send(Object message) {
        for (IoSession session : acceptor.getManagedSessions().values()) {
            session.write(message instanceof byte[] ? IoBuffer.wrap((byte[]) message) : message);
        }
    }

    public void stop() {
        acceptor.dispose();
    }
}
