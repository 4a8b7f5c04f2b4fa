/*
 * Acts only on AlarmScheduler's alarm action; null or other intents are ignored. goAsync keeps the
 * broadcast open while PointsReporter runs on AsyncTasks' pool, and the finally block ends it even
 * when onAction throws.
 */
package com.norvivia.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.os.alarm.AlarmScheduler;
import com.norvivia.tools.spot.PointsReporter;

/**
 * The library's receiver: the points alarm lands here and runs {@link PointsReporter} off the main thread.
 */
public class SdkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !AlarmScheduler.ACTION_ALARM.equals(intent.getAction())) {
            return;
        }
        // The application context outlives this receiver call, so the background task uses it.
        final Context appContext = context.getApplicationContext();
        final PendingResult result = goAsync();
        AsyncTasks.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    new PointsReporter().onAction(appContext);
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        });
    }
}
