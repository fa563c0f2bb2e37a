package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for AMap's POI search: the data file's "pois" whose title holds the keyword, in the
 * query's city (all cities when it is empty), one page, answered on the main thread with code 1000.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyWord;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The type argument is ignored here, unlike AMap, which limits the search to POIs of those
         * categories.
         */
        public Query(String keyWord, String type, String city) {
            this.keyWord = keyWord == null ? "" : keyWord;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        JSONArray all = StandInData.get().optJSONArray("pois");
        ArrayList<PoiItem> found = new ArrayList<>();
        int skip = query.pageNum * query.pageSize;
        for (int i = 0; all != null && i < all.length() && found.size() < query.pageSize; i++) {
            JSONObject p = all.optJSONObject(i);
            if (p.optString("title").toLowerCase().contains(query.keyWord.toLowerCase())
                    && (query.city.isEmpty() || query.city.equals(p.optString("city"))) && skip-- <= 0) {
                found.add(new PoiItem(p));
            }
        }
        final PoiResult result = new PoiResult(query, found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }
}
