/*
 * Stand-in for the app's cloud API (the paths under apiBaseUrl), which can't be had: a small
 * HTTP server on a loopback port that keeps in memory what it is sent and answers the calls the
 * app makes for sign-in (password and SMS code), the user's profile, houses, floors, rooms,
 * members, devices and their states, scenes, linkages and messages. Replies use the app's
 * envelope {code, message, data}: code 10000 is success, 11018 a wrong account or password, 401 an
 * unknown token (as HTTP 401).
 *
 * It starts with {@link #start()}, which also sets the system property {@value #URL_PROPERTY}
 * that the app reads as its API base URL. An SMS code is not sent anywhere: it is printed, and
 * {@link #lastSmsCode} hands it over, as the user's phone would. Devices come from the controllers the installer adds
 * on site; {@link #addDevice} stands for that step. Each device state it changes goes out to the push hub
 * ({@link #onStateChange}), a device switched by hand at home ({@link #press}) too.
 */
package com.elravo.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.function.BiConsumer;

public class StubServer {

    /** The system property the app reads its API base URL from. */
    public static final String URL_PROPERTY = "elravo.api.url";
    /** The system property the app reads its picture bucket's address from (FileUploader). */
    public static final String STORAGE_URL_PROPERTY = "elravo.storage.url";

    static final int CODE_SUCCEED = 10000;
    static final int CODE_PASSWORD_ERROR = 11018;
    static final int CODE_SMS_ERROR = 11003;
    static final int CODE_NOT_FOUND = 20001;
    static final int CODE_TOKEN = 401;
    static final int CODE_NO_TRANSFER = 12018;

    private static final Gson GSON = new Gson();
    /** The room serial of a house's common area (devices that belong to no room). */
    private static final String COMMON_AREA = "00000000-0000-0000-0000-000000000000";
    /** Key photos a house may have analysed a day (DeviceOtherBean's remainScanTimes). */
    private static final int PHOTO_SCANS_A_DAY = 100;

