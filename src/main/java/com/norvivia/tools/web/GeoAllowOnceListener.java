/*
 * Grants a page's location request for this one time when the user clicks the positive button,
 * then closes the dialog.
 */
package com.norvivia.tools.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions.Callback;

/**
 * 地理位置权限对话框中“允许一次”按钮的点击监听
 */
class GeoAllowOnceListener implements DialogInterface.OnClickListener {
    final WebChromeHandler owner;
    final Callback callback;
    final String origin;

     GeoAllowOnceListener(WebChromeHandler owner, Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // With allow true and retain false, the grant is not remembered, so the origin's next
            // request prompts again.
            this.callback.invoke(this.origin, true, false);

            dialog.cancel();
        } catch (Throwable e) {
        }

    }
}
