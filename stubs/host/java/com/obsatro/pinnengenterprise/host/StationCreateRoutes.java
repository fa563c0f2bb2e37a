package com.obsatro.pinnengenterprise.host;

// The stand-in server's station-creation paths: checking a device serial number, creating a
// station from serial numbers and binding the station of already bound serials to the user. A
// serial is bound when a device holds it ("devices"), known or foreign/silent when "serials" lists
// it, else unknown; "stationLimits" caps each user's stations (default 3). Answers carry the fail
// code in "data", as the create-station screen reads it. Also the station management list.
// Capacities are kept in MW, as in the seed; the create screen sends kWp.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class StationCreateRoutes {
    static final int DEFAULT_LIMIT = 3;
    static final int MAX_USERS_PER_STATION = 3;
    static final long SEED_DEVOTE_DATE = 1546300800000L;     // 2019-01-01, for seed stations without one

    private StationCreateRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/station/checkEsn", (ex, body) -> {
            s.auth(ex);
            String esn = StandInServer.str(body, "esn").trim();
            if (device(s, esn) != null) {
                return refusal("1", esn);
            }
            return serial(s, esn) == null ? refusal("0", esn) : StandInServer.ok(new JsonPrimitive(esn));
        });
        s.post("/station/createStationYun", (ex, body) -> create(s, s.auth(ex), body));
        s.post("/station/bindStationToGroup", (ex, body) -> bind(s, s.auth(ex), body));
        s.post("/station/manageList", (ex, body) -> manageList(s, s.auth(ex), body));
    }

    // The user's stations of stationCodes (all without it) whose name holds stationName, paged
    private static JsonObject manageList(StandInServer s, JsonObject u, JsonObject body) {
        JsonArray codes = body.has("stationCodes") && body.get("stationCodes").isJsonArray()
                ? body.getAsJsonArray("stationCodes") : null;
        String q = StandInServer.str(body, "stationName").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : s.stationsOf(u)) {
            if ((codes == null || codes.contains(st.get("stationCode")))
                    && st.get("stationName").getAsString().toLowerCase().contains(q)) {
                JsonObject o = StandInServer.pick(st, "stationCode", "stationName", "stationAddr");
                // kept in MW, answered in kW as the list writes it
                o.addProperty("capacity", BigDecimal.valueOf(st.get("capacity").getAsDouble()).movePointRight(3).doubleValue());
                o.addProperty("devoteDate", st.has("devoteDate") ? st.get("devoteDate").getAsLong() : SEED_DEVOTE_DATE);
                found.add(o);
            }
        }
        return StandInServer.ok(StandInServer.page(found, body));
    }

    private static JsonObject create(StandInServer s, JsonObject u, JsonObject body) {
        String name = StandInServer.str(body, "stationName").trim();
        for (JsonElement e : s.state().getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("stationName").getAsString().equalsIgnoreCase(name)) {
                return refusal("0", name);
            }
        }
        if (u.getAsJsonArray("stations").size() >= limit(s, u)) {
            return refusal("1", "");
        }
        String[] esns = StandInServer.str(body, "esns").split(",");
        for (String esn : esns) {
            JsonObject known = serial(s, esn.trim());
            String code = device(s, esn.trim()) != null ? "3" : known == null ? "2"
                    : known.has("foreign") ? "4" : known.has("silent") ? "5" : null;
            if (code != null) {
                return refusal(code, esn.trim());
            }
        }
        JsonArray stations = s.state().getAsJsonArray("stations");
        String code = "S" + (stations.size() + 1);
        JsonObject st = new JsonObject();
        st.addProperty("stationCode", code);
        st.addProperty("stationName", name);
        st.addProperty("capacity", new BigDecimal(StandInServer.str(body, "station")).movePointLeft(3).doubleValue());
        st.addProperty("stationAddr", StandInServer.str(body, "stationAddr"));
        st.addProperty("latitude", Double.parseDouble(StandInServer.str(body, "latitude")));
        st.addProperty("longitude", Double.parseDouble(StandInServer.str(body, "longitude")));
        st.add("domainId", u.get("domainid"));
        st.addProperty("status", "healthy");
        st.addProperty("devoteDate", System.currentTimeMillis());
        stations.add(st);
        // its figures of now, as the groups' station lists read them: nothing yet
        JsonObject now = new JsonObject();
        now.addProperty("stationPic", "");
        for (String figure : new String[]{"curGeneration", "realTimePower", "equHours", "devAlarm", "intelligentAlarm", "curIncome"}) {
            now.addProperty(figure, 0);
        }
        s.state().getAsJsonObject("stationStates").add(code, now);
        JsonArray devices = s.state().getAsJsonArray("devices");
        for (String esn : esns) {
            JsonObject d = new JsonObject();
            d.addProperty("devId", "D" + (devices.size() + 1));
            d.addProperty("stationCode", code);
            d.addProperty("devName", "Inverter-" + esn.trim());
            d.addProperty("devEsn", esn.trim());
            d.addProperty("devTypeId", 1);
            devices.add(d);
        }
        u.getAsJsonArray("stations").add(code);
        // the station joins the picked groups the user is a member of
        for (String groupNo : StandInServer.str(body, "groupIds").split(",")) {
            for (JsonElement g : s.state().getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                if (group.get("groupNo").getAsString().equals(groupNo.trim()) && member(group, u)) {
                    group.getAsJsonArray("stations").add(code);
                }
            }
        }
        return counts(s, u);
    }

    private static JsonObject bind(StandInServer s, JsonObject u, JsonObject body) {
        JsonObject d = device(s, StandInServer.str(body, "esns").split(",")[0].trim());
        if (d == null) {
            return refusal("2", "");
        }
        JsonPrimitive code = new JsonPrimitive(d.get("stationCode").getAsString());
        if (u.getAsJsonArray("stations").contains(code)) {
            return refusal("8", "");
        }
        if (u.getAsJsonArray("stations").size() >= limit(s, u)) {
            return refusal("0", "");
        }
        int holders = 0;
        for (JsonElement e : s.state().getAsJsonArray("users")) {
            holders += e.getAsJsonObject().getAsJsonArray("stations").contains(code) ? 1 : 0;
        }
        if (holders >= MAX_USERS_PER_STATION) {
            return refusal("9", "");
        }
        u.getAsJsonArray("stations").add(code);
        return counts(s, u);
    }

    // {"maxStatNum","statNum"} as JSON text in data
    private static JsonObject counts(StandInServer s, JsonObject u) {
        JsonObject c = new JsonObject();
        c.addProperty("maxStatNum", limit(s, u));
        c.addProperty("statNum", u.getAsJsonArray("stations").size());
        return StandInServer.ok(new JsonPrimitive(c.toString()));
    }

    private static JsonObject refusal(String code, String message) {
        JsonObject a = StandInServer.answer(false, 0, new JsonPrimitive(code));
        a.addProperty("message", message);
        return a;
    }

    private static int limit(StandInServer s, JsonObject u) {
        JsonObject limits = s.state().getAsJsonObject("stationLimits");
        String name = u.get("loginName").getAsString();
        return limits.has(name) ? limits.get(name).getAsInt() : DEFAULT_LIMIT;
    }

    private static boolean member(JsonObject group, JsonObject u) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsLong() == u.get("userid").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject device(StandInServer s, String esn) {
        for (JsonElement e : s.state().getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("devEsn").getAsString().equalsIgnoreCase(esn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject serial(StandInServer s, String esn) {
        for (JsonElement e : s.state().getAsJsonArray("serials")) {
            if (e.getAsJsonObject().get("esn").getAsString().equalsIgnoreCase(esn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
