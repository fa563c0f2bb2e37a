package com.obsatro.pinnengenterprise.utils.mp;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

// completed by the [diagnosis-cleaning] issue
public class MPChartHelper {

    public static void setBarChartIntData(BarChart chart, List<String> xValues, List<Integer> yValues, String label,
                                          int[] colors, boolean allZero) {
    }
}
