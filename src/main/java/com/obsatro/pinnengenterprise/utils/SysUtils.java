/*
 * Starts screens by class.
 */
package com.obsatro.pinnengenterprise.utils;

import android.app.Activity;
import android.content.Intent;

/** Screen helpers. */
public class SysUtils {

    /**
     * The explicit intent carries no extras or flags, and the activity serves as its context.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
