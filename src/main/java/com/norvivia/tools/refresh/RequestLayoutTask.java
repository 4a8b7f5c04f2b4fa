/*
 * Posted from onSizeChanged; requests another layout of the pull view when run.
 */
package com.norvivia.tools.refresh;

class RequestLayoutTask implements Runnable {

	final PullToRefreshBase pullView;

	RequestLayoutTask(PullToRefreshBase pullView) {
		this.pullView = pullView;
	}

	public void run() {
		pullView.requestLayout();
	}
}
