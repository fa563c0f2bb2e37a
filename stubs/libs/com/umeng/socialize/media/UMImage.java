package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the Umeng share SDK's UMImage (not served): an image to share. */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
