package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's BarDataSet (the library is not served): one colour, or one per bar. */
public class BarDataSet extends DataSet<BarEntry> {
    private int[] colors;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** The colour of bar index, the colours taken in turn. */
    public int getColor(int index) {
        return colors == null || colors.length == 0 ? getColor() : colors[index % colors.length];
    }
}
