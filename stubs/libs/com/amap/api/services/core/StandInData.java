package com.amap.api.services.core;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The AMap stand-in's data file, stubs/libs/amap.json (read from the working folder): the location
 * setting, addresses for reverse geocoding and POIs for search. -Damap.data=path names another.
 */
public final class StandInData {
    private static JSONObject data;

    private StandInData() {
    }

    public static synchronized JSONObject get() {
        if (data == null) {
            File file = new File(System.getProperty("amap.data", "stubs/libs/amap.json"));
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                data = new JSONObject();
            }
        }
        return data;
    }

    /** Metres between two points (equirectangular, enough for a city). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
