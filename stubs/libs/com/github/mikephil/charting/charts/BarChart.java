/*
 * Draws the first set's bars in equal slots scaled from zero to the largest y, plus the
 * formatter's x labels; unlike the library, it draws no axes, grid, legend or no-data text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's BarChart (the library is not served): keeps the data it is given,
 * draws the first set's bars plainly in their colours with the x labels the axis formatter gives,
 * and a tap on a bar reports that bar's entry to the listener.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener listener;
    private BarData data;
    /**
     * These are stored only; unlike the library's chart, this stub never zooms.
     */
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoomEnabled = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    private BarDataSet bars() {
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BarDataSet set = bars();
        if (set == null || set.getEntryCount() == 0 || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int i = (int) (event.getX() / (getWidth() / (float) set.getEntryCount()));
            if (i >= 0 && i < set.getEntryCount()) {
                // The Highlight is empty here, and onNothingSelected is never called.
                listener.onValueSelected(set.getEntryForIndex(i), new Highlight());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarDataSet set = bars();
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        int count = set.getEntryCount();
        float bottom = getHeight() - paint.getTextSize() * 1.5f;
        float step = getWidth() / (float) count;
        float max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        for (int i = 0; i < count && max > 0; i++) {
            paint.setColor(set.getColor(i));
            float y = set.getEntryForIndex(i).getY();
            canvas.drawRect(i * step + step * 0.1f, bottom - bottom * y / max, (i + 0.9f) * step, bottom, paint);
        }
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < count && xAxis.getValueFormatter() != null; i++) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i, xAxis), i * step, getHeight() - 2, paint);
        }
    }
}
