package com.obsatro.pinnengenterprise.view.CustomViews.pickerview.listener;

/** Told when a picker closes, by submit, cancel or a tap outside. */
public interface OnDismissListener {
    /**
     * o is the TimePickerView that closed.
     */
    void onDismiss(Object o);
}
