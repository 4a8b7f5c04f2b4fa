/*
 * Scrolls to show the full header when one exists, then starts a refresh; startRefreshing ignores
 * repeats.
 */
package com.norvivia.tools.refresh;

class ScrollBackRefreshTask implements Runnable {
	
	final PullToRefreshBase pullView;

	ScrollBackRefreshTask(PullToRefreshBase pullView) {
		this.pullView = pullView;
	}

	public void run() {
		if (pullView.headerLayout != null) {
			pullView.smoothScrollTo(-pullView.headerHeight);
		}
		pullView.startRefreshing();
	}

}
