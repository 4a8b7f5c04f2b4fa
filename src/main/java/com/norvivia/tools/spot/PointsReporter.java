package com.norvivia.tools.spot;

import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.net.request.RequestExtra;
import com.norvivia.tools.core.util.prefs.Prefs;
import com.norvivia.tools.core.module.task.alarm.action.AlarmAction;
import com.norvivia.tools.scheduler.TaskScheduler;
import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.report.MessageSender;
import com.norvivia.tools.os.alarm.AlarmPrefs;
import com.norvivia.tools.os.alarm.AlarmScheduler;
import com.norvivia.tools.os.alarm.NotificationHelper;
import com.norvivia.tools.os.alarm.PointsManager;
import com.norvivia.tools.os.report.signing.RequestSigner;
import com.norvivia.tools.os.strings.StringTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process award points tasks in alarm
 */
public class PointsReporter extends AlarmAction {
    @Override
    public void onAction(Context context) {
        Context appContext = null;
        try {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                return;
            }
            // Save the time stamp of the service occurred.
            AlarmPrefs.saveLastRun(context);

            TaskScheduler.postStartup(appContext);

            if (!SpotManager.isSdkReady()) {
                requestConfig(appContext);
            }
        } catch (Throwable ignored) {
        } finally {
            // Runs on every path, also on failure.
            AlarmScheduler.cancelIfExpired(appContext);
        }
    }

    private void requestConfig(Context context) {
        try {

            final String query = RequestSigner.buildSignedQuery(context,
                    Prefs.getString(context, StringTable.tokenKey(), null));
            // Without a signed query no request is sent; a missing stored token is passed on as
            // null.
            if (query == null) {
                return;
            }

            // Prepare the request packet properties
            RequestExtra extra = new RequestExtra();
            extra.setType("wl");
            extra.setName(StringTable.requestName());
            extra.setCode(531);

            final String response = MessageSender.send(context, query, extra);

            // Process the returned response after configuration data
            // request.
            handleResponse(context, response);
        } catch (Throwable ignored) {
        }
    }

    private void handleResponse(Context context, String response) {
        try {
            // JSON object of response data
            JSONObject json = JsonUtils.parse(response);
            // Empty or unparseable responses end here, so no alarm setting or reward change
            // happens.
            if (json == null) {
                return;
            }

            // Get points request feedback
            handleFbSetting(context, json);

            // Successful processing requires service feedback
            if (isCodeOk(json)) {
                // Rewards are handled only when the status code "c" is 0; a missing code reads as
                // -999 and fails.
                handleRewards(context, json);
            }
            handleExtra(context, json);

        } catch (Throwable ignored) {
        }
    }

    private void handleFbSetting(Context context, JSONObject json) {
        try {
            // Time interval (in seconds) for feedback calls
            final long post = JsonUtils.getLong(json, "fb", 0L);
            // Zero or missing leaves the alarm as it is; below zero cancels it; above zero
            // reschedules, e.g. 600 seconds gives 600000 ms.
            if (post == 0L) {
                // For cases where the fb feedback setting is not found, don't
                // operate the above settings.
                return;
            }
            if (post < 0) {
                AlarmScheduler.cancel(context);
                return;
            }
            AlarmScheduler.schedule(context, post * 1000);

        } catch (Throwable ignored) {
        }
    }

    private boolean isCodeOk(JSONObject json) {
        // Points successful status code
        int c = JsonUtils.getInt(json, "c", -999);
        return c == 0;
    }

    private void handleRewards(Context context, JSONObject json) {
        try {
            // Currency name
            final String currencyName = JsonUtils.getString(json, "u", null);

            // Token "ac" + "ck"
            final String token = JsonUtils.getString(json, "ac".trim() + "ck".trim(), null);

            // Save the token to the setting data.
            if (token != null) {
                // A new token replaces the stored one and is sent with the next signed request.
                Prefs.putString(context, StringTable.tokenKey(), token, -1L);
            }
            // Parsing returned as JSONObject based on data fields
            JSONObject response = JsonUtils.getObject(json, "d", null);
            if (response == null) {
                return;
            }

            // Order list "os"
            JSONArray array = JsonUtils.getArray(response, "os", null);
            if (array == null) {
                return;
            }

            // Create a new object list point
            PointsList points = null;
            // Points of the current item
            float total;
            // Traverse the order list and handle points data for each
            // item
            for (int i = 0; i < array.length(); i++) {
                // All reward information from each item
                final JSONObject item = JsonUtils.getObjectAt(array, i, null);
                if (item == null) {
                    continue;
                }
                try {
                    // For each points point the contents of the item
                    try {
                        // A points value that is not numeric skips only that item.
                        total = Float.valueOf(JsonUtils.getString(item, "po".trim() + "in".trim() + "ts", "0"));
                    } catch (Exception e) {
                        continue;
                    }

                    // Get the points is greater than 0;
                    if (total <= 0) {
                        continue;
                    }

                    final String oId = JsonUtils.getString(item, "o".trim() + "id", null);
                    final int ch = JsonUtils.getInt(item, "ch".trim() + "n", 0);
                    final String user = JsonUtils.getString(item, "user", null);
                    final int status = JsonUtils.getInt(item, "status", 0);
                    final String msg = JsonUtils.getString(item, "msg", null);
                    final int waDid = JsonUtils.getInt(item, "wa".trim() + "did", 0);
                    final String name = JsonUtils.getString(item, "name", null);
                    // The server time is in seconds and is stored in milliseconds, e.g. 1000
                    // becomes 1000000.
                    final long time = JsonUtils.getLong(item, "time", 0L) * 1000L;

                    // Create an object
                    PointEntry entry = new PointEntry();
                    entry.setChannel(ch);
                    entry.setMessage(msg);
                    entry.setName(name);
                    entry.setOid(oId);
                    entry.setPoints(total);
                    entry.setStatus(status);
                    entry.setTime(time);
                    entry.setUser(user);
                    entry.setWaDid(waDid);

                    // The list is made lazily, so a response with no valid items leaves it null
                    // and nothing is sent.
                    if (points == null) {
                        points = new PointsList();
                        points.setCurrencyName(currencyName);
                    }
                    points.addPoint(entry);

                } catch (Throwable ignored) {
                }
            }

            // Order matters: broadcast, then notification and stored amount, then listeners on a
            // background thread.
            if (points == null || points.size() == 0) {
                return;
            }

            // Broadcast the points entry
            broadcastPoints(context, points);
            // Record points and pop up alert
            recordPoints(context, points);

            // Notify points receiver with asynchronous mode.
            dispatchAsync(context, points);

        } catch (Throwable ignored) {
        }
    }

    private void broadcastPoints(Context context, PointsList points) {
        try {
            String action = SpotReceiver.getStartAction(context);
            if (action != null) {
                final Intent intent = new Intent(action);
                intent.setPackage(context.getPackageName());
                intent.putExtra(StringTable.pointsExtraKey(), points);
                context.sendBroadcast(intent);
            }
        } catch (Throwable ignored) {
        }
    }

    private void recordPoints(Context context, PointsList points) {
        try {
            PointEntry one;
            for (int i = 0; i < points.size(); i++) {
                try {
                    one = points.get(i);
                    // Entries without positive points are skipped, so no notice is shown and no
                    // amount is added.
                    if (one == null || !(one.getPoints() > 0)) {
                        continue;
                    }
                    NotificationHelper.showMessage(context, one);

                    if (!PointsManager.getInstance(context).addAmount(String.valueOf(one.getPoints()))) {
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private void handleExtra(Context context, JSONObject json) {
    }

    private void dispatchAsync(Context context, PointsList points) {
        // Notify points receiver with asynchronous mode.
        AsyncTasks.runAsync(new DispatchTask(this, context, points));
    }

}
