package com.norvivia.tools.os.alarm;

import android.content.Context;

import com.norvivia.tools.sdk.core.manager.BaseManager;
import com.norvivia.tools.core.util.system.TaskExecutor;
import com.norvivia.tools.spot.SensorValueListener;

import java.util.List;

/**
 * 监听观察者列表 并通知回调更新
 */
public class ListenerNotifier extends BaseManager {
    /**
     * Singleton of the class
     */
    private static ListenerNotifier instance;
    private Context appContext;


    /**
     * Constructor.
     *
     * @param context The application's Context.
     */
    public ListenerNotifier(Context context) {
        // Remember our application's Context
        this.appContext = context.getApplicationContext();

        // Raise an error if the context is null
        if (this.appContext == null) {
            throw new NullPointerException("Context is null");
        }
    }

    /**
     * Get accessor to the Singleton instance.
     *
     * @param context The application's Context
     * @return The instance of the service
     */
    public static synchronized ListenerNotifier getInstance(Context context) {
        // Only ever create one instance of this class
        if (instance == null) {
            instance = new ListenerNotifier(context);
        }

        // Return the instance
        return instance;
    }

    /**
     * Notifies each of the ValueListener's that the value has changed.
     */
    void dispatchUpdate() {
        // First, get our current Balance
        final float currentValue = Float.valueOf(PointsManager.getInstance(appContext).getBalance());

        try {
            JsCallbackRegistry.getInstance().onValueChanged(currentValue);
        }catch (Throwable e) {
        }

        try {
            // Get the registered ValueListeners
            List allListeners = getListeners();

            if (null == allListeners ||
                    allListeners.size() <= 0) {
                return;
            }

            // Call directly on the main thread, otherwise post a task
            for (int i = 0; i < allListeners.size(); i++) {
                try {
                    // Get the ValueListener out of the list
                    final SensorValueListener listener = (SensorValueListener) allListeners.get(i);

                    // Skip over unassigned list entries
                    if (listener == null) {
                        continue;
                    }

                    if (TaskExecutor.isMainThread()) {
                        listener.onValueChanged(currentValue);
                    } else {
                        TaskExecutor.getInstance().execute(new NotifyTask(this, listener,
                                currentValue));
                    }
                } catch (Throwable e) {
                }
            }
        }catch (Throwable e) {
        }
    }
}
