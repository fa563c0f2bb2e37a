package com.obsatro.pinnengenterprise.host;

// Stands in for the app's cloud server, which cannot be had here. It is a small HTTP server on 127.0.0.1
// that computes every answer from its in-memory state (seeded from stubs/host/seed.json) and the request.
// There are no canned answers. One instance per JVM is started on first use, on 127.0.0.1:18089, and never stopped.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class StandInServer {
    private static final Path SEED = Paths.get("stubs", "host", "seed.json");
    private static final String JSON = "application/json; charset=UTF-8";
    private static StandInServer instance;

    public final AtomicInteger requests = new AtomicInteger();
    public final AtomicInteger pushLogOuts = new AtomicInteger();
    /** A test's look at each JSON body before it is answered (it may hold the answer back). */
    public volatile Consumer<JsonObject> beforeAnswer = body -> { };
    private final HttpServer server;
    private final String pushPassword = UUID.randomUUID().toString();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Raw> raws = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();  // token -> loginName (replaced ones stay)
    private final Map<String, String> current = new HashMap<>(); // loginName -> latest token
    private JsonObject state;
    private final AccountRoutes account;

    // A POST path answering {success, failCode, data}
    interface Route {
        JsonObject handle(HttpExchange ex, JsonObject body) throws Exception;
    }

    // A path answering other content (images, files, multipart bodies); it sets its Content-Type
    interface Raw {
        byte[] handle(HttpExchange ex) throws Exception;
    }

    // An answer with success false and this failCode
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code) {
            super("failCode " + code);
            this.code = code;
        }
    }

    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    private StandInServer() {
        reset();
        routes.put("/user/login", this::login);
        routes.put("/user/getAuth", this::getAuth);
        routes.put("/domain/getDomainById", this::getDomainById);
        routes.put("/user/getUserSrcById", this::getUserSrcById);
        routes.put("/user/getIdentification", this::getIdentification);
        routes.put("/user/getLogoAndTitle", this::getLogoAndTitle);
        routes.put("/station/list", this::stationList);
        routes.put("/devManager/listDev", this::listDev);
        routes.put("/user/loginOut", this::loginOut);
        routes.put("/push/registerPush", this::registerPush);
        routes.put("/push/logOutPush", this::logOutPush);
        raws.put("/user/logo.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            return logo();
        });
        account = AccountRoutes.register(this);
        UpdateRoutes.register(this);
        StationRoutes.register(this);
        PersonRoutes.register(this);
        ReportRoutes.register(this);
        MonitorRoutes.register(this);
        GroupRoutes.register(this);
        InverterReportRoutes.register(this);
        LogRoutes.register(this);
        StationCreateRoutes.register(this);
        DiagnosisRoutes.register(this);
        try {
            // a fixed port, which R.string.update_url names; -Dstandin.port=N moves it
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Integer.getInteger("standin.port", 18089)), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the stand-in server", e);
        }
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so the dispatcher thread is a daemon too and never keeps the JVM alive
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public String pushPassword() {
        return pushPassword;
    }

    // Reloads the state from seed.json and forgets all tokens
    public synchronized void reset() {
        try {
            state = JsonParser.parseString(Files.readString(SEED, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED.toAbsolutePath(), e);
        }
        tokens.clear();
        current.clear();
        beforeAnswer = body -> { };
        if (account != null) {
            account.reset();
        }
    }

    // The account paths' codes (what the user reads in an SMS or off an image)
    public AccountRoutes account() {
        return account;
    }

    void post(String path, Route route) {
        routes.put(path, route);
    }

    void raw(String path, Raw raw) {
        raws.put(path, raw);
    }

    public JsonObject state() {
        return state;
    }

    // The live user object, or null
    public synchronized JsonObject user(String loginName) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("loginName").getAsString().equals(loginName)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- handlers, one per path ----

    private JsonObject login(HttpExchange ex, JsonObject body) throws Exception {
        JsonObject u = user(str(body, "loginName"));
        if (u == null) {
            throw new Fail(10001);
        }
        if (u.get("locked").getAsBoolean()) {
            throw new Fail(10004);
        }
        // the app sends the password's MD5
        if (!str(body, "password").equalsIgnoreCase(u.get("password").getAsString())) {
            throw new Fail(10023);
        }
        String token = UUID.randomUUID().toString();
        String name = u.get("loginName").getAsString();
        tokens.put(token, name);
        current.put(name, token);
        ex.getResponseHeaders().set("tokenId", token);
        JsonObject a = ok(pick(u, "userid", "domainid", "masterIsOr", "custServiceOr", "userType",
                "enterpriseIsOr", "onlyCreateStation"));
        a.add("buildCode", state.getAsJsonObject("server").get("buildCode"));
        return a;
    }

    private JsonObject getAuth(HttpExchange ex, JsonObject body) {
        JsonObject u = auth(ex);
        if (!str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new Fail(10003);
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : u.getAsJsonArray("rights")) {
            JsonObject o = new JsonObject();
            o.add("id", r);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("authInfoList", list);
        return ok(data);
    }

    private JsonObject getDomainById(HttpExchange ex, JsonObject body) {
        return ok(pick(auth(ex), "currency"));
    }

    private JsonObject getUserSrcById(HttpExchange ex, JsonObject body) {
        JsonArray data = new JsonArray();
        for (JsonElement s : auth(ex).getAsJsonArray("srcids")) {
            JsonObject o = new JsonObject();
            o.add("srcid", s);
            data.add(o);
        }
        return ok(data);
    }

    private JsonObject getIdentification(HttpExchange ex, JsonObject body) {
        JsonObject u = auth(ex);
        JsonObject data = new JsonObject();
        data.add("processState", u.get("reviewStatus"));
        data.addProperty("reason", u.has("reviewReason") ? u.get("reviewReason").getAsString() : "");
        if (u.has("identification")) {
            for (String k : new String[]{"id", "companyName", "logisticsNumber"}) {
                data.add(k, u.getAsJsonObject("identification").get(k));
            }
        }
        return ok(data);
    }

    private JsonObject getLogoAndTitle(HttpExchange ex, JsonObject body) {
        return ok(pick(state.getAsJsonObject("server"), "logo", "title", "logoUpdataTime", "installerRegister"));
    }

    private JsonObject stationList(HttpExchange ex, JsonObject body) {
        String q = str(body, "stationName").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : stationsOf(auth(ex))) {
            if (s.get("stationName").getAsString().toLowerCase().contains(q)) {
                found.add(pick(s, "stationCode", "stationName", "capacity", "stationAddr", "latitude",
                        "longitude", "status"));
            }
        }
        return ok(page(found, body));
    }

    private JsonObject listDev(HttpExchange ex, JsonObject body) {
        Map<String, JsonObject> mine = stationMap(auth(ex));
        Set<String> wanted = ids(str(body, "stationIds"));
        String esn = str(body, "devESN").toLowerCase();
        String name = str(body, "devName").toLowerCase();
        String type = str(body, "devTypeId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject s = mine.get(d.get("stationCode").getAsString());
            if (s == null || (!wanted.isEmpty() && !wanted.contains(d.get("stationCode").getAsString()))
                    || !d.get("devEsn").getAsString().toLowerCase().contains(esn)
                    || !d.get("devName").getAsString().toLowerCase().contains(name)
                    || (!type.isEmpty() && !type.equals("0") && !type.equals(d.get("devTypeId").getAsString()))) {
                continue;
            }
            JsonObject o = pick(d, "devId", "devName", "devEsn", "devTypeId", "stationCode");
            o.add("stationName", s.get("stationName"));
            found.add(o);
        }
        found.sort(Comparator.comparing(o -> o.get("devId").getAsString()));
        return ok(page(found, body));
    }

    private JsonObject loginOut(HttpExchange ex, JsonObject body) {
        String t = ex.getRequestHeaders().getFirst("tokenId");
        String name = t == null ? null : tokens.remove(t);
        if (name != null && t.equals(current.get(name))) {
            current.remove(name);
        }
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject registerPush(HttpExchange ex, JsonObject body) {
        JsonObject u = auth(ex);
        JsonObject data = new JsonObject();
        data.addProperty("userName", "app");
        data.addProperty("password", pushPassword);
        data.addProperty("topic", "push/" + u.get("userid").getAsString());
        return ok(data);
    }

    private JsonObject logOutPush(HttpExchange ex, JsonObject body) {
        pushLogOuts.incrementAndGet();
        return ok(JsonNull.INSTANCE);
    }

    // ---- shared helpers ----

    private void dispatch(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        int status = 200;
        String type = JSON;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Route route = "POST".equals(ex.getRequestMethod()) ? routes.get(path) : null;
            Raw raw = raws.get(path);
            if (raw != null) {
                type = null;
                synchronized (this) {
                    out = raw.handle(ex);
                }
            } else if (route == null) {
                status = 404;
                out = bytes(answer(false, 404, JsonNull.INSTANCE));
            } else {
                JsonObject body = readBody(ex);
                beforeAnswer.accept(body);
                JsonObject a;
                synchronized (this) {
                    try {
                        a = route.handle(ex, body);
                    } catch (Fail f) {
                        a = answer(false, f.code, JsonNull.INSTANCE);
                    }
                }
                out = bytes(a);
            }
        } catch (Exception e) {
            status = 500;
            type = JSON;
            out = bytes(answer(false, 500, new JsonPrimitive(String.valueOf(e.getMessage()))));
        }
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // The JSON object body, or a form's fields as strings; an empty body counts as {}
    static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                JsonObject form = new JsonObject();
                for (String pair : s.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        form.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                    }
                }
                return form;
            }
            return s.isBlank() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }
    }

    // The token's user; 305 for no/unknown token, 307 (another device) for a token replaced by a newer login
    JsonObject auth(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("tokenId");
        String name = t == null ? null : tokens.get(t);
        if (name == null || user(name) == null) {
            throw new Fail(305);
        }
        if (!t.equals(current.get(name))) {
            throw new Fail(307);
        }
        return user(name);
    }

    // The user's stations, sorted by stationCode
    List<JsonObject> stationsOf(JsonObject u) {
        Set<String> codes = new HashSet<>();
        u.getAsJsonArray("stations").forEach(c -> codes.add(c.getAsString()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("stations")) {
            if (codes.contains(e.getAsJsonObject().get("stationCode").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing(s -> s.get("stationCode").getAsString()));
        return list;
    }

    // The user's stations by stationCode
    Map<String, JsonObject> stationMap(JsonObject u) {
        Map<String, JsonObject> mine = new HashMap<>();
        for (JsonObject st : stationsOf(u)) {
            mine.put(st.get("stationCode").getAsString(), st);
        }
        return mine;
    }

    // The ids of a comma-separated list
    static Set<String> ids(String text) {
        Set<String> set = new HashSet<>();
        for (String id : text.split(",")) {
            if (!id.isBlank()) {
                set.add(id.trim());
            }
        }
        return set;
    }

    // {"total","list"} for page (from 1) of pageSize items; an empty or 0 pageSize means all
    static JsonObject page(List<JsonObject> all, JsonObject body) {
        String p = str(body, "page").trim();
        String ps = str(body, "pageSize").trim();
        int page = Math.max(1, p.isEmpty() ? 1 : Integer.parseInt(p));
        int size = ps.isEmpty() ? 0 : Integer.parseInt(ps);
        int from = size <= 0 ? 0 : (int) Math.min(all.size(), (long) (page - 1) * size);
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        JsonArray list = new JsonArray();
        all.subList(from, to).forEach(list::add);
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", list);
        return data;
    }

    // A string field of the body, "" when absent or null
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.has(k) ? from.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return answer(true, 0, data);
    }

    static JsonObject answer(boolean success, int failCode, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("success", success);
        a.addProperty("failCode", failCode);
        a.add("data", data);
        return a;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    static byte[] bytes(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    // A 48x48 PNG, coloured from the server title
    private synchronized byte[] logo() throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = state.getAsJsonObject("server").get("title").getAsString().hashCode() & 0xFFFFFF;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
