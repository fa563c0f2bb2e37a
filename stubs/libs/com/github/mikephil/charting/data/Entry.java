package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry: a point at x. */
public class Entry {
    private final float x;

    public Entry(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
