/*
 * Shows a PushMessage as a status-bar notification that carries the host app's own name and icon.
 * getInstance keeps one instance bound to the application context. send gets the notification
 * service and app info, registers a channel on API 26 and later, and posts an auto-cancelling
 * notification.
 */
package com.norvivia.tools.core.feature.push.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norvivia.tools.core.util.system.AppInfo;
import com.norvivia.tools.core.util.system.ConfigReader;
import com.norvivia.tools.core.util.system.WindowUtil;

/**
 * 应用不在前台时，以通知栏消息推送
 */
public class PushNotifier {
    private static final String CHANNEL_ID = "norvivia_points";

    private static PushNotifier instance;

    private final Context context;

    private PushNotifier(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not keep
        // an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotifier(context);
        }
        return instance;
    }

    public void send(PushMessage message) {
        // A message without text is dropped and nothing is posted.
        if (message == null || message.getMessage() == null) {
            return;
        }
        NotificationManager mgr = WindowUtil.getNotificationManager(context);
        AppInfo appInfo = ConfigReader.load(context, context.getPackageName());
        Notification.Builder builder;
        // From API 26 a notification has to name a channel, so the channel is registered before
        // the builder that refers to it is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appInfo.getAppName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(appInfo.getIcon())
                .setContentTitle(appInfo.getAppName())
                .setContentText(message.getMessage())
                .setAutoCancel(true);
        // The same order id always hashes to the same id, so a repeat replaces the earlier
        // notification. Without an order id, the current time cut to an int gives a fresh id.
        int id = message.getOrderId() != null ? message.getOrderId().hashCode() : (int) System.currentTimeMillis();
        mgr.notify(id, builder.build());
    }
}
