/*
 * Writes log lines at debug, info, warn and error level under one fixed tag through
 * android.util.Log. debug and warn pass their arguments through format, which never throws, so a
 * bad pattern still logs its raw text.
 */
package com.norvivia.tools.core.common.log;

import android.util.Log;

/**
 * SDK 日志
 */
public class ErrorLogger {
    private static final String TAG = "NorviviaSdk";

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void error(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * Returns "" for a null pattern, and returns the pattern unchanged when there are no arguments
     * or when String.format fails; for example, format("%d", "x") yields "%d".
     */
    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (Throwable e) {
            return fmt;
        }
    }
}
