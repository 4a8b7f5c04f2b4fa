/*
 * Receives download task lifecycle events as a DownloadCallback bound to a Context and a
 * DownloadHandler owner; every callback override has an empty body, so events reach this class and
 * go no further.
 */
package com.norvivia.tools.webview.events;

import android.content.Context;

import com.norvivia.tools.core.feature.download.DownloadCallback;
import com.norvivia.tools.core.common.download.task.DownloadTask;

class TaskCallbackAdapter extends DownloadCallback {

	final DownloadHandler owner;

	public TaskCallbackAdapter(DownloadHandler owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onTaskAdded(DownloadTask task) {

	}

	@Override
	protected void onTaskStarted(DownloadTask task) {

	}

	@Override
	protected void onTaskProgress(DownloadTask task) {

	}

	@Override
	protected void onTaskPaused(DownloadTask task) {

	}

	@Override
	protected void onTaskCompleted(DownloadTask task) {

	}

	@Override
	protected void onTaskFailed(DownloadTask task) {

	}

}
