package com.obsatro.pinnengenterprise.host;

// The stand-in server's station paths: one station's information and the new devices of the
// user's domain (devices not yet in a station).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StationRoutes {

    private StationRoutes() {
    }

    static void register(StandInServer s) {
        // one of the user's stations; 20001 for a station that is not the user's
        s.post("/station/getStationInfo", (ex, body) -> {
            String code = StandInServer.str(body, "stationCode");
            for (JsonObject st : s.stationsOf(s.auth(ex))) {
                if (st.get("stationCode").getAsString().equals(code)) {
                    JsonObject data = StandInServer.pick(st, "stationCode", "stationName", "introduction");
                    data.addProperty("sId", code);
                    return StandInServer.ok(data);
                }
            }
            throw new StandInServer.Fail(20001);
        });
        // answers {success, data: [device]}, the whole answer being the app's bean
        s.post("/devManager/listNewDev", (ex, body) -> {
            String domain = s.auth(ex).get("domainid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state().getAsJsonArray("newDevices")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("domainId").getAsString().equals(domain)) {
                    list.add(StandInServer.pick(d, "devId", "devName", "devEsn", "devTypeId"));
                }
            }
            return StandInServer.ok(list);
        });
    }
}
