/*
 * Runnable that loads a URL into a given WebView when run, doing nothing if either one is null and
 * swallowing any failure.
 */
package com.norvivia.tools.dialog.progress;

import android.webkit.WebView;

public class WebViewLoadTask implements Runnable {

    private WebView webView;

    private String url;

    public WebViewLoadTask(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (webView != null && url != null) {
                webView.loadUrl(url);
            }
        } catch (Throwable exc) {

        }
    }

}
