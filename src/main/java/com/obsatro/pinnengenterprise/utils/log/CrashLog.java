/*
 * Installs itself as the process-wide handler for uncaught exceptions, after init saves the
 * handler it replaces. On a crash it appends a US-locale local timestamp, the thread name and the
 * stack trace to crash.log in the app's files folder. A failed write is only logged through L, and
 * the saved handler, if there is one, then runs.
 */
package com.obsatro.pinnengenterprise.utils.log;

import com.obsatro.pinnengenterprise.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes an uncaught exception to files/crash.log, then lets the default handler end the app. */
public class CrashLog implements Thread.UncaughtExceptionHandler {
    /**
     * Null until init runs, and also null when no earlier handler was set; in that case nothing
     * runs after the file write.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        File file = new File(MyApplication.getContext().getFilesDir(), "crash.log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + t.getName());
            e.printStackTrace(out);
        } catch (Exception ignored) {
            L.e("CrashLog", "cannot write crash.log");
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
