/*
 * Serves the app's push connections over raw WebSockets on loopback: one acceptor thread hands
 * each socket to a reader thread per Client, which upgrades it and splits text frames into records
 * ended by RS, while push writes invocations only to clients whose house and token still pass the
 * member check.
 */
package com.elravo.stub.hub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

/**
 * Stand-in for the app's SignalR hub (its real-time push service, which can't be had): a
 * WebSocket server on a loopback port speaking SignalR's JSON hub protocol. It accepts the
 * handshake, answers pings, and records at a client's "link" its house and token, once the API's
 * stand-in counts the token a member of that house; {@link #push} reaches only the clients linked to
 * the message's house whose token still holds. Heartbeats ("link" with a time) change nothing.
 *
 * {@link #start} binds it and sets the system property that points the app's hub connections
 * here (com.microsoft.signalr.HubConnectionBuilder.URL_PROPERTY).
 */
public final class HubServer {
    private static final char RS = '\u001e';
    private static final Gson GSON = new Gson();

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Whether a token (the app's AccessToken) is a member's of a house: the API's stand-in knows. */
    private final BiPredicate<String, String> member;

    private HubServer(ServerSocket server, BiPredicate<String, String> member) {
        this.server = server;
        this.member = member;
    }

    /** Binds to a free loopback port, starts accepting, and points the app at it. */
    public static HubServer start(BiPredicate<String, String> member) throws IOException {
        HubServer hub = new HubServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), member);
        System.setProperty("elravo.hub.url", hub.getUrl());
        Thread acceptor = new Thread(hub::accept, "hub-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return hub;
    }

    public String getUrl() {
        return "ws://localhost:" + server.getLocalPort() + "/hubs/realtime";
    }

    /** Whether an app is linked to the house. */
    public boolean linked(String houseSerialNo) {
        for (Client client : clients) {
            if (houseSerialNo.equals(client.house)) {
                return true;
            }
        }
        return false;
    }

    /** Invokes the client method target with the argument on the clients linked to the house. */
    public void push(String houseSerialNo, String target, Object argument) {
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", target);
        JsonArray arguments = new JsonArray();
        arguments.add(GSON.toJsonTree(argument));
        message.add("arguments", arguments);
        for (Client client : clients) {
            if (houseSerialNo.equals(client.house) && member.test(client.token, client.house)) {
                client.sendText(message.toString() + RS);
            }
        }
    }

    public void stop() throws IOException {
        server.close();
        for (Client client : clients) {
            client.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Client client = new Client(socket);
                Thread reader = new Thread(client::run, "hub-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Client {
        private final Socket socket;
        private OutputStream out;
        private boolean handshaken;
        private volatile String house;
        private volatile String token;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                // Every connection is taken as a WebSocket upgrade. A SignalR client that does not
                // skip negotiation first sends an HTTP negotiate request, which a real hub
                // answers. That request carries no Sec-WebSocket-Key, so it is closed here.
                if (!upgrade(in)) {
                    socket.close();
                    return;
                }
                clients.add(this);
                DataInputStream data = new DataInputStream(in);
                StringBuilder pending = new StringBuilder();
                while (true) {
                    int first = data.readUnsignedByte();
                    int second = data.readUnsignedByte();
                    int opcode = first & 0x0f;
                    long length = second & 0x7f;
                    if (length == 126) {
                        length = data.readUnsignedShort();
                    } else if (length == 127) {
                        length = data.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((second & 0x80) != 0) {
                        data.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    data.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    if (opcode == 8) {
                        sendFrame(8, new byte[0]);
                        break;
                    } else if (opcode == 9) {
                        sendFrame(10, payload);
                    } else if (opcode == 1 || opcode == 0) {
                        pending.append(new String(payload, StandardCharsets.UTF_8));
                        int end;
                        while ((end = pending.indexOf(String.valueOf(RS))) >= 0) {
                            String record = pending.substring(0, end);
                            pending.delete(0, end + 1);
                            onRecord(record);
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        private boolean upgrade(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] bytes = head.toByteArray();
                int n = bytes.length;
                if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                    break;
                }
            }
            String key = null;
            for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (key == null) {
                return false;
            }
            String accept;
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                accept = Base64.getEncoder().encodeToString(sha1.digest(
                        (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return true;
        }

        private void onRecord(String record) {
            JsonObject message = JsonParser.parseString(record).getAsJsonObject();
            if (!handshaken) {
                handshaken = true;
                JsonElement protocol = message.get("protocol");
                // A real hub closes the connection after sending a handshake error. This stub
                // keeps the connection open and goes on reading.
                sendText((protocol != null && "json".equals(protocol.getAsString())
                        ? "{}" : "{\"error\":\"Only the json protocol is served.\"}") + RS);
                return;
            }
            int type = message.get("type").getAsInt();
            if (type == 1 && "link".equals(message.get("target").getAsString())) {
                // A real hub sends a completion message for an invocation that carries an
                // invocationId. This stub never sends one.
                link(message.getAsJsonArray("arguments").get(0));
            } else if (type == 6) {
                // A real hub does not answer each ping; it sends its own on a keep-alive interval.
                // This stub only echoes the pings it gets and never pings on its own.
                sendText("{\"type\":6}" + RS);
            } else if (type == 7) {
                close();
            }
        }

        /** The app's link data names its house and token; a heartbeat's time keeps the link as it is. */
        private void link(JsonElement data) {
            if (data.isJsonObject() && data.getAsJsonObject().has("AccessToken") && data.getAsJsonObject().has("HomeId")) {
                String linkToken = data.getAsJsonObject().get("AccessToken").getAsString();
                String linkHouse = data.getAsJsonObject().get("HomeId").getAsString();
                boolean accepted = member.test(linkToken, linkHouse);
                token = accepted ? linkToken : null;
                house = accepted ? linkHouse : null;
            }
        }

        synchronized void sendText(String text) {
            sendFrame(1, text.getBytes(StandardCharsets.UTF_8));
        }

        private synchronized void sendFrame(int opcode, byte[] payload) {
            try {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) ((long) payload.length >> (8 * i)));
                    }
                }
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
