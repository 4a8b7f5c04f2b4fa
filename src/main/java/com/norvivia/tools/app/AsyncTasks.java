/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and makes new ones as
 * needed; a null task is dropped.
 */
package com.norvivia.tools.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行
 */
public class AsyncTasks {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runAsync(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
