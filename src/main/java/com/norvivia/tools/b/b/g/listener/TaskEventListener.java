/*
 * Listener passed to each phase's execute. onAdded comes from 101, onProgress from 102 and 106,
 * onFileReady from 103, onDone from 104, onFinished from 105, onSuccess from 107 and onCached from
 * 100.
 */
package com.norvivia.tools.b.b.g.listener;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：下载任务事件回调
 */
public interface TaskEventListener {

    public abstract void onAdded(DownloadTask task);

    public abstract void onFileReady(DownloadTask task);

    public abstract void onDone(DownloadTask task);

    public abstract void onFinished(DownloadTask task);

    public abstract void onProgress(DownloadTask task, int percent, long speed, long max, long progress);

    public abstract void onSuccess(DownloadTask task);

    public abstract void onCached(DownloadTask task);

}