    /** A refused request: the reply's code and message. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Api {
        JsonElement handle(JsonObject data, JsonObject user) throws Refusal;
    }

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> openApis = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long serial = 100000000000000000L;
    private BiConsumer<String, String> installer = (house, room) -> { };
    private BiConsumer<String, String> stateChanges = (house, push) -> { };

    private final Map<String, JsonObject> users = new LinkedHashMap<>();      // by phone
    private final Map<String, String> tokens = new HashMap<>();              // token -> phone
    private final Map<String, JsonObject> sms = new LinkedHashMap<>();       // smsID -> {phone, code, smsType}, in sending order
    private final Map<String, JsonObject> houses = new LinkedHashMap<>();
    private final List<JsonObject> members = new ArrayList<>();
    private final Map<String, JsonObject> floors = new LinkedHashMap<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> controllers = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();     // device groups, with their deviceBindGroups
    private final Map<String, JsonObject> scenes = new LinkedHashMap<>();   // scene details
    private final Map<String, JsonObject> linkages = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> transfers = new LinkedHashMap<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final Map<String, List<JsonObject>> songs = new HashMap<>();        // speaker -> its music library
    private final Map<Long, List<JsonObject>> musicSearches = new HashMap<>();  // search task -> songs found
    private final Map<String, byte[]> pictures = new HashMap<>();               // the picture bucket: object key -> bytes
    private final Map<String, JsonObject> bluetooth = new LinkedHashMap<>();    // Bluetooth devices gateways hear: sn -> {name, deviceType, controllers}
    private final Map<String, String> bluetoothScans = new HashMap<>();         // scan query code -> house
    private final Map<String, JsonObject> bluetoothAdds = new HashMap<>();      // add query code -> the device as the app sent it
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();        // a room's environment readings: area serial -> {roomSerialNo, deviceSerialNo, areaShowType, ...}
    private final Map<String, JsonObject> customKeys = new LinkedHashMap<>();   // wall switch key names: customKeySerialNo -> {deviceSerialNo, keyIndex, keyName}
    private final Map<String, JsonObject> activePhones = new HashMap<>();       // account's phone number -> the phone it is used on
    private final Map<String, String> settingQueries = new HashMap<>();         // device setting query code -> device
    private final Map<String, String> upgradeQueries = new HashMap<>();         // firmware upgrade query code -> device
    private final Map<String, Integer> photoScans = new HashMap<>();            // house + day -> key photos analysed
    private final Map<String, JsonObject> switchBinds = new LinkedHashMap<>();  // switch bindings by switchBindSerialNo
    private final Map<String, JsonObject> bindTasks = new LinkedHashMap<>();    // bindings made from the Switch binding screen, by coreId
    private final Map<String, JsonObject> onSite = new LinkedHashMap<>();       // powered on site, not added: serial number or MAC -> {name, productModel, deviceType}
    private final List<JsonObject> accessEvents = new ArrayList<>();            // a doorbell camera's events (a ring), as time records, in order
    private final Map<String, JsonObject> doorPushes = new HashMap<>();         // doorbell -> {userSerialNo: [terminal numbers its pushes go to]}

    /** A server bound to a free loopback port, not yet serving (start, or a test's rule, opens it). */
    protected StubServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            loadData(Paths.get(System.getProperty(DATA_DIR_PROPERTY, "stubs/data")));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.createContext("/storage/", this::store);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        registerAccount();
        registerHouses();
        registerDevicesAndScenes();
        registerGroups();
        registerSwitchBinds();
        registerMusic();
        registerWeather();
    }

    /** The folder of the server's shipped data: the bucket's pictures under storage/, the notices in notices.json. */
    public static final String DATA_DIR_PROPERTY = "elravo.stub.data";
    private final List<JsonObject> notices = new ArrayList<>();

    private void loadData(Path dir) throws IOException {
        Path storage = dir.resolve("storage");
        if (Files.isDirectory(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    pictures.put(storage.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
                }
            }
        }
        Path noticeFile = dir.resolve("notices.json");
        if (Files.isRegularFile(noticeFile)) {
            for (JsonElement notice : JsonParser.parseString(new String(Files.readAllBytes(noticeFile), StandardCharsets.UTF_8)).getAsJsonArray()) {
                notices.add(notice.getAsJsonObject());
            }
        }
    }

    /** Starts a server on a free loopback port and points the app's API base URL at it. */
    public static StubServer start() throws IOException {
        return new StubServer().open();
    }

    /** Starts serving and points the app's API base URL at this server. */
    protected StubServer open() {
        server.start();
        System.setProperty(URL_PROPERTY, getUrl());
        System.setProperty(STORAGE_URL_PROPERTY, getUrl() + "storage/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A song in a speaker's music library (the speaker's own music service stands behind this); returns its id. */
    public synchronized String addSong(String deviceSerialNo, String musicName, String singerName) {
        JsonObject song = new JsonObject();
        String musicId = nextSerial();
        song.addProperty("musicID", musicId);
        song.addProperty("musicId", musicId);
        song.addProperty("musicName", musicName);
        song.addProperty("singerName", singerName);
        song.addProperty("isCollection", "0");
        songs.computeIfAbsent(deviceSerialNo, k -> new ArrayList<>()).add(song);
        return musicId;
    }

    /**
     * The installer's visit: called with each house as it is created and its first room ("" when
     * it has none), before the app hears back (the start command adds devices there).
     */
    public synchronized void onNewHouse(BiConsumer<String, String> installer) {
        this.installer = installer;
    }

    /** The last code sent by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String code = null;
        for (JsonObject s : sms.values()) {
            if (phone.equals(str(s, "phone"))) {
                code = str(s, "code");
            }
        }
        return code;
    }

    /**
     * A device the installer has added to a room of the house (through its controller on site);
     * returns its serial number. The device starts online, switched off, at its type's starting settings and
     * shown on the home page.
     */
    public synchronized String addDevice(String houseSerialNo, String roomSerialNo, String name, String deviceType) {
        JsonObject device = new JsonObject();
        String serialNo = nextSerial();
        device.addProperty("deviceSerialNo", serialNo);
        device.addProperty("name", name);
        device.addProperty("deviceType", deviceType);
        device.addProperty("type", deviceType);
        device.addProperty("houseSerialNo", houseSerialNo);
        device.addProperty("roomSerialNo", roomSerialNo);
        JsonObject room = rooms.get(roomSerialNo);
        if (room != null) {
            device.addProperty("roomName", str(room, "roomName"));
            device.addProperty("floorSerilaNo", str(room, "floorSerialNo"));
        }
        device.addProperty("isOnline", true);
        device.addProperty("stateType", 1); // the app counts a device online only with its controller's stateType 1
        device.addProperty("isOpen", false);
        device.addProperty("isHomePage", true); // shown on the home page until its settings hide it
        device.addProperty("imageUrl", ""); // no icon picked yet (the device settings' icon row sets one)
        device.addProperty("sort", devices.size());
        JsonObject status = new JsonObject();
        status.addProperty("online", 1);
        status.addProperty("power", 0);
        startingSettings(deviceType, status);
        JsonObject state = new JsonObject();
        state.add("status", status);
        state.add("settings", new JsonObject()); // what its settings rows set (period, radius, a calibration, a mode...)
        device.add("stateData", state);
        if ("human_body_sensor_radar".equals(deviceType)) {
            device.addProperty("productModel", "0x2506"); // the installer's radar: that detector's first sensor
            device.addProperty("pos", 1);
        }
        devices.put(serialNo, device);
        return serialNo;
    }

    /**
     * A device of a type with settings starts at the lowest its type allows (temperature_min: temperature) and at the
     * first of each list of values (mode, windspeed...; colorData is a palette), as the app's control data for the
     * type (assets/control) describes it.
     */
    private static void startingSettings(String deviceType, JsonObject status) {
        JsonObject control = control(deviceType);
        JsonElement data = control != null ? control.get("controlData") : null;
        for (Map.Entry<String, JsonElement> e : data != null && data.isJsonObject() ? data.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
            if (e.getKey().endsWith("_min")) {
                status.add(e.getKey().substring(0, e.getKey().length() - 4), e.getValue());
            } else if (e.getKey().matches("[a-z]+") && e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0) {
                status.add(e.getKey(), e.getValue().getAsJsonArray().get(0).getAsJsonObject().get("value"));
            }
        }
    }

    /** The app's control data for the device type (assets/control), or null when it has none. */
    private static JsonObject control(String deviceType) {
        Path control = Paths.get("src/main/assets/control", deviceType + ".json");
        try {
            return Files.isRegularFile(control)
                    ? JsonParser.parseString(new String(Files.readAllBytes(control), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** What a sensor of each environmentType measures: its status key (any other reports a trigger, as a door contact's 1 open, 0 shut). */
    private static final Map<Integer, String> READINGS = Map.of(2, "temperature", 3, "humidity", 12, "noise", 13, "illuminance", 14, "pm2_5");

    /** What a device that is no sensor measures for its readout, by device type: its status key. */
    private static final Map<String, String> READOUTS = Map.of("lanshe_freshair", "ambienttemperature");

    /**
     * A sensor's reading (a device whose type's control data has isEnvironment 1, or one with a readout): the device
     * reports it under the status key of what it measures, in the whole units its status holds. False when the device
     * is neither.
     */
    public synchronized boolean sense(String deviceSerialNo, double reading) {
        JsonObject device = devices.get(deviceSerialNo);
        JsonObject control = control(str(device, "deviceType"));
        String readout = READOUTS.get(str(device, "deviceType"));
        if (readout == null && (control == null || num(control, "isEnvironment") != 1)) {
            return false;
        }
        JsonObject status = new JsonObject();
        status.addProperty(readout != null ? readout : READINGS.getOrDefault(num(control, "environmentType"), "trigger"), Math.round(reading));
        JsonObject report = new JsonObject();
        report.add("status", status);
        applyState(device, report);
        return true;
    }

    /**
     * A controller the installer has set up in the house on site; masterSerialNo is null for a
     * master controller, else the master a slave hangs on. Returns its serial number. It starts
     * enabled and online.
     */
    public synchronized String addController(String houseSerialNo, String masterSerialNo, String name, String productModel) {
        JsonObject controller = new JsonObject();
        String serialNo = nextSerial();
        controller.addProperty("controllerSerialNo", serialNo);
        controller.addProperty("masterSerialNo", masterSerialNo);
        controller.addProperty("isSlave", masterSerialNo != null);
        controller.addProperty("name", name);
        controller.addProperty("productModel", productModel);
        controller.addProperty("codeNo", serialNo.substring(serialNo.length() - 6));
        controller.addProperty("houseSerialNo", houseSerialNo);
        controller.addProperty("isDisable", false);
        controller.addProperty("stateType", 1);
        controller.addProperty("sort", controllers.size());
        for (String[] firmware : table("firmware.tsv")) {
            if (firmware[0].equals(productModel)) {
                controller.addProperty("version", firmware[1]); // the firmware its product ships with
            }
        }
        // a product that speaks to other brands' systems offers their protocols (protocols.tsv) and ships with one
        JsonArray brands = new JsonArray();
        for (String[] row : table("protocols.tsv")) {
            if (row[0].equals(productModel)) {
                if (brands.size() == 0 || !row[1].equals(str(brands.get(brands.size() - 1).getAsJsonObject(), "brandValue"))) {
                    JsonObject brand = new JsonObject();
                    brand.addProperty("brandValue", Integer.parseInt(row[1]));
                    brand.addProperty("brandName", row[2]);
                    brand.add("protocols", new JsonArray());
                    brands.add(brand);
                }
                JsonObject protocol = new JsonObject();
                protocol.addProperty("value", Integer.parseInt(row[3]));
                protocol.addProperty("name", row[4]);
                brands.get(brands.size() - 1).getAsJsonObject().getAsJsonArray("protocols").add(protocol);
                if (row.length > 5) {
                    controller.add("protocol", protocol(row));
                }
            }
        }
        if (brands.size() > 0) {
            controller.add("brandProtocols", brands);
        }
        // a product that composes its channels into devices offers its schemes (schemes.tsv) and ships with one
        JsonArray schemes = new JsonArray();
        for (String[] row : table("schemes.tsv")) {
            if (row[0].equals(productModel)) {
                JsonObject scheme = new JsonObject();
                scheme.addProperty("productSchemeConfigSerialNo", productModel + "-" + row[1]);
                scheme.addProperty("value", Integer.parseInt(row[1]));
                scheme.addProperty("name", row[2]);
                scheme.addProperty("briefing", row[3]);
                schemes.add(scheme);
                if (row.length > 4) {
                    controller.addProperty("schemeValue", Integer.parseInt(row[1]));
                }
            }
        }
        if (schemes.size() > 0) {
            controller.add("productSchemeConfigs", schemes);
        }
        controller.add("productInfoDto", product(productModel));
        controllers.put(serialNo, controller);
        return serialNo;
    }

    /** The product of that model, named as in the Add device list (assets/CoorAddData.json), with its maker: this app's, for every product served here. */
    private static JsonObject product(String productModel) {
        JsonObject product = new JsonObject();
        product.addProperty("productModel", productModel);
        try {
            for (JsonElement kind : JsonParser.parseString(Files.readString(Paths.get("src/main/assets/CoorAddData.json"))).getAsJsonArray()) {
                for (JsonElement way : kind.getAsJsonObject().getAsJsonArray("distributionNetworkMethods")) {
                    JsonObject info = way.getAsJsonObject().getAsJsonObject("productInfo");
                    if (productModel.equals(str(info, "productModel"))) {
                        product.add("name", info.get("name"));
                    }
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        JsonObject maker = new JsonObject();
        maker.addProperty("abbreviation", "Elravo");
        product.add("manufactorInfo", maker);
        return product;
    }

    /** A row of protocols.tsv as the controller's protocol. */
    private static JsonObject protocol(String[] row) {
        JsonObject protocol = new JsonObject();
        protocol.addProperty("brandValue", Integer.parseInt(row[1]));
        protocol.addProperty("brandName", row[2]);
        protocol.addProperty("protocolValue", Integer.parseInt(row[3]));
        protocol.addProperty("protocolName", row[4]);
        return protocol;
    }

    /**
     * A Bluetooth device that stands within reach of these gateways (controllers) and has not been
     * added yet: the gateways find it when the app asks them to scan (the device itself stands behind this).
     * With no controllers named, it is within reach of every gateway.
     */
    public synchronized void bluetoothInRange(String deviceSn, String name, String deviceType, String... controllerSerialNos) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("deviceType", deviceType);
        device.add("controllers", GSON.toJsonTree(controllerSerialNos));
        bluetooth.put(deviceSn, device);
    }

    /**
     * A controller powered on site and not added to a house yet, known to the cloud by its serial number (the
     * one on its label and in its code) or, for one in access-point mode, by its MAC. Added, it joins the house
     * with its product's name and model, and brings a device of deviceType (none when null) into the common area.
     */
    public synchronized void onSite(String serialNoOrMac, String name, String productModel, String deviceType) {
        JsonObject product = new JsonObject();
        product.addProperty("name", name);
        product.addProperty("productModel", productModel);
        product.addProperty("deviceType", deviceType);
        onSite.put(serialNoOrMac, product);
    }

    /** The controller on site under this MAC joins the Wi-Fi network ssid when it is set up, at the address ip. */
    public synchronized void onNetwork(String mac, String ssid, String ip) {
        onSite.get(mac).addProperty("ssid", ssid);
        onSite.get(mac).addProperty("ip", ip);
    }

    /** The controller on site under this serial number is wired on the bus of the one whose serial number is busSn: added, it hangs on that one. */
    public synchronized void onBus(String serialNo, String busSn) {
        onSite.get(serialNo).addProperty("bus", busSn);
    }

    /** The Bluetooth device has left every gateway's reach. */
    public synchronized void bluetoothOutOfRange(String deviceSn) {
        bluetooth.remove(deviceSn);
    }

    /** A device's meter reading: kWh used in the hour that starts at time (yyyy-MM-ddTHH:mm), for the energy statistics. */
    public synchronized void meter(String deviceSerialNo, String time, double kWh) {
        JsonObject reading = new JsonObject();
        reading.addProperty("time", time);
        reading.addProperty("kWh", kWh);
        JsonObject device = devices.get(deviceSerialNo);
        if (!device.has("elecReadings")) {
            device.add("elecReadings", new JsonArray());
        }
        device.getAsJsonArray("elecReadings").add(reading);
    }

    /** The firmware a device runs, and the newest one the maker offers for it (the update check). */
    public synchronized void setFirmware(String deviceSerialNo, String version, String latestVersion) {
        JsonObject device = devices.get(deviceSerialNo);
        device.addProperty("version", version);
        device.addProperty("latestVersion", latestVersion);
    }

    /** Where each device state it changes goes (the push hub): the house, and the app's DeviceInfoPush message. */
    public synchronized void onStateChange(BiConsumer<String, String> hub) {
        this.stateChanges = hub;
    }

    /** Whether the token is a signed-in user's who is a member of the house (the push hub's link check). */
    public synchronized boolean member(String token, String houseSerialNo) {
        JsonObject user = users.get(tokens.get(token));
        return user != null && houseSerialNo != null && memberOf(houseSerialNo, user) != null;
    }

    /** Whether the code is the MD5 (hex) of a sign-in token it issued (the TCP gateway's login check). */
    public synchronized boolean issued(String tokenMd5) {
        for (String token : tokens.keySet()) {
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
                if (java.util.HexFormat.of().formatHex(md5).equalsIgnoreCase(tokenMd5)) {
                    return true;
                }
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /**
     * A device of that name switched by hand at home (in the named house, when one is given): it
     * reports its new power state, which the server takes as any device's report (a wall switch's first key,
     * which a waiting switch binding takes as its key). Returns whether such a device was found.
     */
    public synchronized boolean press(String houseName, String deviceName) {
        for (JsonObject device : devices.values()) {
            JsonObject house = houses.get(str(device, "houseSerialNo"));
            if (deviceName.equals(str(device, "name")) && (houseName == null || houseName.equals(str(house, "name")))) {
                if ("ac_camera".equals(str(device, "deviceType"))) {
                    accessEvent(device, 101); // a doorbell camera's button: it reports a ring
                    return true;
                }
                JsonObject status = new JsonObject();
                status.addProperty("power", device.get("isOpen").getAsBoolean() ? 0 : 1);
                JsonObject state = new JsonObject();
                state.add("status", status);
                applyState(device, state);
                if (str(device, "deviceType").startsWith("wall_switch")) {
                    keyPressed(device);
                }
                return true;
            }
        }
        return false;
    }

    /** What each kind of access-control event is called (as the events list's filter names them). */
    private static final Map<Integer, String> ACCESS_EVENTS = Map.of(101, "门铃提醒", 102, "防拆报警", 103, "远程开门");

    /** A doorbell camera reports an event of that kind now: a time record of its house. */
    private void accessEvent(JsonObject device, int kind) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        JsonObject event = new JsonObject();
        event.addProperty("timeRecordSerialNo", nextSerial());
        event.addProperty("houseSerialNo", str(device, "houseSerialNo"));
        event.addProperty("executionType", kind);
        event.addProperty("title", str(device, "name") + " " + ACCESS_EVENTS.get(kind));
        event.addProperty("date", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        event.addProperty("time", now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        event.addProperty("dateTime", now.withNano(0).toString());
        accessEvents.add(event);
    }

    /** The picture stored in the bucket under this public URL (an upload's address), or null. */
    public synchronized byte[] picture(String url) {
        String prefix = getUrl() + "storage/";
        return url != null && url.startsWith(prefix) ? pictures.get(url.substring(prefix.length())) : null;
    }

    // ---------------------------------------------------------------- HTTP

    /** The picture bucket (FileUploader): PUT stores the body under the path's object key, GET reads it back. */
    private void store(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().replaceFirst("^/+storage/+", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply = new byte[0];
        int status = 200;
        synchronized (this) {
            if ("PUT".equals(exchange.getRequestMethod()) && !key.isEmpty()) {
                pictures.put(key, body);
            } else if (pictures.containsKey(key)) {
                reply = pictures.get(key);
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JsonObject body = readBody(exchange.getRequestBody());
            JsonObject data = body.has("data") && body.get("data").isJsonObject()
                    ? body.getAsJsonObject("data") : new JsonObject();
            JsonElement result;
            synchronized (this) {
                Api open = openApis.get(path);
                if (open != null) {
                    result = open.handle(data, null);
                } else {
                    Api api = apis.get(path);
                    if (api == null) {
                        throw new Refusal(CODE_NOT_FOUND, "no such api: " + path);
                    }
                    JsonObject user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
                    if (user == null) {
                        status = 401;
                        throw new Refusal(CODE_TOKEN, "the sign-in is not valid");
                    }
                    result = api.handle(data, user);
                }
            }
            reply.addProperty("code", CODE_SUCCEED);
            reply.addProperty("message", "success");
            reply.add("data", result == null ? JsonNull.INSTANCE : result);
        } catch (Refusal r) {
            reply.addProperty("code", r.code);
            reply.addProperty("message", r.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("code", 500);
            reply.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String phone = tokens.get(authorization.substring(7).trim());
        return phone == null ? null : users.get(phone);
    }

    // ---------------------------------------------------------------- account

    private void registerAccount() {
        openApis.put("sms/send", (data, user) -> {
            String phone = need(data, "mobile");
            JsonObject s = new JsonObject();
            String smsId = UUID.randomUUID().toString();
            s.addProperty("phone", phone);
            s.addProperty("code", String.format("%04d", random.nextInt(10000)));
            s.addProperty("smsType", str(data, "smsType"));
            sms.put(smsId, s);
            // the SMS goes nowhere: it is shown here, where the phone's owner would read it
            System.out.println("stand-in SMS to " + phone + ": code " + str(s, "code"));
            JsonObject bean = new JsonObject();
            bean.addProperty("smsID", smsId);
            bean.addProperty("intervalSec", 60);
            bean.addProperty("timeOutSec", 300);
            return bean;
        });
        openApis.put("sms/verify", (data, user) -> {
            checkSms(data);
            return null;
        });
        openApis.put("user/user/applogin", (data, user) -> {
            String phone = checkSms(data);
            JsonObject u = users.get(phone);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("userSerialNo", nextSerial());
                u.addProperty("phone", phone);
                u.addProperty("nickName", phone);
                users.put(phone, u);
            }
            activePhones.put(phone, data.getAsJsonObject("loginDevice")); // the phone it signs in on
            return login(u);
        });
        openApis.put("user/user/loginwithpwd", (data, user) -> {
            JsonObject u = users.get(str(data, "phone"));
            if (u == null || !u.has("pwd") || !str(u, "pwd").equalsIgnoreCase(str(data, "pwd"))) {
                throw new Refusal(CODE_PASSWORD_ERROR, "wrong account or password");
            }
            activePhones.put(str(u, "phone"), data.getAsJsonObject("loginDevice"));
            return login(u);
        });
        openApis.put("user/user/resetpwd", (data, user) -> {
            JsonObject s = sms.get(str(data, "smsId"));
            JsonObject u = users.get(str(data, "phone"));
            if (s == null || u == null || !str(data, "phone").equals(str(s, "phone"))) {
                throw new Refusal(CODE_SMS_ERROR, "the verification is not valid");
            }
            setPassword(u, str(data, "newPwd"), str(data, "confirmNewPwd"));
            return null;
        });
        openApis.put("aftersales/feedback/sendcode", openApis.get("sms/send"));
        openApis.put("aftersales/feedback/createaccountquestion", (data, user) -> {
            checkSms(data);
            JsonObject question = data.deepCopy();
            question.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            questions.add(question);
            return null;
        });
        // no newer release is known here: the app is told it is up to date
        apis.put("user/user/changephone", (data, user) -> {
            JsonObject original = sms.get(str(data, "originalSmsId"));
            if (original == null || !str(user, "phone").equals(str(original, "phone"))) {
                throw new Refusal(CODE_SMS_ERROR, "the old phone was not verified");
            }
            String phone = checkSms(data);
            if (users.containsKey(phone)) {
                throw new Refusal(CODE_SMS_ERROR, "the phone number is taken");
            }
            String old = str(user, "phone");
            users.remove(old);
            user.addProperty("phone", phone);
            users.put(phone, user);
            tokens.replaceAll((token, p) -> p.equals(old) ? phone : p);
            for (JsonObject m : members) {
                if (str(user, "userSerialNo").equals(str(m, "userSerialNo"))) {
                    m.addProperty("userPhone", phone);
                }
            }
            return null;
        });
        apis.put("user/user/closeaccount", (data, user) -> {
            if (!checkSms(data).equals(str(user, "phone"))) {
                throw new Refusal(CODE_SMS_ERROR, "the verification code is wrong");
            }
            for (JsonObject house : housesOf(user)) {
                if (num(memberOf(str(house, "houseSerialNo"), user), "roleType") == 0) {
                    apis.get("user/house/delete").handle(onlyHouse(str(house, "houseSerialNo")), user);
                }
            }
            members.removeIf(m -> str(user, "userSerialNo").equals(str(m, "userSerialNo")));
            users.remove(str(user, "phone"));
            tokens.values().removeIf(p -> p.equals(str(user, "phone")));
            return null;
        });
        apis.put("user/user/setpwd", (data, user) -> {
            setPassword(user, str(data, "pwd"), str(data, "comfirmPwd"));
            return null;
        });
        apis.put("user/user/updatepwd", (data, user) -> {
            if (!str(data, "oldPwd").equalsIgnoreCase(str(user, "pwd"))) {
                throw new Refusal(CODE_PASSWORD_ERROR, "wrong password");
            }
            setPassword(user, str(data, "newPwd"), str(data, "confirmNewPwd"));
            return null;
        });
        apis.put("user/user/checkpwd", (data, user) -> {
            if (!str(data, "pwd").equalsIgnoreCase(str(user, "pwd"))) {
                throw new Refusal(CODE_PASSWORD_ERROR, "wrong password");
            }
            return null;
        });
        apis.put("user/user/getuserinfo", (data, user) -> userInfo(user));
        apis.put("user/user/editbasicinfo", (data, user) -> {
            for (String key : new String[]{"nickName", "avatar", "gender", "birthday", "province", "city", "district"}) {
                if (data.has(key)) {
                    user.add(key, data.get(key));
                }
            }
            user.addProperty("registrationProgress", Math.max(2, num(user, "registrationProgress")));
            return null;
        });
        apis.put("user/user/editdefaulthouse", (data, user) -> {
            house(need(data, "houseSerialNo"), user);
            user.addProperty("defaulthouseSerialNo", str(data, "houseSerialNo"));
            return null;
        });
        apis.put("user/user/logout", (data, user) -> {
            tokens.values().remove(str(user, "phone"));
            return null;
        });
        // the phone the account is used on now (its name, serial, push token), as the app reports it on a house load
        apis.put("user/user/active", (data, user) -> {
            activePhones.put(str(user, "phone"), data.deepCopy());
            return null;
        });
        // the app's settings: a new account starts with these, and each screen changes its part
        String[][] parts = {{"message", "messagesetting"}, {"touchFeedback", "touchfeedbacksetting"},
                {"intelligentControlMode", "intelligentcontrolmodesetting"},
                {"interfaceCustomization", "interfacecustomizationsetting"}};
        for (String[] part : parts) {
            apis.put("user/appsetting/get" + part[1], (data, user) -> settings(user).get(part[0]));
            apis.put("user/appsetting/set" + part[1], (data, user) -> {
                merge(settings(user).getAsJsonObject(part[0]), data);
                return null;
            });
        }
        apis.put("user/appsetting/setagingadaptation", (data, user) -> {
            settings(user).add("agingAdaptation", data.get("agingAdaptation"));
            return null;
        });
        apis.put("user/appsetting/setdownloadinwifi", (data, user) -> {
            settings(user).add("downloadInWifi", data.get("downloadInWifi"));
            return null;
        });
        apis.put("user/appsetting/getallsetting", (data, user) -> {
            JsonObject all = new JsonObject();
            all.addProperty("phone", str(user, "phone"));
            all.addProperty("userSerialNo", str(user, "userSerialNo"));
            all.add("setting", settings(user));
            return all;
        });
        apis.put("user/house/applytransfer", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            requireOwner(houseSerialNo, user);
            JsonObject recipient = users.get(need(data, "phone"));
            if (recipient == null) {
                throw new Refusal(CODE_NOT_FOUND, "no user has this phone number");
            }
            JsonObject transfer = new JsonObject();
            transfer.addProperty("transferSerialNo", nextSerial());
            transfer.addProperty("houseSerialNo", houseSerialNo);
            transfer.addProperty("houseName", str(houses.get(houseSerialNo), "name"));
            transfer.addProperty("initiatorSerialNo", str(user, "userSerialNo"));
            transfer.addProperty("initiatorName", str(user, "nickName"));
            transfer.addProperty("recipientSerialNo", str(recipient, "userSerialNo"));
            transfer.addProperty("recipientName", str(recipient, "nickName"));
            transfer.addProperty("recipientPhone", str(recipient, "phone"));
            transfer.add("isKeepMember", data.get("isKeepMember"));
            transfer.addProperty("congratulations", str(data, "congratulations"));
            transfer.addProperty("content", str(data, "content"));
            if (str(data, "content").isEmpty()) {
                // the offer the recipient reads: who hands which house on, with the giver's words
                transfer.addProperty("content", str(user, "nickName") + " (" + str(user, "phone") + ") transfers the house \""
                        + str(transfer, "houseName") + "\" to you" + (str(data, "congratulations").isEmpty() ? "." : ": " + str(data, "congratulations")));
            }
            transfer.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            transfer.addProperty("state", 1);
            transfers.put(str(transfer, "transferSerialNo"), transfer);
            return transfer;
        });
        apis.put("user/user/transfers", (data, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : transfers.values()) {
                if (num(t, "state") == 1 && str(user, "userSerialNo").equals(str(t, "recipientSerialNo"))) {
                    list.add(t);
                }
            }
            return list;
        });
        apis.put("user/house/transferdetail", (data, user) -> transfer(need(data, "transferSerialNo"), user));
        apis.put("user/house/latesttransferdetail", (data, user) -> {
            JsonObject latest = null;
            for (JsonObject t : transfers.values()) {
                if (str(data, "houseSerialNo").equals(str(t, "houseSerialNo"))
                        && str(user, "userSerialNo").equals(str(t, "initiatorSerialNo"))) {
                    latest = t;
                }
            }
            if (latest == null) {
                throw new Refusal(CODE_NO_TRANSFER, "the house has no transfer");
            }
            return latest;
        });
        apis.put("user/house/revoketransfer", (data, user) -> {
            JsonObject t = transfer(need(data, "transferSerialNo"), user);
            if (num(t, "state") == 1) {
                t.addProperty("state", 4);
            }
            return null;
        });
        apis.put("user/house/approvaltransfer", (data, user) -> {
            JsonObject t = transfer(need(data, "transferSerialNo"), user);
            if (num(t, "state") != 1 || !str(user, "userSerialNo").equals(str(t, "recipientSerialNo"))) {
                throw new Refusal(CODE_NOT_FOUND, "the transfer is no longer open");
            }
            boolean accept = data.has("accept") && data.get("accept").getAsBoolean();
            t.addProperty("state", accept ? 2 : 3);
            t.addProperty("receiveTime", String.valueOf(System.currentTimeMillis()));
            if (accept) {
                String houseSerialNo = str(t, "houseSerialNo");
                boolean keep = t.has("isKeepMember") && t.get("isKeepMember").getAsBoolean();
                JsonObject initiator = null;
                for (JsonObject m : new ArrayList<>(members)) {
                    if (!houseSerialNo.equals(str(m, "houseSerialNo"))) {
                        continue;
                    }
                    if (str(m, "userSerialNo").equals(str(t, "initiatorSerialNo"))) {
                        initiator = m;
                    } else if (!keep && !str(m, "userSerialNo").equals(str(user, "userSerialNo"))) {
                        members.remove(m);
                    }
                }
                if (keep && initiator != null) {
                    initiator.addProperty("roleType", 1);
                } else {
                    members.remove(initiator);
                }
                JsonObject me = memberOf(houseSerialNo, user);
                if (me == null) {
                    me = addMember(houseSerialNo, user, 0);
                }
                me.addProperty("roleType", 0);
            }
            return null;
        });
        apis.put("user/information/getmessages", (data, user) -> {
            int pageIndex = Math.max(1, num(data, "pageIndex"));
            int pageSize = num(data, "pageSize") <= 0 ? 20 : num(data, "pageSize");
            JsonArray list = new JsonArray();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : messages) {
                if (str(user, "userSerialNo").equals(str(m, "userSerialNo"))
                        && (num(data, "category") == 0 || num(data, "category") == num(m, "category"))) {
                    mine.add(0, m);
                }
            }
            if (num(data, "category") == 3) {
                // the notices (category 3, the notice list's) go to every user
                for (JsonObject notice : notices) {
                    JsonObject n = notice.deepCopy();
                    n.addProperty("category", 3);
                    mine.add(n);
                }
            }
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
                list.add(mine.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            return page;
        });
    }

    /** The user's app settings, made with a new account's values on first use. */
    private static JsonObject settings(JsonObject user) {
        if (!user.has("setting")) {
            JsonObject setting = GSON.fromJson("{\"agingAdaptation\":false,\"downloadInWifi\":true,"
                    + "\"message\":{\"openMute\":false,\"receiveIntelligent\":true,\"receiveNotice\":true,"
                    + "\"receiveWarning\":true,\"startTime\":\"22:00\",\"endTime\":\"08:00\"},"
                    + "\"touchFeedback\":{\"followSystem\":true,\"shock\":false,\"voice\":false},"
                    + "\"intelligentControlMode\":{\"controlMode\":1},"
                    + "\"interfaceCustomization\":{\"environmentalData\":true,\"pushBanner\":true,\"typesetting\":1}}",
                    JsonObject.class);
            user.add("setting", setting);
        }
        return user.getAsJsonObject("setting");
    }

    private static JsonObject onlyHouse(String houseSerialNo) {
        JsonObject data = new JsonObject();
        data.addProperty("houseSerialNo", houseSerialNo);
        return data;
    }

    /** Checks the code against the SMS it answers (callers name its id smsId or smsID); returns the phone. */
    private String checkSms(JsonObject data) throws Refusal {
        JsonObject s = sms.get(str(data, "smsId").isEmpty() ? str(data, "smsID") : str(data, "smsId"));
        if (s == null || !str(s, "code").equals(str(data, "code"))
                || (data.has("phone") && !str(data, "phone").equals(str(s, "phone")))) {
            throw new Refusal(CODE_SMS_ERROR, "the verification code is wrong");
        }
        return str(s, "phone");
    }

    /** A transfer the user gave or was offered. */
    private JsonObject transfer(String transferSerialNo, JsonObject user) throws Refusal {
        JsonObject t = transfers.get(transferSerialNo);
        if (t == null || !(str(user, "userSerialNo").equals(str(t, "initiatorSerialNo"))
                || str(user, "userSerialNo").equals(str(t, "recipientSerialNo")))) {
            throw new Refusal(CODE_NOT_FOUND, "no such transfer");
        }
        return t;
    }

    private void setPassword(JsonObject user, String pwd, String confirm) throws Refusal {
        if (pwd.isEmpty() || !pwd.equals(confirm)) {
            throw new Refusal(CODE_PASSWORD_ERROR, "the passwords differ");
        }
        user.addProperty("pwd", pwd);
    }

    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "phone"));
        boolean ownHouse = !housesOf(user).isEmpty();
        if (!user.has("registrationProgress")) {
            user.addProperty("registrationProgress", 1);
        }
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("registrationProgress", ownHouse ? 3 : num(user, "registrationProgress"));
        login.addProperty("ownHouse", ownHouse);
        login.addProperty("newUser", !user.has("pwd") && !ownHouse);
        login.addProperty("defaulthouseSerialNo", str(user, "defaulthouseSerialNo"));
        login.add("userInfo", userInfo(user));
        return login;
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.addProperty("hasPassword", user.has("pwd"));
        info.remove("pwd");
        info.remove("setting");
        info.remove("registrationProgress");
        info.remove("defaulthouseSerialNo");
        return info;
    }

    // ---------------------------------------------------------------- houses, floors, rooms, members

    private void registerHouses() {
        apis.put("user/house/create", (data, user) -> {
            JsonObject house = data.deepCopy();
            String serialNo = nextSerial();
            house.addProperty("houseSerialNo", serialNo);
            house.addProperty("name", str(data, "name").isEmpty() ? str(data, "houseName") : str(data, "name"));
            house.addProperty("type", housesOf(user).isEmpty() ? 1 : 0);
            house.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            houses.put(serialNo, house);
            addMember(serialNo, user, 0);
            if (!user.has("defaulthouseSerialNo")) {
                user.addProperty("defaulthouseSerialNo", serialNo);
            }
            user.addProperty("registrationProgress", 3);
            JsonObject floor = newFloor(serialNo, "1F", 1);
            String firstRoom = "";
            for (JsonElement type : array(data, "roomTypeList")) {
                JsonObject room = newRoom(floor, ROOM_TYPES.getOrDefault(type.getAsString(), type.getAsString()), type.getAsString());
                firstRoom = firstRoom.isEmpty() ? str(room, "roomSerialNo") : firstRoom;
            }
            installer.accept(serialNo, firstRoom);
            return forUser(house, user);
        });
        apis.put("user/house/getbasichouseinfolist", (data, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject house : housesOf(user)) {
                list.add(forUser(house, user));
            }
            return list;
        });
        apis.put("device/house/homepage", (data, user) -> {
            JsonArray list = new JsonArray();
            list.add(forUser(house(need(data, "houseSerialNo"), user), user));
            return list;
        });
        apis.put("user/house/editinfo", (data, user) -> {
            JsonObject house = house(need(data, "houseSerialNo"), user);
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (!e.getKey().equals("roleType") && !e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                    house.add(e.getKey(), e.getValue());
                }
            }
            if (data.has("newName") && !data.get("newName").isJsonNull()) {
                house.add("name", data.get("newName"));
            }
            house.remove("newName");
            return null;
        });
        apis.put("user/house/delete", (data, user) -> {
            String serialNo = need(data, "houseSerialNo");
            house(serialNo, user);
            houses.remove(serialNo);
            members.removeIf(m -> serialNo.equals(str(m, "houseSerialNo")));
            floors.values().removeIf(f -> serialNo.equals(str(f, "houseSerialNo")));
            rooms.values().removeIf(r -> serialNo.equals(str(r, "houseSerialNo")));
            devices.values().removeIf(d -> serialNo.equals(str(d, "houseSerialNo")));
            scenes.values().removeIf(s -> serialNo.equals(str(s, "houseSerialNo")));
            return null;
        });
        apis.put("user/house/getfloors", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject floor : sorted(floors, "houseSerialNo", houseSerialNo)) {
                JsonObject f = floor.deepCopy();
                JsonArray roomList = new JsonArray();
                for (JsonObject room : sorted(rooms, "floorSerialNo", str(floor, "floorSerialNo"))) {
                    roomList.add(roomWithCounts(room));
                }
                f.add("rooms", roomList);
                list.add(f);
            }
            return list;
        });
        apis.put("user/house/getrooms", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject room : sorted(rooms, "houseSerialNo", houseSerialNo)) {
                list.add(roomWithCounts(room));
            }
            return list;
        });
        apis.put("user/floor/create", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            boolean firstFloor = sorted(floors, "houseSerialNo", houseSerialNo).stream().allMatch(f -> num(f, "type") == 1);
            JsonObject floor = newFloor(houseSerialNo, need(data, "floorName"), 0);
            if (firstFloor) {
                // the house's first real floor takes the rooms of its implicit one (as the app moves them)
                for (JsonObject room : sorted(rooms, "houseSerialNo", houseSerialNo)) {
                    room.addProperty("floorSerialNo", str(floor, "floorSerialNo"));
                    room.addProperty("floorName", str(floor, "floorName"));
                }
            }
            return floor;
        });
        apis.put("user/floor/editname", (data, user) -> {
            JsonObject floor = owned(floors, need(data, "floorSerialNo"), user);
            floor.addProperty("floorName", need(data, "newName"));
            for (JsonObject room : rooms.values()) {
                if (str(floor, "floorSerialNo").equals(str(room, "floorSerialNo"))) {
                    room.addProperty("floorName", str(floor, "floorName"));
                }
            }
            return null;
        });
        apis.put("user/floor/delete", (data, user) -> {
            JsonObject floor = owned(floors, need(data, "floorSerialNo"), user);
            floors.remove(str(floor, "floorSerialNo"));
            rooms.values().removeIf(r -> str(floor, "floorSerialNo").equals(str(r, "floorSerialNo")));
            return null;
        });
        apis.put("user/floor/updatesort", (data, user) -> {
            applySort(data.getAsJsonArray("sortList"), floors, "serialNo", "sort", user);
            return null;
        });
        apis.put("user/room/create", (data, user) -> {
            JsonObject floor = owned(floors, need(data, "floorSerialNo"), user);
            return roomWithCounts(newRoom(floor, need(data, "name"), str(data, "typeId")));
        });
        apis.put("user/room/edit", (data, user) -> {
            JsonObject room = owned(rooms, need(data, "roomSerialNo"), user);
            if (data.has("name")) {
                room.addProperty("roomName", str(data, "name"));
            }
            if (data.has("typeId")) {
                room.addProperty("roomTypeId", str(data, "typeId"));
            }
            if (data.has("floorSerialNo")) {
                JsonObject floor = owned(floors, str(data, "floorSerialNo"), user);
                room.addProperty("floorSerialNo", str(floor, "floorSerialNo"));
                room.addProperty("floorName", str(floor, "floorName"));
            }
            return null;
        });
        apis.put("user/room/delete", (data, user) -> {
            JsonObject room = owned(rooms, need(data, "roomSerialNo"), user);
            rooms.remove(str(room, "roomSerialNo"));
            return null;
        });
        apis.put("user/room/sort", (data, user) -> {
            applySort(data.getAsJsonArray("sorts"), rooms, "roomSerialNo", "sort", user);
            return null;
        });
        apis.put("user/room/savepic", (data, user) -> {
            owned(rooms, need(data, "roomSerialNo"), user).addProperty("picUrl", str(data, "url"));
            return null;
        });
        apis.put("user/room/getdefimagelist", (data, user) -> {
            // the default room pictures: what the bucket holds under room/default/<room type name>/, as object keys
            Map<String, JsonArray> byType = new java.util.TreeMap<>();
            for (String key : new java.util.TreeSet<>(pictures.keySet())) {
                String[] parts = key.split("/");
                if (parts.length == 4 && key.startsWith("room/default/")) {
                    byType.computeIfAbsent(parts[2], k -> new JsonArray()).add(key);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
                JsonObject gallery = new JsonObject();
                gallery.addProperty("roomTypeName", e.getKey());
                gallery.add("images", e.getValue());
                list.add(gallery);
            }
            return list;
        });
        apis.put("user/floor/savepic", (data, user) -> {
            owned(floors, need(data, "floorSerialNo"), user).addProperty("picUrl", str(data, "url"));
            return null;
        });
        apis.put("user/house/savepic", (data, user) -> {
            house(need(data, "houseSerialNo"), user).addProperty("picUrl", str(data, "url"));
            return null;
        });
        apis.put("user/housemember/gethousemembers", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject m : members) {
                if (houseSerialNo.equals(str(m, "houseSerialNo"))) {
                    JsonObject now = m.deepCopy();
                    // the nickname the member's profile has now
                    now.addProperty("userNickName", str(users.get(str(m, "userPhone")), "nickName"));
                    list.add(now);
                }
            }
            return list;
        });
        apis.put("user/housemember/invitemember", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            requireOwner(houseSerialNo, user);
            JsonObject invited = users.get(need(data, "phone"));
            if (invited == null) {
                throw new Refusal(CODE_NOT_FOUND, "no user has this phone number");
            }
            if (memberOf(houseSerialNo, invited) != null) {
                throw new Refusal(CODE_NOT_FOUND, "already a member");
            }
            // an ordinary member (role 2) unless the invite names the role
            JsonObject member = addMember(houseSerialNo, invited, data.has("roleType") ? num(data, "roleType") : 2);
            if (data.has("remark")) {
                member.addProperty("memberNickName", str(data, "remark"));
            }
            JsonObject message = new JsonObject();
            message.addProperty("userSerialNo", str(invited, "userSerialNo"));
            message.addProperty("category", 1);
            message.addProperty("title", str(houses.get(houseSerialNo), "name"));
            message.addProperty("subTitle", str(houses.get(houseSerialNo), "name")); // what the message row shows
            message.addProperty("content", str(user, "nickName"));
            message.addProperty("time", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
            messages.add(message);
            return member;
        });
        apis.put("user/housemember/deletemember", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            requireOwner(houseSerialNo, user);
            members.removeIf(m -> houseSerialNo.equals(str(m, "houseSerialNo"))
                    && str(data, "userSerialNo").equals(str(m, "userSerialNo")) && num(m, "roleType") != 0);
            return null;
        });
        apis.put("user/housemember/quithouse", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            JsonObject me = memberOf(houseSerialNo, user);
            if (me == null || num(me, "roleType") == 0) {
                throw new Refusal(CODE_NOT_FOUND, "the owner can't leave the house");
            }
            members.remove(me);
            return null;
        });
        apis.put("user/housemember/eidtmembernickname", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            for (JsonObject m : members) {
                if (houseSerialNo.equals(str(m, "houseSerialNo")) && str(data, "userSerialNo").equals(str(m, "userSerialNo"))) {
                    m.addProperty("memberNickName", str(data, "newNickName"));
                }
            }
            return null;
        });
    }

    private JsonObject newFloor(String houseSerialNo, String name, int type) {
        JsonObject floor = new JsonObject();
        floor.addProperty("floorSerialNo", nextSerial());
        floor.addProperty("floorName", name);
        floor.addProperty("houseSerialNo", houseSerialNo);
        floor.addProperty("sort", floors.size());
        floor.addProperty("type", type);
        floor.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        floors.put(str(floor, "floorSerialNo"), floor);
        return floor;
    }

    /** The names of the room types a new house may start with (the app's assets/RoomType.json), by type id. */
    private static final Map<String, String> ROOM_TYPES = new HashMap<>();
    static {
        String[] names = {"客厅", "主卧", "次卧", "儿童房", "书房", "餐厅", "厨房", "卫生间", "阳台", "衣帽间", "玄关", "走廊", "车库", "花园"};
        for (int i = 0; i < names.length; i++) {
            ROOM_TYPES.put(String.valueOf(i + 1), names[i]);
        }
    }

    private JsonObject newRoom(JsonObject floor, String name, String typeId) {
        JsonObject room = new JsonObject();
        room.addProperty("roomSerialNo", nextSerial());
        room.addProperty("roomName", name);
        room.addProperty("roomTypeId", typeId);
        room.addProperty("floorSerialNo", str(floor, "floorSerialNo"));
        room.addProperty("floorName", str(floor, "floorName"));
        room.addProperty("houseSerialNo", str(floor, "houseSerialNo"));
        room.addProperty("houseName", str(houses.get(str(floor, "houseSerialNo")), "name"));
        room.addProperty("sort", rooms.size());
        room.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        rooms.put(str(room, "roomSerialNo"), room);
        return room;
    }

    private JsonObject roomWithCounts(JsonObject room) {
        JsonObject r = room.deepCopy();
        int deviceSize = 0;
        int sceneSize = 0;
        for (JsonObject d : devices.values()) {
            deviceSize += str(room, "roomSerialNo").equals(str(d, "roomSerialNo")) ? 1 : 0;
        }
        for (JsonObject s : scenes.values()) {
            sceneSize += str(room, "roomSerialNo").equals(str(s, "roomSerialNo")) ? 1 : 0;
        }
        r.addProperty("deviceSize", deviceSize);
        r.addProperty("sceneSize", sceneSize);
        return r;
    }

    private JsonObject addMember(String houseSerialNo, JsonObject user, int roleType) {
        JsonObject member = new JsonObject();
        member.addProperty("houseSerialNo", houseSerialNo);
        member.addProperty("userSerialNo", str(user, "userSerialNo"));
        member.addProperty("userPhone", str(user, "phone"));
        member.addProperty("userNickName", str(user, "nickName"));
        member.addProperty("memberNickName", str(user, "nickName"));
        member.addProperty("roleType", roleType);
        member.addProperty("userState", 1);
        members.add(member);
        return member;
    }

    private JsonObject memberOf(String houseSerialNo, JsonObject user) {
        for (JsonObject m : members) {
            if (houseSerialNo.equals(str(m, "houseSerialNo")) && str(user, "userSerialNo").equals(str(m, "userSerialNo"))) {
                return m;
            }
        }
        return null;
    }

    private List<JsonObject> housesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject house : houses.values()) {
            if (memberOf(str(house, "houseSerialNo"), user) != null) {
                list.add(house);
            }
        }
        return list;
    }

    /** The house, if the user is one of its members. */
    private JsonObject house(String houseSerialNo, JsonObject user) throws Refusal {
        JsonObject house = houses.get(houseSerialNo);
        if (house == null || memberOf(houseSerialNo, user) == null) {
            throw new Refusal(CODE_NOT_FOUND, "no such house");
        }
        return house;
    }

    private void requireOwner(String houseSerialNo, JsonObject user) throws Refusal {
        house(houseSerialNo, user);
        if (num(memberOf(houseSerialNo, user), "roleType") != 0) {
            throw new Refusal(CODE_NOT_FOUND, "only the owner may do this");
        }
    }

    private JsonObject forUser(JsonObject house, JsonObject user) {
        JsonObject h = house.deepCopy();
        h.addProperty("roleType", num(memberOf(str(house, "houseSerialNo"), user), "roleType"));
        return h;
    }

    /** A record of one of the user's houses. */
    /**
     * A speaker's music: its library, a search by a word in the song or singer name (a task whose
     * result is fetched by its id, as the speaker searches in the background), and its favourites.
     */
    private void registerMusic() {
        apis.put("device/backgroundmusic/getmusiclist", (data, user) -> {
            owned(devices, need(data, "serialNo"), user);
            return musicList("miguMusicDtos", library(str(data, "serialNo")));
        });
        apis.put("device/backgroundmusic/search", (data, user) -> {
            String speaker = need(data, "deviceSerialNo");
            owned(devices, speaker, user);
            String keyword = need(data, "keyword").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject song : library(speaker)) {
                if (str(song, "musicName").toLowerCase().contains(keyword) || str(song, "singerName").toLowerCase().contains(keyword)) {
                    found.add(song);
                }
            }
            long taskId = musicSearches.size() + 1;
            musicSearches.put(taskId, found);
            JsonObject task = new JsonObject();
            task.addProperty("taskId", taskId);
            return task;
        });
        apis.put("device/backgroundmusic/getsearchlist", (data, user) -> {
            owned(devices, need(data, "deviceSerialNo"), user);
            List<JsonObject> found = musicSearches.get(Long.parseLong(need(data, "taskId")));
            if (found == null) {
                throw new Refusal(CODE_NOT_FOUND, "no such search");
            }
            return musicList("miguMusicDtos", found);
        });
        apis.put("device/backgroundmusic/setfavouritemusic", (data, user) -> {
            owned(devices, need(data, "serialNo"), user);
            boolean favourite = data.has("isFavourite") && data.get("isFavourite").getAsBoolean();
            for (JsonElement id : array(data, "musicIDS")) {
                for (JsonObject song : library(str(data, "serialNo"))) {
                    if (id.getAsString().equals(str(song, "musicID"))) {
                        song.addProperty("isCollection", favourite ? "1" : "0");
                    }
                }
            }
            return null;
        });
        apis.put("device/backgroundmusic/getfavouritemusicinfo", (data, user) -> {
            owned(devices, need(data, "serialNo"), user);
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject song : library(str(data, "serialNo"))) {
                if ("1".equals(str(song, "isCollection"))) {
                    liked.add(song);
                }
            }
            return musicList("musicList", liked);
        });
    }

    /** A speaker's library; one that no song was added to holds the music service's catalogue (songs.tsv: name, singer). */
    private List<JsonObject> library(String speaker) {
        if (!songs.containsKey(speaker)) {
            for (String[] song : table("songs.tsv")) {
                addSong(speaker, song[0], song[1]);
            }
        }
        return songs.getOrDefault(speaker, new ArrayList<>());
    }

    /** A data file beside this one: its lines split at tabs, "#" lines left out. */
    private static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/com/elravo/stub/server", name))) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /**
     * The weather service behind user/house/getweather: the weather now at the station of
     * weather.tsv that lies nearest to the place asked about (the house's coordinates).
     */
    private void registerWeather() {
        apis.put("user/house/getweather", (data, user) -> {
            double longitude = data.has("longitude") ? data.get("longitude").getAsDouble() : 0;
            double latitude = data.has("latitude") ? data.get("latitude").getAsDouble() : 0;
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] station : table("weather.tsv")) {
                double dx = Double.parseDouble(station[1]) - longitude;
                double dy = Double.parseDouble(station[2]) - latitude;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = station;
                }
            }
            String[] keys = {"cityCode", "longitude", "latitude", "weatherCode", "weather", "temperatureC", "humidity", "ari", "sunriseTime", "sunsetTime"};
            JsonObject weather = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                weather.addProperty(keys[i], nearest[i]);
            }
            weather.addProperty("temperatureF", String.format(java.util.Locale.ROOT, "%.1f", Double.parseDouble(nearest[5]) * 9 / 5 + 32));
            return weather;
        });
    }

    private static JsonObject musicList(String key, List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject song : list) {
            array.add(song.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add(key, array);
        return reply;
    }

    private JsonObject owned(Map<String, JsonObject> table, String serialNo, JsonObject user) throws Refusal {
        JsonObject item = table.get(serialNo);
        if (item == null) {
            throw new Refusal(CODE_NOT_FOUND, "not found: " + serialNo);
        }
        house(str(item, "houseSerialNo"), user);
        return item;
    }

    private void applySort(JsonArray list, Map<String, JsonObject> table, String key, String sortKey, JsonObject user) throws Refusal {
        if (list == null) {
            return;
        }
        for (JsonElement e : list) {
            JsonObject entry = e.getAsJsonObject();
            owned(table, str(entry, key), user).addProperty(sortKey, num(entry, sortKey));
        }
    }

    // ---------------------------------------------------------------- devices, scenes, linkages

    private void registerDevicesAndScenes() {
        apis.put("device/house/allDevices", (data, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement device : houseRows(devices).handle(data, user).getAsJsonArray()) {
                list.add(served(device.getAsJsonObject()));
            }
            return list;
        });
        apis.put("device/house/controllerbases", houseRows(controllers));
        apis.put("device/controller/savesort", (data, user) -> {
            applySort(data.getAsJsonArray("sortList"), controllers, "controllerSerialNo", "sort", user);
            return null;
        });
        // a Wi-Fi controller that has just joined the home network (the access-point setup) is added by
        // the MAC it reported; one already added answers 20134 (this house) or 20135 (another house)
        apis.put("device/controller/wifiadd", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            String mac = need(data, "deviceMac");
            for (JsonObject c : controllers.values()) {
                if (mac.equalsIgnoreCase(str(c, "deviceMac"))) {
                    throw new Refusal(houseSerialNo.equals(str(c, "houseSerialNo")) ? 20134 : 20135, "already added: " + mac);
                }
            }
            String master = str(data, "masterSerialNo");
            if (onSite.containsKey(mac)) {
                return join(houseSerialNo, master.isEmpty() ? null : master, mac);
            }
            JsonObject controller = controllers.get(addController(houseSerialNo, master.isEmpty() ? null : master,
                    "Wi-Fi controller " + mac.substring(Math.max(0, mac.length() - 5)), "wifi"));
            controller.addProperty("deviceMac", mac);
            JsonObject reply = controller.deepCopy();
            reply.add("deviceItems", new JsonArray());
            return reply;
        });
        // a controller added by its serial number (typed in or scanned), if it is on site and not added yet
        apis.put("device/controller/add", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            String sn = need(data, "deviceSn");
            for (JsonObject c : controllers.values()) {
                if (sn.equals(str(c, "deviceSn"))) {
                    throw new Refusal(houseSerialNo.equals(str(c, "houseSerialNo")) ? 20134 : 20135, "already added: " + sn);
                }
            }
            if (!onSite.containsKey(sn)) {
                throw new Refusal(20108, "no device has the serial number " + sn);
            }
            String master = str(data, "masterSerialNo");
            return join(houseSerialNo, master.isEmpty() ? null : master, sn);
        });
        // the product of a serial number read from a device's code
        apis.put("device/controller/getproductbaseinfobydevicesn", (data, user) -> {
            String sn = need(data, "deviceSn");
            JsonObject product = onSite.get(sn);
            for (JsonObject c : controllers.values()) {
                product = sn.equals(str(c, "deviceSn")) ? c : product;
            }
            if (product == null) {
                throw new Refusal(20108, "no device has the serial number " + sn);
            }
            JsonObject info = new JsonObject();
            info.addProperty("deviceSn", sn);
            info.addProperty("codeNo", sn.substring(Math.max(0, sn.length() - 6)));
            info.add("name", product.get("name"));
            info.add("productModel", product.get("productModel"));
            return info;
        });
        // Bluetooth devices are scanned for and added by the house's gateways: each request answers query
        // codes that are polled; a scan lists the devices the house's controllers hear, an add puts the
        // device's items into the house (the room chosen, else the common area) if its gateway still hears it
        apis.put("device/controller/scanbluetooth", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            String code = nextSerial();
            bluetoothScans.put(code, houseSerialNo);
            JsonObject scan = new JsonObject();
            scan.addProperty("queryCode", code);
            scan.addProperty("queryStateType", 1);
            return queryList(scan);
        });
        apis.put("device/controller/queryscanbluetooth", (data, user) -> {
            JsonArray results = new JsonArray();
            for (JsonElement code : array(data, "queryCodes")) {
                String houseSerialNo = bluetoothScans.remove(code.getAsString());
                if (houseSerialNo == null) {
                    continue;
                }
                JsonArray found = new JsonArray();
                for (Map.Entry<String, JsonObject> e : bluetooth.entrySet()) {
                    JsonArray masters = new JsonArray();
                    for (JsonElement c : hearers(e.getValue())) {
                        JsonObject controller = controllers.get(c.getAsString());
                        if (controller != null && houseSerialNo.equals(str(controller, "houseSerialNo"))) {
                            JsonObject master = new JsonObject();
                            for (String key : new String[]{"controllerSerialNo", "name", "codeNo"}) {
                                master.add(key, controller.get(key));
                            }
                            masters.add(master);
                        }
                    }
                    if (masters.size() > 0) {
                        JsonObject item = new JsonObject();
                        item.add("name", e.getValue().get("name"));
                        item.add("deviceType", e.getValue().get("deviceType"));
                        JsonObject found1 = new JsonObject();
                        found1.addProperty("deviceSn", e.getKey());
                        found1.add("name", e.getValue().get("name"));
                        found1.add("deviceItems", new JsonArray());
                        found1.getAsJsonArray("deviceItems").add(item);
                        found1.add("masterControllers", masters);
                        found.add(found1);
                    }
                }
                JsonObject result = queryDone(code.getAsString());
                result.add("rspData", found);
                results.add(result);
            }
            JsonObject reply = new JsonObject();
            reply.add("asyncQueryResList", results);
            return reply;
        });
        apis.put("device/controller/stopscanbluetooth", (data, user) -> {
            for (JsonElement code : array(data, "queryCodes")) {
                bluetoothScans.remove(code.getAsString());
            }
            return queryList();
        });
        apis.put("device/controller/addbluetooth", (data, user) -> {
            JsonArray adds = new JsonArray();
            for (JsonElement e : array(data, "addControllerList")) {
                JsonObject master = array(e.getAsJsonObject(), "masterControllers").get(0).getAsJsonObject();
                owned(controllers, need(master, "controllerSerialNo"), user);
                String code = nextSerial();
                bluetoothAdds.put(code, e.getAsJsonObject());
                JsonObject add = new JsonObject();
                add.addProperty("queryCode", code);
                add.addProperty("queryStateType", 1);
                adds.add(add);
            }
            JsonObject reply = new JsonObject();
            reply.add("asyncQueryResList", adds);
            return reply;
        });
        apis.put("device/controller/queryaddbluetooth", (data, user) -> {
            JsonArray results = new JsonArray();
            for (JsonElement code : array(data, "queryCodes")) {
                JsonObject sent = bluetoothAdds.remove(code.getAsString());
                if (sent == null) {
                    continue;
                }
                String sn = need(sent, "deviceSn");
                JsonObject controller = controllers.get(str(array(sent, "masterControllers").get(0).getAsJsonObject(), "controllerSerialNo"));
                JsonObject heard = bluetooth.get(sn);
                JsonObject result = queryDone(code.getAsString());
                if (heard == null || !hearers(heard).contains(controller.get("controllerSerialNo"))) {
                    result.addProperty("queryStateType", 3);
                } else {
                    bluetooth.remove(sn);
                    for (JsonElement i : array(sent, "deviceItems")) {
                        JsonObject item = i.getAsJsonObject();
                        String room = str(item, "roomSerialNo").isEmpty() ? COMMON_AREA : str(item, "roomSerialNo");
                        JsonObject device = devices.get(addDevice(str(controller, "houseSerialNo"), room, str(item, "name"), str(item, "deviceType")));
                        device.addProperty("linkType", COMMON_AREA.equals(room) ? 2 : 1);
                        device.addProperty("controllerSerialNo", str(controller, "controllerSerialNo"));
                        device.addProperty("deviceSn", sn);
                    }
                }
                result.addProperty("rspData", sn);
                results.add(result);
            }
            JsonObject reply = new JsonObject();
            reply.add("asyncQueryResList", results);
            return reply;
        });
        // a controller's settings, as the server holds them
        apis.put("device/controller/getsettings", (data, user) -> owned(controllers, need(data, "controllerSerialNo"), user));
        // controllers taken out of the house {controllerSerialNo: [...]}: the devices on them go too
        apis.put("device/controller/save", (data, user) -> {
            owned(controllers, need(data, "controllerSerialNo"), user).addProperty("name", need(data, "name"));
            return null;
        });
        apis.put("device/controller/isdisable", (data, user) -> {
            for (JsonElement e : array(data, "controllerSerialNo")) {
                owned(controllers, e.getAsString(), user).add("isDisable", data.get("isDisable"));
            }
            return null;
        });
        // a controller told to speak another of its product's protocols takes it at once (3: done), one its product lacks fails (4)
        apis.put("device/controller/protocolselect", (data, user) -> {
            JsonObject controller = owned(controllers, need(data, "controllerSerialNo"), user);
            JsonObject result = new JsonObject();
            result.addProperty("queryCode", nextSerial());
            result.addProperty("controllerSerialNo", str(controller, "controllerSerialNo"));
            result.addProperty("actionStateType", 4);
            for (String[] row : table("protocols.tsv")) {
                if (row[0].equals(str(controller, "productModel")) && Integer.parseInt(row[1]) == num(data, "brandValue")
                        && Integer.parseInt(row[3]) == num(data, "protocolValue")) {
                    controller.add("protocol", protocol(row));
                    result.addProperty("actionStateType", 3);
                }
            }
            return result;
        });
        // the bindings of a panel's keys: {panelBindConfig: [...]} (none until a key is bound)
        apis.put("device/panelbind/getpanelbindconfig", (data, user) -> {
            JsonObject reply = new JsonObject();
            reply.add("panelBindConfig", array(owned(controllers, need(data, "serialNo"), user), "panelBindConfig"));
            return reply;
        });
        // a key of the panel bound to a device or scene: the panel takes it at once (bindSateType 2, bound), in place of
        // what that key held; the reply carries the binding's serial number, which the app polls
        apis.put("device/panelbind/bind", (data, user) -> {
            JsonObject panel = owned(controllers, need(data, "panelSalveSn"), user);
            JsonObject config = data.deepCopy();
            config.addProperty("serialNo", nextSerial());
            config.addProperty("bindSateType", 2);
            config.addProperty("houseSerialNo", str(panel, "houseSerialNo"));
            JsonArray configs = array(panel, "panelBindConfig");
            for (int i = configs.size() - 1; i >= 0; i--) {
                JsonObject held = configs.get(i).getAsJsonObject();
                if (num(held, "bindUIType") == num(config, "bindUIType") && num(held, "panelIndex") == num(config, "panelIndex")) {
                    configs.remove(i);
                }
            }
            configs.add(config);
            panel.add("panelBindConfig", configs);
            return config;
        });
        // a binding undone: the panel drops it at once
        apis.put("device/panelbind/cancelbind", (data, user) -> {
            JsonArray configs = array(owned(controllers, need(data, "panelSalveSn"), user), "panelBindConfig");
            for (int i = 0; i < configs.size(); i++) {
                if (str(configs.get(i).getAsJsonObject(), "serialNo").equals(need(data, "serialNo"))) {
                    return configs.remove(i).getAsJsonObject();
                }
            }
            throw new Refusal(CODE_NOT_FOUND, "not bound: " + need(data, "serialNo"));
        });
        // whether a binding (type 1) or its undoing (type 0) has reached the panel: status 1 when a panel of the user's
        // houses holds (or no longer holds) a binding of that serial number or bound device
        apis.put("device/panelbind/checkpanelbindingstatus", (data, user) -> {
            boolean held = false;
            for (JsonObject panel : controllers.values()) {
                for (JsonElement e : memberOf(str(panel, "houseSerialNo"), user) != null ? array(panel, "panelBindConfig") : new JsonArray()) {
                    held |= need(data, "serialNo").equals(str(e.getAsJsonObject(), "serialNo"))
                            || need(data, "serialNo").equals(str(e.getAsJsonObject(), "bindSerialNo"));
                }
            }
            JsonObject status = new JsonObject();
            status.addProperty("type", num(data, "type"));
            status.addProperty("serialNo", need(data, "serialNo"));
            status.addProperty("status", held == (num(data, "type") == 1) ? 1 : 0);
            return status;
        });
        apis.put("device/controller/delete", (data, user) -> {
            for (JsonElement e : array(data, "controllerSerialNo")) {
                String serialNo = str(owned(controllers, e.getAsString(), user), "controllerSerialNo");
                controllers.remove(serialNo);
                devices.values().removeIf(d -> serialNo.equals(str(d, "controllerSerialNo")));
            }
            return null;
        });
        // a room's environment readings on the home page (areas): which device each reading comes from
        apis.put("device/area/getall", houseRows(areas));
        apis.put("device/area/add", (data, user) -> {
            JsonObject area = data.deepCopy();
            area.addProperty("houseSerialNo", str(owned(rooms, need(data, "roomSerialNo"), user), "houseSerialNo"));
            owned(devices, need(data, "deviceSerialNo"), user);
            area.addProperty("serialNo", nextSerial());
            areas.put(str(area, "serialNo"), area);
            return area;
        });
        apis.put("device/area/savehomepage", (data, user) -> {
            owned(areas, need(data, "serialNo"), user).add("isHomePage", data.get("isHomePage"));
            return null;
        });
        apis.put("device/area/fromdevice", (data, user) -> {
            owned(devices, need(data, "deviceSerialNo"), user);
            owned(areas, need(data, "serialNo"), user).addProperty("deviceSerialNo", need(data, "deviceSerialNo"));
            return null;
        });
        // the names given to a wall switch's keys: {deviceSerialNo, keyNames: [{keyIndex, keyName}]}; answers the device's keys
        apis.put("device/house/getdevicecustomkey", houseRows(customKeys));
        apis.put("device/deviceitem/savecustomkeyname", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            for (JsonElement e : array(data, "keyNames")) {
                JsonObject named = e.getAsJsonObject();
                JsonObject key = null;
                for (JsonObject k : customKeys.values()) {
                    key = str(k, "deviceSerialNo").equals(str(device, "deviceSerialNo")) && str(k, "keyIndex").equals(str(named, "keyIndex")) ? k : key;
                }
                if (key == null) {
                    key = new JsonObject();
                    key.addProperty("customKeySerialNo", nextSerial());
                    key.addProperty("deviceSerialNo", str(device, "deviceSerialNo"));
                    key.addProperty("houseSerialNo", str(device, "houseSerialNo"));
                    key.addProperty("keyIndex", str(named, "keyIndex"));
                    customKeys.put(str(key, "customKeySerialNo"), key);
                }
                key.addProperty("keyName", str(named, "keyName"));
            }
            return keysOf(Collections.singletonList(str(device, "deviceSerialNo")));
        });
        apis.put("device/deviceitem/getdeivicecustomkeylist", (data, user) -> {
            List<String> serialNos = new ArrayList<>();
            for (JsonElement e : array(data, "deviceSerinalNo")) {
                serialNos.add(str(owned(devices, e.getAsString(), user), "deviceSerialNo"));
            }
            JsonObject reply = new JsonObject();
            reply.add("deviceCustomKeys", keysOf(serialNos));
            return reply;
        });
        apis.put("device/deviceitem/getsettings", (data, user) -> owned(devices, need(data, "deviceSerialNo"), user));
        // the device settings screen's counts: scenes whose tasks, linkages whose conditions or tasks name
        // the device, and the key photos its house may still have analysed today
        apis.put("device/deviceitem/getinfo", (data, user) -> {
            String deviceSerialNo = need(data, "deviceSerialNo");
            owned(devices, deviceSerialNo, user);
            int sceneCount = 0;
            for (JsonObject scene : scenes.values()) {
                boolean names = false;
                for (JsonElement t : array(scene, "sceneTasks")) {
                    JsonElement instruct = t.getAsJsonObject().get("sceneDeviceInstruct");
                    names |= instruct != null && instruct.isJsonObject()
                            && deviceSerialNo.equals(str(instruct.getAsJsonObject(), "deviceItemSerialNo"));
                }
                sceneCount += names ? 1 : 0;
            }
            int linkageCount = 0;
            for (JsonObject l : linkages.values()) {
                boolean names = false;
                for (String part : new String[]{"linkageConditions", "linkageTasks"}) {
                    for (JsonElement e : array(l, part)) {
                        names |= e.isJsonObject() && deviceSerialNo.equals(str(e.getAsJsonObject(), "deviceSerialNo"));
                    }
                }
                linkageCount += names ? 1 : 0;
            }
            JsonObject info = new JsonObject();
            info.addProperty("sceneCount", sceneCount);
            info.addProperty("linkageCount", linkageCount);
            info.addProperty("remainScanTimes", Math.max(0, PHOTO_SCANS_A_DAY
                    - photoScans.getOrDefault(str(devices.get(deviceSerialNo), "houseSerialNo") + java.time.LocalDate.now(), 0)));
            return info;
        });
        // a key photo analysed for the house (the analysis itself is an outside service): one fewer today
        apis.put("device/switchbind/reducetimes", (data, user) -> {
            photoScans.merge(str(house(need(data, "houseSerialNo"), user), "houseSerialNo") + java.time.LocalDate.now(), 1, Integer::sum);
            return null;
        });
        // a wall switch's indicator light settings, as its state holds them (all 0 until set)
        apis.put("device/deviceitem/getdeviceledset", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            JsonObject settings = new JsonObject();
            for (String key : new String[]{"enablesleep", "startsleeptime", "endsleeptime", "waitsleeptime"}) {
                settings.addProperty(key, num(device.getAsJsonObject("stateData").getAsJsonObject("settings"), key));
            }
            JsonObject state = new JsonObject();
            state.add("settings", settings);
            JsonObject led = new JsonObject();
            led.addProperty("deviceSerialNo", str(device, "deviceSerialNo"));
            led.add("stateData", state);
            led.addProperty("isSyncAll", false);
            return led;
        });
        apis.put("device/deviceitem/operationdevice", (data, user) -> {
            JsonArray list = data.getAsJsonArray("deviceList");
            if (list == null) {
                throw new Refusal(CODE_NOT_FOUND, "no devices");
            }
            for (JsonElement e : list) {
                JsonObject command = e.getAsJsonObject();
                JsonObject device = owned(devices, str(command, "deviceSerialNo"), user);
                if (command.has("stateData") && command.get("stateData").isJsonObject()) {
                    applyState(device, command.getAsJsonObject("stateData"));
                    playSong(device, command.getAsJsonObject("stateData"));
                    moveCurtain(device, command.getAsJsonObject("stateData"));
                }
            }
            return null;
        });
        // settings reach the device at once here: each command's state is reported done (2)
        apis.put("device/deviceitem/senddevicesetting", (data, user) -> {
            String deviceSerialNo = null;
            for (JsonElement e : array(data, "deviceList")) {
                JsonObject command = e.getAsJsonObject();
                JsonObject device = owned(devices, str(command, "deviceSerialNo"), user);
                if (command.has("stateData") && command.get("stateData").isJsonObject()) {
                    applyState(device, command.getAsJsonObject("stateData"));
                }
                deviceSerialNo = str(device, "deviceSerialNo");
            }
            if (deviceSerialNo == null) {
                throw new Refusal(CODE_NOT_FOUND, "no devices");
            }
            String queryCode = nextSerial();
            settingQueries.put(queryCode, deviceSerialNo);
            return queryDone(queryCode);
        });
        apis.put("device/deviceitem/querysenddevicesetting", (data, user) -> issuedQuery(settingQueries, need(data, "queryCode"), user));
        apis.put("device/deviceitem/updateenables", (data, user) -> {
            for (JsonElement e : array(data, "enableList")) {
                owned(devices, e.getAsString(), user).addProperty("isDisable", false);
            }
            for (JsonElement e : array(data, "disableList")) {
                owned(devices, e.getAsString(), user).addProperty("isDisable", true);
            }
            return null;
        });
        apis.put("device/deviceitem/belong", (data, user) -> {
            // type 2 moves the devices to the house-wide common area: the target is the house
            boolean common = num(data, "type") == 2;
            JsonObject room = common ? null : owned(rooms, need(data, "targetSerialNo"), user);
            if (common) {
                house(need(data, "targetSerialNo"), user);
            }
            for (JsonElement e : array(data, "deviceSerialNoList")) {
                JsonObject device = owned(devices, e.getAsString(), user);
                device.addProperty("roomSerialNo", common ? "00000000-0000-0000-0000-000000000000" : str(room, "roomSerialNo"));
                device.addProperty("roomName", str(room, "roomName"));
                device.addProperty("floorSerilaNo", str(room, "floorSerialNo"));
                device.addProperty("linkType", common ? 2 : 1);
            }
            return null;
        });
        // pins devices to the top of the favourites (linkType 2: their "sort") or of their room (1: "roomSort")
        apis.put("device/devicesort/topdevice", (data, user) -> {
            boolean favourites = num(data, "linkType") == 2;
            String key = favourites ? "sort" : "roomSort";
            for (JsonElement e : array(data, "deviceSerialNoList")) {
                JsonObject device = owned(devices, e.getAsString(), user);
                int top = num(device, key);
                for (JsonObject d : sorted(devices, "houseSerialNo", str(device, "houseSerialNo"))) {
                    boolean listed = favourites ? d.has("isFavourite") && d.get("isFavourite").getAsBoolean()
                            : str(d, "roomSerialNo").equals(str(device, "roomSerialNo"));
                    if (listed && d != device) {
                        top = Math.min(top, num(d, key) - 1);
                    }
                }
                device.addProperty(key, top);
            }
            return null;
        });
        apis.put("device/deviceitem/favouritedevice", (data, user) -> {
            for (JsonElement e : array(data, "deviceSerialNoList")) {
                owned(devices, e.getAsString(), user).addProperty("isFavourite", true);
            }
            return null;
        });
        apis.put("device/deviceupgrade/upgradeinfo", (data, user) -> {
            // a device's firmware, or a controller's (upgradeType 2)
            JsonObject device = owned(num(data, "upgradeType") == 2 ? controllers : devices, need(data, "upgradeSerialNo"), user);
            JsonObject info = new JsonObject();
            info.addProperty("upgradeSerialNo", need(data, "upgradeSerialNo"));
            info.addProperty("upgradeType", num(data, "upgradeType"));
            info.addProperty("houseSerialNo", str(device, "houseSerialNo"));
            info.addProperty("currentVersion", firmware(device));
            info.addProperty("upgradeVersion", str(device, "latestVersion"));
            info.addProperty("upgradeStateType", 0); // no upgrade under way
            return info;
        });
        apis.put("device/deviceupgrade/upgrade", (data, user) -> {
            JsonObject device = owned(devices, need(data, "upgradeSerialNo"), user);
            if (!str(device, "latestVersion").isEmpty()) {
                device.addProperty("version", str(device, "latestVersion"));
            }
            String queryCode = nextSerial();
            upgradeQueries.put(queryCode, str(device, "deviceSerialNo"));
            return queryDone(queryCode);
        });
        apis.put("device/deviceupgrade/upgradequery", (data, user) -> issuedQuery(upgradeQueries, need(data, "queryCode"), user));
        apis.put("device/deviceitem/save", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            for (String key : new String[]{"sort", "name", "isFavourite", "isDisable", "imageUrl"}) {
                if (data.has(key) && !data.get(key).isJsonNull()) {
                    device.add(key, data.get(key));
                }
            }
            return null;
        });
        apis.put("device/deviceitem/delete", (data, user) -> {
            for (JsonElement e : array(data, "deviceSerialNoList")) {
                if (groups.containsKey(e.getAsString())) { // a device group's settings delete it too
                    groups.remove(str(owned(groups, e.getAsString(), user), "deviceGroupSerialNo"));
                    continue;
                }
                devices.remove(owned(devices, e.getAsString(), user).get("deviceSerialNo").getAsString());
            }
            return null;
        });
        // flags set on a list of devices or scenes: {xxxSerialNoList, flag}
        String[][] flags = {{"device/deviceitem/isdisable", "deviceSerialNoList", "isDisable"},
                {"device/deviceitem/ishomepage", "deviceSerialNoList", "isHomePage"},
                {"device/deviceitem/isswitch", "deviceSerialNoList", "isSwitch"},
                {"device/scene/isdisable", "sceneSerialNoList", "isDisable"}};
        for (String[] flag : flags) {
            apis.put(flag[0], (data, user) -> {
                Map<String, JsonObject> table = flag[1].startsWith("scene") ? scenes : devices;
                for (JsonElement e : array(data, flag[1])) {
                    owned(table, e.getAsString(), user).add(flag[2], data.get(flag[2]));
                }
                return null;
            });
        }
        apis.put("device/deviceitem/getdeviceitem", (data, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : array(data, "deviceSerialNoList")) {
                list.add(served(owned(devices, e.getAsString(), user)));
            }
            return list;
        });
        apis.put("device/deviceitem/changedevicetype", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            device.addProperty("deviceType", need(data, "deviceType"));
            return null;
        });
        // a doorbell camera's live picture: the outside player service plays the stream at address with this access token
        apis.put("device/deviceitem/getplayinfo", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            if (!device.has("playToken")) {
                device.addProperty("playToken", UUID.randomUUID().toString());
            }
            JsonObject play = new JsonObject();
            play.addProperty("deviceSerialNo", str(device, "deviceSerialNo"));
            play.addProperty("accessToken", str(device, "playToken"));
            play.addProperty("address", "live://" + str(device, "deviceSerialNo") + "/1");
            return play;
        });
        // the house's time records: its access-control events are its past ones, a page at a time from the newest (each page
        // oldest first); nothing is scheduled ahead
        apis.put("device/timerecord/getall", (data, user) -> {
            String house = str(house(need(data, "houseSerialNo"), user), "houseSerialNo");
            List<JsonObject> past = new ArrayList<>();
            for (JsonObject event : accessEvents) {
                if (house.equals(str(event, "houseSerialNo"))) {
                    past.add(event);
                }
            }
            JsonObject page = data.has("beforePagata") ? data.getAsJsonObject("beforePagata") : new JsonObject();
            int size = Math.max(1, num(page, "num"));
            int to = Math.max(0, past.size() - Math.max(0, num(page, "pagNum") - 1) * size);
            JsonArray records = new JsonArray();
            for (JsonObject event : past.subList(Math.max(0, to - size), to)) {
                records.add(event.deepCopy());
            }
            JsonObject all = new JsonObject();
            all.add("beforeTimeRecords", records);
            all.add("afterTimeRecords", new JsonArray());
            return all;
        });
        // the house's access-control events on a day (yyyy/MM/dd), of one kind (executionType; 100 all), newest first, a page at a time
        apis.put("device/timerecord/gethikall", (data, user) -> {
            String house = str(house(need(data, "houseSerialNo"), user), "houseSerialNo");
            List<JsonObject> day = new ArrayList<>();
            for (JsonObject event : accessEvents) {
                if (house.equals(str(event, "houseSerialNo")) && str(data, "dateTime").equals(str(event, "date"))
                        && (num(data, "executionType") == 100 || num(data, "executionType") == num(event, "executionType"))) {
                    day.add(0, event);
                }
            }
            JsonObject page = data.has("beforePagata") ? data.getAsJsonObject("beforePagata") : new JsonObject();
            int size = Math.max(1, num(page, "num"));
            int from = Math.max(0, num(page, "pagNum") - 1) * size;
            JsonArray records = new JsonArray();
            for (JsonObject event : day.subList(Math.min(from, day.size()), Math.min(from + size, day.size()))) {
                records.add(event.deepCopy());
            }
            JsonObject hikall = new JsonObject();
            hikall.add("beforeTimeRecords", records);
            hikall.add("afterTimeRecords", new JsonArray());
            hikall.addProperty("count", day.size());
            return hikall;
        });
        // who a doorbell's pushes go to: each member of its house, with the phone the account is used on as a terminal
        apis.put("device/pushmessageset/get", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            JsonObject pushes = doorPushes.getOrDefault(str(device, "deviceSerialNo"), new JsonObject());
            JsonArray sets = new JsonArray();
            for (JsonObject m : members) {
                if (str(device, "houseSerialNo").equals(str(m, "houseSerialNo"))) {
                    JsonObject set = new JsonObject();
                    set.addProperty("userSerialNo", str(m, "userSerialNo"));
                    set.addProperty("userName", str(m, "memberNickName"));
                    set.addProperty("phone", str(m, "userPhone"));
                    set.addProperty("avatar", str(users.get(str(m, "userPhone")), "avatar"));
                    JsonArray terminals = new JsonArray();
                    JsonObject phone = activePhones.get(str(m, "userPhone"));
                    if (phone != null) {
                        JsonObject terminal = new JsonObject();
                        terminal.addProperty("terminalNo", str(phone, "phoneSerialNo"));
                        terminal.addProperty("terminalName", str(phone, "phoneName"));
                        terminal.addProperty("isPush", array(pushes, str(m, "userSerialNo")).contains(new JsonPrimitive(str(phone, "phoneSerialNo"))));
                        terminals.add(terminal);
                    }
                    set.add("terminals", terminals);
                    sets.add(set);
                }
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("deviceSerialNo", str(device, "deviceSerialNo"));
            bean.add("userPushSets", sets);
            return bean;
        });
        // the members (and their terminals) a doorbell's pushes go to from now on
        apis.put("device/pushmessageset/save", (data, user) -> {
            JsonObject device = owned(devices, need(data, "deviceSerialNo"), user);
            JsonObject pushes = new JsonObject();
            for (JsonElement e : array(data, "userPushSets")) {
                JsonArray to = new JsonArray();
                for (JsonElement t : array(e.getAsJsonObject(), "terminals")) {
                    if (t.getAsJsonObject().has("isPush") && t.getAsJsonObject().get("isPush").getAsBoolean()) {
                        to.add(str(t.getAsJsonObject(), "terminalNo"));
                    }
                }
                pushes.add(str(e.getAsJsonObject(), "userSerialNo"), to);
            }
            doorPushes.put(str(device, "deviceSerialNo"), pushes);
            return null;
        });
        apis.put("device/scene/gescenesbydeviceitem", (data, user) -> {
            String deviceSerialNo = need(data, "deviceItemSerialNo");
            JsonArray list = new JsonArray();
            for (JsonObject scene : scenes.values()) {
                for (JsonElement t : array(scene, "sceneTasks")) {
                    JsonElement instruct = t.getAsJsonObject().get("sceneDeviceInstruct");
                    if (instruct != null && instruct.isJsonObject()
                            && deviceSerialNo.equals(str(instruct.getAsJsonObject(), "deviceItemSerialNo"))
                            && memberOf(str(scene, "houseSerialNo"), user) != null) {
                        JsonObject bean = scene.deepCopy();
                        bean.remove("sceneTasks");
                        bean.remove("switchBindList");
                        list.add(bean);
                        break;
                    }
                }
            }
            return list;
        });
        apis.put("device/scene/belong", (data, user) -> {
            JsonObject room = owned(rooms, need(data, "targetSerialNo"), user);
            for (JsonElement e : array(data, "sceneSerialNoList")) {
                JsonObject scene = owned(scenes, e.getAsString(), user);
                scene.addProperty("roomSerialNo", str(room, "roomSerialNo"));
                scene.addProperty("roomName", str(room, "roomName"));
                scene.addProperty("linkType", 1);
            }
            return null;
        });
        apis.put("device/scene/updateroomsort", (data, user) -> {
            applySort(data.getAsJsonArray("sortList"), scenes, "serialNo", "roomSort", user);
            return null;
        });
        apis.put("device/scene/copy", (data, user) -> {
            JsonObject copy = owned(scenes, need(data, "sceneSerialNo"), user).deepCopy();
            copy.remove("sceneSerialNo");
            return saveScene(copy, user, true);
        });
        apis.put("device/scene/subscnenmanage", (data, user) -> {
            // the copies of one scene (of the asked sceneType) that the house's people made, each with its maker
            String main = str(owned(scenes, need(data, "sceneSerialNo"), user), "sceneSerialNo");
            JsonArray list = new JsonArray();
            for (JsonObject s : scenes.values()) {
                if (main.equals(str(s, "bingSceneSerialNo")) && num(s, "sceneType") == num(data, "sceneType")) {
                    JsonObject maker = new JsonObject();
                    maker.addProperty("userSerialNo", str(s, "createUserSerialNo"));
                    for (JsonObject m : members) {
                        if (str(m, "houseSerialNo").equals(str(s, "houseSerialNo")) && str(m, "userSerialNo").equals(str(s, "createUserSerialNo"))) {
                            maker.addProperty("name", str(m, "userNickName"));
                            maker.addProperty("nickName", str(m, "memberNickName"));
                        }
                    }
                    JsonObject bean = new JsonObject();
                    bean.addProperty("sceneSerialNo", str(s, "sceneSerialNo"));
                    bean.add("userData", maker);
                    bean.addProperty("isDisable", s.has("isDisable") && s.get("isDisable").getAsBoolean());
                    list.add(bean);
                }
            }
            return list;
        });
        // energy: the devices' metered use (see meter) summed per period, billed at the house's price
        apis.put("statistics/elec/getelecprice", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            JsonObject house = house(houseSerialNo, user);
            if (!house.has("elecPrice")) {
                JsonObject price = new JsonObject();
                price.addProperty("houseSerialNo", houseSerialNo);
                price.addProperty("calculateType", 1);
                price.addProperty("price", 0);
                price.add("stageConfigurations", new JsonArray());
                house.add("elecPrice", price);
            }
            return house.get("elecPrice");
        });
        apis.put("statistics/elec/setelecprice", (data, user) -> {
            house(need(data, "houseSerialNo"), user).add("elecPrice", data.deepCopy());
            return null;
        });
        apis.put("statistics/elec/statistics", (data, user) -> {
            JsonObject house = house(need(data, "houseSerialNo"), user);
            java.time.LocalDate today = java.time.LocalDate.now();
            JsonObject period = new JsonObject();
            period.add("today", elecUse(house, data, today, today));
            period.add("lastSevenDays", elecUse(house, data, today.minusDays(6), today));
            period.add("lastThirtyDays", elecUse(house, data, today.minusDays(29), today));
            return period;
        });
        apis.put("statistics/elec/statisticsdetail", (data, user) -> {
            JsonObject house = house(need(data, "houseSerialNo"), user);
            JsonArray days = new JsonArray();
            java.time.LocalDate end = java.time.LocalDate.parse(need(data, "endDate"));
            for (java.time.LocalDate day = java.time.LocalDate.parse(need(data, "startDate"));
                 !day.isAfter(end); day = day.plusDays(1)) {
                JsonObject bay = elecUse(house, data, day, day);
                bay.addProperty("date", day.toString());
                days.add(bay);
            }
            return days;
        });
        apis.put("device/scene/gethousescenes", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject s : sorted(scenes, "houseSerialNo", houseSerialNo)) {
                JsonObject bean = s.deepCopy();
                bean.remove("sceneTasks");
                bean.remove("switchBindList");
                list.add(bean);
            }
            return list;
        });
        apis.put("device/scene/getall", (data, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : array(data, "sceneSerialNoList")) {
                list.add(owned(scenes, e.getAsString(), user));
            }
            return list;
        });
        apis.put("device/scene/create", (data, user) -> saveScene(data, user, true));
        apis.put("device/scene/save", (data, user) -> saveScene(data, user, false));
        apis.put("device/scene/deleteall", (data, user) -> {
            for (JsonElement e : array(data, "sceneSerialNoList")) {
                scenes.remove(str(owned(scenes, e.getAsString(), user), "sceneSerialNo"));
            }
            return new JsonPrimitive(true);
        });
        apis.put("device/scene/isfavourite", (data, user) -> {
            for (JsonElement e : array(data, "sceneSerialNoList")) {
                owned(scenes, e.getAsString(), user).add("isFavourite", data.get("isFavourite"));
            }
            return null;
        });
        apis.put("device/deviceitem/isfavourite", (data, user) -> {
            for (JsonElement e : array(data, "deviceSerialNoList")) {
                owned(devices, e.getAsString(), user).add("isFavourite", data.get("isFavourite"));
            }
            return null;
        });
        apis.put("device/scene/sort", (data, user) -> {
            applySort(data.getAsJsonArray("sortSceneList"), scenes, "sceneSerialNo", "sort", user);
            return null;
        });
        apis.put("device/scene/operation", (data, user) -> {
            JsonObject scene = owned(scenes, need(data, "sceneSerialNo"), user);
            for (JsonElement t : array(scene, "sceneTasks")) {
                JsonObject task = t.getAsJsonObject();
                if (!task.has("sceneDeviceInstruct") || !task.get("sceneDeviceInstruct").isJsonObject()) {
                    continue;
                }
                JsonObject instruct = task.getAsJsonObject("sceneDeviceInstruct");
                JsonObject device = devices.get(str(instruct, "deviceItemSerialNo"));
                if (device != null && instruct.has("deviceItemStateData") && instruct.get("deviceItemStateData").isJsonObject()) {
                    applyState(device, instruct.getAsJsonObject("deviceItemStateData"));
                }
            }
            return null;
        });
        apis.put("linkage/linkagesettings/getall", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject l : linkages.values()) {
                if (houseSerialNo.equals(str(l, "houseSerialNo"))) {
                    list.add(l);
                }
            }
            return list;
        });
        apis.put("linkage/linkagesettings/bydevicegetall", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            String deviceSerialNo = need(data, "deviceSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject l : linkages.values()) {
                if (!houseSerialNo.equals(str(l, "houseSerialNo"))) {
                    continue;
                }
                boolean names = false;
                for (String part : new String[]{"linkageConditions", "linkageTasks"}) {
                    for (JsonElement e : array(l, part)) {
                        names |= e.isJsonObject() && deviceSerialNo.equals(str(e.getAsJsonObject(), "deviceSerialNo"));
                    }
                }
                if (names) {
                    list.add(l);
                }
            }
            return list;
        });
        apis.put("linkage/linkagesettings/get", (data, user) -> owned(linkages, need(data, "linkageSerialNo"), user));
        apis.put("linkage/linkagesettings/add", (data, user) -> {
            house(need(data, "houseSerialNo"), user);
            JsonObject linkage = data.deepCopy();
            linkage.addProperty("linkageSerialNo", nextSerial());
            linkages.put(str(linkage, "linkageSerialNo"), linkage);
            return linkage;
        });
        apis.put("linkage/linkagesettings/modify", (data, user) -> {
            JsonObject old = owned(linkages, need(data, "linkageSerialNo"), user);
            JsonObject linkage = data.deepCopy();
            linkage.addProperty("houseSerialNo", str(old, "houseSerialNo"));
            linkages.put(str(linkage, "linkageSerialNo"), linkage);
            return linkage;
        });
        apis.put("linkage/linkagesettings/getlist", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject l : linkages.values()) {
                if (houseSerialNo.equals(str(l, "houseSerialNo"))) {
                    all.add(l);
                }
            }
            int pageIndex = Math.max(1, num(data, "pageIndex"));
            int pageSize = num(data, "pageSize") <= 0 ? all.size() : num(data, "pageSize");
            JsonArray list = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
                JsonObject l = all.get(i);
                JsonObject item = new JsonObject();
                for (String key : new String[]{"name", "linkageSerialNo", "roomSerialNo", "linkType", "isDisable"}) {
                    if (l.has(key)) {
                        item.add(key, l.get(key));
                    }
                }
                item.addProperty("taskDeviceCount", array(l, "linkageTasks").size());
                list.add(item);
            }
            return list;
        });
        apis.put("linkage/linkagesettings/getdetail", (data, user) -> owned(linkages, need(data, "linkageSerialNo"), user));
        apis.put("linkage/linkagesettings/modifydetail", (data, user) -> {
            JsonObject linkage = data.deepCopy();
            if (str(data, "linkageSerialNo").isEmpty()) {
                house(need(data, "houseSerialNo"), user);
                linkage.addProperty("linkageSerialNo", nextSerial());
            } else {
                linkage.addProperty("houseSerialNo", str(owned(linkages, str(data, "linkageSerialNo"), user), "houseSerialNo"));
            }
            linkages.put(str(linkage, "linkageSerialNo"), linkage);
            return linkage;
        });
        apis.put("linkage/linkagesettings/delete", (data, user) -> {
            linkages.remove(str(owned(linkages, need(data, "linkageSerialNo"), user), "linkageSerialNo"));
            return null;
        });
        apis.put("linkage/linkagesettings/isdisable", (data, user) -> {
            owned(linkages, need(data, "linkageSerialNo"), user).add("isDisable", data.get("isDisable"));
            return null;
        });
    }

    private JsonObject saveScene(JsonObject data, JsonObject user, boolean create) throws Refusal {
        JsonObject scene = data.deepCopy();
        if (create) {
            house(need(data, "houseSerialNo"), user);
            scene.addProperty("sceneSerialNo", nextSerial());
            scene.addProperty("sort", scenes.size());
            scene.addProperty("createUserSerialNo", str(user, "userSerialNo"));
            scene.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            if (!scene.has("isHide") || scene.get("isHide").isJsonNull()) {
                scene.addProperty("isHide", false); // a new scene is shown until someone hides it
            }
        } else {
            JsonObject old = owned(scenes, need(data, "sceneSerialNo"), user);
            for (Map.Entry<String, JsonElement> e : old.entrySet()) {
                if (!scene.has(e.getKey()) || scene.get(e.getKey()).isJsonNull()) {
                    scene.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject room = rooms.get(str(scene, "roomSerialNo"));
        if (room != null) {
            scene.addProperty("roomName", str(room, "roomName"));
        }
        scenes.put(str(scene, "sceneSerialNo"), scene);
        JsonObject bean = scene.deepCopy();
        bean.remove("sceneTasks");
        bean.remove("switchBindList");
        JsonObject result = new JsonObject();
        result.add("createSceneDto", bean);
        return result;
    }

    /**
     * The kWh that the house's devices (only those in data's roomSerialNos unless isQueryHouse) used
     * from day "from" to day "to", and its bill: each reading at the flat price (calculateType 1), or
     * at the price of the time-of-use stage its hour falls in (2; a stage may run past midnight).
     */
    private JsonObject elecUse(JsonObject house, JsonObject data, java.time.LocalDate from, java.time.LocalDate to) {
        JsonObject price = house.has("elecPrice") ? house.getAsJsonObject("elecPrice") : new JsonObject();
        boolean wholeHouse = !data.has("isQueryHouse") || data.get("isQueryHouse").getAsBoolean();
        double elec = 0;
        double bill = 0;
        for (JsonObject device : sorted(devices, "houseSerialNo", str(house, "houseSerialNo"))) {
            if (!wholeHouse && !array(data, "roomSerialNos").contains(new JsonPrimitive(str(device, "roomSerialNo")))) {
                continue;
            }
            for (JsonElement e : array(device, "elecReadings")) {
                java.time.LocalDateTime time = java.time.LocalDateTime.parse(str(e.getAsJsonObject(), "time"));
                if (time.toLocalDate().isBefore(from) || time.toLocalDate().isAfter(to)) {
                    continue;
                }
                double kWh = e.getAsJsonObject().get("kWh").getAsDouble();
                elec += kWh;
                bill += kWh * priceAt(price, time.getHour() * 60 + time.getMinute());
            }
        }
        JsonObject use = new JsonObject();
        use.addProperty("elec", elec);
        use.addProperty("bill", bill);
        return use;
    }

    private static double priceAt(JsonObject price, int minuteOfDay) {
        if (num(price, "calculateType") != 2) {
            return price.has("price") ? price.get("price").getAsDouble() : 0;
        }
        for (JsonElement e : array(price, "stageConfigurations")) {
            JsonObject stage = e.getAsJsonObject();
            int start = num(stage, "startHour") * 60 + num(stage, "startMinute");
            int end = num(stage, "endtHour") * 60 + num(stage, "endMinute");
            boolean in = start < end ? minuteOfDay >= start && minuteOfDay < end
                    : minuteOfDay >= start || minuteOfDay < end;
            if (start != end && in) {
                return stage.get("price").getAsDouble();
            }
        }
        return 0;
    }

    private JsonArray keysOf(List<String> deviceSerialNos) {
        JsonArray list = new JsonArray();
        for (JsonObject key : customKeys.values()) {
            if (deviceSerialNos.contains(str(key, "deviceSerialNo"))) {
                list.add(key);
            }
        }
        return list;
    }

    private static JsonObject queryList(JsonObject... results) {
        JsonObject reply = new JsonObject();
        reply.add("asyncQueryResList", GSON.toJsonTree(results));
        return reply;
    }

    /** The state of a query this server issued (done: the device takes commands at once here), for a member of its device's house. */
    private JsonObject issuedQuery(Map<String, String> issued, String queryCode, JsonObject user) throws Refusal {
        if (!issued.containsKey(queryCode)) {
            throw new Refusal(CODE_NOT_FOUND, "no such query");
        }
        owned(devices, issued.get(queryCode), user);
        return queryDone(queryCode);
    }

    private static JsonObject queryDone(String queryCode) {
        JsonObject result = new JsonObject();
        result.addProperty("queryCode", queryCode);
        result.addProperty("queryStateType", 2);
        return result;
    }

    /** How long a speaker takes to load a song before it reports it. */
    private static final long SONG_LOAD_MS = 100;

    /**
     * A speaker told to play a song of its library, or the next (next 0) or previous (next 1) one of it after the one
     * it plays, plays it and reports its name and singer (URL-encoded GBK), once loaded, after the command's reply.
     */
    private void playSong(JsonObject speaker, JsonObject state) {
        JsonElement songId = state.has("status") ? state.getAsJsonObject("status").get("songid") : null;
        JsonElement skip = state.has("status") ? state.getAsJsonObject("status").get("next") : null;
        if (songId == null && skip != null) {
            List<JsonObject> library = library(str(speaker, "deviceSerialNo"));
            int step = "1".equals(skip.getAsString()) ? -1 : 1;
            int at = step < 0 ? 0 : -1; // none played yet: next is the first song, previous the last
            String playing = str(speaker.getAsJsonObject("stateData").getAsJsonObject("status"), "songid");
            for (int i = 0; i < library.size(); i++) {
                at = str(library.get(i), "musicID").equals(playing) ? i : at;
            }
            songId = library.isEmpty() ? null : library.get(Math.floorMod(at + step, library.size())).get("musicID");
            speaker.getAsJsonObject("stateData").getAsJsonObject("status").add("songid", songId); // the song it goes on to
        }
        for (JsonObject song : songId == null ? new ArrayList<JsonObject>() : library(str(speaker, "deviceSerialNo"))) {
            if (songId.getAsString().equals(str(song, "musicID"))) {
                JsonObject status = new JsonObject();
                status.addProperty("songname", java.net.URLEncoder.encode(str(song, "musicName"), java.nio.charset.Charset.forName("GBK")));
                status.addProperty("songauth", java.net.URLEncoder.encode(str(song, "singerName"), java.nio.charset.Charset.forName("GBK")));
                status.addProperty("songpicurl", ""); // no cover picture here
                if (state.getAsJsonObject("status").has("songid")) {
                    status.addProperty("playstate", 1); // told to play it; a skip leaves it playing or paused
                }
                status.addProperty("songid", str(song, "musicID"));
                JsonObject report = new JsonObject();
                report.add("status", status);
                java.util.concurrent.CompletableFuture.runAsync(() -> {
                    synchronized (this) {
                        applyState(speaker, report); // the speaker's report goes out like any state change
                    }
                }, java.util.concurrent.CompletableFuture.delayedExecutor(SONG_LOAD_MS, java.util.concurrent.TimeUnit.MILLISECONDS, Runnable::run));
            }
        }
    }

    /** How long a curtain's motor takes to move to either end. */
    private static final long CURTAIN_TRAVEL_MS = 500;

    /**
     * A curtain's motor told to close (strokestate 1) or open (2) moves there and, once there, reports its
     * position (0 or 100 %), after the command's reply.
     */
    private void moveCurtain(JsonObject curtain, JsonObject state) {
        JsonElement stroke = state.has("status") ? state.getAsJsonObject("status").get("strokestate") : null;
        if (stroke != null && str(curtain, "deviceType").matches("windowcurtains|rollershutter|bofu_windowcurtains")
                && stroke.getAsString().matches("[12]")) {
            JsonObject status = new JsonObject();
            status.addProperty("strokepercentage", "2".equals(stroke.getAsString()) ? 100 : 0);
            JsonObject report = new JsonObject();
            report.add("status", status);
            java.util.concurrent.CompletableFuture.runAsync(() -> {
                synchronized (this) {
                    applyState(curtain, report);
                }
            }, java.util.concurrent.CompletableFuture.delayedExecutor(CURTAIN_TRAVEL_MS, java.util.concurrent.TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Merges a command's state into the device's state; "power" also sets whether it is on, and so does a
     * "light" without it (above 0 on, 0 off). The new state goes out to the house's linked apps.
     */
    private void applyState(JsonObject device, JsonObject state) {
        JsonObject current = device.has("stateData") && device.get("stateData").isJsonObject()
                ? device.getAsJsonObject("stateData") : new JsonObject();
        merge(current, state);
        JsonObject asked = state.has("status") && state.get("status").isJsonObject() ? state.getAsJsonObject("status") : new JsonObject();
        if (asked.has("light") && !asked.has("power")) {
            current.getAsJsonObject("status").addProperty("power", asked.get("light").getAsDouble() > 0 ? 1 : 0);
        }
        device.add("stateData", current);
        if (current.has("status") && current.get("status").isJsonObject()) {
            JsonElement power = current.getAsJsonObject("status").get("power");
            if (power != null && power.isJsonPrimitive()) {
                device.addProperty("isOpen", !"0".equals(power.getAsString()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceSerialNo", str(device, "deviceSerialNo"));
        data.addProperty("deviceGroupSerialNo", "");
        data.add("stateData", current.deepCopy());
        JsonObject body = new JsonObject();
        body.addProperty("homeId", str(device, "houseSerialNo"));
        body.addProperty("pushDate", java.time.LocalDateTime.now().toString());
        body.add("data", data);
        JsonObject push = new JsonObject();
        push.addProperty("namespace", "LingluRTM.DeviceInfoPush");
        push.add("body", body);
        stateChanges.accept(str(device, "houseSerialNo"), push.toString());
    }

    private static void merge(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> e : source.entrySet()) {
            JsonElement old = target.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()
                    && e.getValue().getAsString().matches("-?\\d+")) {
                // the app sends some states as numeric strings; the device reports numbers
                target.addProperty(e.getKey(), Long.parseLong(e.getValue().getAsString()));
            } else {
                target.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---------------------------------------------------------------- switch bindings

    /**
     * Switch bindings: a key of a wall switch in the house bound to a device's, group's or scene's action, listed
     * under what it drives (bindSerialNo). From the Switch binding screen a binding waits (init) for the key that
     * is pressed at home next ({@link #press}); from a key's own screen (activeadd) it names its key.
     */
    private void registerSwitchBinds() {
        apis.put("device/switchbind/get", (data, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement bindSerialNo : array(data, "bindSerialNoList")) {
                for (JsonObject bind : switchBinds.values()) {
                    if (bindSerialNo.getAsString().equals(str(bind, "bindSerialNo")) && memberOf(str(bind, "houseSerialNo"), user) != null) {
                        list.add(bind);
                    }
                }
            }
            return list;
        });
        apis.put("device/switchbind/init", (data, user) -> {
            house(need(data, "houseSerialNo"), user);
            JsonObject task = data.deepCopy();
            task.addProperty("coreId", nextSerial());
            task.addProperty("switchBindSerialNo", nextSerial());
            task.addProperty("bindSateType", 1); // waiting for the key
            bindTasks.put(str(task, "coreId"), task);
            return task;
        });
        // once the key is pressed: bound (2), or, when that key drives something already, asked to cover it (7)
        apis.put("device/switchbind/initquery", (data, user) -> {
            JsonObject task = owned(bindTasks, need(data, "coreId"), user);
            if (num(task, "bindSateType") == 1 && task.has("switchAction")) {
                boolean taken = switchBinds.values().stream().anyMatch(bind -> bind.get("switchAction").equals(task.get("switchAction")));
                task.addProperty("bindSateType", taken ? 7 : 2);
                if (!taken) {
                    switchBinds.put(str(task, "switchBindSerialNo"), task);
                }
            }
            return task;
        });
        // the answer to 7: cover the key's binding (1, then covered: 6) or keep it (0, this one fails: 3)
        apis.put("device/switchbind/enterswitchbind", (data, user) -> {
            JsonObject task = owned(bindTasks, need(data, "coreId"), user);
            if (num(task, "bindSateType") == 7) {
                boolean cover = num(data, "enterType") == 1;
                if (cover) {
                    switchBinds.values().removeIf(bind -> bind.get("switchAction").equals(task.get("switchAction")));
                    switchBinds.put(str(task, "switchBindSerialNo"), task);
                }
                task.addProperty("bindSateType", cover ? 6 : 3);
            }
            return null;
        });
        apis.put("device/switchbind/delete", (data, user) -> {
            for (JsonElement e : array(data, "serialNoList")) {
                owned(switchBinds, e.getAsString(), user);
                switchBinds.remove(e.getAsString());
            }
            return queryDone(nextSerial());
        });
        // a key's own screen binds that key (its earlier binding goes); state 2: bound
        apis.put("device/switchbind/activeadd", (data, user) -> {
            house(need(data, "houseSerialNo"), user);
            JsonObject bind = data.deepCopy();
            bind.add("switchAction", switchAction(need(data, "switchSerialNo"), num(data, "switchKeyIndex"), num(data, "switchKeyOpreate")));
            bind.addProperty("switchName", str(devices.get(str(data, "switchSerialNo")), "name"));
            bind.addProperty("switchActionName", str(data, "name"));
            bind.addProperty("bindActionName", str(data, "info"));
            bind.addProperty("switchBindSerialNo", nextSerial());
            bind.addProperty("taskID", nextSerial());
            bind.addProperty("state", 2);
            switchBinds.values().removeIf(old -> old.get("switchAction").equals(bind.get("switchAction")));
            switchBinds.put(str(bind, "switchBindSerialNo"), bind);
            JsonObject task = new JsonObject();
            task.addProperty("taskId", str(bind, "taskID"));
            return task;
        });
        apis.put("device/switchbind/activequery", (data, user) -> {
            for (JsonObject bind : switchBinds.values()) {
                if (need(data, "taskId").equals(str(bind, "taskID"))) {
                    house(str(bind, "houseSerialNo"), user);
                    return bind;
                }
            }
            throw new Refusal(CODE_NOT_FOUND, "no such task");
        });
    }

    /** A switch's key, pressed (key_operate 1: once), as a binding names it. */
    private static JsonArray switchAction(String switchSerialNo, int keyIndex, int keyOperate) {
        JsonObject state = new JsonObject();
        state.addProperty("key_index", keyIndex);
        state.addProperty("key_operate", keyOperate);
        JsonObject action = new JsonObject();
        action.addProperty("deviceSerialNo", switchSerialNo);
        action.add("deviceState", state);
        JsonArray actions = new JsonArray();
        actions.add(action);
        return actions;
    }

    /** A wall switch pressed at home (its first key) while a binding of its house waits for a key: that key is the binding's. */
    private void keyPressed(JsonObject wallSwitch) {
        for (JsonObject task : bindTasks.values()) {
            if (num(task, "bindSateType") == 1 && !task.has("switchAction") && str(task, "houseSerialNo").equals(str(wallSwitch, "houseSerialNo"))) {
                task.add("switchAction", switchAction(str(wallSwitch, "deviceSerialNo"), 1, 1));
                task.addProperty("switchName", str(wallSwitch, "name"));
                task.addProperty("switchActionName", "按键1"); // the app's name for a key ("按键" and its index)
            }
        }
    }

    // ---------------------------------------------------------------- device groups

    /** A device put on a controller by the installer (a gateway's devices can be grouped). */
    public synchronized void putOnController(String deviceSerialNo, String controllerSerialNo) {
        devices.get(deviceSerialNo).addProperty("controllerSerialNo", controllerSerialNo);
    }

    /** Device groups: made from devices of the house, each member a deviceBindGroups entry. */
    private void registerGroups() {
        apis.put("device/group/gethousegroup", houseRows(groups));
        apis.put("device/group/add", (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonObject group = new JsonObject();
            String serialNo = nextSerial();
            group.addProperty("deviceGroupSerialNo", serialNo);
            for (String key : new String[]{"name", "imageUrl", "houseSerialNo", "roomSerialNo", "linkType", "isFavourite", "isHomePage"}) {
                if (data.has(key)) {
                    group.add(key, data.get(key));
                }
            }
            group.addProperty("roomName", str(rooms.get(str(data, "roomSerialNo")), "roomName"));
            group.addProperty("isOnline", true);
            group.addProperty("stateType", 1);
            group.addProperty("isOpen", false);
            group.addProperty("sort", groups.size());
            JsonObject state = new JsonObject();
            state.add("status", new JsonObject());
            group.add("stateData", state);
            bind(group, array(data, "deviceBindGroups"), user);
            groups.put(serialNo, group);
            return groupDone(group);
        });
        apis.put("device/group/getinfo", (data, user) -> {
            owned(groups, need(data, "deviceGroupSerialNo"), user);
            JsonObject info = new JsonObject();
            info.addProperty("sceneCount", 0);
            info.addProperty("linkageCount", 0);
            info.addProperty("remainScanTimes", -1);
            return info;
        });
        apis.put("device/group/savegroupdevice", (data, user) -> {
            JsonObject group = owned(groups, need(data, "deviceGroupSerialNo"), user);
            bind(group, array(data, "deviceBindGroups"), user);
            return groupDone(group);
        });
        apis.put("device/group/joindevice", (data, user) -> {
            JsonObject group = owned(groups, need(data, "deviceGroupSerialNo"), user);
            JsonArray members = array(group, "deviceBindGroups");
            JsonObject member = new JsonObject();
            member.addProperty("deviceSerialNo", need(data, "deviceSerialNo"));
            members.add(member);
            bind(group, members, user);
            return null;
        });
        apis.put("device/group/removedevice", (data, user) -> {
            JsonObject group = owned(groups, need(data, "deviceGroupSerialNo"), user);
            String deviceSerialNo = need(data, "deviceSerialNo");
            JsonArray members = new JsonArray();
            for (JsonElement e : array(group, "deviceBindGroups")) {
                if (!deviceSerialNo.equals(str(e.getAsJsonObject(), "deviceSerialNo"))) {
                    members.add(e);
                }
            }
            group.add("deviceBindGroups", members);
            return null;
        });
        // a group's settings: its name and icon (modify), its room (belong, as a device's)
        apis.put("device/group/modify", (data, user) -> {
            JsonObject group = owned(groups, need(data, "groupSerialNo"), user);
            group.addProperty("name", need(data, "groupName"));
            group.addProperty("imageUrl", str(data, "ico"));
            for (JsonElement e : array(group, "deviceBindGroups")) {
                e.getAsJsonObject().addProperty("deviceGroupName", str(group, "name"));
            }
            return null;
        });
        apis.put("device/group/belong", (data, user) -> {
            boolean common = num(data, "type") == 2;
            JsonObject room = common ? null : owned(rooms, need(data, "targetSerialNo"), user);
            for (JsonElement e : array(data, "deviceGroupSerialNos")) {
                JsonObject group = owned(groups, e.getAsString(), user);
                group.addProperty("roomSerialNo", common ? COMMON_AREA : str(room, "roomSerialNo"));
                group.addProperty("roomName", str(room, "roomName"));
                group.addProperty("linkType", common ? 2 : 1);
            }
            return null;
        });
        apis.put("device/group/delete", (data, user) -> {
            groups.remove(str(owned(groups, need(data, "deviceGroupSerialNo"), user), "deviceGroupSerialNo"));
            return null;
        });
        // an L8DC controller's device compositions: the schemes its product offers (schemes.tsv) and the one chosen
        apis.put("device/controller/getschemeconfig", (data, user) -> {
            JsonObject controller = owned(controllers, need(data, "controllerSerialNo"), user);
            JsonObject config = new JsonObject();
            config.addProperty("controllerSerialNo", str(controller, "controllerSerialNo"));
            config.add("productSchemeConfigs", array(controller, "productSchemeConfigs"));
            config.addProperty("schemeValue", num(controller, "schemeValue"));
            return config;
        });
        apis.put("device/controller/selectschemeconfig", (data, user) -> {
            JsonObject controller = owned(controllers, need(data, "controllerSerialNo"), user);
            String chosen = need(data, "productSchemeConfigSerialNo");
            for (JsonElement e : array(controller, "productSchemeConfigs")) {
                if (chosen.equals(str(e.getAsJsonObject(), "productSchemeConfigSerialNo"))) {
                    controller.addProperty("schemeValue", num(e.getAsJsonObject(), "value"));
                    return null;
                }
            }
            throw new Refusal(CODE_NOT_FOUND, "no such scheme: " + chosen);
        });
        // a command to the group reaches each of its devices
        apis.put("device/group/operation", (data, user) -> {
            if (data.has("deviceList")) { // several groups at once, each as one group's command
                for (JsonElement e : array(data, "deviceList")) {
                    apis.get("device/group/operation").handle(e.getAsJsonObject(), user);
                }
                return null;
            }
            JsonObject group = owned(groups, need(data, "deviceGroupSerialNo"), user);
            if (data.has("stateData") && data.get("stateData").isJsonObject()) {
                JsonObject command = data.getAsJsonObject("stateData"); // {"status": {...}}, as a device's
                applyState(group, command);
                for (JsonElement e : array(group, "deviceBindGroups")) {
                    JsonObject device = devices.get(str(e.getAsJsonObject(), "deviceSerialNo"));
                    if (device != null) {
                        applyState(device, command.deepCopy());
                    }
                }
            }
            return null;
        });
    }

    /** The group's members become these devices of its house; the group takes the first one's kind. */
    private void bind(JsonObject group, JsonArray members, JsonObject user) throws Refusal {
        JsonArray bound = new JsonArray();
        for (JsonElement e : members) {
            JsonObject device = owned(devices, str(e.getAsJsonObject(), "deviceSerialNo"), user);
            JsonObject member = new JsonObject();
            member.addProperty("deviceBindGroupSerialNo", nextSerial());
            member.addProperty("deviceSerialNo", str(device, "deviceSerialNo"));
            member.addProperty("deviceName", str(device, "name"));
            member.addProperty("deviceType", str(device, "deviceType"));
            member.addProperty("deviceGroupSerialNo", str(group, "deviceGroupSerialNo"));
            member.addProperty("deviceGroupName", str(group, "name"));
            bound.add(member);
            if (bound.size() == 1) {
                group.addProperty("deviceType", str(device, "deviceType"));
                group.addProperty("type", str(device, "type"));
                group.addProperty("controllerSerialNo", str(device, "controllerSerialNo"));
            }
        }
        group.add("deviceBindGroups", bound);
    }

    private JsonObject groupDone(JsonObject group) {
        JsonObject done = queryDone(nextSerial());
        done.add("rspData", group.deepCopy());
        return done;
    }

    // ---------------------------------------------------------------- helpers

    private String nextSerial() {
        return String.valueOf(++serial);
    }

    /** The gateways that hear this Bluetooth device: those named, else every one. */
    private JsonArray hearers(JsonObject heard) {
        JsonArray named = heard.getAsJsonArray("controllers");
        return named.size() > 0 ? named : GSON.toJsonTree(controllers.keySet()).getAsJsonArray();
    }

    /** The controller on site under this serial number or MAC joins the house, with the device it brings. */
    private JsonObject join(String houseSerialNo, String masterSerialNo, String serialNoOrMac) {
        JsonObject product = onSite.remove(serialNoOrMac);
        for (JsonObject c : controllers.values()) {
            boolean bus = !str(product, "bus").isEmpty() && str(product, "bus").equals(str(c, "deviceSn"));
            masterSerialNo = bus && houseSerialNo.equals(str(c, "houseSerialNo")) ? str(c, "controllerSerialNo") : masterSerialNo;
        }
        JsonObject controller = controllers.get(addController(houseSerialNo, masterSerialNo, str(product, "name"), str(product, "productModel")));
        controller.addProperty(serialNoOrMac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}") ? "deviceMac" : "deviceSn", serialNoOrMac);
        for (String network : new String[]{"ssid", "ip"}) {
            if (product.has(network)) {
                controller.add(network, product.get(network));
            }
        }
        JsonArray items = new JsonArray();
        if (!str(product, "deviceType").isEmpty()) {
            JsonObject device = devices.get(addDevice(houseSerialNo, COMMON_AREA, str(product, "name"), str(product, "deviceType")));
            device.addProperty("linkType", 2);
            device.addProperty("controllerSerialNo", str(controller, "controllerSerialNo"));
            items.add(served(device));
        }
        JsonObject reply = controller.deepCopy();
        reply.add("deviceItems", items);
        return reply;
    }

    /** The firmware a device runs: a device without firmware of its own runs its controller's. */
    private String firmware(JsonObject device) {
        return device.has("version") ? str(device, "version") : str(controllers.get(str(device, "controllerSerialNo")), "version");
    }

    /** A device as the app is served it: with the firmware it runs (its settings' Firmware update row shows it). */
    private JsonObject served(JsonObject device) {
        JsonObject copy = device.deepCopy();
        if (!firmware(device).isEmpty()) {
            copy.addProperty("version", firmware(device));
        }
        return copy;
    }

    /** Answers a member of the house with the house's rows of the table, in their sort order. */
    private Api houseRows(Map<String, JsonObject> table) {
        return (data, user) -> {
            String houseSerialNo = need(data, "houseSerialNo");
            house(houseSerialNo, user);
            JsonArray list = new JsonArray();
            for (JsonObject row : sorted(table, "houseSerialNo", houseSerialNo)) {
                list.add(row);
            }
            return list;
        };
    }

    private static List<JsonObject> sorted(Map<String, JsonObject> table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : table.values()) {
            if (value.equals(str(item, key))) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingInt(item -> num(item, "sort")));
        return list;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static String need(JsonObject o, String key) throws Refusal {
        String value = str(o, key);
        if (value.isEmpty()) {
            throw new Refusal(CODE_NOT_FOUND, key + " is missing");
        }
        return value;
    }
}
