package com.norvivia.tools.webview.listener;

/**
 * Actions on the window that hosts a page: close it, load or post a URL, clear the history, and
 * a velocity range check.
 */
public interface PageActionHandler {
	public boolean closePage();
	public boolean loadPage(String url);
	public boolean postPage(String url, byte[] postData);

	public boolean clearHistory();
	public boolean isInRange(int page_max, int page_min, float velocity_y);
}
