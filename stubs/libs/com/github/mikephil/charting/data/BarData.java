package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's BarData (the library is not served): bars, several sets side by side. */
public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
