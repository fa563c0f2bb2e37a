package com.obsatro.pinnengenterprise.host;

// The stand-in server's online diagnosis paths: each inverter's string (and DC bus) dispersion on a
// day, computed from its seeded currents ("stringCurrents": strings / bus, a null current is an
// exception, no currents is not analysed), the class counts and the pages of inverters.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DiagnosisRoutes {
    private static final double EXCEPTION = Double.MAX_VALUE;
    private static final double NOT_ANALYSED = -1;

    private DiagnosisRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/dispersion/listDispersion", (ex, body) -> list(s, s.auth(ex), body, "strings"));
        s.post("/dispersion/listDCDispersion", (ex, body) -> list(s, s.auth(ex), body, "bus"));
        s.post("/dispersion/statDCDispersion", (ex, body) -> StandInServer.ok(stat(s, s.auth(ex), body, "bus")));
    }

    // {"dispersions": counts of the six classes} of the user's inverters in stationIds on statTime's day
    static JsonObject stat(StandInServer s, JsonObject u, JsonObject body, String key) {
        int[] n = new int[6];
        for (JsonObject d : dispersions(s, u, body, key)) {
            n[d.get("class").getAsInt()]++;
        }
        JsonArray list = new JsonArray();
        for (int i : n) {
            list.add(i);
        }
        JsonObject data = new JsonObject();
        data.add("dispersions", list);
        return data;
    }

    // a page of the inverters of class dispersionRange (-1: all), the highest dispersion first
    private static JsonObject list(StandInServer s, JsonObject u, JsonObject body, String key) {
        String range = StandInServer.str(body, "dispersionRange").trim();
        int wanted = range.isEmpty() ? -1 : Integer.parseInt(range);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : dispersions(s, u, body, key)) {
            if (wanted < 0 || d.get("class").getAsInt() == wanted) {
                rows.add(d);
            }
        }
        rows.sort((a, b) -> Double.compare(b.get("value").getAsDouble(), a.get("value").getAsDouble()));
        JsonObject page = StandInServer.page(rows, body);
        JsonObject data = new JsonObject();
        JsonArray infos = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            infos.add(StandInServer.pick(e.getAsJsonObject(), "devId", "stationName", "deviceName", "dispersion"));
        }
        data.add("dispersionInfos", infos);
        data.addProperty("total", page.get("total").getAsInt());
        return StandInServer.ok(data);
    }

    // the dispersion of each of the user's inverters on the day: std / mean of its currents in %
    private static List<JsonObject> dispersions(StandInServer s, JsonObject u, JsonObject body, String key) {
        Set<String> wanted = new HashSet<>();
        for (String id : StandInServer.str(body, "stationIds").split(",")) {
            if (!id.isBlank()) {
                wanted.add(id.trim());
            }
        }
        Map<String, String> names = new HashMap<>();
        for (JsonObject st : s.stationsOf(u)) {
            String code = st.get("stationCode").getAsString();
            if (wanted.isEmpty() || wanted.contains(code)) {
                names.put(code, st.get("stationName").getAsString());
            }
        }
        Map<String, JsonObject> devices = new HashMap<>();
        for (JsonElement e : s.state().getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (names.containsKey(d.get("stationCode").getAsString())) {
                devices.put(d.get("devId").getAsString(), d);
            }
        }
        String t = StandInServer.str(body, "statTime").trim();
        long day = t.isEmpty() ? 0 : Long.parseLong(t);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.state().getAsJsonArray("stringCurrents")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject dev = devices.get(c.get("devId").getAsString());
            long start = LocalDate.now().minusDays(c.get("daysAgo").getAsInt())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (dev == null || day < start || day >= start + 86_400_000L) {
                continue;
            }
            double v = dispersion(c.has(key) ? c.getAsJsonArray(key) : new JsonArray());
            JsonObject row = new JsonObject();
            row.addProperty("devId", dev.get("devId").getAsString());
            row.addProperty("stationName", names.get(dev.get("stationCode").getAsString()));
            row.addProperty("deviceName", dev.get("devName").getAsString());
            row.addProperty("value", v);
            row.addProperty("dispersion", v == EXCEPTION ? "null" : v == NOT_ANALYSED ? "-1.0"
                    : String.format(Locale.ROOT, "%.1f", v));
            row.addProperty("class", v == EXCEPTION ? 0 : v == NOT_ANALYSED ? 5 : v >= 20 ? 1 : v >= 10 ? 2 : v >= 5 ? 3 : 4);
            rows.add(row);
        }
        return rows;
    }

    private static double dispersion(JsonArray currents) {
        if (currents.size() == 0) {
            return NOT_ANALYSED;
        }
        double sum = 0;
        double squares = 0;
        for (JsonElement c : currents) {
            if (c.isJsonNull()) {
                return EXCEPTION;
            }
            sum += c.getAsDouble();
            squares += c.getAsDouble() * c.getAsDouble();
        }
        double mean = sum / currents.size();
        return mean <= 0 ? NOT_ANALYSED : Math.sqrt(Math.max(0, squares / currents.size() - mean * mean)) / mean * 100;
    }
}
