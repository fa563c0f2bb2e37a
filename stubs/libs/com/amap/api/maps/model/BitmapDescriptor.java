package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for AMap's marker icon (a renderer that cannot be had here): a bitmap or a drawable's id. */
public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows the icon in the map's view of its marker. */
    public void showIn(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resId);
        }
    }
}
