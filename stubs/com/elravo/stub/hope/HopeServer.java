/*
 * Stand-in for the hope SDK's server (app.hope: AccountManager, HopeClient, PayManager), which can't
 * be had: an HTTPS server on a loopback port, with the certificate in hope-server.jks beside this
 * file (the run trusts it through the JVM's javax.net.ssl.trustStore), and the TCP gateway's stand-in
 * beside it, which accepts a link's login only with the MD5 of a token this server issued.
 *
 * Requests are the SDK's forms (dat: the call's data, with key, cid, sid, ver, des, len); replies
 * are {code, message, object}, code 100000 a success. It keeps what it is sent: the codes it sent
 * (an SMS is not sent anywhere: codeSentTo hands it over, as the user's phone would), the members
 * (an account made earlier at the service: register), the tokens it issued, the files uploaded,
 * each member's cloud songs and the orders made, which stay unpaid (no payment reaches it);
 * each order made is pushed to the member's TCP link.
 */
package com.elravo.stub.hope;

import com.elravo.stub.gateway.TcpGateway;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HopeServer {
    public static final String KEY_STORE = "stubs/com/elravo/stub/hope/hope-server.jks";
    public static final String KEY_STORE_PASSWORD = "hopestub";
    public static final int CODE_OK = 100000;
    public static final int CODE_REFUSED = 100001;
    public static final int CODE_TOKEN_INVALID = 100002;
    /** The type of the message that tells a member's link of an order made. */
    public static final int PUSH_ORDER = 0x8002;

    private interface Api {
        JsonElement handle(Map<String, String> form, Map<String, Part> files) throws Refusal;
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Part {
        String fileName;
        String type;
        byte[] bytes;
    }

    private final HttpsServer server;
    private final TcpGateway gateway;
    private final Map<String, Api> apis = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long serial = 700000000000000000L; // ids of 18 digits (the link frame's session id field)

    private final Map<String, String> codes = new HashMap<>();                // phone -> the code last sent
    private final Map<String, JsonObject> members = new LinkedHashMap<>();    // account -> {memberId, userId, passwd (MD5)}
    private final Map<String, String> tokens = new HashMap<>();               // token -> account
    private final Map<Long, JsonObject> files = new LinkedHashMap<>();        // fileId -> {fileId, name, type, size}
    private final Map<String, JsonArray> songs = new HashMap<>();             // account -> its cloud songs
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();     // orderNo -> the order

    private HopeServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/hopeApi/", this::serve);
        gateway = TcpGateway.start(this::issued);
        apis.put("code/send", (form, parts) -> {
            String phone = form.get("dat");
            codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return JsonParser.parseString("\"" + phone + "\"");
        });
        apis.put("member/login", (form, parts) -> {
            JsonObject login = JsonParser.parseString(form.get("dat")).getAsJsonObject();
            String account = login.get("loginAccount").getAsString();
            String passwd = login.get("loginPasswd").getAsString();
            JsonObject member = members.get(account);
            boolean byPassword = member != null && member.has("passwd") && member.get("passwd").getAsString().equalsIgnoreCase(passwd);
            boolean byCode = member != null && codes.containsKey(account) && md5(codes.get(account)).equalsIgnoreCase(passwd);
            if (!byPassword && !byCode) {
                throw new Refusal(CODE_REFUSED, "wrong account, password or code");
            }
            if (!byPassword) {
                codes.remove(account);
            }
            return session(account);
        });
        apis.put("member/joining", (form, parts) -> {
            JsonObject joining = JsonParser.parseString(form.get("dat")).getAsJsonObject();
            String account = joining.get("userAccount").getAsString();
            member(account).addProperty("userId", joining.get("userId").getAsString());
            return session(account);
        });
        apis.put("member/logout", (form, parts) -> {
            String sessionKey = JsonParser.parseString(form.get("dat")).getAsString();
            if (tokens.remove(new String(Base64.getDecoder().decode(sessionKey), StandardCharsets.UTF_8)) == null) {
                throw new Refusal(CODE_TOKEN_INVALID, "not signed in");
            }
            return JsonParser.parseString("\"signed out\"");
        });
        apis.put("pay/paymentChannel", (form, parts) -> {
            account(form);
            return JsonParser.parseString("{\"service\":[{\"serviceId\":1,\"serviceNo\":\"migu\",\"serviceName\":\"Music membership\"}],"
                    + "\"payment\":[{\"channelId\":1,\"channelNo\":\"alipay\"}]}");
        });
        apis.put("order/generateCode", (form, parts) -> {
            String account = account(form);
            JsonObject order = JsonParser.parseString(form.get("dat")).getAsJsonObject();
            if (order.get("serviceId").getAsLong() != 1 || order.get("channelId").getAsLong() != 1) {
                throw new Refusal(CODE_REFUSED, "no such service or payment channel");
            }
            order.remove("tokenId");
            order.addProperty("orderNo", "HO" + serial++);
            order.addProperty("account", account);
            order.addProperty("state", "unpaid");
            orders.put(order.get("orderNo").getAsString(), order);
            gateway.push(members.get(account).get("memberId").getAsLong(), PUSH_ORDER, order.toString());
            JsonObject orderInfo = new JsonObject();
            orderInfo.addProperty("request", "out_trade_no=" + order.get("orderNo").getAsString() + "&subject=Music membership&total_amount=15.00");
            JsonObject reply = new JsonObject();
            reply.addProperty("orderNo", order.get("orderNo").getAsString());
            reply.add("orderInfo", orderInfo);
            return reply;
        });
        apis.put("file/upload", (form, parts) -> {
            account(form);
            if (parts.isEmpty()) {
                throw new Refusal(CODE_REFUSED, "no file");
            }
            Part part = parts.values().iterator().next();
            JsonObject file = new JsonObject();
            file.addProperty("fileId", serial++);
            file.addProperty("name", part.fileName);
            file.addProperty("type", part.type);
            file.addProperty("size", part.bytes.length);
            files.put(file.get("fileId").getAsLong(), file);
            return file;
        });
        apis.put("cloudSong/upload", (form, parts) -> {
            String account = account(form);
            JsonArray list = JsonParser.parseString(form.get("dat")).getAsJsonObject().getAsJsonArray("list");
            for (JsonElement song : list) {
                if (!song.getAsJsonObject().has("fileId") || !files.containsKey(song.getAsJsonObject().get("fileId").getAsLong())) {
                    throw new Refusal(CODE_REFUSED, "no such file: " + song);
                }
            }
            songs.computeIfAbsent(account, a -> new JsonArray()).addAll(list);
            return songs.get(account);
        });
        apis.put("cloudSong/list", (form, parts) -> songs.getOrDefault(account(form), new JsonArray()));
        server.start();
    }

    public static HopeServer start() throws Exception {
        return new HopeServer();
    }

    /** Stands for an account made at the service earlier: a member with this password. */
    public synchronized void register(String account, String password) {
        member(account).addProperty("passwd", md5(password));
    }

    /** The code last sent to that phone (the SMS its owner reads), or null. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** Whether the code is the MD5 (hex) of a token this server issued (the TCP gateway's login check). */
    public synchronized boolean issued(String tokenMd5) {
        return tokens.keySet().stream().anyMatch(token -> md5(token).equalsIgnoreCase(tokenMd5));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public TcpGateway getGateway() {
        return gateway;
    }

    public void stop() {
        gateway.stop();
        server.stop(0);
    }

    private JsonObject member(String account) {
        return members.computeIfAbsent(account, a -> {
            JsonObject member = new JsonObject();
            member.addProperty("memberId", serial++);
            return member;
        });
    }

    private JsonObject session(String account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject session = new JsonObject();
        session.addProperty("tokenId", token);
        session.addProperty("memberId", members.get(account).get("memberId").getAsLong());
        return session;
    }

    /** The account of the request's tokenId, else refused. */
    private String account(Map<String, String> form) throws Refusal {
        JsonElement token = JsonParser.parseString(form.get("dat")).getAsJsonObject().get("tokenId");
        String account = token == null ? null : tokens.get(token.getAsString());
        if (account == null) {
            throw new Refusal(CODE_TOKEN_INVALID, "tokenId is not valid, sign in again");
        }
        return account;
    }

    private static String md5(String text) {
        try {
            return java.util.HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        Map<String, Part> parts = new LinkedHashMap<>();
        if (type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, parts);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonObject reply = new JsonObject();
        Api api = apis.get(exchange.getRequestURI().getPath().substring("/hopeApi/".length()));
        if (api == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        try {
            JsonElement object;
            synchronized (this) {
                object = api.handle(form, parts);
            }
            reply.addProperty("code", CODE_OK);
            reply.addProperty("message", "ok");
            reply.add("object", object);
        } catch (Refusal refusal) {
            reply.addProperty("code", refusal.code);
            reply.addProperty("message", refusal.getMessage());
        } catch (RuntimeException bad) {
            reply.addProperty("code", CODE_REFUSED);
            reply.addProperty("message", "bad request: " + bad);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** A multipart form's fields into form, its files (the parts with a file name) into parts. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, Part> parts) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + boundary.replace("\"", ""))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = section.substring(0, split);
            String content = section.substring(split + 4, section.length() - 2);
            String name = value(headers, "name=\"");
            String fileName = value(headers, "filename=\"");
            if (fileName == null) {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.fileName = fileName;
                int typeAt = headers.toLowerCase().indexOf("content-type:");
                part.type = typeAt < 0 ? null : headers.substring(typeAt + 13).split("\r\n")[0].trim();
                part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, part);
            }
        }
    }

    private static String value(String headers, String key) {
        int at = headers.indexOf(key);
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }
}
