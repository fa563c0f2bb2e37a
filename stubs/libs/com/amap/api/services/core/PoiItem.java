package com.amap.api.services.core;

import org.json.JSONObject;

/** Stand-in for AMap's POI: one "pois" entry of the data file. */
public class PoiItem {
    private final JSONObject poi;

    public PoiItem(JSONObject poi) {
        this.poi = poi;
    }

    public String getTitle() {
        return poi.optString("title");
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(poi.optDouble("latitude"), poi.optDouble("longitude"));
    }

    public String getProvinceName() {
        return poi.optString("province");
    }

    public String getCityName() {
        return poi.optString("city");
    }

    public String getAdName() {
        return poi.optString("district");
    }

    /**
     * Always empty here, as is getParkingType, whereas AMap's POI carries both.
     */
    public String getDirection() {
        return "";
    }

    public String getBusinessArea() {
        return poi.optString("businessArea");
    }

    public String getParkingType() {
        return "";
    }
}
