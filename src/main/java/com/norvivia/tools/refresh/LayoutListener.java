/*
 * After the first layout pass, has the pull view measure and hide its header, then unregisters
 * itself so later passes skip it.
 */
package com.norvivia.tools.refresh;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PullToRefreshBase pullView;

	LayoutListener(PullToRefreshBase pullView) {
		this.pullView = pullView;
	}

	public void onGlobalLayout() {
		pullView.updateHeaderHeight();
		pullView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
