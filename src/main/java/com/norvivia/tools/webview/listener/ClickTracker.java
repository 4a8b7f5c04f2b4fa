/*
 * Keeps one list of background tasks for the process. add runs a task once right away and
 * remembers it, each retry or open click runs every remembered task again, and stop forgets them
 * all.
 */
package com.norvivia.tools.webview.listener;

import com.norvivia.tools.app.AsyncTasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 离线模式下的点击：错误面板的重试与打开会再次执行离线准备任务
 */
public class ClickTracker {

	private static ClickTracker instance;

	/**
	 * Copy-on-write, so runAll can iterate while add or stop change the list.
	 */
	private final List<Runnable> tasks = new CopyOnWriteArrayList<Runnable>();

	public static synchronized ClickTracker getInstance() {
		if (instance == null) {
			instance = new ClickTracker();
		}
		return instance;
	}

	/**
	 * 加入并在后台执行一个离线准备任务
	 */
	public void add(Runnable task) {
		if (task == null) {
			return;
		}
		tasks.add(task);
		AsyncTasks.runAsync(task);
	}

	public void onRetryClicked() {
		runAll();
	}

	public void onOpenClicked() {
		runAll();
	}

	public void stop() {
		tasks.clear();
	}

	private void runAll() {
		for (Runnable task : tasks) {
			AsyncTasks.runAsync(task);
		}
	}
}
