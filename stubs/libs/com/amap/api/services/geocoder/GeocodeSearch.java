package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for AMap's geocoder: a reverse geocode answers, on the main thread, the nearest
 * "addresses" entry of the data file within the query's radius (code 1000), else no address.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        JSONArray all = StandInData.get().optJSONArray("addresses");
        String found = null;
        double best = query.getRadius();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            double d = StandInData.distance(p.getLatitude(), p.getLongitude(),
                    a.optDouble("latitude"), a.optDouble("longitude"));
            if (d <= best) {
                best = d;
                found = a.optString("address");
            }
        }
        // The result holds only a formatted address, whereas AMap's also gives the province, city,
        // district and nearby roads and POIs.
        final RegeocodeResult result = new RegeocodeResult(found == null ? null : new RegeocodeAddress(found));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }
}
