package com.obsatro.pinnengenterprise.host;

// The stand-in server's group paths: the user's groups, a group's info, members, stations (with
// their state now) and figures; adding and removing stations within the group's capacity; creating
// and changing groups, their pictures (uploaded ones are kept in the state); join questions and
// requests; orders for capacity, which stay unpaid (tradeState "NOTPAY") unless the state is changed
// by hand. A paid order gives its group the capacity bought.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class GroupRoutes {
    static final int NO_CAPACITY = 2001;
    static final int OVER_CAPACITY = 2002;
    static final int NOT_ALLOWED = 2003;
    static final int ALREADY_IN_GROUP = 2004;
    static final int NO_GROUP = 2005;
    static final int NO_JOIN_INFO = 2006;
    static final int UPGRADE_FIRST = 2007;
    static final int EMPTY_NAME = 2008;
    static final int WRONG_ANSWER = 2009;
    static final int ALREADY_ASKED = 2010;
    static final int NOT_A_MEMBER = 2011;
    static final int NO_ORDER = 2012;
    static final int PRICE_PER_STATION = 80;
    static final int FREE_CAPACITY = 3;
    private static final String[] STATUS = {"disconnected", "faulty", "healthy"};   // "1", "2", "3"

    private GroupRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/group/listGroup", (ex, body) -> listGroup(s, s.auth(ex)));
        s.post("/group/inGroupOr", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject g = group(s, body);
            if (role(g, u) == 0) {
                throw new StandInServer.Fail(NOT_A_MEMBER);
            }
            return StandInServer.ok(info(s, g, u));
        });
        s.post("/group/showGroupInfo", (ex, body) -> StandInServer.ok(info(s, group(s, body), s.auth(ex))));
        s.post("/group/listMember", (ex, body) -> listMember(s, member(s, ex, body)));
        s.post("/group/stationStateList", (ex, body) -> stationStateList(s, ex, body));
        s.post("/group/realKpi", (ex, body) -> realKpi(s, member(s, ex, body)));
        s.post("/group/allowStationToGroup", (ex, body) -> allowStations(s, ex, body));
        s.post("/group/removeStations", (ex, body) -> {
            JsonObject g = manager(s, ex, body);
            for (String code : StandInServer.str(body, "stationCodes").split(",")) {
                g.getAsJsonArray("stations").remove(new JsonPrimitive(code.trim()));
            }
            return StandInServer.ok(JsonNull.INSTANCE);
        });
        s.post("/group/createGroup", (ex, body) -> createGroup(s, ex, body));
        s.post("/group/updateGroupInfo", (ex, body) -> updateGroupInfo(s, ex, body));
        s.raw("/group/uploadGroupImg", ex -> upload(s, ex));
        AccountRoutes account = s.account();
        s.raw("/fileManager/downloadCompleteInmage", ex -> {
            byte[] own = picture(s, ex);
            return own != null ? own : account.picture(ex);
        });
        s.post("/group/listOfQuestion", (ex, body) -> {
            s.auth(ex);
            JsonArray list = new JsonArray();
            for (JsonElement q : group(s, body).getAsJsonArray("questions")) {
                list.add(StandInServer.pick(q.getAsJsonObject(), "id", "question"));
            }
            return StandInServer.ok(list);
        });
        s.post("/group/sendJoinRegist", (ex, body) -> sendJoinRegist(s, ex, body));
        s.post("/group/createOrder", (ex, body) -> createOrder(s, ex, body));
        s.post("/group/queryOrder", (ex, body) -> {
            String id = s.auth(ex).get("userid").getAsString();
            for (JsonElement e : s.state().getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("orderNo").getAsString().equals(StandInServer.str(body, "orderNo"))
                        && o.get("userId").getAsString().equals(id)) {
                    return StandInServer.ok(StandInServer.pick(o, "orderNo", "tradeState"));
                }
            }
            throw new StandInServer.Fail(NO_ORDER);
        });
    }

    // ---- groups and roles ----

    // The group of the body's groupNo
    private static JsonObject group(StandInServer s, JsonObject body) {
        for (JsonElement e : s.state().getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("groupNo").getAsString().equals(StandInServer.str(body, "groupNo"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail(NO_GROUP);
    }

    // 1 owner, 2 admin, 3 member, 0 not in the group
    private static int role(JsonObject g, JsonObject u) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsString().equals(u.get("userid").getAsString())) {
                return m.getAsJsonObject().get("userType").getAsInt();
            }
        }
        return 0;
    }

    // The group, when the token's user (and the userId sent, if any) is in it
    private static JsonObject member(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        if (body.has("userId") && !StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(10003);
        }
        JsonObject g = group(s, body);
        if (role(g, u) == 0) {
            throw new StandInServer.Fail(NOT_A_MEMBER);
        }
        return g;
    }

    // The group, when the user is its owner or an admin
    private static JsonObject manager(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject g = member(s, ex, body);
        if (role(g, s.auth(ex)) > 2) {
            throw new StandInServer.Fail(NOT_ALLOWED);
        }
        return g;
    }

    // The paid orders of the group
    private static List<JsonObject> paidOrders(StandInServer s, JsonObject g) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonElement e : s.state().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("groupNo").getAsString().equals(g.get("groupNo").getAsString())
                    && "SUCCESS".equals(o.get("tradeState").getAsString())) {
                paid.add(o);
            }
        }
        return paid;
    }

    // The group's own capacity: the larger of its seed and what its paid orders bought
    private static int capacity(StandInServer s, JsonObject g) {
        int n = g.get("stationNum").getAsInt();
        for (JsonObject o : paidOrders(s, g)) {
            n = Math.max(n, o.get("stationNum").getAsInt());
        }
        return n;
    }

    private static boolean vip(StandInServer s, JsonObject g) {
        return g.get("vip").getAsBoolean() || !paidOrders(s, g).isEmpty();
    }

    // The join requests waiting for the group's owner
    private static int waiting(StandInServer s, JsonObject g) {
        int n = 0;
        for (JsonElement e : s.state().getAsJsonArray("joinRequests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("groupNo").getAsString().equals(g.get("groupNo").getAsString())
                    && "waiting".equals(r.get("state").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject counts(StandInServer s, JsonObject g, JsonObject u) {
        JsonObject o = StandInServer.pick(g, "groupNo", "groupName", "groupPic", "share", "shareUsed");
        o.addProperty("vip", vip(s, g));
        o.addProperty("stationNum", capacity(s, g));
        o.addProperty("stationNumUsed", g.getAsJsonArray("stations").size());
        o.addProperty("userType", role(g, u));
        return o;
    }

    private static JsonObject info(StandInServer s, JsonObject g, JsonObject u) {
        JsonObject o = counts(s, g, u);
        o.add("groupIntroduction", g.get("groupIntroduction"));
        o.add("joinWay", g.get("joinWay"));
        return o;
    }

    private static JsonObject listGroup(StandInServer s, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.state().getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            int role = role(g, u);
            if (role > 0) {
                JsonObject o = counts(s, g, u);
                o.addProperty("unRead", role < 3 ? waiting(s, g) : 0);
                list.add(o);
            }
        }
        return StandInServer.ok(list);
    }

    private static JsonObject listMember(StandInServer s, JsonObject g) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement m : g.getAsJsonArray("members")) {
            for (JsonElement e : s.state().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("userid").getAsString().equals(m.getAsJsonObject().get("userId").getAsString())) {
                    JsonObject o = StandInServer.pick(u, "userName", "tel");
                    o.addProperty("userId", u.get("userid").getAsString());
                    o.add("userType", m.getAsJsonObject().get("userType"));
                    members.add(o);
                }
            }
        }
        members.sort(Comparator.comparing((JsonObject o) -> o.get("userType").getAsInt())
                .thenComparing(o -> o.get("userId").getAsString()));
        JsonArray list = new JsonArray();
        members.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StandInServer.ok(data);
    }

    // ---- stations ----

    private static JsonObject station(StandInServer s, String code) {
        for (JsonElement e : s.state().getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("stationCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // A station with its state now: status "1" offline, "2" faulty, "3" healthy
    private static JsonObject stationState(StandInServer s, JsonObject st) {
        JsonObject now = s.state().getAsJsonObject("stationStates").getAsJsonObject(st.get("stationCode").getAsString());
        JsonObject o = StandInServer.pick(st, "stationCode", "stationName", "capacity");
        for (Map.Entry<String, JsonElement> e : now.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("stationStatus", String.valueOf(1 + List.of(STATUS).indexOf(st.get("status").getAsString())));
        double capacity = st.get("capacity").getAsDouble();
        o.addProperty("perMWPower", capacity == 0 ? 0 : now.get("realTimePower").getAsDouble() / capacity);
        return o;
    }

    // searchType "3": the group's stations; "2": the user's stations not in the group; by name, paged
    private static JsonObject stationStateList(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject g = member(s, ex, body);
        List<String> inGroup = new ArrayList<>();
        g.getAsJsonArray("stations").forEach(c -> inGroup.add(c.getAsString()));
        List<JsonObject> candidates = new ArrayList<>();
        if ("2".equals(StandInServer.str(body, "searchType"))) {
            for (JsonObject st : s.stationsOf(s.auth(ex))) {
                if (!inGroup.contains(st.get("stationCode").getAsString())) {
                    candidates.add(st);
                }
            }
        } else {
            for (String code : inGroup) {
                candidates.add(station(s, code));
            }
            candidates.sort(Comparator.comparing(st -> st.get("stationCode").getAsString()));
        }
        String name = StandInServer.str(body, "stationName").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : candidates) {
            if (st.get("stationName").getAsString().toLowerCase().contains(name)) {
                found.add(stationState(s, st));
            }
        }
        return StandInServer.ok(StandInServer.page(found, body));
    }

    // The group's stations added up
    private static JsonObject realKpi(StandInServer s, JsonObject g) {
        double income = 0;
        double daily = 0;
        double power = 0;
        double capacity = 0;
        for (JsonElement c : g.getAsJsonArray("stations")) {
            JsonObject st = station(s, c.getAsString());
            JsonObject now = s.state().getAsJsonObject("stationStates").getAsJsonObject(c.getAsString());
            income += now.get("curIncome").getAsDouble();
            daily += now.get("curGeneration").getAsDouble();
            power += now.get("realTimePower").getAsDouble();
            capacity += st.get("capacity").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("curIncome", income);
        data.addProperty("dailyCap", daily);
        data.addProperty("curPower", power);
        data.addProperty("totalInstalledCapacity", capacity);
        return StandInServer.ok(data);
    }

    // The user's stations of stationCodes, or the stations of the devices in esns (their holder's),
    // within the group's free capacity
    private static JsonObject allowStations(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject g = manager(s, ex, body);
        List<String> codes = new ArrayList<>();
        if (body.has("esns")) {
            for (String esn : StandInServer.str(body, "esns").split(",")) {
                String code = null;
                for (JsonElement e : s.state().getAsJsonArray("devices")) {
                    if (e.getAsJsonObject().get("devEsn").getAsString().equalsIgnoreCase(esn.trim())) {
                        code = e.getAsJsonObject().get("stationCode").getAsString();
                    }
                }
                if (code == null) {
                    throw new StandInServer.Fail(NOT_ALLOWED);
                }
                if (!codes.contains(code)) {
                    codes.add(code);
                }
            }
        } else {
            List<String> mine = new ArrayList<>();
            s.stationsOf(s.auth(ex)).forEach(st -> mine.add(st.get("stationCode").getAsString()));
            for (String code : StandInServer.str(body, "stationCodes").split(",")) {
                if (!mine.contains(code.trim())) {
                    throw new StandInServer.Fail(NOT_ALLOWED);
                }
                codes.add(code.trim());
            }
        }
        JsonArray stations = g.getAsJsonArray("stations");
        for (String code : codes) {
            if (stations.contains(new JsonPrimitive(code))) {
                throw new StandInServer.Fail(ALREADY_IN_GROUP);
            }
        }
        int total = capacity(s, g) + g.get("share").getAsInt();
        if (total == 0) {
            throw new StandInServer.Fail(NO_CAPACITY);
        }
        if (stations.size() + codes.size() > total) {
            throw new StandInServer.Fail(OVER_CAPACITY);
        }
        codes.forEach(stations::add);
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    // ---- creating and changing groups ----

    // A new group with the free capacity; refused while the user owns a group not upgraded
    private static JsonObject createGroup(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        if (!StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(10003);
        }
        String name = StandInServer.str(body, "groupName").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Fail(EMPTY_NAME);
        }
        int last = 10000;
        for (JsonElement e : s.state().getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (role(g, u) == 1 && !vip(s, g)) {
                throw new StandInServer.Fail(UPGRADE_FIRST);
            }
            last = Math.max(last, g.get("groupNo").getAsInt());
        }
        JsonObject g = new JsonObject();
        g.addProperty("groupNo", String.valueOf(last + 1));
        g.addProperty("groupName", name);
        g.addProperty("groupPic", knownPicture(s, StandInServer.str(body, "groupPic")));
        g.addProperty("groupIntroduction", "");
        g.addProperty("vip", false);
        g.addProperty("stationNum", FREE_CAPACITY);
        g.addProperty("share", 0);
        g.addProperty("shareUsed", 0);
        g.addProperty("joinWay", 1);
        JsonObject owner = new JsonObject();
        owner.add("userId", u.get("userid"));
        owner.addProperty("userType", 1);
        JsonArray members = new JsonArray();
        members.add(owner);
        g.add("members", members);
        g.add("stations", new JsonArray());
        g.add("questions", new JsonArray());
        s.state().getAsJsonArray("groups").add(g);
        JsonObject data = new JsonObject();
        data.add("groupNo", g.get("groupNo"));
        return StandInServer.ok(data);
    }

    private static JsonObject updateGroupInfo(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject g = manager(s, ex, body);
        String name = StandInServer.str(body, "groupName").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Fail(EMPTY_NAME);
        }
        g.addProperty("groupName", name);
        g.addProperty("groupIntroduction", StandInServer.str(body, "groupIntroduction"));
        String pic = StandInServer.str(body, "groupPic");
        if (!pic.isEmpty()) {
            g.addProperty("groupPic", knownPicture(s, pic));
        }
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    // A picture id the server holds
    private static String knownPicture(StandInServer s, String id) {
        if (!s.state().getAsJsonObject("groupPictures").has(id)) {
            throw new StandInServer.Fail(10008);
        }
        return id;
    }

    // Keeps the part "file" as a new picture when it is one; answers its file id
    static byte[] upload(StandInServer s, HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        JsonObject a;
        try {
            s.auth(ex);
            byte[] file = PersonRoutes.multipart(ex).get("file");
            if (file == null || ImageIO.read(new ByteArrayInputStream(file)) == null) {
                throw new StandInServer.Fail(10008);
            }
            JsonObject pictures = s.state().getAsJsonObject("groupPictures");
            String id = "up" + (pictures.size() + 1);
            pictures.addProperty(id, Base64.getEncoder().encodeToString(file));
            JsonObject data = new JsonObject();
            data.addProperty("fileId", id);
            a = StandInServer.ok(data);
        } catch (StandInServer.Fail f) {
            a = StandInServer.answer(false, f.code, JsonNull.INSTANCE);
        }
        return StandInServer.bytes(a);
    }

    // A group or station picture of ?fileId=: an uploaded one, or a square of its seeded colour; null for other ids
    private static byte[] picture(StandInServer s, HttpExchange ex) throws IOException {
        String id = null;
        for (String p : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
            if (p.startsWith("fileId=")) {
                id = p.substring("fileId=".length());
            }
        }
        JsonObject pictures = s.state().getAsJsonObject("groupPictures");
        if (id == null || !pictures.has(id)) {
            return null;
        }
        String value = pictures.get(id).getAsString();
        if (!value.startsWith("#")) {
            byte[] file = Base64.getDecoder().decode(value);
            ex.getResponseHeaders().set("Content-Type", file.length > 1 && file[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            return file;
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(value));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- joining ----

    // {groupNo, userId, qaMap}: joinWay 1 joins on right answers, 2 waits for the owner
    private static JsonObject sendJoinRegist(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        if (!StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(10003);
        }
        JsonObject g;
        try {
            g = group(s, body);
        } catch (StandInServer.Fail f) {
            throw new StandInServer.Fail(NO_JOIN_INFO);
        }
        JsonArray requests = s.state().getAsJsonArray("joinRequests");
        for (JsonElement e : requests) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("groupNo").getAsString().equals(g.get("groupNo").getAsString())
                    && r.get("userId").getAsString().equals(u.get("userid").getAsString())
                    && "waiting".equals(r.get("state").getAsString())) {
                throw new StandInServer.Fail(ALREADY_ASKED);
            }
        }
        if (role(g, u) != 0) {
            throw new StandInServer.Fail(ALREADY_ASKED);
        }
        JsonObject answers = body.has("qaMap") && body.get("qaMap").isJsonObject() ? body.getAsJsonObject("qaMap") : new JsonObject();
        boolean direct = g.get("joinWay").getAsInt() == 1;
        for (JsonElement e : g.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            String given = StandInServer.str(answers, q.get("id").getAsString()).trim();
            if (given.isEmpty() || (direct && !given.equalsIgnoreCase(q.get("answer").getAsString()))) {
                throw new StandInServer.Fail(WRONG_ANSWER);
            }
        }
        if (direct) {
            JsonObject m = new JsonObject();
            m.add("userId", u.get("userid"));
            m.addProperty("userType", 3);
            g.getAsJsonArray("members").add(m);
        } else {
            JsonObject r = new JsonObject();
            r.add("groupNo", g.get("groupNo"));
            r.add("userId", u.get("userid"));
            r.add("answers", answers);
            r.addProperty("state", "waiting");
            requests.add(r);
        }
        return StandInServer.ok(JsonNull.INSTANCE);
    }

    // ---- orders ----

    // An unpaid order for stationNum stations of capacity, as a WeChat pay request without a signature
    private static JsonObject createOrder(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        JsonObject g = manager(s, ex, body);
        int stations;
        try {
            stations = Integer.parseInt(StandInServer.str(body, "stationNum"));
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail(OVER_CAPACITY);
        }
        if (stations <= g.getAsJsonArray("stations").size()) {
            throw new StandInServer.Fail(OVER_CAPACITY);
        }
        JsonArray orders = s.state().getAsJsonArray("orders");
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", "GO" + (1001 + orders.size()));
        o.add("groupNo", g.get("groupNo"));
        o.add("userId", u.get("userid"));
        o.addProperty("stationNum", stations);
        o.addProperty("amount", stations * PRICE_PER_STATION);
        o.addProperty("tradeState", "NOTPAY");
        orders.add(o);
        JsonObject data = StandInServer.pick(o, "orderNo");
        data.addProperty("appId", "standin");
        data.addProperty("partnerId", "");
        // The prepayId is built here from the order number rather than issued by WeChat Pay, and
        // the sign is left empty, so these fields cannot complete a real WeChat payment. The order
        // therefore stays "NOTPAY" until the state is changed by hand.
        data.addProperty("prepayId", "prepay-" + o.get("orderNo").getAsString());
        data.addProperty("packageValue", "Sign=WXPay");
        data.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("sign", "");
        return StandInServer.ok(data);
    }
}
