/*
 * Passes WebViewClient callbacks for URL loading decisions, page start and finish, and load errors
 * on to an optional WebRequestListener. Each lifecycle callback runs the base WebViewClient
 * behaviour first and then the listener, swallowing anything the listener throws. WebViewHelper
 * picks this class when the SDK level is below FROYO, including when the level can't be read.
 */
package com.norvivia.tools.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvivia.tools.webview.listener.WebRequestListener;

/**
 * 处理WebView回调并将其转发给程序代码专用对象
 */
class ForwardingWebViewClient extends WebViewClient {
    /**
     * May be null; every callback checks for this.
     */
    private WebRequestListener listener;

     ForwardingWebViewClient(WebRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Factory method that builds an instance of ForwardingWebViewClient.
     */
    static ForwardingWebViewClient create(WebRequestListener listener) {
        try {
            return new ForwardingWebViewClient(listener);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Unlike the other callbacks, an exception thrown by listener.shouldOverrideUrl is not caught
     * here and reaches the WebView.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener the WebView loads the url itself.
        return this.listener != null && this.listener.shouldOverrideUrl(view, url);
    }

    public void onPageFinished(WebView view, String url) {
        // The base call sits outside the try, so only the listener's exceptions are swallowed.
        super.onPageFinished(view, url);

        try {
            if (this.listener != null) {
                this.listener.onPageFinished(view, url);
            }
        } catch (Throwable e) {
        }

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        try {
            if (this.listener != null) {
                this.listener.onPageStarted(view, url, favicon);
            }
        } catch (Throwable e) {
        }

    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        try {
            if (this.listener != null) {
                // The listener receives the platform's errorCode, one of WebViewClient's ERROR_
                // constants, along with the failing URL, unchanged.
                this.listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        } catch (Throwable e) {
        }

    }
}
