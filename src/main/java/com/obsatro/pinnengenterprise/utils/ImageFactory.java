package com.obsatro.pinnengenterprise.utils;

import android.graphics.Bitmap;

/** Picture sizing. */
public class ImageFactory {

    /** The picture scaled down, keeping its ratio, to fit within pixelW x pixelH; a smaller one as it is. */
    public static Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        // A 4000x3000 picture into 800x800 gives scale min(0.2, 0.267) = 0.2, so 800x600.
        float scale = Math.min(pixelW / image.getWidth(), pixelH / image.getHeight());
        if (scale >= 1f) {
            // The same instance comes back, not a copy.
            return image;
        }
        // max(1, ...) keeps thin pictures valid, since createScaledBitmap refuses a zero size. A
        // 5000x2 picture into 100x100 gets a height of round(0.04) = 0, raised to 1.
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }
}
