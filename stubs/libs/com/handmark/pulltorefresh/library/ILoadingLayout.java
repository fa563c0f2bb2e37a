package com.handmark.pulltorefresh.library;

/**
 * Stand-in for PullToRefresh's ILoadingLayout (the library is not served): the texts of a pull
 * header or footer.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
