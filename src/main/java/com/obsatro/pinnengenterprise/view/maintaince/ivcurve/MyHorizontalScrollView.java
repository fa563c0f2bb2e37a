package com.obsatro.pinnengenterprise.view.maintaince.ivcurve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that moves a linked one along with it (table header and body), and
 * scrolls no further than its maximum when one above 0 is set.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private MyHorizontalScrollView scrollView;
    private int canScrollMaxDuration;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(MyHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setCanScrollMaxDuration(int canScrollMaxDuration) {
        this.canScrollMaxDuration = canScrollMaxDuration;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (canScrollMaxDuration > 0 && l > canScrollMaxDuration) {
            scrollTo(canScrollMaxDuration, t);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollView != null && scrollView.getScrollX() != l) {
            scrollView.scrollTo(l, scrollView.getScrollY());
        }
    }
}
