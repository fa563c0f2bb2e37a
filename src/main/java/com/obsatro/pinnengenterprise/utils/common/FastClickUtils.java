package com.obsatro.pinnengenterprise.utils.common;

import android.os.SystemClock;

/** Tells a click that follows the last one too closely. */
public class FastClickUtils {
    private static long lastClick;

    /** True when the previous call came less than millis ago; the call counts as the last click. */
    public static synchronized boolean isDoubleClick(int millis) {
        // Uptime ignores wall-clock changes.
        long now = SystemClock.uptimeMillis();
        boolean tooSoon = lastClick != 0 && now - lastClick < millis;
        // Even a rejected click resets the mark, which all callers share.
        lastClick = now;
        return tooSoon;
    }
}
