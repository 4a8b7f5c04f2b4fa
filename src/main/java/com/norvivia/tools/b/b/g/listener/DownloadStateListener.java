/*
 * Callbacks for queue, start, pause, resume and stop events of a task, plus progress and an
 * integer error code.
 */
package com.norvivia.tools.b.b.g.listener;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：下载状态监听接口
 */
public interface DownloadStateListener {

    public abstract void onQueued(DownloadTask task);

    public abstract void onStarted(DownloadTask task);

    public abstract void onPaused(DownloadTask task);

    public abstract void onResumed(DownloadTask task);

    public abstract void onStopped(DownloadTask task);

    /**
     * The argument order differs from TaskEventListener.onProgress: speed, eta, percent, then
     * total.
     */
    public abstract void onProgress(DownloadTask task, long speed, long eta, int pct, long total);

    public abstract void onError(int code);

}
