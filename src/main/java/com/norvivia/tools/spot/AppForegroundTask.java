package com.norvivia.tools.spot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.core.util.system.WindowUtil;

import java.util.List;

/**
 * Checks whether the application has a running task and, if so,
 * brings its activity to the front.
 */
public class AppForegroundTask extends SpotReceiver {
    public AppForegroundTask() {
        super();
    }

    @Override
    protected void onDataReceived(Context context, PointsList list) {
    }

    /*
     * Looks through all running tasks for one whose top activity belongs to this package.
     */
    @Override
    protected void onSpotStop(Context context) {
        try {
            final ActivityManager am = WindowUtil.getActivityManager(context);
            // getRunningTasks is deprecated and on newer Android returns only the caller's own
            // tasks, so the search below may find little.
            final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
            ActivityManager.RunningTaskInfo task;

            boolean front = false;
            for (int i = 0; i < tasks.size(); i++) {
                task = tasks.get(i);
                // Only the top activity is compared; a task where this app sits lower in the stack
                // does not count.
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    front = true;
                    break;
                }
            }
            // Reorder-to-front plus single-top reuses an existing activity instead of stacking a
            // new one; new-task is needed because the context may not be an activity.
            if (front) {
                // Bring this app's activity to the front.
                context.startActivity(SpotManager.getInstance(context)
                        .buildIntent(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, 0));
            }
        } catch (Throwable ignored) {
        }
    }

}
