package com.obsatro.pinnengenterprise.view.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that moves a linked one along with it (table header and body). */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private MyHorizontalScrollView mView;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The link goes one way only. Link each view to the other for both to follow.
     */
    public void setmView(MyHorizontalScrollView view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The check ends the loop between two views linked to each other: the follower's scroll
        // calls back here with its X already equal.
        if (mView != null && mView.getScrollX() != l) {
            mView.scrollTo(l, mView.getScrollY());
        }
    }
}
