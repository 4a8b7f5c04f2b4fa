/*
 * Grants a page's location request and has the WebView keep the grant for that origin, then closes
 * the dialog.
 */
package com.norvivia.tools.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions.Callback;

/**
 * 地理位置权限对话框中“永久允许”按钮的点击监听
 */
class GeoAllowPersistListener implements DialogInterface.OnClickListener {
    final WebChromeHandler owner;
    final Callback callback;
    final String origin;

     GeoAllowPersistListener(WebChromeHandler owner, Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // With retain true, the grant outlives the current page, so later requests from this
            // origin need not show the prompt.
            this.callback.invoke(this.origin, true, true);

            dialog.cancel();
        } catch (Throwable e) {
        }

    }
}
