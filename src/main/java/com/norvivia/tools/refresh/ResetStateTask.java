/*
 * Posted 150 ms after onRefreshComplete to return the header visuals to RESET.
 */
package com.norvivia.tools.refresh;

class ResetStateTask implements Runnable {

	final PullToRefreshBase pullView;

	ResetStateTask(PullToRefreshBase pullView) {
		this.pullView = pullView;
	}

	public void run() {
		pullView.headerLayout.setState(RefreshState.RESET);
	}

}
