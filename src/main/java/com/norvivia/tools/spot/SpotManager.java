/*
 * Process-wide singleton that drives the spot SDK's lifecycle and its display calls. The host
 * calls initialize to check the app id and register an AdListener. It then calls onStart, which
 * starts offline or proxy networking, alarms, sensor collection and the task scheduler, plus a
 * runtime stop-action receiver when the app declares no SpotReceiver of its own; onStop tears
 * these down and releases auth, the listener registration and cached bitmaps. Full-screen spots
 * start as activities from SpotLauncher intents, with an optional SpotShowListener keyed by
 * request code, while dialog spots show over a caller's Activity. Each show path runs prepareSpot
 * first and reschedules alarms afterwards.
 */
package com.norvivia.tools.spot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.settings.AppSettings;
import com.norvivia.tools.share.ShareManager;
import com.norvivia.tools.share.ShareTips;
import com.norvivia.tools.core.feature.share.auth.AppAuth;
import com.norvivia.tools.core.feature.share.auth.registry.ListenerRegistry;
import com.norvivia.tools.sdk.core.cache.ImageCache;
import com.norvivia.tools.scheduler.TaskScheduler;
import com.norvivia.tools.listener.DialogManager;
import com.norvivia.tools.webview.listener.ClickTracker;
import com.norvivia.tools.webview.listener.OfflineManager;
import com.norvivia.tools.core.util.net.NetworkUtils;
import com.norvivia.tools.sensor.storage.SensorCollector;
import com.norvivia.tools.listener.ListenerManager;
import com.norvivia.tools.listener.SpotShowListener;
import com.norvivia.tools.base.ad.env.check.AdAvailability;
import com.norvivia.tools.os.event.AdListener;
import com.norvivia.tools.os.launch.SpotLauncher;
import com.norvivia.tools.os.offline.OfflineConfig;
import com.norvivia.tools.os.offline.OfflineService;
import com.norvivia.tools.os.offline.OfflineTask;
import com.norvivia.tools.os.alarm.AlarmScheduler;
import com.norvivia.tools.os.service.proxy.ProxyHelper;
import com.norvivia.tools.os.strings.StringTable;

import java.util.List;

public class SpotManager {

    /**
     * Style codes; the show methods below pass literal styles 1, 2 and 3 rather than these
     * constants.
     */
    public static final int STYLE_SPOT_CENTER = 0;
    public static final int STYLE_SPOT_TOP_DOWN_REVERSE = 1;
    /**
     * Runtime receiver for the stop action; created eagerly, set to null after unregistering and
     * recreated on the next registration.
     */
    private AppForegroundTask receiver;
    Context context;
    /**
     * Process-wide flag, not tied to the singleton instance; it is only stored and returned here.
     */
    private static boolean debugMode = false;
    private static SpotManager instance;

