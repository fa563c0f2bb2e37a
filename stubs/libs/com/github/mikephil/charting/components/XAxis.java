package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis (the library is not served): the chart's x axis. */
public class XAxis extends AxisBase {
}
