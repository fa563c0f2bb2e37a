package com.obsatro.pinnengenterprise.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** An address field whose history list shows even when it is empty. */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // Always enough, so the suggestions list can show with no text typed, whatever the
        // threshold.
        return true;
    }
}
