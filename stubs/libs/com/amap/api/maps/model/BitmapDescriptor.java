package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's map (a renderer that cannot be had here): a marker's icon. */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
