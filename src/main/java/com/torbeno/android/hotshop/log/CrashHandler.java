/*
 * Installed through init, which saves the previous default handler before replacing it, so the
 * chain continues after the log is written. Each crash gets its own file, named with the local
 * time to the second in yyyyMMdd-HHmmss form, and the file holds the thread name and the full
 * stack trace.
 */
package com.torbeno.android.hotshop.log;

import android.content.Context;
import android.util.Log;

import com.torbeno.android.hotshop.utils.StorageUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to crash-<time>.log in the app's storage, then
 * hands the exception on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Eager singleton; init must run first, because it both installs the handler and sets
     * mContext, which is used to build the log path.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // Saved before the replacement, so uncaughtException can pass the exception on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Locale.US keeps the digits in the name ASCII, whatever the device locale.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new FileWriter(StorageUtil.getFilePath(mContext, name)));
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
        } catch (IOException e) {
            Log.e(TAG, "can't write " + name, e);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        // Passing the exception on lets the saved default handler deal with it as it would without
        // this one.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
