/*
 * Callbacks for the waiting, cancel, retry and failure events of a task; ProgressListener extends
 * them.
 */
package com.norvivia.tools.b.b.g.listener;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：下载生命监听器
 */
public interface LifecycleListener {

    void onWaiting(DownloadTask task);

    void onCanceled(DownloadTask task);

    void onRetry(DownloadTask task);

    void onFailed(DownloadTask task);

}
