/*
 * Keeps the alarm's last-run time, start time and interval as longs in a private SharedPreferences
 * file, always opened through the application context. Every save uses commit, so the value is on
 * disk when the call returns, and the calling thread blocks until then. A time that was never
 * saved reads as 0, and the interval falls back to the caller's default.
 */
package com.norvivia.tools.os.alarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 积分闹钟的存储：上次执行时间、开始时间、间隔
 */
public class AlarmPrefs {
    private static final String NAME = "norvivia_alarm";
    private static final String KEY_LAST_RUN = "lastRun";
    private static final String KEY_START = "startTime";
    private static final String KEY_INTERVAL = "interval";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记录本次执行的时间
     */
    public static void saveLastRun(Context context) {
        prefs(context).edit().putLong(KEY_LAST_RUN, System.currentTimeMillis()).commit();
    }

    static long getLastRun(Context context) {
        return prefs(context).getLong(KEY_LAST_RUN, 0L);
    }

    static void saveStartTime(Context context) {
        prefs(context).edit().putLong(KEY_START, System.currentTimeMillis()).commit();
    }

    static long getStartTime(Context context) {
        return prefs(context).getLong(KEY_START, 0L);
    }

    static void saveInterval(Context context, long intervalMs) {
        prefs(context).edit().putLong(KEY_INTERVAL, intervalMs).commit();
    }

    static long getInterval(Context context, long def) {
        return prefs(context).getLong(KEY_INTERVAL, def);
    }
}
