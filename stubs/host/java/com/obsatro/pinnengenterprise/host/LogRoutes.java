/*
 * Registers request handlers on the server s that read and change the JSON arrays held in
 * s.state(), such as runningLogs, patrolRunLogs, inspectTasks and companies, and narrows most
 * results to the stations that s.stationMap gives for the user returned by s.auth. register adds
 * the run-log list and delete routes, then calls registerRunLog, registerPatrol, registerMap and
 * registerInspect in turn. Lookups such as findRunLog, findPatrol and companyOf return the stored
 * objects themselves, so update handlers write into the shared state in place, while several
 * answers hand back deepCopy results. Failures are signalled by throwing StandInServer.Fail with a
 * status code such as 400, 403 or 404.
 */
package com.obsatro.pinnengenterprise.host;

// The stand-in server's log paths: running logs (/runLog) of the user's stations, filtered by station
// name, creator and creation time, paged newest first, and deleted by id, saved, updated and read with
// their sections and pictures; patrol run logs (/omRunLog)
// listed, saved, updated and deleted; the user's domain and station tree for the patrol log's picker;
// the patrol map: the user's stations and the workers of his domain, a station's facts, a worker's to-dos;
// inspect tasks and objects, to-do processes, company information and the user's devices.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LogRoutes {
    private LogRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/runLog/list", (ex, body) -> {
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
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
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
            List<String> ids = List.of(StandInServer.str(body, "ids").split(","));
            boolean removed = s.state().getAsJsonArray("runningLogs").asList().removeIf(e ->
                    ids.contains(e.getAsJsonObject().get("id").getAsString())
                            && mine.containsKey(e.getAsJsonObject().get("stationCode").getAsString()));
            if (!removed) {
                throw new StandInServer.Fail(404);
            }
            return StandInServer.ok(JsonNull.INSTANCE);
        });
        registerRunLog(s);
        registerPatrol(s);
        registerMap(s);
        registerInspect(s);
    }

    // A section's path suffix and the list it keeps in the log
    private static final String[][] SECTIONS = {{"PowerInfo", "powerInfoList"}, {"DevLossInfo", "devLossInfoList"},
            {"PowerFailureInfo", "powerFailureInfoList"}, {"NormalServicesInfo", "normalServicesInfoList"},
            {"DefectInfo", "defectInfoList"}, {"OtherInfo", "otherInfoList"}};

    static void registerRunLog(StandInServer s) {
        s.raw("/fileManager/uploadImage", ex -> GroupRoutes.upload(s, ex));
        s.post("/runLog/save", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject log = runLog(s, u, body);
            long id = 1;
            for (JsonElement e : s.state().getAsJsonArray("runningLogs")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
            }
            log.addProperty("id", id);
            log.add("createUser", u.get("loginName"));
            log.addProperty("createTime", System.currentTimeMillis());
            s.state().getAsJsonArray("runningLogs").add(log);
            return StandInServer.ok(log.deepCopy());
        });
        s.post("/runLog/update", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject log = findRunLog(s, u, StandInServer.str(body, "id"));
            JsonObject in = runLog(s, u, body);
            for (String k : in.keySet()) {
                log.add(k, in.get(k));
            }
            return StandInServer.ok(JsonNull.INSTANCE);
        });
        // form {id}
        s.post("/runLog/detail", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject log = findRunLog(s, u, StandInServer.str(body, "id"));
            JsonObject o = StandInServer.pick(log, "id", "logName", "stationCode", "stationImgId", "otherImgId",
                    "createUser", "createTime");
            o.add("stationName", s.stationMap(u).get(log.get("stationCode").getAsString()).get("stationName"));
            return StandInServer.ok(o);
        });
        // get: form {runLogId} answers {runLogId, <list>}; update: {runLogId, <list>} replaces the list
        for (String[] section : SECTIONS) {
            s.post("/runLog/get" + section[0], (ex, body) -> {
                JsonObject log = findRunLog(s, s.auth(ex), StandInServer.str(body, "runLogId"));
                JsonObject data = new JsonObject();
                data.add("runLogId", log.get("id"));
                data.add(section[1], log.has(section[1]) ? log.get(section[1]).deepCopy() : new JsonArray());
                return StandInServer.ok(data);
            });
            s.post("/runLog/update" + section[0], (ex, body) -> {
                JsonObject log = findRunLog(s, s.auth(ex), StandInServer.str(body, "runLogId"));
                if (!body.has(section[1]) || !body.get(section[1]).isJsonArray()) {
                    throw new StandInServer.Fail(400);
                }
                log.add(section[1], body.get(section[1]).deepCopy());
                return StandInServer.ok(JsonNull.INSTANCE);
            });
        }
    }

    // The base information of a save or update: a name and a station of the user's, and the pictures' ids
    private static JsonObject runLog(StandInServer s, JsonObject u, JsonObject body) {
        if (StandInServer.str(body, "logName").isEmpty()) {
            throw new StandInServer.Fail(400);
        }
        if (!s.stationMap(u).containsKey(StandInServer.str(body, "stationCode"))) {
            throw new StandInServer.Fail(403);
        }
        return StandInServer.pick(body, "logName", "stationCode", "stationImgId", "otherImgId");
    }

    // The running log of that id on one of the user's stations
    private static JsonObject findRunLog(StandInServer s, JsonObject u, String id) {
        Map<String, JsonObject> mine = s.stationMap(u);
        for (JsonElement e : s.state().getAsJsonArray("runningLogs")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("id").getAsString().equals(id) && mine.containsKey(l.get("stationCode").getAsString())) {
                return l;
            }
        }
        throw new StandInServer.Fail(404);
    }

    static void registerInspect(StandInServer s) {
        s.post("/inspect/listInspectTask", (ex, body) -> {
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.state().getAsJsonArray("inspectTasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject st = mine.get(t.get("stationCode").getAsString());
                if (st != null) {
                    JsonObject o = t.deepCopy();
                    o.add("stationName", st.get("stationName"));
                    found.add(o);
                }
            }
            return StandInServer.ok(StandInServer.page(found, body));
        });
        // the user's stations whose name holds stationName, as inspect objects
        s.post("/inspect/listInspectObject", (ex, body) -> {
            String q = StandInServer.str(body, "stationName").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject st : s.stationsOf(s.auth(ex))) {
                if (st.get("stationName").getAsString().toLowerCase().contains(q)) {
                    found.add(StandInServer.pick(st, "stationCode", "stationName", "latitude", "longitude"));
                }
            }
            return StandInServer.ok(StandInServer.page(found, body));
        });
        // {"stationCode"}: a new running inspect task of a station of the user's
        s.post("/inspect/createInspectTask", (ex, body) -> {
            String code = StandInServer.str(body, "stationCode");
            if (!s.stationMap(s.auth(ex)).containsKey(code)) {
                throw new StandInServer.Fail(403);
            }
            JsonObject t = new JsonObject();
            t.addProperty("taskId", "T" + (s.state().getAsJsonArray("inspectTasks").size() + 1));
            t.addProperty("stationCode", code);
            t.addProperty("status", "running");
            s.state().getAsJsonArray("inspectTasks").add(t);
            return StandInServer.ok(t.deepCopy());
        });
        // the requesting user's to-do tasks
        s.post("/workflow/listTodoProcess", (ex, body) -> {
            JsonObject u = s.auth(ex);
            Map<String, JsonObject> mine = s.stationMap(u);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.state().getAsJsonArray("todoTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("userId").equals(u.get("userid")) && mine.containsKey(t.get("stationCode").getAsString())) {
                    found.add(t.deepCopy());
                }
            }
            return StandInServer.ok(StandInServer.page(found, body));
        });
        s.post("/enterpriseInfo/getEnterpriseInfo", (ex, body) -> company(s, s.auth(ex), body));
        s.post("/owersRegister/queryEnterpiseInfo", (ex, body) -> company(s, s.auth(ex), body));
        // the user's company information replaced by the body's fields
        s.post("/owersRegister/saveOrUpdateEnpiseInf", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject c = companyOf(s, u.get("userid").getAsLong());
            if (c == null) {
                c = new JsonObject();
                c.add("userId", u.get("userid"));
                s.state().getAsJsonArray("companies").add(c);
            }
            for (String k : new String[]{"enterpriseName", "enterpriseAddr", "contactPerson", "contactPhone"}) {
                if (body.has(k)) {
                    c.add(k, body.get(k));
                }
            }
            return StandInServer.ok(c.deepCopy());
        });
        // the devices of the user's stations (all or stationCodes)
        s.post("/rm/listUserDevice", (ex, body) -> {
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
            List<String> wanted = List.of(StandInServer.str(body, "stationCodes").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.state().getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                String code = d.get("stationCode").getAsString();
                if (mine.containsKey(code) && (wanted.contains("") || wanted.contains(code))) {
                    list.add(StandInServer.pick(d, "devId", "devName", "devTypeId", "stationCode"));
                }
            }
            return StandInServer.ok(list);
        });
    }

    // the asked user's (the requester only) company information
    private static JsonObject company(StandInServer s, JsonObject u, JsonObject body) {
        if (!StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(403);
        }
        JsonObject c = companyOf(s, u.get("userid").getAsLong());
        return StandInServer.ok(c == null ? new JsonObject() : c.deepCopy());
    }

    private static JsonObject companyOf(StandInServer s, long userId) {
        for (JsonElement e : s.state().getAsJsonArray("companies")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void registerMap(StandInServer s) {
        s.post("/oMMap/listUserDomainOmInfo", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonArray stationList = new JsonArray();
            for (JsonObject st : s.stationsOf(u)) {
                JsonObject o = StandInServer.pick(st, "stationName", "latitude", "longitude");
                o.add("sId", st.get("stationCode"));
                String status = st.get("status").getAsString();
                o.addProperty("stationHealthState", "healthy".equals(status) ? 3 : "faulty".equals(status) ? 2 : 1);
                stationList.add(o);
            }
            JsonArray workerList = new JsonArray();
            for (JsonElement e : s.state().getAsJsonArray("workers")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject wu = userById(s, w.get("userid").getAsLong());
                if (wu != null && wu.get("domainid").equals(u.get("domainid"))) {
                    workerList.add(w.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("stationList", stationList);
            data.add("workerList", workerList);
            return StandInServer.ok(data);
        });
        s.post("/oMMap/listoMMapStation", (ex, body) -> {
            JsonObject st = s.stationMap(s.auth(ex)).get(StandInServer.str(body, "sId"));
            if (st == null) {
                throw new StandInServer.Fail(404);
            }
            JsonObject data = StandInServer.pick(st, "stationName", "stationAddr", "capacity");
            int todo = 0;
            for (JsonElement e : s.state().getAsJsonArray("todoTasks")) {
                if (e.getAsJsonObject().get("stationCode").equals(st.get("stationCode"))) {
                    todo++;
                }
            }
            data.addProperty("todoCount", todo);
            return StandInServer.ok(data);
        });
        // the worker's to-do tasks on the user's stations
        s.post("/workflow/listTodoTask", (ex, body) -> {
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
            String user = StandInServer.str(body, "userId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.state().getAsJsonArray("todoTasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject st = mine.get(t.get("stationCode").getAsString());
                if (st != null && t.get("userId").getAsString().equals(user)) {
                    JsonObject o = StandInServer.pick(t, "taskId", "procName", "stationCode");
                    o.add("stationName", st.get("stationName"));
                    found.add(o);
                }
            }
            JsonObject page = StandInServer.page(found, body);
            JsonObject data = new JsonObject();
            data.add("total", page.get("total"));
            data.add("todoList", page.get("list"));
            return StandInServer.ok(data);
        });
    }

    static JsonObject userById(StandInServer s, long id) {
        for (JsonElement e : s.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userid").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void registerPatrol(StandInServer s) {
        s.post("/omRunLog/list", (ex, body) -> {
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.state().getAsJsonArray("patrolRunLogs")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject st = mine.get(l.get("stationCode").getAsString());
                if (st != null) {
                    JsonObject o = l.deepCopy();
                    o.add("stationName", st.get("stationName"));
                    found.add(o);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> o.get("recordDate").getAsLong()).reversed());
            return StandInServer.ok(StandInServer.page(found, body));
        });
        s.post("/omRunLog/delete", (ex, body) -> {
            Map<String, JsonObject> mine = s.stationMap(s.auth(ex));
            List<String> ids = List.of(StandInServer.str(body, "ids").split(","));
            if (!s.state().getAsJsonArray("patrolRunLogs").asList().removeIf(e -> ids.contains(
                    e.getAsJsonObject().get("id").getAsString())
                    && mine.containsKey(e.getAsJsonObject().get("stationCode").getAsString()))) {
                throw new StandInServer.Fail(404);
            }
            return StandInServer.ok(JsonNull.INSTANCE);
        });
        s.post("/omRunLog/save", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject log = patrolLog(s, u, body);
            int n = s.state().getAsJsonArray("patrolRunLogs").size() + 1;
            while (findPatrol(s, "OM" + n) != null) {
                n++;
            }
            log.addProperty("id", "OM" + n);
            log.addProperty("recordId", "R" + n);
            log.add("createUser", u.get("loginName"));
            s.state().getAsJsonArray("patrolRunLogs").add(log);
            JsonObject data = log.deepCopy();
            data.add("stationName", s.stationMap(u).get(log.get("stationCode").getAsString()).get("stationName"));
            return StandInServer.ok(data);
        });
        s.post("/omRunLog/update", (ex, body) -> {
            JsonObject u = s.auth(ex);
            JsonObject log = patrolLog(s, u, body);
            JsonObject old = findPatrol(s, StandInServer.str(body.getAsJsonObject("omRunning"), "id"));
            if (old == null || !s.stationMap(u).containsKey(old.get("stationCode").getAsString())) {
                throw new StandInServer.Fail(404);
            }
            for (String k : log.keySet()) {
                old.add(k, log.get(k));
            }
            return StandInServer.ok(JsonNull.INSTANCE);
        });
        // the user's domain, its sub-domains and stations as a flat list {id, pid, sort, name, model}
        s.post("/domain/queryUserDomainStaRes", (ex, body) -> {
            JsonObject u = s.auth(ex);
            int top = u.get("domainid").getAsInt();
            JsonArray data = new JsonArray();
            data.add(node(String.valueOf(top), 0, "Msg.&topdomain", "DOMAIN"));
            Set<Integer> domains = new HashSet<>();
            for (JsonObject st : s.stationsOf(u)) {
                int d = st.get("domainId").getAsInt();
                if (d != top && domains.add(d)) {
                    data.add(node(String.valueOf(d), top, "Domain " + d, "DOMAIN"));
                }
                data.add(node(st.get("stationCode").getAsString(), d, st.get("stationName").getAsString(), "STATION"));
            }
            return StandInServer.ok(data);
        });
    }

    // The checked {"omRunning": {...}} of a save or update: all fields given, a station of the user's
    private static JsonObject patrolLog(StandInServer s, JsonObject u, JsonObject body) {
        JsonObject in = body.getAsJsonObject("omRunning");
        JsonObject log = new JsonObject();
        for (String k : new String[]{"logName", "logDetail", "stationCode", "recordDate"}) {
            if (in == null || StandInServer.str(in, k).isEmpty()) {
                throw new StandInServer.Fail(400);
            }
            log.add(k, in.get(k));
        }
        if (!s.stationMap(u).containsKey(log.get("stationCode").getAsString())) {
            throw new StandInServer.Fail(403);
        }
        return log;
    }

    private static JsonObject findPatrol(StandInServer s, String id) {
        for (JsonElement e : s.state().getAsJsonArray("patrolRunLogs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject node(String id, int pid, String name, String model) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("pid", pid);
        o.addProperty("sort", 0);
        o.addProperty("name", name);
        o.addProperty("model", model);
        return o;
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
