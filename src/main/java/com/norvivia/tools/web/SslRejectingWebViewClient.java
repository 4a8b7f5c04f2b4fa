/*
 * WebViewClient that cancels every load hitting a certificate error. It also passes URL decisions,
 * page start and finish, and load errors on to an optional WebRequestListener. Lifecycle callbacks
 * run the base WebViewClient behaviour first and swallow anything the listener throws.
 * WebViewHelper picks this class when the SDK level is FROYO or higher.
 */
package com.norvivia.tools.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvivia.tools.webview.listener.WebRequestListener;

/**
 * 处理SSL证书错误并将其它WebView回调转发到请求侦听程序。
 */
class SslRejectingWebViewClient extends WebViewClient {
    /**
     * May be null; each callback checks for this before use.
     */
    private WebRequestListener listener;

     static SslRejectingWebViewClient create(WebRequestListener listener) {
        try {
            return new SslRejectingWebViewClient(listener);
        } catch (Throwable e) {
            return null;
        }
    }

     SslRejectingWebViewClient(WebRequestListener listener) {
        this.listener = listener;
    }

    /**
     * As in the other forwarding client, an exception thrown by listener.shouldOverrideUrl is not
     * caught here.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener the WebView loads the url itself.
        return this.listener != null && this.listener.shouldOverrideUrl(view, url);
    }

    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        try {
            // Every SSL error gets cancel, so the load stops instead of proceeding, and the
            // listener is not told.
            handler.cancel();
        } catch (Throwable e) {
        }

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
                this.listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        } catch (Throwable e) {
        }

    }
}
