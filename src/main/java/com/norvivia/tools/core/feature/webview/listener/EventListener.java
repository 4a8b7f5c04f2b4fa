package com.norvivia.tools.core.feature.webview.listener;

/**
 * Receives a "javascript:" event addressed to the web view named by key.
 */
public interface EventListener {
	public void onEntryChanged(String key, String value);
}
