package com.elravo.stub.device;

import ap.config.StringCipher;
import ap.config.link.AesStringCipher;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a device in access-point mode (a device can't be had here): a UDP endpoint on a
 * loopback port that reads the app's encrypted commands with the product's link key and answers a
 * network setup (CID 30005) with its MAC (CID 30006) and the given result code.
 */
public final class ApDevice {
    private final DatagramSocket socket;
    private final StringCipher cipher;
    private final String mac;
    private final int resultCode;
    private final BlockingQueue<JSONObject> commands = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    private ApDevice(String key, String mac, int resultCode) throws IOException {
        this.socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        this.cipher = new AesStringCipher(key);
        this.mac = mac;
        this.resultCode = resultCode;
    }

    /** Starts a device that answers with resultCode (0: it took the settings). */
    public static ApDevice start(String key, String mac, int resultCode) throws IOException {
        ApDevice device = new ApDevice(key, mac, resultCode);
        Thread thread = new Thread(device::serve, "ap-device");
        thread.setDaemon(true);
        thread.start();
        return device;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The next command the device read, decrypted, or null on timeout. */
    public JSONObject nextCommand(long timeoutMillis) throws InterruptedException {
        return commands.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** The next datagram as it came over the air, or null on timeout. */
    public String nextReceived(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                received.add(text);
                JSONObject command = JSONObject.parseObject(cipher.decrypt(text));
                commands.add(command);
                if (command.getIntValue("CID") != 30005) {
                    continue;
                }
                JSONObject reply = new JSONObject();
                reply.put("CID", 30006);
                reply.put("RC", resultCode);
                JSONObject payload = new JSONObject();
                payload.put("MAC", mac);
                reply.put("PL", payload);
                byte[] answer = cipher.encrypt(reply.toJSONString()).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }
}
