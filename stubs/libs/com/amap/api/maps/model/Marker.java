package com.amap.api.maps.model;

/** Stand-in for AMap's marker (a renderer that cannot be had here): its point, its object, and the pixel it is pinned to. */
public class Marker {
    private final MarkerOptions options;
    private Object object;
    private boolean infoWindowShown;
    private int pinnedX = -1;
    private int pinnedY = -1;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * A flag only; AMap shows the window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedX = x;
        pinnedY = y;
    }
}