    /**
     * Lazily creates the single instance under the class lock; on later calls the context is only
     * null-checked, because the first caller's application context is the one kept.
     */
    public static synchronized SpotManager getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("Context must not be null");
        }
        if (instance == null) {
            instance = new SpotManager(context);
        }
        return instance;
    }
    /**
     * Created once in initialize and reused, so repeated initialize calls register the same object
     * that onStop unregisters.
     */
    private AdListener adListener = null;

    private SpotManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity passed by the caller.
        this.context = context.getApplicationContext();

        receiver = new AppForegroundTask();
    }

    /**
     * Returns false only when the app id check or the listener registration reports failure; if
     * either step throws, the error is logged and the method carries on, so an exception alone
     * still ends in true.
     */
    public boolean initialize(String appId) {
        try {
            if (!AppAuth.checkAppId(context, appId)) {
                ErrorLogger.warn(StringTable.appCheckFailedMessage());
                return false;
            }

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

        try {
            if (adListener == null) {
                adListener = new AdListener();
            }
            if (!ListenerRegistry.getInstance().register(adListener)) {
                ErrorLogger.warn(StringTable.registerFailedMessage());
                return false;
            }

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

        return true;
    }

    public void onStart() {
        try {
            // Offline mode takes precedence; only without it is the proxy applied, and then only
            // for the two network types tested here.
            if (OfflineConfig.enabled) {
                OfflineService.start(context);
            } else if (NetworkUtils.getNetworkType(context) == 100 || NetworkUtils.getNetworkType(context) == 103) {
                ProxyHelper.apply(context);
            }

            // These steps share one try, so a throw skips the rest of them, while TaskScheduler
            // still starts in its own block below.
            AlarmScheduler.startAsync(context);
            SensorCollector.start(context);
            // The runtime receiver is registered only when no manifest-declared SpotReceiver
            // subclass answers the start action; otherwise none is registered.
            if (!hasSpotReceiver(false)) {
                registerSpotReceiver();
            }
        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

        try {
            TaskScheduler.start(context);

        } catch (Exception t) {
            ErrorLogger.error(t);
        }

    }

    public void onStop() {

        try {
            AlarmScheduler.cancel(context);
            // Uses the same test as onStart, so it unregisters only in the case where onStart
            // would have registered.
            if (!hasSpotReceiver(false)) {
                unregisterSpotReceiver();
            }
            // Clears the ListenerManager entries that startSpot stores by request code.
            ListenerManager.getInstance().clear();
            // Offline components are stopped only when offline mode is enabled, matching onStart
            // and prepareSpot.
            if (OfflineConfig.enabled) {
                OfflineManager.getInstance().stop();
                DialogManager.getInstance().clearListeners();
                ClickTracker.getInstance().stop();
            }

            SensorCollector.stop(context);
        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

        // Separate try blocks let scheduler shutdown and the release steps run even when an
        // earlier teardown step throws.
        try {
            TaskScheduler.stop();

        } catch (Exception t) {
            ErrorLogger.error(t);
        }

        try {
            AppAuth.release(context);
            ListenerRegistry.getInstance().unregister(adListener);
            ImageCache.getInstance(context).clearBitmaps();
            ImageCache.getInstance(context).removeListener(ShareManager.getInstance());

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    /**
     * Runs the ReportTask through AsyncTasks off the calling thread and returns at once.
     */
    public void reportAsync(final String channel) {
        AsyncTasks.runAsync(new ReportTask(this, channel));
    }

    public String getChannel() {
        return AppSettings.getChannel(context);
    }

    public static void setDebugMode(boolean flag) {
        debugMode = flag;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    static boolean isSdkReady() {
        return PointsSettings.isSdkEnabled();
    }

    private void registerSpotReceiver() {
        try {
            // unregisterSpotReceiver nulls the field, so a fresh receiver is made for each
            // register-after-unregister cycle.
            if (receiver == null) {
                receiver = new AppForegroundTask();
            }

            // 手动注册
            IntentFilter filter = new IntentFilter();
            // Only this app's stop action is listened for here; a null result from getStopAction
            // would surface in the silent catch.
            filter.addAction(SpotReceiver.getStopAction(context));
            // On API 33 and above the export flag is passed; RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app and avoids the exception newer targets throw when the
            // flag is omitted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }

        } catch (Throwable t) {
        }
    }

    private void unregisterSpotReceiver() {
        try {
            if (receiver != null) {
                // If this throws, for example because the receiver was never registered, the empty
                // catch swallows it and the field stays non-null.
                context.unregisterReceiver(receiver);
                receiver = null;
            }

        } catch (Throwable t) {
        }
    }

    /**
     * 插播广告是否可以正常显示
     */
    public boolean isSpotAvailable() {
        return isSpotAvailable(false);
    }

    /**
     * With showTips false only AdAvailability is consulted; with true the app must also declare a
     * SpotReceiver subclass, and a missing one is logged.
     */
    public boolean isSpotAvailable(boolean showTips) {
        if (!AdAvailability.isAvailable(context)) {
            return false;
        }
        if (showTips) {
            return hasSpotReceiver(true);
        } else {
            return true;
        }
    }

    /**
     * Resolves the manifest receivers for this app's start action and loads each by class name,
     * succeeding on the first SpotReceiver subclass whose simple name differs from
     * AppForegroundTask's. Classes that fail to load are skipped, and logging happens only when
     * showTips is true.
     */
    private boolean hasSpotReceiver(boolean showTips) {
        try {
            PackageManager pm = context.getPackageManager();
            String action = SpotReceiver.getStartAction(context);
            // No app id means no start action, so no receiver can match.
            if (action == null) {
                return false;
            }

            Intent intent = new Intent(action);
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
            if (receivers == null) {
                return false;
            }

            boolean findReceiver = false;
            for (int i = 0; i < receivers.size(); i++) {
                ResolveInfo resolveInfo = receivers.get(i);
                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    continue;
                }

                try {
                    Class<?> receiverCls = Class.forName(resolveInfo.activityInfo.name);
                    if (SpotReceiver.class.isAssignableFrom(receiverCls)) {
                        // Excludes the runtime AppForegroundTask by simple name so it does not
                        // count as the app's own declared receiver.
                        if (!receiverCls.getSimpleName().equals(AppForegroundTask.class.getSimpleName())) {
                            findReceiver = true;
                            break;
                        }
                    }

                } catch (Throwable t) {
                    continue;
                }
            }

            // 以下判断没有实现接受器
            if (!findReceiver) {
                if (showTips) {
                    ErrorLogger.warn(StringTable.receiverMissingMessage(), SpotReceiver.class.getName());
                }
                return false;
            }

        } catch (Throwable t) {
            if (showTips) {
                ErrorLogger.error(t);
            }
            return false;

        }

        return true;
    }

    /**
     * 用于获取显示插播广告的Intent
     *
     * @return Intent
     */
    public Intent getSpotIntent(int flags) {
        // Uses request code 0 and style 1 through buildIntent.
        return buildIntent(flags, 0);
    }

    Intent buildIntent(int flags, int requestCode) {
        return buildIntentWithType(flags, requestCode, 1);
    }

    /**
     * Build the spot intent.
     *
     * @param flags       the intent flags
     * @param requestCode the request code
     * @param spotStyle   the spot type
     * @return intent
     */
    Intent buildIntentWithType(int flags, int requestCode, int spotStyle) {
        // startSpot tests this result for null before storing a listener or starting an activity.
        return SpotLauncher.buildIntent(this.context, flags, requestCode, spotStyle);
    }

    private void prepareSpot() {
        // 准备工作
        if (OfflineConfig.enabled) {
            OfflineService.prepare(context);
            ClickTracker.getInstance().add(OfflineTask.create(context));
        }
    }

    public void showSpot() {
        showSpot(null);
    }

    public void showSpot(SpotShowListener callback) {
        // Style 1 in portrait and 2 in landscape; showFixedSpot always passes 3.
        int spotStyle = 1;
        if (DeviceScreen.isLandscape()) {
            spotStyle = 2;
        }
        startSpot(spotStyle, callback);
    }

    public void showFixedSpot() {
        showFixedSpot(null);
    }

    public void showFixedSpot(SpotShowListener callback) {
        startSpot(3, callback);
    }

    /**
     * Order: prepare, build the intent, store the callback under its request code, start the
     * activity, then reschedule alarms; the alarm step runs even when the intent is null.
     */
    private void startSpot(int spotStyle, SpotShowListener callback) {
        try {
            prepareSpot();
            int requestCode = 0;
            if (callback != null) {
                // 这里利用当前的时间戳记得最后九位作为请求Code
                String keyStr = String.valueOf(System.currentTimeMillis());
                // Keeps the last nine digits of the millisecond clock so the value always fits an
                // int: 1234567890123 gives "567890123", parsed to 567890123. Without a callback
                // the code stays 0.
                if (keyStr.length() > 9) {
                    keyStr = keyStr.substring(keyStr.length() - 9, keyStr.length());
                }
                requestCode = Integer.parseInt(keyStr);
            }

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an Activity.
            Intent intent = buildIntentWithType(Intent.FLAG_ACTIVITY_NEW_TASK, requestCode, spotStyle);
            if (intent != null) {
                if (callback != null) {
                    // The listener is stored only once an intent exists, under the same request
                    // code that was passed to SpotLauncher.
                    ListenerManager.getInstance().put(requestCode, callback);
                }
                context.startActivity(intent);
            }

            AlarmScheduler.startAsync(context);

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

    }

    //插播广告---------------------------------------------------------------------------------------------
    private void startDialog(Activity activity, SpotCallback callback, int spotStyle) {
        // Follows startSpot's sequence but shows over the caller's Activity through SpotLauncher,
        // with no request code or listener map.
        try {
            prepareSpot();

            SpotLauncher.showDialog(activity, callback, spotStyle);

            AlarmScheduler.startAsync(context);

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    private void startDialogAt(Activity activity, int x, int y, SpotCallback callback, int spotStyle) {
        try {
            prepareSpot();

            SpotLauncher.showDialogAt(activity, x, y, callback, spotStyle);

            AlarmScheduler.startAsync(context);

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    private void startDialogAtLocation(Activity activity, double lat, double lng, SpotCallback callback, int spotStyle) {
        try {
            prepareSpot();

            SpotLauncher.showDialogAtLocation(activity, lat, lng, callback, spotStyle);

            AlarmScheduler.startAsync(context);
        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    /**
     * Picks style 1, or 2 in landscape, like showSpot; the x/y and lat/lng overloads below choose
     * the same way.
     */
    public void showDialog(Activity activity, SpotCallback callback) {
        int spotStyle = 1;
        if (DeviceScreen.isLandscape()) {
            spotStyle = 2;
        }
        startDialog(activity, callback, spotStyle);
    }

    public void showDialog(Activity activity) {
        showDialog(activity, null);
    }

    public void showDialog(Activity activity, int x, int y, SpotCallback callback) {
        int spotStyle = 1;
        if (DeviceScreen.isLandscape()) {
            spotStyle = 2;
        }
        startDialogAt(activity, x, y, callback, spotStyle);
    }

    public void showDialog(Activity activity, int x, int y) {
        showDialog(activity, x, y, null);
    }

    public void showDialog(Activity activity, double lat, double lng, SpotCallback callback) {
        int spotStyle = 1;
        if (DeviceScreen.isLandscape()) {
            spotStyle = 2;
        }
        startDialogAtLocation(activity, lat, lng, callback, spotStyle);

    }

    public void showDialog(Activity activity, double lat, double lng) {
        showDialog(activity, lat, lng, null);
    }

    // 固定样式的插播广告
    public void showFixedDialog(Activity activity, SpotCallback callback) {
        // Fixed variants pass style 3 whatever the orientation.
        startDialog(activity, callback, 3);
    }

    public void showFixedDialog(Activity activity) {
        startDialog(activity, null, 3);
    }

    public void showFixedDialog(Activity activity, int x, int y, SpotCallback callback) {
        startDialogAt(activity, x, y, callback, 3);
    }

    public void showFixedDialog(Activity activity, int x, int y) {
        startDialogAt(activity, x, y, null, 3);
    }

    public void showFixedDialog(Activity activity, double lat, double lng, SpotCallback callback) {
        startDialogAtLocation(activity, lat, lng, callback, 3);
    }

    public void showFixedDialog(Activity activity, double lat, double lng) {
        startDialogAtLocation(activity, lat, lng, null, 3);
    }

    public void handleIntent(Intent intent) {
        AppAuth.handleIntent(context, intent);
    }

    public String getSecretKey() {
        return AppAuth.getSecretKey(context);
    }

    public static void setLogEnabled(boolean flag) {
        ShareTips.setEnabled(flag);
    }

    public static boolean isLogEnabled() {
        return ShareTips.isEnabled();
    }
}
