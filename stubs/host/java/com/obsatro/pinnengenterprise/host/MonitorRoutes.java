package com.obsatro.pinnengenterprise.host;

// The stand-in server's maintenance paths: station status counts, device and diagnosis alarms (counts,
// filtered pages, confirm / clear / eliminate), running processes, string dispersion and device types.
// Alarms (seed "alarms") belong to a device, and so to the device's station; a user sees the alarms of
// his stations. Level 1-4: serious, important, minor, suggestive. Status 1-6: active, confirmed, in hand,
// handled, cleared, restored; statuses 1-4 are the active ones.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class MonitorRoutes {
    private static final String[] STATION_STATUSES = {"healthy", "faulty", "disconnected"};

    private MonitorRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/station/getStationStatusAll", (ex, body) -> {
            int[] n = new int[3];
            for (JsonObject st : s.stationsOf(s.auth(ex))) {
                for (int i = 0; i < 3; i++) {
                    if (STATION_STATUSES[i].equals(st.get("status").getAsString())) {
                        n[i]++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("health", n[0]);
            data.addProperty("trouble", n[1]);
            data.addProperty("disconnected", n[2]);
            return StandInServer.ok(data);
        });
        alarms(s, "/devAlarm", "device", new String[]{"cirticalActiveAlarmNum", "majorActiveAlarmNum",
                "minorActiveAlarmNum", "promptActiveAlarmNum"});
        alarms(s, "/realTimeAlarm", "diagnosis", new String[]{"serious", "major", "minor", "prompt"});
        // defects being eliminated (alarms in hand) and patrols on site of the user's stations
        s.post("/workflow/countRunningProcess", (ex, body) -> {
            JsonObject u = s.auth(ex);
            int defects = 0;
            for (JsonObject a : alarmsOf(s, u, null)) {
                if (a.get("status").getAsInt() == 3) {
                    defects++;
                }
            }
            Set<String> codes = s.stationMap(u).keySet();
            int onSite = 0;
            for (JsonElement e : s.state().getAsJsonArray("inspectTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (codes.contains(t.get("stationCode").getAsString()) && "running".equals(t.get("status").getAsString())) {
                    onSite++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("defectElimination", defects);
            data.addProperty("onSiteIns", onSite);
            return StandInServer.ok(data);
        });
        // the inverters of stationIds (all the user's when empty) by dispersion on statTime's day
        s.post("/dispersion/statDispersion", (ex, body) -> StandInServer.ok(DiagnosisRoutes.stat(s, s.auth(ex), body, "strings")));
        // the device types found in the user's stations
        s.post("/devManager/listDevType", (ex, body) -> {
            Set<Integer> types = new TreeSet<>();
            for (JsonObject d : devicesOf(s, s.auth(ex), new HashSet<>()).values()) {
                types.add(d.get("devTypeId").getAsInt());
            }
            JsonArray list = new JsonArray();
            for (int id : types) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("devTypes", list);
            return StandInServer.ok(data);
        });
    }

    // count, list, confirm, clear and eliminate of one kind of alarm under base
    private static void alarms(StandInServer s, String base, String kind, String[] countNames) {
        s.post(base + "/count", (ex, body) -> {
            int[] n = new int[4];
            for (JsonObject a : alarmsOf(s, s.auth(ex), kind)) {
                if (a.get("status").getAsInt() <= 4) {
                    n[a.get("level").getAsInt() - 1]++;
                }
            }
            JsonObject data = new JsonObject();
            for (int i = 0; i < 4; i++) {
                data.addProperty(countNames[i], n[i]);
            }
            return StandInServer.ok(data);
        });
        s.post(base + "/list", (ex, body) -> {
            JsonObject u = s.auth(ex);
            Map<String, JsonObject> devices = devicesOf(s, u, StandInServer.ids(StandInServer.str(body, "stationIds")));
            Map<String, String> names = new HashMap<>();
            for (JsonObject st : s.stationsOf(u)) {
                names.put(st.get("stationCode").getAsString(), st.get("stationName").getAsString());
            }
            String alarmName = StandInServer.str(body, "alarmName").toLowerCase();
            String devName = StandInServer.str(body, "devName").toLowerCase();
            long start = millis(StandInServer.str(body, "startTime"), Long.MIN_VALUE);
            long end = millis(StandInServer.str(body, "endTime"), Long.MAX_VALUE);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : alarmsOf(s, u, kind)) {
                JsonObject d = devices.get(a.get("devId").getAsString());
                long time = a.get("raiseTime").getAsLong();
                if (d == null || !a.get("alarmName").getAsString().toLowerCase().contains(alarmName)
                        || !d.get("devName").getAsString().toLowerCase().contains(devName)
                        || !matches(body, "alarmLevel", a.get("level").getAsString())
                        || !matches(body, "alarmStatus", a.get("status").getAsString())
                        || !matches(body, "alarmType", a.get("type").getAsString())
                        || !matches(body, "devType", d.get("devTypeId").getAsString())
                        || time < start || time > end) {
                    continue;
                }
                JsonObject o = StandInServer.pick(a, "alarmId", "alarmName", "level", "status", "type", "raiseTime");
                o.add("devName", d.get("devName"));
                o.add("devTypeId", d.get("devTypeId"));
                o.add("stationCode", d.get("stationCode"));
                o.addProperty("stationName", names.get(d.get("stationCode").getAsString()));
                found.add(o);
            }
            found.sort(Comparator.comparingLong((JsonObject o) -> o.get("raiseTime").getAsLong()).reversed());
            return StandInServer.ok(StandInServer.page(found, body));
        });
        // confirm: active to confirmed; eliminate: active or confirmed to in hand; clear: any but
        // cleared or restored to cleared. Answers how many alarms changed.
        operation(s, base + "/confirm", kind, new int[]{1}, 2);
        operation(s, base + "/eliminate", kind, new int[]{1, 2}, 3);
        operation(s, base + "/clear", kind, new int[]{1, 2, 3, 4}, 5);
    }

    private static void operation(StandInServer s, String path, String kind, int[] from, int to) {
        s.post(path, (ex, body) -> {
            Set<String> wanted = StandInServer.ids(StandInServer.str(body, "ids"));
            int count = 0;
            for (JsonObject a : alarmsOf(s, s.auth(ex), kind)) {
                int status = a.get("status").getAsInt();
                if (wanted.contains(a.get("alarmId").getAsString())) {
                    for (int f : from) {
                        if (status == f) {
                            a.addProperty("status", to);
                            count++;
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return StandInServer.ok(data);
        });
    }

    // the live alarms of the user's stations, of one kind (all kinds when null)
    private static List<JsonObject> alarmsOf(StandInServer s, JsonObject u, String kind) {
        Map<String, JsonObject> devices = devicesOf(s, u, new HashSet<>());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.state().getAsJsonArray("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (devices.containsKey(a.get("devId").getAsString()) && (kind == null || kind.equals(a.get("kind").getAsString()))) {
                list.add(a);
            }
        }
        return list;
    }

    // devId -> device of the user's stations, of the wanted stations only unless none is wanted
    private static Map<String, JsonObject> devicesOf(StandInServer s, JsonObject u, Set<String> wanted) {
        Set<String> codes = s.stationMap(u).keySet();
        Map<String, JsonObject> map = new HashMap<>();
        for (JsonElement e : s.state().getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            String code = d.get("stationCode").getAsString();
            if (codes.contains(code) && (wanted.isEmpty() || wanted.contains(code))) {
                map.put(d.get("devId").getAsString(), d);
            }
        }
        return map;
    }

    // an empty or "0" choice matches every value
    private static boolean matches(JsonObject body, String key, String value) {
        String want = StandInServer.str(body, key).trim();
        return want.isEmpty() || want.equals("0") || want.equals(value);
    }

    // a time in millis; empty or "0" is no bound
    private static long millis(String text, long none) {
        return text.isEmpty() || text.equals("0") ? none : Long.parseLong(text);
    }
}
