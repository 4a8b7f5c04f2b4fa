/*
 * Adds progress, resume and pause callbacks to LifecycleListener; onProgress takes progress,
 * speed, percent, then total size.
 */
package com.norvivia.tools.b.b.g.listener;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：下载进度监听接口
 */
public interface ProgressListener extends LifecycleListener {

    void onProgress(DownloadTask task, long progress, long updateSpeed, int percent, long totalSize);

    void onResumed(DownloadTask task);

    void onPaused(DownloadTask task);

}
