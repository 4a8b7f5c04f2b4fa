package com.norvivia.tools.task.handler;

import com.norvivia.tools.sdk.core.base.ActionResult;

/**
 * Something that runs work for a page: posts tasks to the main thread and reports the outcome of
 * its history action.
 */
public interface Dispatcher {
	public ActionResult getState();

	public boolean postTask(Runnable task);
}
