package com.amap.api.maps.model;

/** Stand-in for AMap's marker icon: the drawable's id. */
public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
