/*
 * Schedules a repeating RTC alarm that broadcasts ACTION_ALARM to SdkReceiver, with its timing
 * stored in AlarmPrefs. startAsync records the start time and sets the first trigger at the later
 * of now and last run plus the interval. schedule stores a new interval and first fires one
 * interval from now. cancelIfExpired cancels once more than 24 hours have passed since the
 * recorded start. Setting and cancelling build an identical PendingIntent, so a new set replaces
 * the earlier alarm and cancel matches it.
 */
package com.norvivia.tools.os.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.SdkReceiver;
import com.norvivia.tools.app.AsyncTasks;

/**
 * 积分查询闹钟：定时发给SdkReceiver，由它执行PointsReporter
 */
public class AlarmScheduler {
    public static final String ACTION_ALARM = "com.norvivia.tools.action.POINTS_ALARM";

    /** 默认查询间隔 */
    private static final long DEFAULT_INTERVAL_MS = 5 * 60 * 1000L;
    /** 开始后持续查询的时长，过后闹钟取消 */
    private static final long LIFETIME_MS = 24 * 60 * 60 * 1000L;

    /**
     * 在后台线程开始闹钟；距上次执行已超过间隔时立即执行一次
     */
    public static void startAsync(final Context context) {
        final Context appContext = context.getApplicationContext();
        AsyncTasks.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    AlarmPrefs.saveStartTime(appContext);
                    long interval = AlarmPrefs.getInterval(appContext, DEFAULT_INTERVAL_MS);
                    long now = System.currentTimeMillis();
                    // For example, a last run at 1,000,000 ms with the default 300,000 ms interval
                    // gives 1,300,000. If now is 1,200,000 the alarm waits until 1,300,000. A last
                    // run that was never saved reads as 0, so the first trigger is now.
                    long first = AlarmPrefs.getLastRun(appContext) + interval;
                    set(appContext, first > now ? first : now, interval);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 以新的间隔重新安排闹钟
     */
    public static void schedule(Context context, long intervalMs) {
        AlarmPrefs.saveInterval(context, intervalMs);
        set(context, System.currentTimeMillis() + intervalMs, intervalMs);
    }

    public static void cancel(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(buildIntent(context));
        }
    }

    /**
     * 开始后超过持续时长则取消闹钟
     */
    public static void cancelIfExpired(Context context) {
        if (context == null) {
            return;
        }
        if (System.currentTimeMillis() - AlarmPrefs.getStartTime(context) > LIFETIME_MS) {
            cancel(context);
        }
    }

    private static void set(Context context, long triggerAt, long intervalMs) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // RTC alarms do not wake the device; one that falls due while asleep is delivered when
            // the device next wakes.
            am.setRepeating(AlarmManager.RTC, triggerAt, intervalMs, buildIntent(context));
        }
    }

    private static PendingIntent buildIntent(Context context) {
        Intent intent = new Intent(context, SdkReceiver.class);
        intent.setAction(ACTION_ALARM);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
