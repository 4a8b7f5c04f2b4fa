/*
 * Page events plus a boolean decision on overriding a URL load.
 */
package com.norvivia.tools.webview.listener;

import android.webkit.WebView;

public interface WebRequestListener extends WebPageListener {
	public boolean shouldOverrideUrl(WebView view, String url);
}
