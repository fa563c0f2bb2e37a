package com.obsatro.pinnengenterprise.host;

// Stands in for the cloud server's inverter report path. The inverters are the user's devices of type 1, 14 or 38
// (seed.json); each makes its own daily series from its station's KPI rule and its own numbers in kpi.json
// ("devices", see "_devices" there).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class InverterReportRoutes {
    private static final List<String> TYPES = Arrays.asList("1", "14", "38");

    private InverterReportRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/inverterRm/listInverterKpiList", (ex, body) -> list(s, ex, body));
    }

    // The station's inverters, in seed order
    static List<JsonObject> inverters(StandInServer s, String stationCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.state().getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("stationCode").getAsString().equals(stationCode) && TYPES.contains(d.get("devTypeId").getAsString())) {
                list.add(d);
            }
        }
        return list;
    }

    // One row per inverter with data in the period (all of the user's, or those in dIds), sorted and paged
    private static JsonObject list(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        if (!StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
            throw new StandInServer.Fail(10003);
        }
        JsonObject kpi = ReportRoutes.kpiSeed(s);
        Set<String> wanted = StandInServer.ids(StandInServer.str(body, "dIds"));
        String tz = StandInServer.str(body, "timeZone").trim();
        ZoneOffset offset = ZoneOffset.ofHours(tz.isEmpty() ? 0 : Integer.parseInt(tz));
        LocalDate today = LocalDate.now(offset);
        LocalDate day = Instant.ofEpochMilli(Long.parseLong(StandInServer.str(body, "statTime"))).atOffset(offset).toLocalDate();
        String type = StandInServer.str(body, "stateType");
        LocalDate from;
        LocalDate to;
        if ("2".equals(type)) {
            from = day;
            to = day;
        } else if ("4".equals(type)) {
            from = day.withDayOfMonth(1);
            to = day.withDayOfMonth(day.lengthOfMonth());
        } else if ("5".equals(type)) {
            from = day.withDayOfYear(1);
            to = day.withDayOfYear(day.lengthOfYear());
        } else {
            throw new StandInServer.Fail(10002);
        }
        double peakShare = 0;
        for (JsonElement h : kpi.getAsJsonArray("hours")) {
            peakShare = Math.max(peakShare, h.getAsDouble() / 100);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : s.stationsOf(u)) {
            JsonObject p = kpi.getAsJsonObject("stations").getAsJsonObject(st.get("stationCode").getAsString());
            if (p == null) {
                continue;
            }
            LocalDate start = LocalDate.parse((p.has("from") ? p : kpi).get("from").getAsString());
            for (JsonObject d : inverters(s, st.get("stationCode").getAsString())) {
                JsonArray n = kpi.getAsJsonObject("devices").getAsJsonArray(d.get("devId").getAsString());
                if (n == null || (!wanted.isEmpty() && !wanted.contains(d.get("devId").getAsString()))) {
                    continue;
                }
                double kw = n.get(0).getAsDouble();
                double factor = n.get(1).getAsDouble() / 100;
                int shift = n.get(2).getAsInt();
                double gen = 0, expected = 0, total = 0, best = 0;
                int days = 0;
                for (LocalDate x = start; !x.isAfter(to) && !x.isAfter(today); x = x.plusDays(1)) {
                    double yield = p.getAsJsonArray("yield").get(x.getMonthValue() - 1).getAsDouble();
                    double g = kw * yield * kpi.getAsJsonArray("week").get((int) ((x.toEpochDay() + shift) % 7)).getAsDouble() / 100 * factor;
                    total += g;
                    if (!x.isBefore(from)) {
                        gen += g;
                        expected += kw * yield * kpi.getAsJsonArray("week").get((int) (x.toEpochDay() % 7)).getAsDouble() / 100;
                        best = Math.max(best, g);
                        days++;
                    }
                }
                if (days == 0) {
                    continue;
                }
                double theory = expected / (p.get("pr").getAsDouble() / 100);
                JsonObject m = new JsonObject();
                m.add("dName", d.get("devName"));
                m.addProperty("installedCapacity", ReportRoutes.num(kw));
                m.addProperty("theoryPower", ReportRoutes.num(theory));
                m.addProperty("productPower", ReportRoutes.num(gen));
                m.addProperty("inverterEfficiency", ReportRoutes.num(n.get(3).getAsDouble()));
                m.addProperty("perpowerRatio", ReportRoutes.num(gen / kw));
                m.addProperty("acPeakPower", ReportRoutes.num(best * peakShare));
                m.addProperty("dcPeakPower", ReportRoutes.num(best * peakShare / (n.get(3).getAsDouble() / 100)));
                m.addProperty("powerCuts", ReportRoutes.num(theory - gen));
                m.addProperty("startupTime", n.get(5).getAsString());
                if ("2".equals(type)) {
                    m.addProperty("totalPower", ReportRoutes.num(total));
                    m.addProperty("yieldDeviation", ReportRoutes.num((gen / expected - 1) * 100));
                    m.addProperty("totalAop", ReportRoutes.num(Math.min(100, factor * 100)));
                    m.addProperty("aocRatio", ReportRoutes.num(n.get(4).getAsDouble()));
                }
                JsonObject info = new JsonObject();
                info.add("stationName", st.get("stationName"));
                info.add("generateUserCode", p.get("userCode"));
                JsonObject row = new JsonObject();
                row.add("inverterReportKpiInfo", info);
                row.add("inverterModel", m);
                rows.add(row);
            }
        }
        String orderBy = StandInServer.str(body, "orderBy").replace("kpiModel.", "");
        if (!orderBy.isEmpty()) {
            Comparator<JsonObject> c = (a, b) -> compare(value(a, orderBy), value(b, orderBy));
            rows.sort("desc".equals(StandInServer.str(body, "sort")) ? c.reversed() : c);
        }
        JsonObject paged = StandInServer.page(rows, body);
        JsonObject data = new JsonObject();
        data.add("total", paged.get("total"));
        data.add("inverterReportKpiLists", paged.get("list"));
        return StandInServer.ok(data);
    }

    // The row's value of a sort key: sName is the station's name
    private static String value(JsonObject row, String key) {
        JsonObject info = row.getAsJsonObject("inverterReportKpiInfo");
        if ("sName".equals(key)) {
            return StandInServer.str(info, "stationName");
        }
        return info.has(key) ? StandInServer.str(info, key) : StandInServer.str(row.getAsJsonObject("inverterModel"), key);
    }

    // As numbers when both are, else as text without case
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }
}
