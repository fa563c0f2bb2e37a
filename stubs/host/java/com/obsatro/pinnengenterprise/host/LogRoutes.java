package com.obsatro.pinnengenterprise.host;

// The stand-in server's log paths: running logs (/runLog) of the user's stations, filtered by station
// name, creator and creation time, paged newest first, and deleted by id.

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LogRoutes {
    private LogRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/runLog/list", (ex, body) -> {
            Map<String, JsonObject> mine = stations(s, s.auth(ex));
            String station = StandInServer.str(body, "stationName").toLowerCase();
            String creator = StandInServer.str(body, "createUser").toLowerCase();
            long from = millis(StandInServer.str(body, "startTime"));
            long to = millis(StandInServer.str(body, "endTime"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.state().getAsJsonArray("runningLogs")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject st = mine.get(l.get("stationCode").getAsString());
                long t = l.get("createTime").getAsLong();
                if (st == null || !st.get("stationName").getAsString().toLowerCase().contains(station)
                        || !l.get("createUser").getAsString().toLowerCase().contains(creator)
                        || (from > 0 && t < from) || (to > 0 && t > to)) {
                    continue;
                }
                JsonObject o = StandInServer.pick(l, "id", "stationCode", "logName", "createUser", "createTime");
                o.add("stationName", st.get("stationName"));
                found.add(o);
            }
            found.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            return StandInServer.ok(StandInServer.page(found, body));
        });
        // {"ids": "RL1,RL2"}; only logs of the user's stations
        s.post("/runLog/delete", (ex, body) -> {
            Map<String, JsonObject> mine = stations(s, s.auth(ex));
            List<String> ids = List.of(StandInServer.str(body, "ids").split(","));
            boolean removed = s.state().getAsJsonArray("runningLogs").asList().removeIf(e ->
                    ids.contains(e.getAsJsonObject().get("id").getAsString())
                            && mine.containsKey(e.getAsJsonObject().get("stationCode").getAsString()));
            if (!removed) {
                throw new StandInServer.Fail(404);
            }
            return StandInServer.ok(JsonNull.INSTANCE);
        });
    }

    static Map<String, JsonObject> stations(StandInServer s, JsonObject u) {
        Map<String, JsonObject> mine = new HashMap<>();
        for (JsonObject st : s.stationsOf(u)) {
            mine.put(st.get("stationCode").getAsString(), st);
        }
        return mine;
    }

    static long millis(String text) {
        return text.isEmpty() ? 0 : Long.parseLong(text);
    }
}
