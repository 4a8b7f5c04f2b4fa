/*
 * Abstract hooks that a downloader calls as one DownloadTask is added, started, advances, pauses,
 * completes or fails. Subclasses implement all six and can use the Context passed in at
 * construction.
 */
package com.norvivia.tools.core.feature.download;

import android.content.Context;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * Hooks for the stages of one download task.
 */
public abstract class DownloadCallback {

	protected Context context;

	public DownloadCallback(Context context) {
		this.context = context;
	}

	protected abstract void onTaskAdded(DownloadTask task);

	protected abstract void onTaskStarted(DownloadTask task);

	protected abstract void onTaskProgress(DownloadTask task);

	protected abstract void onTaskPaused(DownloadTask task);

	protected abstract void onTaskCompleted(DownloadTask task);

	protected abstract void onTaskFailed(DownloadTask task);
}
