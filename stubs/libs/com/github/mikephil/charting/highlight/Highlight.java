package com.github.mikephil.charting.highlight;

/** Stand-in for MPAndroidChart's Highlight: the highlighted value. */
public class Highlight {
}
