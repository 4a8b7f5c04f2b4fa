package com.norvivia.tools.webview.listener;

/**
 * Hooks for page caching and for deciding whether more pages should load.
 */
public interface PageActionHandler {
	public boolean isCacheEnabled();
	public boolean removePage(String url);
	public boolean savePage(String url, byte[] dump);

	public boolean isLoading();
	public boolean isInRange(int page_max, int page_min, float velocity_y);
}
