package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map (a renderer that cannot be had here): keeps the markers and the camera; its
 * MapView shows each marker as its icon, and a tap on one goes to the marker click listener. A camera
 * move reports the change at once and its end on the main thread afterwards, as the map does when it stops.
 */
public class AMap {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraListener;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The icon shows even for visible(false), which AMap would hide.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        ImageView icon = new ImageView(mapView.getContext());
        if (options.getIcon() != null) {
            options.getIcon().showIn(icon);
        }
        icon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.addView(icon);
        return marker;
    }

    public void clear() {
        markers.clear();
        mapView.removeAllViews();
    }

    /**
     * Every marker added, on screen or not, unlike AMap, which gives only those on screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        final CameraPosition now = camera;
        if (cameraListener != null) {
            cameraListener.onCameraChange(now);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(now);
                }
            }
        });
    }
}
