package com.obsatro.pinnengenterprise.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsatro.pinnengenterprise.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Pictures made small enough to upload. */
public class PicUtils {

    /** The picture at path, upright and scaled down to fit within width x height; null when unreadable. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // The smaller ratio keeps both sides at least width x height. For 4000x3000 into 800x600
        // the value is 5, which the decoder rounds down to a power of two: 4, giving 1000x750. An
        // unreadable file gives outWidth -1, so the value becomes 1 and the decode below returns
        // null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Fitting comes last, applied to the bitmap that rotaingPic returns.
        return ImageFactory.ratio(Utils.rotaingPic(Utils.getPictureDegree(path), bitmap), width, height);
    }

    /**
     * Saves the picture as a JPEG of at most maxKb kilobytes (lowering its quality as needed) into
     * the folder dirName of the app's cache; the file's path, null when it could not be saved.
     */
    public static String saveComprassFile(Bitmap bitmap, String fileName, String dirName, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality steps 90, 80, ... 10. With maxKb 200 the limit is 204800 bytes, and at 10 the
        // file is kept even if still larger.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(MyApplication.getContext().getCacheDir(), dirName);
        File file = new File(dir, fileName);
        // The folder is made before writing, and a folder that cannot be made gives null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // An existing file of the same name is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
