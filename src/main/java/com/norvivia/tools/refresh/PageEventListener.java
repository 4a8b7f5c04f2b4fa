/*
 * Receives the pull view after a refresh starts; the view stays refreshing until onRefreshComplete
 * is called.
 */
package com.norvivia.tools.refresh;

public abstract interface PageEventListener {

	public abstract void onRefresh(PullToRefreshBase refreshView);

}
