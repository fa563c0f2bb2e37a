package com.amap.api.location;

import org.json.JSONObject;

/** Stand-in for AMap's location fix: the setting's fix, or error 12 when there is none. */
public class AMapLocation {
    private final JSONObject fix;

    AMapLocation(JSONObject fix) {
        this.fix = fix == null ? new JSONObject() : fix;
    }

    public int getErrorCode() {
        return fix.optInt("errorCode", fix.has("latitude") ? 0 : 12);
    }

    /**
     * Only two fixed texts here, whereas AMap's fix carries its own error description.
     */
    public String getErrorInfo() {
        return getErrorCode() == 0 ? "success" : "no location";
    }

    public double getLatitude() {
        return fix.optDouble("latitude", 0);
    }

    public double getLongitude() {
        return fix.optDouble("longitude", 0);
    }

    public String getCity() {
        return fix.optString("city", "");
    }
}
