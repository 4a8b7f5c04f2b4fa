/*
 * Posted by startRefreshing 150 ms after entering REFRESHING; calls the refresh listener with the
 * pull view.
 */
package com.norvivia.tools.refresh;

class OnRefreshTask implements Runnable {

	final PullToRefreshBase pullView;

	OnRefreshTask(PullToRefreshBase pullView) {
		this.pullView = pullView;
	}

	public void run() {
		pullView.refreshListener.onRefresh(pullView);
	}

}
