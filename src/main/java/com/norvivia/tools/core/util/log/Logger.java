/*
 * Error logging under a fixed tag. The three-argument form writes the tag followed by src's simple
 * class name, or just the tag when src is null.
 */
package com.norvivia.tools.core.util.log;

import android.util.Log;

/**
 * 异常日志
 */
public class Logger {
    private static final String TAG = "NorviviaSdk";

    public static void logError(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void logError(String tag, Object src, Throwable tr) {
        Log.e(TAG, tag + (src == null ? "" : src.getClass().getSimpleName()), tr);
    }
}
