/*
 * Receives pause and resume notifications.
 */
package com.norvivia.tools.webview.listener;

public interface PageEventListener {
	public void onPause();
	public void onResume();
}
