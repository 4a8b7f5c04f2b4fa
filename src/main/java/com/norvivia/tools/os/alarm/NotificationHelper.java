/*
 * Sends a SpotMessage to up to two outputs, chosen by ThresholdManager switches. With auto mode
 * on, it checks whether the top running task belongs to this package. If so, a ToastTask is handed
 * to TaskExecutor; otherwise a PushMessage with the order id and text goes to PushNotifier.
 * Separately, with the brightness switch on, it posts a status-bar notification whose tap fires a
 * broadcast to the SpotReceiver stop action. AppInfo is loaded at most once per call and shared by
 * both branches, and any exception only drops that output.
 */
package com.norvivia.tools.os.alarm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.core.feature.push.notify.PushMessage;
import com.norvivia.tools.core.feature.push.notify.PushNotifier;
import com.norvivia.tools.sdk.core.res.Strings;
import com.norvivia.tools.core.util.system.AppInfo;
import com.norvivia.tools.core.util.system.ConfigReader;
import com.norvivia.tools.sdk.common.util.ScreenInfo;
import com.norvivia.tools.core.util.system.TaskExecutor;
import com.norvivia.tools.core.util.system.WindowUtil;
import com.norvivia.tools.spot.SpotMessage;
import com.norvivia.tools.spot.SpotReceiver;
import com.norvivia.tools.spot.ThresholdManager;

import java.util.List;
import java.util.Random;

/**
 * 信息提示帮助类
 */
public class NotificationHelper {
    /**
     * 显示信息提示
     *
     */
    public static void showMessage(Context context,SpotMessage msg){
        // Every failure is swallowed, so a message may silently produce no output.
        try{
            if(null == msg){
                return;
            }
            // AppInfo starts null and is loaded only by the first branch that needs it, so a call
            // that takes both branches reads the config once.
            AppInfo appInfo = null;
            if(ThresholdManager.getAutoEnabled()){
                if(null == appInfo) {
                    appInfo = ConfigReader.load(context, context.getPackageName());
                }
                ActivityManager manager = WindowUtil.getActivityManager(context);
                // Integer.MAX_VALUE asks for all running tasks, but only the first one is
                // inspected below.
                List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
                // The app counts as foreground only when the top activity of the first task has
                // this package's name. An empty task list sends the message to the push path.
                if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {//应用在前台
                    showFloatingToast(context, msg,appInfo);
                } else {
                    //应用不在前台，推送消息
                    PushNotifier notifier = PushNotifier.getInstance(context);
                    // The push message carries only the order id and the text from the spot
                    // message.
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.setOrderId(msg.getOrderID());
                    pushMessage.setMessage(msg.getMessage());
                    notifier.send(pushMessage);
                }
            }
            //显示通知栏消息
            if(ThresholdManager.isBrightnessEnabled()) {
                // Reuses the AppInfo already loaded by the auto branch, when that branch ran.
                if(null == appInfo) {
                    appInfo = ConfigReader.load(context, context.getPackageName());
                }
                postStatusNotification(context, msg, appInfo);
            }
        }catch (Throwable e) {
        }
    }

    /**
     * 展示一个状态栏的通知，用户点击后通知消失.
     *
     * @param context 上下文本
     * @param spotMessage 消息
     * @param appInfo 应用程序配置文件
     */
    private static void postStatusNotification(Context context, SpotMessage spotMessage,
                                               AppInfo appInfo) {
        // A missing AppInfo icon or name, or any other failure, is swallowed, and no notification
        // is shown.
        try {
            // 获取消息文本
            String message = spotMessage.getMessage();

            // 获取orderID，这样多个通知被调用时，他们不会被掩盖。
            String orderId = spotMessage.getOrderID();

            // 获取一个唯一的通知ID。如果这个可用，使用基于orderId。
            // 否则，生成一个伪随机。
            int notificationId = 0;
            // A non-null orderId always maps to the same id, so a second message with the same
            // orderId replaces the earlier notification. The id also serves as the PendingIntent
            // request code.
            if (null != orderId) {
                notificationId = orderId.hashCode();
            } else {
                // Without an orderId, the id comes from a generator seeded with the current time,
                // so it can differ between calls.
                Random rand = new Random(System.currentTimeMillis());
                notificationId = rand.nextInt();
            }

            NotificationManager mgr = WindowUtil.getNotificationManager(context);

            // 保持其在状态栏上，直到用户点击它。
            Notification notification = new Notification();
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Binding the notification to the application's icon
            notification.icon = appInfo.getIcon();

            // Broadcast Intent fired when the notification is clicked
            String appName = appInfo.getAppName();
            // setPackage limits the stop broadcast to receivers in this app.
            Intent stopIntent = new Intent(SpotReceiver.getStopAction(context));
            stopIntent.setPackage(context.getPackageName());
            // FLAG_UPDATE_CURRENT reuses a PendingIntent with the same request code and replaces
            // its extras. FLAG_IMMUTABLE stops other apps from changing the intent.
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                    context, notificationId, stopIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // Bind to the Notification's UI
            notification.setLatestEventInfo(context, appName + Strings.decodeString28(),
                    message, stopPendingIntent);

            // Send the Notification.
            mgr.notify(notificationId, notification);
        }catch (Throwable e) {
        }
    }

    /**
     * Needs a non-null message text. A null text returns at once, without building a task.
     */
    private static void showFloatingToast(final Context context,
                                          final SpotMessage spotMessage, final AppInfo appInfo) {
        try {
            final String message = spotMessage.getMessage();
            if (null == message) {
                return;
            }
            int maxWidth = 0;
            try {
                // Limits the width to 80 percent of the screen, so a 1080-pixel screen gives 864.
                // If ScreenInfo throws, the value stays 0.
                maxWidth = (int) (0.8 * ScreenInfo.getInstance(context).getWidth());
            } catch (Throwable e) {
            }

            // The task gets 3500 as its duration and the computed width.
            ToastTask task = new ToastTask(context, message, 3500, maxWidth);

            // The toast is queued on TaskExecutor rather than shown inline.
            TaskExecutor.getInstance().execute(task);
        }catch (Throwable e) {
        }
    }
}
