package com.obsatro.pinnengenterprise.host;

// The stand-in server's online diagnosis and cleaning paths: each inverter's string (and DC bus)
// dispersion on a day, computed from its seeded currents ("stringCurrents": strings / bus, a null
// current is an exception, no currents is not analysed), the class counts and the pages of inverters;
// the stations' cleaning suggestions from their ash (seed "cleaning") and the forecast at their place;
// the 15-day forecast per coordinate (seed "dailyWeather": "dayCode/nightCode/low/high" from today).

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
    // the weather codes that speak against cleaning: rain, snow, sand
    private static final Set<String> RISKS = Set.of("10", "11", "13", "14", "15", "16", "17", "18", "23", "24",
            "25", "27", "28", "29");
    private static final Map<String, String> TEXTS = Map.of("0", "晴", "4", "多云", "9", "阴", "10", "阵雨",
            "11", "雷阵雨", "13", "小雨", "14", "中雨", "22", "小雪", "27", "扬沙", "32", "大风");

    private DiagnosisRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/dispersion/listDispersion", (ex, body) -> list(s, s.auth(ex), body, "strings"));
        s.post("/dispersion/listDCDispersion", (ex, body) -> list(s, s.auth(ex), body, "bus"));
        s.post("/dispersion/statDCDispersion", (ex, body) -> StandInServer.ok(stat(s, s.auth(ex), body, "bus")));
        s.post("/cleaning/listCleanSuggest", (ex, body) -> suggestions(s, s.auth(ex), body));
        s.post("/weather/getDailyWeather", (ex, body) -> {
            s.auth(ex);
            String[] at = StandInServer.str(body, "longitudeLatitude").split(",");
            JsonObject place = at.length == 2 ? place(s, Double.parseDouble(at[0]), Double.parseDouble(at[1])) : null;
            JsonObject data = new JsonObject();
            if (place != null) {
                data.addProperty("locationName", place.get("locationName").getAsString());
                data.add("weatherInfos", forecast(place));
            }
            return StandInServer.ok(data);
        });
    }

    // a page of the stations' suggestions of condition (0 all, 1 advised, 2 not) whose name holds stationName
    private static JsonObject suggestions(StandInServer s, JsonObject u, JsonObject body) {
        String condition = StandInServer.str(body, "condition").trim();
        String name = StandInServer.str(body, "stationName").trim().toLowerCase(Locale.ROOT);
        Map<String, JsonObject> cleaning = new HashMap<>();
        for (JsonElement e : s.state().getAsJsonArray("cleaning")) {
            cleaning.put(e.getAsJsonObject().get("stationCode").getAsString(), e.getAsJsonObject());
        }
        // yesterday's dispersion of each station: normal ("1") when no inverter is faulty or over 20%
        JsonObject yesterday = new JsonObject();
        yesterday.addProperty("statTime", LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        Set<String> dispersed = new HashSet<>();
        for (JsonObject d : dispersions(s, u, yesterday, "strings")) {
            if (d.get("class").getAsInt() <= 1) {
                dispersed.add(d.get("stationName").getAsString());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : s.stationsOf(u)) {
            JsonObject c = cleaning.get(st.get("stationCode").getAsString());
            String sName = st.get("stationName").getAsString();
            if (c == null || !sName.toLowerCase(Locale.ROOT).contains(name)) {
                continue;
            }
            double ash = c.get("ash").getAsDouble();
            JsonObject place = place(s, st.get("longitude").getAsDouble(), st.get("latitude").getAsDouble());
            String risk = "";
            // a risky weather within the next three days
            for (int i = 0; place != null && i < 3 && risk.isEmpty(); i++) {
                String code = place.getAsJsonArray("days").get(i).getAsString().split("/")[0];
                risk = RISKS.contains(code) ? code : "";
            }
            boolean advised = ash >= 5 && risk.isEmpty();
            if (condition.equals("1") && !advised || condition.equals("2") && advised) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("sName", sName);
            row.addProperty("sId", st.get("stationCode").getAsString());
            row.addProperty("clearBeginTime", LocalDate.now().minusDays(c.get("lastCleanDaysAgo").getAsInt())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            row.addProperty("ash", ash);
            row.addProperty("capacity", String.format(Locale.ROOT, "%.0f", st.get("capacity").getAsDouble() * 1000));
            row.addProperty("weatherRisk", risk);
            row.addProperty("hasAsh", ash >= 5);
            row.addProperty("dispersionRatio", dispersed.contains(sName) ? "0" : "1");
            row.addProperty("powerStatus", "healthy".equals(st.get("status").getAsString()) ? "1" : "0");
            row.addProperty("latlon", st.get("longitude").getAsString() + "," + st.get("latitude").getAsString());
            rows.add(row);
        }
        JsonObject page = StandInServer.page(rows, body);
        JsonObject data = new JsonObject();
        data.addProperty("total", page.get("total").getAsInt());
        data.add("cleanSuggestInfos", page.get("list"));
        return StandInServer.ok(data);
    }

    // the seeded forecast within half a degree of lon, lat; null when none
    private static JsonObject place(StandInServer s, double lon, double lat) {
        for (JsonElement e : s.state().getAsJsonArray("dailyWeather")) {
            JsonObject p = e.getAsJsonObject();
            if (Math.abs(p.get("lon").getAsDouble() - lon) <= 0.5 && Math.abs(p.get("lat").getAsDouble() - lat) <= 0.5) {
                return p;
            }
        }
        return null;
    }

    // the place's days from today, in the shape WeatherInfo reads
    private static JsonArray forecast(JsonObject place) {
        String[] wind = place.get("wind").getAsString().split("/");
        JsonArray list = new JsonArray();
        JsonArray days = place.getAsJsonArray("days");
        for (int i = 0; i < days.size(); i++) {
            String[] d = days.get(i).getAsString().split("/");
            JsonObject w = new JsonObject();
            w.addProperty("date", LocalDate.now().plusDays(i).toString());
            w.addProperty("text_day", TEXTS.getOrDefault(d[0], "未知"));
            w.addProperty("text_night", TEXTS.getOrDefault(d[1], "未知"));
            w.addProperty("low", d[2]);
            w.addProperty("high", d[3]);
            w.addProperty("wind_direction", wind[0]);
            w.addProperty("wind_scale", wind[1]);
            list.add(w);
        }
        return list;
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
        Set<String> wanted = StandInServer.ids(StandInServer.str(body, "stationIds"));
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
