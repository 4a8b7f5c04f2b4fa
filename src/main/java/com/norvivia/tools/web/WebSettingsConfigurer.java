/*
 * Turns on DOM storage and the application cache, stored in the app's cache directory with the
 * size set to Long.MAX_VALUE. A failure is swallowed, and settings applied before it stay in
 * place.
 */
package com.norvivia.tools.web;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * 帮助器类，用于在单个位置配置 WebSettings 实例
 */
class WebSettingsConfigurer {

    /**
     * Applies app-specific settings to the provided WebSettings instance.
     */
    static void applySettings(Context context, WebSettings settings) {
        try {
            settings.setDomStorageEnabled(true);

            settings.setAppCacheEnabled(true);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        } catch (Throwable e) {
        }

    }
}
