/*
 * Lazily created singleton that posts Runnables to a Handler on the main looper, either at once or
 * after a delay. It can also tell whether the calling thread is the main thread.
 */
package com.norvivia.tools.core.util.system;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上执行任务
 */
public class TaskExecutor {
    private static TaskExecutor instance;

    private final Handler handler;

    private TaskExecutor() {
        // Because the Handler is bound to the main looper, any thread can create the singleton and
        // tasks still run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * 投递到主线程
     * @return 是否已投递
     */
    public boolean execute(Runnable task) {
        if (task == null) {
            return false;
        }
        // Returns false for a null task; otherwise it returns the Handler's result, which is false
        // when the looper is quitting.
        return handler.post(task);
    }

    /**
     * 延迟投递到主线程
     * @param delayMs 延迟毫秒
     */
    public boolean execute(Runnable task, long delayMs) {
        if (task == null) {
            return false;
        }
        return handler.postDelayed(task, delayMs);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
