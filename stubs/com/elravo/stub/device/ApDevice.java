package com.elravo.stub.device;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a device in access-point mode (a device can't be had here): a UDP endpoint on a
 * loopback port that reads the app's commands (AES-CBC under the product's link key, the key as IV,
 * zero-padded, in Base64) and answers a network setup (CID 30005) with its MAC (CID 30006) and result
 * code 0 when the network named is the one within its reach and the password is that network's, else 1;
 * then it has joined that network.
 */
public final class ApDevice {
    private final DatagramSocket socket;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final String mac;
    private final String ssid;
    private final String password;
    private final BlockingQueue<JSONObject> commands = new LinkedBlockingQueue<>();
    private volatile boolean joined;

    private ApDevice(String key, String mac, String ssid, String password, InetSocketAddress at) throws IOException {
        this.socket = new DatagramSocket(at);
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8));
        this.mac = mac;
        this.ssid = ssid;
        this.password = password;
    }

    /** Starts a device with this MAC near the Wi-Fi network ssid, whose password is password. */
    public static ApDevice start(String key, String mac, String ssid, String password) throws IOException {
        return start(key, mac, ssid, password, new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** The same, answering at this address and port (port 0: a free one), as the gateway of its own access point. */
    public static ApDevice start(String key, String mac, String ssid, String password, InetSocketAddress at) throws IOException {
        ApDevice device = new ApDevice(key, mac, ssid, password, at);
        Thread thread = new Thread(device::serve, "ap-device");
        thread.setDaemon(true);
        thread.start();
        return device;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public InetAddress getAddress() {
        return socket.getLocalAddress();
    }

    /** Whether it has taken its network's settings and joined it (its access point is gone). */
    public boolean joined() {
        return joined;
    }

    /** The next command the device read, decrypted, or null on timeout. */
    public JSONObject nextCommand(long timeoutMillis) throws InterruptedException {
        return commands.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        socket.close();
    }

    private String crypt(int mode, String text) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(mode, key, iv);
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(aes.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
        }
        byte[] plain = aes.doFinal(Base64.getMimeDecoder().decode(text.trim()));
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                JSONObject command = JSONObject.parseObject(crypt(Cipher.DECRYPT_MODE, text));
                commands.add(command);
                if (command.getIntValue("CID") != 30005) {
                    continue;
                }
                JSONObject reply = new JSONObject();
                reply.put("CID", 30006);
                JSONObject network = command.getJSONObject("PL");
                joined = ssid.equals(network.getString("SSID")) && password.equals(network.getString("Password"));
                reply.put("RC", joined ? 0 : 1);
                JSONObject payload = new JSONObject();
                payload.put("MAC", mac);
                reply.put("PL", payload);
                byte[] answer = crypt(Cipher.ENCRYPT_MODE, reply.toJSONString()).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }
}
