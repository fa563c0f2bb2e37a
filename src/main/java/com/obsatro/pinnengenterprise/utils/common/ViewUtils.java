/*
 * Takes a screenshot of an activity by drawing its decor view into a new bitmap, shifted up so the
 * rows above the visible display frame are cut off.
 */
package com.obsatro.pinnengenterprise.utils.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/** Pictures of screens. */
public class ViewUtils {

    /** The activity's window drawn into a bitmap, without the status bar. */
    public static Bitmap getActivityNoStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // createBitmap rejects a zero size, which a decor that is not laid out yet would give.
        int width = Math.max(1, decor.getWidth());
        // Clamping keeps the height at least one; e.g. a 1920-pixel decor with a frame top of 72
        // gives 1848 rows.
        int top = Math.max(0, Math.min(frame.top, decor.getHeight() - 1));
        int height = Math.max(1, decor.getHeight() - top);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -top);
        decor.draw(canvas);
        return bitmap;
    }
}
