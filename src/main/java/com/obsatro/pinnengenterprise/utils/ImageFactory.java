package com.obsatro.pinnengenterprise.utils;

import android.graphics.Bitmap;

/** Image sizes. */
public class ImageFactory {

    /**
     * The image scaled down by a whole factor so that its longer side fits the matching limit
     * (width for a wide image, height for a tall one). It is always a new image, so the caller
     * may recycle the given one.
     */
    public static Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        int w = image.getWidth();
        int h = image.getHeight();
        int be = 1;
        if (w > h && w > pixelW) {
            be = (int) Math.ceil(w / pixelW);
        } else if (w <= h && h > pixelH) {
            be = (int) Math.ceil(h / pixelH);
        }
        return be == 1 ? image.copy(Bitmap.Config.ARGB_8888, false) : Bitmap.createScaledBitmap(image, Math.max(1, w / be), Math.max(1, h / be), true);
    }
}
