/*
 * Passes tag and message to android.util.Log at error or debug level. String.valueOf turns a null
 * message into the text "null", which android.util.Log would reject.
 */
package com.obsatro.pinnengenterprise.logger104.utils;

/** The logger's log, written to the app's log. */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
