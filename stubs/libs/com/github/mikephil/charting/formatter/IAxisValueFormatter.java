package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart 3.0's IAxisValueFormatter (the library is not served): the label
 * text of an axis position.
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
