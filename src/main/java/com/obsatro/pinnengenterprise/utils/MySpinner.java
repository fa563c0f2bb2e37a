/*
 * A Spinner subclass with no behaviour of its own.
 */
package com.obsatro.pinnengenterprise.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** The app's spinner. */
public class MySpinner extends Spinner {

    /**
     * Only the constructor that layout inflation uses is provided.
     */
    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
