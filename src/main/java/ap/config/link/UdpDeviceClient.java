package ap.config.link;

import ap.config.StringCipher;

import com.alibaba.fastjson.JSON;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Talks to a device on its own access point: each command goes as one UDP datagram holding its
 * JSON, encrypted; the device answers with one datagram in the same form. A command with no answer
 * is sent again, up to three times.
 */
public class UdpDeviceClient implements DeviceClient {
    private static final int TIMEOUT_MILLIS = 3000;
    private static final int ATTEMPTS = 3;

    private final InetAddress host;
    private final int port;
    private final StringCipher cipher;
    private DatagramSocket socket;

    public UdpDeviceClient(InetAddress host, int port, StringCipher cipher) {
        this.host = host;
        this.port = port;
        this.cipher = cipher;
    }

    @Override
    public void init() throws Exception {
        socket = new DatagramSocket();
        socket.setSoTimeout(TIMEOUT_MILLIS);
    }

    @Override
    public void destroy() {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public <T> T send(Object msg, Class<T> type) throws Exception {
        byte[] request = cipher.encrypt(JSON.toJSONString(msg)).getBytes(StandardCharsets.UTF_8);
        byte[] buffer = new byte[4096];
        // Answers still waiting (a resent command's second one) are an earlier command's: dropped.
        socket.setSoTimeout(1);
        try {
            while (true) {
                socket.receive(new DatagramPacket(buffer, buffer.length));
            }
        } catch (SocketTimeoutException e) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
        }
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            socket.send(new DatagramPacket(request, request.length, host, port));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(reply);
            } catch (SocketTimeoutException e) {
                continue;
            }
            String text = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
            return JSON.parseObject(cipher.decrypt(text), type);
        }
        throw new ApLinkException("no answer from the device");
    }
}
