/*
 * Unlike the library's CombinedChart, this draws no axes, grid or legend, and it places each bar
 * by its entry index, not its x value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for MPAndroidChart's CombinedChart (the library is not served): keeps the data it is
 * given and draws it plainly, the bar sets side by side on the left scale, the lines on their own
 * scale, and the x labels the axis formatter gives. Float.MIN_VALUE points are not drawn.
 */
public class CombinedChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData bars = data == null ? null : data.getBarData();
        LineData lines = data == null ? null : data.getLineData();
        int count = bars == null || bars.getDataSetCount() == 0 ? 0 : bars.getDataSetByIndex(0).getEntryCount();
        if (count == 0) {
            return;
        }
        float bottom = getHeight() - paint.getTextSize() * 1.5f;
        float step = getWidth() / (float) count;
        float barMax = max(bars.getDataSetByIndex(0));
        for (int k = 1; k < bars.getDataSetCount(); k++) {
            barMax = Math.max(barMax, max(bars.getDataSetByIndex(k)));
        }
        // Bar sets always sit side by side here, where the library overlaps them unless groupBars
        // is called.
        float barWidth = step * 0.8f / bars.getDataSetCount();
        for (int k = 0; k < bars.getDataSetCount(); k++) {
            DataSet<?> set = bars.getDataSetByIndex(k);
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                if (y != Float.MIN_VALUE && barMax > 0) {
                    float left = i * step + step * 0.1f + k * barWidth;
                    canvas.drawRect(left, bottom - bottom * y / barMax, left + barWidth, bottom, paint);
                }
            }
        }
        for (int k = 0; lines != null && k < lines.getDataSetCount(); k++) {
            DataSet<?> set = lines.getDataSetByIndex(k);
            // Each line set is scaled to its own largest y here, where the library plots lines
            // against the axis they belong to.
            float lineMax = max(set);
            paint.setColor(set.getColor());
            Entry last = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getY() == Float.MIN_VALUE || lineMax <= 0) {
                    last = null;
                    continue;
                }
                if (last != null) {
                    canvas.drawLine((last.getX() + 0.5f) * step, bottom - bottom * last.getY() / lineMax,
                            (e.getX() + 0.5f) * step, bottom - bottom * e.getY() / lineMax, paint);
                }
                last = e;
            }
        }
        paint.setColor(Color.DKGRAY);
        int every = Math.max(1, (int) Math.ceil(count / (double) Math.max(1, xAxis.getLabelCount())));
        for (int i = 0; i < count && xAxis.getValueFormatter() != null; i += every) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i, xAxis), i * step, getHeight() - 2, paint);
        }
    }

    private static float max(DataSet<?> set) {
        float max = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float y = set.getEntryForIndex(i).getY();
            if (y != Float.MIN_VALUE) {
                max = Math.max(max, y);
            }
        }
        return max;
    }
}
