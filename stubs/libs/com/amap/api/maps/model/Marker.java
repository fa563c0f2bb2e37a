package com.amap.api.maps.model;

/** Stand-in for AMap's marker: its point, and the pixel it is pinned to once pinned. */
public class Marker {
    private final LatLng position;
    private boolean infoWindowShown;
    private int pinnedX = -1;
    private int pinnedY = -1;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedX = x;
        pinnedY = y;
    }
}
