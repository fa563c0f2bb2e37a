package com.obsatro.pinnengenterprise.view.homepage.station;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stations drawn as one marker on a map: the marker's object, holding each station's information. */
public class BaseMarkerCluster {
    public final List<ClusterItem> includeMarkers = new ArrayList<>();

    public void add(Object stationInfo) {
        includeMarkers.add(new ClusterItem(stationInfo));
    }

    public int getMarkerNum() {
        return includeMarkers.size();
    }

    /** The view measured at its wanted size and drawn into a bitmap. */
    public static Bitmap getViewBitmap(View view) {
        // UNSPECIFIED lets the view take its own wanted size in both directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // A view must be laid out before draw() places its children.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Bitmap.createBitmap throws on a zero width or height, so an empty view still gives a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One station of the cluster. */
    public static class ClusterItem {
        private final Object stationInfo;

        ClusterItem(Object stationInfo) {
            this.stationInfo = stationInfo;
        }

        public Object getStationInfo() {
            return stationInfo;
        }
    }
}
