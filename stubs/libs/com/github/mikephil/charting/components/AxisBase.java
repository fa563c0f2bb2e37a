package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (the library is not served): keeps the label count and
 * the label formatter that the chart draws with.
 */
public class AxisBase {
    private int labelCount = 6;
    private IAxisValueFormatter valueFormatter;

    public void setLabelCount(int count) {
        // Stored as given here; MPAndroidChart keeps it between 2 and 25.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
