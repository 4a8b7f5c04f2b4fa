/*
 * Base class that apps extend to receive broadcasts addressed to their own app id. onReceive,
 * which subclasses cannot override, first checks that an app id is stored. It then routes
 * start-prefixed actions that carry a non-empty PointsList extra to onDataReceived, and
 * stop-prefixed actions to onSpotStop. Actions whose suffix is not the current app id are dropped.
 * getStartAction and getStopAction build the same prefix-plus-app-id strings that SpotManager uses
 * to look up manifest receivers and to register its runtime one.
 */
package com.norvivia.tools.spot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.settings.AppSettings;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.os.strings.StringTable;

import java.io.Serializable;

public abstract class SpotReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Everything runs in one outer try whose catch discards errors without logging, so no
        // exception from this method reaches the broadcast framework.
        try {
            String appId = AppSettings.getAppId(context);
            // Without an app id no action can be matched, so the broadcast is ignored.
            if (appId == null) {
                ErrorLogger.warn(StringTable.appIdMissingMessage());
                return;
            }

            String action = StringUtils.normalize(intent.getAction());
            if (action == null) {
                ErrorLogger.warn(StringTable.actionMissingMessage());
                return;
            }

            // 以下开始处理不同广播消息
            if (action.startsWith(StringTable.startActionPrefix())) {
                // The prefix alone is not enough: the whole action must equal prefix plus this
                // app's id, compared case-insensitively, so broadcasts for another app id are
                // rejected.
                if (!action.equalsIgnoreCase(StringTable.startActionPrefix() + appId)) {
                    ErrorLogger.warn(StringTable.startActionMismatchMessage(), StringTable.startActionPrefix());
                    return;
                }
                try {
                    // 获取消息中传入的序列化的数据
                    Serializable s = intent.getSerializableExtra(StringTable.pointsExtraKey());
                    // Only a non-empty PointsList reaches the subclass; a missing extra, another
                    // type or an empty list is just logged, and errors while reading the extra are
                    // dropped by the empty catch below.
                    if (s != null) {
                        if (s instanceof PointsList) {
                            PointsList points = (PointsList) s;
                            if (!points.isEmpty()) {
                                // 交给开发者处理
                                try {
                                    // A subclass failure is logged, and the handled message is
                                    // still logged afterwards.
                                    onDataReceived(context, points);
                                } catch (Throwable t) {
                                    ErrorLogger.error(t);
                                }
                                ErrorLogger.info(StringTable.dataHandledMessage());

                            } else {
                                ErrorLogger.debug(StringTable.emptyDataMessage());
                            }

                        } else {
                            ErrorLogger.warn(StringTable.wrongTypeMessage(), PointsList.class.getSimpleName());
                        }

                    } else {
                        ErrorLogger.warn(StringTable.missingDataMessage());
                    }

                } catch (Throwable t) {
                }

            } else if (action.startsWith(StringTable.stopActionPrefix())) {
                // Same exact-match rule as the start branch; actions with neither prefix fall
                // through and are ignored.
                if (!action.equalsIgnoreCase(StringTable.stopActionPrefix() + appId)) {
                    ErrorLogger.warn(StringTable.stopActionMismatchMessage(), StringTable.stopActionPrefix());
                    return;
                }
                try {
                    onSpotStop(context);

                } catch (Throwable t) {
                    ErrorLogger.error(t);
                }
            }

        } catch (Throwable t) {
        }
    }

    /**
     * 获取当前应用的StartAction
     *
     * @param context been used for fetching the application id.
     * @return start action.
     */
    public static String getStartAction(Context context) {
        // Returns null when no app id is stored or reading it throws; SpotManager then treats the
        // receiver as absent.
        try {
            String appId = AppSettings.getAppId(context);
            if (appId == null) {
                return null;
            }
            return StringTable.startActionPrefix() + appId;

        } catch (Throwable t) {

        }
        return null;
    }


    /**
     * 获取当前应用的StopAction
     *
     * @param context been used for fetching the application id.
     * @return stop action.
     */
    public static String getStopAction(Context context) {
        // Null under the same conditions as getStartAction; this is the action SpotManager's
        // runtime receiver filters on.
        try {
            String appId = AppSettings.getAppId(context);
            if (appId == null) {
                return null;
            }

            return StringTable.stopActionPrefix() + appId;

        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * 接收到数据后触发
     */
    protected abstract void onDataReceived(Context context, PointsList points);

    /**
     * 接收到停止广播后触发
     */
    protected abstract void onSpotStop(Context context);
}
