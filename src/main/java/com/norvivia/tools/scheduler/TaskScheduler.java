/*
 * Sends session events to the server's "session" path through one shared single-thread executor,
 * so reports leave in the order they were scheduled. start, stop and schedule synchronize on the
 * class, and schedule starts the executor when needed, so stop followed by schedule simply creates
 * a new one. Each report is a POST of {"event", "session"} JSON with request type "st"; its result
 * and any error are discarded.
 */
package com.norvivia.tools.scheduler;

import android.content.Context;

import com.norvivia.tools.config.model.SessionInfo;
import com.norvivia.tools.core.util.net.request.RequestExtra;
import com.norvivia.tools.core.util.system.TaskExecutor;
import com.norvivia.tools.report.MessageSender;
import com.norvivia.tools.settings.AppSettings;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会话/事件上报队列：在后台线程依次把会话发到服务器 "session"
 */
public class TaskScheduler {
    private static final String SESSION_PATH = "session";

    private static ExecutorService executor;

    /**
     * 启动上报线程
     */
    public static synchronized void start(Context context) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 停止上报线程，已排队的会话仍会发出
     */
    public static synchronized void stop() {
        if (executor != null) {
            // Tasks already queued still run after shutdown; nulling the field makes the next
            // start build a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 在主线程上启动上报线程
     */
    public static void postStartup(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                start(context);
            }
        });
    }

    /**
     * 排队上报一个会话
     * @param session 会话，null 时不上报
     * @param event   事件
     */
    public static synchronized void schedule(final Context context, final SessionInfo session, final int event) {
        if (session == null) {
            return;
        }
        // Guarantees a live executor even if stop ran earlier.
        start(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("event", event);
                    // The session's JSON text is parsed back into an object so it nests in the
                    // body instead of appearing as a string.
                    body.put("session", new JSONObject(session.toJson()));
                    RequestExtra extra = new RequestExtra();
                    extra.setType("st");
                    extra.setParams(body.toString());
                    extra.setMode(1);
                    MessageSender.send(context, AppSettings.getServerUrl() + SESSION_PATH, extra);
                } catch (Throwable e) {
                }
            }
        });
    }
}
