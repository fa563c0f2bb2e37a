package com.obsatro.pinnengenterprise.view.maintaince.ivcurve;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The linked horizontal scroll view of the report tables, under the names the inverter report
 * calls, scrolling no further than its maximum when one above 0 is set.
 */
public class MyHorizontalScrollView extends com.obsatro.pinnengenterprise.view.CustomViews.MyHorizontalScrollView {
    private int canScrollMaxDuration;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(MyHorizontalScrollView scrollView) {
        setmView(scrollView);
    }

    public void setCanScrollMaxDuration(int canScrollMaxDuration) {
        this.canScrollMaxDuration = canScrollMaxDuration;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 0 or less means no limit. Only the right edge is held: for example, with a limit of 300
        // a scroll to 340 is pulled back to 300.
        if (canScrollMaxDuration > 0 && l > canScrollMaxDuration) {
            // scrollTo calls onScrollChanged again with l at the limit. That call reaches super,
            // so linked views never see a position past the limit.
            scrollTo(canScrollMaxDuration, t);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
