/*
 * Chrome client that keeps all of WebChromeHandler's title, progress, JavaScript dialog and
 * location handling, and differs only in how it answers app-cache quota requests. Instances come
 * from create, which returns null instead of throwing.
 */
package com.norvivia.tools.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebStorage.QuotaUpdater;

import com.norvivia.tools.dialog.web.DialogConfig;

/**
 * Chrome client that passes the video hooks to the base class and doubles the app cache quota when it is reached.
 */
class CustomChromeClient extends WebChromeHandler {

    /**
     * WebViewHelper.createChromeClient passes this result straight on, so a failure reaches its
     * caller as null.
     */
    static CustomChromeClient create(DialogConfig config) {
        try {
            return new CustomChromeClient(config);
        } catch (Throwable e) {
            return null;
        }
    }

     CustomChromeClient(DialogConfig config) {
        super(config);
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    public void onHideCustomView() {
        super.onHideCustomView();
    }

    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
        try {
            // The new quota is twice requiredStorage, and the current quota is ignored: 3 MB
            // required gives 6 MB whatever the old limit was.
            quotaUpdater.updateQuota(requiredStorage * 2L);
        } catch (Throwable e) {
        }

    }
}
