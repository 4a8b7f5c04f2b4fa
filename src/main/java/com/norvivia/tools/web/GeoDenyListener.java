/*
 * Refuses a page's location request when the user clicks Deny, then closes the dialog.
 */
package com.norvivia.tools.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions.Callback;

/**
 * 地理位置权限对话框中“拒绝”按钮的点击监听
 */
class GeoDenyListener implements DialogInterface.OnClickListener {
    final WebChromeHandler owner;
    final Callback callback;
    final String origin;

     GeoDenyListener(WebChromeHandler owner, Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // With allow false and retain false, only this request is refused; the origin can ask
            // again and bring back the dialog.
            this.callback.invoke(this.origin, false, false);

            dialog.cancel();
        } catch (Throwable e) {
        }

    }
}
