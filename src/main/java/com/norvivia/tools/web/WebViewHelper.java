/*
 * Static entry points the rest of the program uses to build a WebView's clients and settings, each
 * returning null or doing nothing instead of throwing. The WebViewClient class is chosen by SDK
 * level. The chrome client is a CustomChromeClient over the given DialogConfig, and settings are
 * delegated to WebSettingsConfigurer.
 */
package com.norvivia.tools.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.norvivia.tools.dialog.web.DialogConfig;
import com.norvivia.tools.webview.listener.WebRequestListener;
import com.norvivia.tools.sensor.AppUtils;

/**
 * WebView
 */
public class WebViewHelper {


    /**
     * Builds the WebViewClient that forwards callbacks to the listener, picked by SDK level.
     */
    public static WebViewClient createWebViewClient(WebRequestListener listener) {
        try {
            // FROYO is level 8. From 8 up, the SSL-cancelling client is used; below that, or when
            // the level can't be read and 1 comes back, the plain forwarding client is used.
            return getSdkVersion() >= Build.VERSION_CODES.FROYO
                    ? SslRejectingWebViewClient.create(listener)
                    : ForwardingWebViewClient.create(listener);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Falls back to 1 when the SDK level can't be read.
     */
    public static int getSdkVersion() {
        try {
            return AppUtils.getSdkInt();
        } catch (Throwable e) {
            return 1;
        }
    }


    public static WebChromeClient createChromeClient(final Context context, DialogConfig delegate) {
        try {
            return CustomChromeClient.create(delegate);
        } catch (Throwable e) {
            return null;
        }
    }



    public static void disableTransition(Context context) {
        // Sets a fade-in and fade-out as the Activity's pending transition. A context that is not
        // an Activity makes the cast throw, which is swallowed.
        try {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Throwable e) {
        }

    }

    public static void configureSettings(Context context, WebSettings settings) {
        try {
            // Errors from applying the settings are swallowed, so the caller gets no signal when
            // nothing was applied.
            WebSettingsConfigurer.applySettings(context, settings);
        } catch (Throwable e) {
        }
    }
}
