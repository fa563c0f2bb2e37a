package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's DataSet (the library is not served): labelled points in one colour. */
public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int color = 0xFF8CEAFF;

    public DataSet(List<T> entries, String label) {
        // A null list fails here; the library uses an empty list.
        this.entries = entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
