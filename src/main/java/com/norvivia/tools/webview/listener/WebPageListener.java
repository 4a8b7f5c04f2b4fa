/*
 * Receives a WebView's page events: load start with URL and favicon, errors with code and failing
 * URL, and load finish.
 */
package com.norvivia.tools.webview.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebPageListener {
	public void onPageStarted(WebView view, String url, Bitmap favicon);
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	public void onPageFinished(WebView view, String url);
}
