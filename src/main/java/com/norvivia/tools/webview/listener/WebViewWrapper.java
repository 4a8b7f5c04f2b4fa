/*
 * Wraps a web view: back and forward navigation and checks, GET or POST loading, reload, history
 * clearing, timer pause and resume, teardown, and access to its current View.
 */
package com.norvivia.tools.webview.listener;

import android.view.View;

public interface WebViewWrapper {
	public boolean goBackIfPossible();
	public boolean goForwardIfPossible();

	public boolean canGoBack();
	public boolean canGoForward();

	public void loadUrl(String url);
	public void clearHistory();
	public View getCurrentView();

	public void reload();
	public void pauseTimers();
	public void resumeTimers();
	public void destroyView();

	public void postUrl(String url, byte[] postData);
}
