/*
 * Builds MPAndroidChart data from plain lists and puts it on a chart. Both combined-chart entry
 * points wrap their bar lists and titles into parallel lists and hand them to show. show places
 * value i of every series at x = i, builds one bar set per list plus a line set, and puts them
 * into a CombinedData. It also installs an x-axis formatter that maps each position back to a
 * label by the same index. setBarChartIntData does the same for a single-series bar chart of
 * integers.
 */
package com.obsatro.pinnengenterprise.utils.mp;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the report chart: bars of energy (kWhUnit) and a line of profit (lineUnit + currency) over
 * the x labels; Float.MIN_VALUE marks a point with no value. dateType "day" shows the x labels
 * (hours) as "HH:00".
 */
public class MPChartHelper {
    /**
     * Indexed by bar-series position, so show can colour at most two bar lists; a third would
     * index past this array.
     */
    private static final int[] BAR_COLORS = {0xFF3F8FD2, 0xFFF5A623};
    private static final int LINE_COLOR = 0xFF4CAF50;

    /**
     * One bar series; its list is wrapped so it can share show with the two-bar variant.
     */
    public static void setCombineChart(CombinedChart chart, List<String> xAxisValues, List<Float> lineValues,
                                       List<Float> barValues, String lineTitle, String barTitle, String dateType,
                                       String lineUnit, String kWhUnit, String currency) {
        List<List<Float>> bars = new ArrayList<>();
        bars.add(barValues);
        List<String> titles = new ArrayList<>();
        titles.add(barTitle);
        show(chart, xAxisValues, bars, titles, lineValues, lineTitle, dateType, lineUnit, kWhUnit, currency);
    }

    /**
     * barValues1 gets the first colour and barTitle1; barValues2 gets the second colour and
     * barTitle2.
     */
    public static void setCombineChartTwoBar(CombinedChart chart, List<String> xAxisValues, List<Float> barValues1,
                                             List<Float> barValues2, List<Float> lineValues, String barTitle1,
                                             String barTitle2, String lineTitle, String dateType, String lineUnit,
                                             String kWhUnit, String currency) {
        List<List<Float>> bars = new ArrayList<>();
        bars.add(barValues1);
        bars.add(barValues2);
        List<String> titles = new ArrayList<>();
        titles.add(barTitle1);
        titles.add(barTitle2);
        show(chart, xAxisValues, bars, titles, lineValues, lineTitle, dateType, lineUnit, kWhUnit, currency);
    }

    private static void show(CombinedChart chart, final List<String> xAxisValues, List<List<Float>> bars,
                             List<String> barTitles, List<Float> lineValues, String lineTitle, final String dateType,
                             String lineUnit, String kWhUnit, String currency) {
        // One data set per bar list; barTitles must be at least as long as bars, since titles are
        // read by the same index k.
        BarDataSet[] barSets = new BarDataSet[bars.size()];
        for (int k = 0; k < bars.size(); k++) {
            List<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < bars.get(k).size(); i++) {
                // The x position is the list index, so a bar lines up with the label
                // xAxisValues.get(i) in the formatter below.
                entries.add(new BarEntry(i, bars.get(k).get(i)));
            }
            // Legend text is the title with the energy unit in brackets, e.g. "Energy" and "kWh"
            // give "Energy(kWh)".
            barSets[k] = new BarDataSet(entries, barTitles.get(k) + "(" + kWhUnit + ")");
            barSets[k].setColor(BAR_COLORS[k]);
        }
        List<Entry> lineEntries = new ArrayList<>();
        for (int i = 0; i < lineValues.size(); i++) {
            lineEntries.add(new Entry(i, lineValues.get(i)));
        }
        // lineUnit and currency are joined with no space, e.g. "Profit", "k" and "USD" give
        // "Profit(kUSD)".
        LineDataSet lineSet = new LineDataSet(lineEntries, lineTitle + "(" + lineUnit + currency + ")");
        lineSet.setColor(LINE_COLOR);
        // Bar and line data are set separately on the same CombinedData so both draw over one x
        // axis.
        CombinedData data = new CombinedData();
        data.setData(new BarData(barSets));
        data.setData(new LineData(lineSet));
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values arrive as floats, so they are rounded to the nearest index; e.g.
                // 2.0001 reads label 2.
                int i = Math.round(value);
                // Positions outside the label list, such as the axis padding before 0, get an
                // empty label rather than an exception.
                if (i < 0 || i >= xAxisValues.size()) {
                    return "";
                }
                // For "day" the label is treated as an hour, e.g. "08" shows as "08:00"; any other
                // dateType shows the label unchanged.
                return "day".equals(dateType) ? xAxisValues.get(i) + ":00" : xAxisValues.get(i);
            }
        });
        // The formatter is set before the data, so the first draw already uses the labels.
        chart.setData(data);
    }

    /** One bar per x value in the given colours; allZero charts show their labels with no bars. */
    public static void setBarChartIntData(BarChart chart, final List<String> xValues, List<Integer> yValues, String label,
                                          int[] colors, boolean allZero) {
        // One entry per y value, not per x label; when allZero is set each height becomes 0 but
        // the entries remain, so every label still has a slot.
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            entries.add(new BarEntry(i, allZero ? 0 : yValues.get(i)));
        }
        BarDataSet set = new BarDataSet(entries, label);
        // MPAndroidChart picks a colour by entry index modulo the array length, so fewer colours
        // than bars repeat in turn.
        set.setColors(colors);
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = Math.round(value);
                // Same rounding and out-of-range rule as the combined chart, with no hour suffix.
                return i < 0 || i >= xValues.size() ? "" : xValues.get(i);
            }
        });
        chart.setData(new BarData(set));
    }
}
