package com.obsatro.pinnengenterprise.host;

// Stands in for the cloud server's report paths. The KPI series come from stubs/host/kpi.json, a rule and a
// few numbers per station (see its _comment), copied into the state at first use so that reset() reloads it.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ReportRoutes {
    private static final Path KPI = Paths.get("stubs", "host", "kpi.json");

    private ReportRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/rm/listKpiList", (ex, body) -> list(s, ex, body));
        s.post("/rm/listKpiChart", (ex, body) -> chart(s, ex, body));
        s.post("/domain/queryUserDomainStaResApp", (ex, body) -> tree(s, ex, body));
    }

    /** The live KPI seed; change it inside synchronized (s). reset() brings back kpi.json. */
    public static JsonObject kpiSeed(StandInServer s) {
        synchronized (s) {
            if (!s.state().has("kpi")) {
                try {
                    s.state().add("kpi", JsonParser.parseString(Files.readString(KPI, StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + KPI.toAbsolutePath(), e);
                }
            }
            return s.state().getAsJsonObject("kpi");
        }
    }

    // One table row per time step with data (statType 1) or per station (statType 2), sorted and paged
    private static JsonObject list(StandInServer s, HttpExchange ex, JsonObject body) {
        Query q = new Query(s, ex, body);
        List<JsonObject> rows = new ArrayList<>();
        if (q.byStation) {
            for (JsonObject st : q.stations) {
                List<JsonObject> one = new ArrayList<>();
                one.add(st);
                JsonObject kpi = q.sum(one, q.periodFrom, q.periodTo, -1).fields();
                kpi.add("sName", st.get("stationName"));
                kpi.add("stationAddr", st.get("stationAddr"));
                kpi.addProperty("stationCobingType", q.seed(st).get("grid").getAsString());
                JsonObject station = new JsonObject();
                station.addProperty("generateUserCode", q.seed(st).get("userCode").getAsString());
                rows.add(row(kpi, station));
            }
        } else {
            for (Step step : q.steps) {
                Sum sum = q.sum(q.stations, step.from, step.to, step.hour);
                if (sum.days > 0) {
                    JsonObject kpi = sum.fields();
                    kpi.addProperty("fmtCollectTimeStr", step.label);
                    rows.add(row(kpi, new JsonObject()));
                }
            }
        }
        String orderBy = StandInServer.str(body, "orderBy").replace("kpiModel.", "");
        if (!orderBy.isEmpty()) {
            rows.sort((a, b) -> InverterReportRoutes.compare(StandInServer.str(a.getAsJsonObject("kpiModel"), orderBy),
                    StandInServer.str(b.getAsJsonObject("kpiModel"), orderBy)));
        }
        if ("desc".equals(StandInServer.str(body, "sort"))) {
            Collections.reverse(rows);
        }
        JsonObject paged = StandInServer.page(rows, body);
        JsonObject data = new JsonObject();
        data.addProperty("hasMeter", q.hasMeter());
        data.add("total", paged.get("total"));
        data.add("stationReportKpiInfoList", paged.get("list"));
        return StandInServer.ok(data);
    }

    // Generation, consumption and profit per time step ("-" without data) or per station
    private static JsonObject chart(StandInServer s, HttpExchange ex, JsonObject body) {
        Query q = new Query(s, ex, body);
        JsonArray x = new JsonArray();
        JsonArray gen = new JsonArray();
        JsonArray use = new JsonArray();
        JsonArray profit = new JsonArray();
        List<Sum> sums = new ArrayList<>();
        if (q.byStation) {
            for (JsonObject st : q.stations) {
                List<JsonObject> one = new ArrayList<>();
                one.add(st);
                x.add(st.get("stationName"));
                sums.add(q.sum(one, q.periodFrom, q.periodTo, -1));
            }
        } else {
            for (Step step : q.steps) {
                x.add(step.chartLabel);
                sums.add(q.sum(q.stations, step.from, step.to, step.hour));
            }
        }
        for (Sum sum : sums) {
            gen.add(sum.days > 0 ? num(sum.gen) : "-");
            use.add(sum.days > 0 && sum.meter ? num(sum.use) : "-");
            profit.add(sum.days > 0 ? num(sum.profit) : "-");
        }
        JsonArray y = new JsonArray();
        y.add(gen);
        y.add(use);
        JsonObject kpiChartList = new JsonObject();
        kpiChartList.add("xAxis", x);
        kpiChartList.add("yAxis", y);
        kpiChartList.add("y2Axis", profit);
        JsonObject data = new JsonObject();
        data.addProperty("hasMeter", q.hasMeter());
        data.add("kpiChartList", kpiChartList);
        return StandInServer.ok(data);
    }

    // The user's top domain with the user's stations under it (and their inverters, when asked)
    private static JsonObject tree(StandInServer s, HttpExchange ex, JsonObject body) {
        JsonObject u = s.auth(ex);
        JsonArray children = new JsonArray();
        for (JsonObject st : s.stationsOf(u)) {
            JsonObject node = new JsonObject();
            node.add("id", st.get("stationCode"));
            node.add("name", st.get("stationName"));
            node.addProperty("model", "STATION");
            // the inverter report's picker asks for the stations' inverters too
            if ("true".equals(StandInServer.str(body, "withDevices"))) {
                JsonArray devices = new JsonArray();
                for (JsonObject d : InverterReportRoutes.inverters(s, st.get("stationCode").getAsString())) {
                    JsonObject dev = new JsonObject();
                    dev.add("id", d.get("devId"));
                    dev.add("name", d.get("devName"));
                    dev.addProperty("model", "DEV_" + d.get("devTypeId").getAsString());
                    devices.add(dev);
                }
                node.add("children", devices);
            }
            children.add(node);
        }
        JsonObject root = new JsonObject();
        root.addProperty("id", "D" + u.get("domainid").getAsString());
        root.addProperty("name", "Msg.&topdomain");
        root.addProperty("model", "DOMAIN");
        root.add("children", children);
        return StandInServer.ok(root);
    }

    private static JsonObject row(JsonObject kpiModel, JsonObject station) {
        JsonObject r = new JsonObject();
        r.add("kpiModel", kpiModel);
        r.add("station", station);
        return r;
    }

    // A value with at most three decimals, as text
    static String num(double v) {
        BigDecimal d = BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    // A time step: days from..to, or one hour of a day
    private static final class Step {
        final String label;
        final String chartLabel;
        final LocalDate from;
        final LocalDate to;
        final int hour;

        Step(String label, String chartLabel, LocalDate from, LocalDate to, int hour) {
            this.label = label;
            this.chartLabel = chartLabel;
            this.from = from;
            this.to = to;
            this.hour = hour;
        }
    }

    // A request's stations, period and time steps
    private static final class Query {
        final JsonObject kpi;
        final boolean byStation;
        final List<JsonObject> stations = new ArrayList<>();
        final List<Step> steps = new ArrayList<>();
        final LocalDate today;
        LocalDate periodFrom;
        LocalDate periodTo;

        Query(StandInServer s, HttpExchange ex, JsonObject body) {
            JsonObject u = s.auth(ex);
            if (!StandInServer.str(body, "userId").equals(u.get("userid").getAsString())) {
                throw new StandInServer.Fail(10003);
            }
            kpi = kpiSeed(s);
            byStation = "2".equals(StandInServer.str(body, "statType"));
            Set<String> wanted = StandInServer.ids(StandInServer.str(body, "sIds"));
            for (JsonObject st : s.stationsOf(u)) {
                if ((wanted.isEmpty() || wanted.contains(st.get("stationCode").getAsString()))
                        && kpi.getAsJsonObject("stations").has(st.get("stationCode").getAsString())) {
                    stations.add(st);
                }
            }
            String tz = StandInServer.str(body, "timeZone").trim();
            ZoneOffset offset = ZoneOffset.ofHours(tz.isEmpty() ? 0 : Integer.parseInt(tz));
            today = LocalDate.now(offset);
            LocalDate day = Instant.ofEpochMilli(Long.parseLong(StandInServer.str(body, "statTime"))).atOffset(offset).toLocalDate();
            switch (StandInServer.str(body, "statDim")) {
                case "2":
                    periodFrom = day;
                    periodTo = day;
                    for (int h = 0; h < 24; h++) {
                        String hh = String.format("%02d", h);
                        steps.add(new Step(day + " " + hh + ":00", hh, day, day, h));
                    }
                    break;
                case "4":
                    periodFrom = day.withDayOfMonth(1);
                    periodTo = day.withDayOfMonth(day.lengthOfMonth());
                    for (LocalDate d = periodFrom; !d.isAfter(periodTo); d = d.plusDays(1)) {
                        steps.add(new Step(d.toString(), String.format("%02d", d.getDayOfMonth()), d, d, -1));
                    }
                    break;
                case "5":
                    periodFrom = day.withDayOfYear(1);
                    periodTo = day.withDayOfYear(day.lengthOfYear());
                    for (int m = 1; m <= 12; m++) {
                        LocalDate first = day.withDayOfYear(1).withMonth(m);
                        steps.add(new Step(first.toString().substring(0, 7), String.format("%02d", m), first,
                                first.withDayOfMonth(first.lengthOfMonth()), -1));
                    }
                    break;
                case "6":
                    periodFrom = LocalDate.parse(kpi.get("from").getAsString());
                    periodTo = today;
                    for (int y = periodFrom.getYear(); y <= today.getYear(); y++) {
                        LocalDate first = LocalDate.of(y, 1, 1);
                        steps.add(new Step(String.valueOf(y), String.valueOf(y), first, first.withDayOfYear(first.lengthOfYear()), -1));
                    }
                    break;
                default:
                    throw new StandInServer.Fail(10002);
            }
        }

        JsonObject seed(JsonObject station) {
            return kpi.getAsJsonObject("stations").getAsJsonObject(station.get("stationCode").getAsString());
        }

        boolean hasMeter() {
            for (JsonObject st : stations) {
                if (seed(st).has("meter")) {
                    return true;
                }
            }
            return false;
        }

        // The stations' days from..to (up to today, from each one's start), whole or one hour
        Sum sum(List<JsonObject> list, LocalDate from, LocalDate to, int hour) {
            Sum sum = new Sum();
            double radSum = 0;
            int radStations = 0;
            for (JsonObject st : list) {
                JsonObject p = seed(st);
                double kwp = st.get("capacity").getAsDouble() * 1000;
                double pr = p.get("pr").getAsDouble() / 100;
                double meter = p.has("meter") ? p.get("meter").getAsDouble() / 100 : 0;
                LocalDate start = LocalDate.parse((p.has("from") ? p : kpi).get("from").getAsString());
                double f = hour < 0 ? 1 : kpi.getAsJsonArray("hours").get(hour).getAsDouble() / 100;
                double rad = 0;
                int days = 0;
                for (LocalDate d = from.isBefore(start) ? start : from; !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
                    int m = d.getMonthValue() - 1;
                    double perKwp = p.getAsJsonArray("yield").get(m).getAsDouble()
                            * kpi.getAsJsonArray("week").get((int) (d.toEpochDay() % 7)).getAsDouble() / 100;
                    double gen = kwp * perKwp * f;
                    sum.gen += gen;
                    sum.theory += gen / pr;
                    sum.plan += kwp * p.getAsJsonArray("yield").get(m).getAsDouble() * f;
                    sum.use += gen * meter;
                    sum.profit += gen * p.get("price").getAsDouble();
                    sum.temp += p.getAsJsonArray("temp").get(m).getAsDouble();
                    rad += perKwp * f / pr;
                    days++;
                }
                if (days > 0) {
                    sum.days += days;
                    sum.kwp += kwp;
                    sum.meter |= p.has("meter");
                    radSum += rad;
                    radStations++;
                }
            }
            sum.rad = radStations == 0 ? 0 : radSum / radStations;
            return sum;
        }
    }

    // Sums over stations and days; fields() gives the kpiModel ("" where there is no value)
    private static final class Sum {
        int days;
        boolean meter;
        double gen, theory, plan, use, profit, temp, kwp, rad;

        JsonObject fields() {
            JsonObject o = new JsonObject();
            if (days == 0) {
                return o;
            }
            o.addProperty("installedCapacity", num(kwp));
            o.addProperty("radiationIntensity", num(rad));
            o.addProperty("temperature", num(temp / days));
            o.addProperty("theoryPower", num(theory));
            o.addProperty("productPower", num(gen));
            o.addProperty("planPower", num(plan));
            o.addProperty("onGridPower", num(gen - use));
            o.addProperty("perpowerRatio", num(gen / kwp));
            o.addProperty("performanceRatio", num(theory == 0 ? 0 : gen / theory * 100));
            o.addProperty("powerProfit", num(profit));
            o.addProperty("reductionTotalCO2", num(gen * 0.000997));
            o.addProperty("reductionTotalCoal", num(gen * 0.0004));
            o.addProperty("reductionTotalTree", num(gen * 0.054));
            o.addProperty("fulfilmentRatio", num(plan == 0 ? 0 : gen / plan * 100));
            if (meter) {
                o.addProperty("usePower", num(use));
                o.addProperty("powerHouseUse", num(use));
                o.addProperty("powerUseAndProducHouse", num(use));
                o.addProperty("selfUsePowerRatio", num(gen == 0 ? 0 : use / gen * 100));
            }
            return o;
        }
    }
}
