/*
 * Receives a WebView's load progress updates and its received page title.
 */
package com.norvivia.tools.webview.listener;

import android.webkit.WebView;

public interface WebProgressListener {
	public void onProgressChanged(WebView view, int progress);
	public void onReceivedTitle(WebView view, String title);
}
