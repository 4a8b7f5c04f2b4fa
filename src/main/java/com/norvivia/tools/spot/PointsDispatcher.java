/*
 * Singleton that delivers a PointsList first to PixelTracker and then to every listener returned
 * by BaseManager.getListeners. On the main thread, listener calls are moved to TaskExecutor; on
 * other threads they run inline.
 */
package com.norvivia.tools.spot;

import android.content.Context;

import com.norvivia.tools.sdk.core.manager.BaseManager;
import com.norvivia.tools.core.util.system.TaskExecutor;

import java.util.List;

/**
 * Points dispatch task
 * This class notifies the registered {@link SpotDataListener} instances.
 */
class PointsDispatcher extends BaseManager {
    /**
     * Read by ListenerNotifyTask when it calls a listener on the executor thread.
     */
    Context appContext;
    private static PointsDispatcher instance;

    PointsDispatcher(Context context) {
        // The application context is stored; a null one aborts construction with
        // NullPointerException.
        appContext = context.getApplicationContext();
        if (appContext == null) {
            throw new NullPointerException("Context is null");
        }
    }

    /**
     * Only the first caller's context is used; contexts from later calls are ignored.
     */
    synchronized static PointsDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new PointsDispatcher(context);
        }
        if (instance == null) {
            throw new NullPointerException("Context is null");
        }
        return instance;

    }

    void dispatchPoints(PointsList list) {
        try {
            // Process the event of pixel tracking.
            try {
                // This has its own catch, so a PixelTracker failure does not stop delivery to
                // listeners, and the tracker runs even when no listeners are registered.
                PixelTracker.getInstance().onDataReceived(appContext, list);
            } catch (Throwable ignored) {
            }

            final List<?> listeners = getListeners();
            if (listeners == null || listeners.size() <= 0) {
                return;
            }
            SpotDataListener callback;
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    // A list element that is not a SpotDataListener throws here; the inner catch
                    // skips only that element.
                    callback = (SpotDataListener) listeners.get(i);
                    if (callback == null) {
                        continue;
                    }
                    // Off the main thread, listeners are called one after another in list order.
                    if (TaskExecutor.isMainThread()) {
                        // If it is not in sub thread, dispatch it to sub thread.
                        TaskExecutor.getInstance().execute(new ListenerNotifyTask(this, callback,
                                list));
                    } else {
                        callback.onDataReceived(appContext, list);
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

    }
}
