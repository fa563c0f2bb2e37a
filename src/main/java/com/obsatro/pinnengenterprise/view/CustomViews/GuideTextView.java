/*
 * setRotateDegrees stores an angle and redraws. onDraw turns the canvas about the view's centre
 * around the normal text drawing and then restores it, so only this view's own drawing is rotated;
 * the default 0 draws upright.
 */
package com.obsatro.pinnengenterprise.view.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** A guide text drawn turned by a few degrees. */
public class GuideTextView extends TextView {
    private int rotateDegrees;

    public GuideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotateDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
