/*
 * Gets the ActivityManager and NotificationManager system services from a Context and casts them;
 * PushNotifier uses the notification service to post messages.
 */
package com.norvivia.tools.core.util.system;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 系统服务
 */
public class WindowUtil {
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
