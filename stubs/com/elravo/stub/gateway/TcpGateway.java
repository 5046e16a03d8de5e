package com.elravo.stub.gateway;

import app.net.client.TcpCodecFactory;
import app.net.message.Message2;
import app.net.message.MessageKind;

import codec.hex.HexCodec;
import codec.hex.MessageCodec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for the server's TCP gateway (it can't be had): a Mina acceptor on a loopback port
 * that reads the app's frames with the app's own codec, answers a login (type 4) and a heartbeat
 * (type 2) with a reply (type 0x8001, payload {"type": the request's type, "code": 50000}), keeps
 * every message it was sent, and pushes messages to the connected clients. The app reaches it
 * through HopeClient.setServer(..., "localhost", getPort()).
 */
public final class TcpGateway {
    public static final int REPLY = 0x8001;
    public static final int CODE_OK = 50000;

    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final BlockingQueue<Message2> received = new LinkedBlockingQueue<>();

    private TcpGateway() {
    }

    public static TcpGateway start() throws IOException {
        TcpGateway gateway = new TcpGateway();
        gateway.acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TcpCodecFactory()));
        gateway.acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                Message2 request = (Message2) message;
                gateway.received.add(request);
                int type = request.getType();
                if (type == 4 || type == 2) {
                    session.write(MessageCodec.instance.create(REPLY, request.getSessionId(), MessageKind.APP_MSG,
                            HexCodec.instance.encode("{\"type\":" + type + ",\"code\":" + CODE_OK + "}")));
                }
            }
        });
        gateway.acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        return gateway;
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
