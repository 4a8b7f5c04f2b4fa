/*
 * A transparent WebView that loads the ad backstage page and exposes itself to that page's scripts
 * as the object "backstage". Through register the page names itself and the JS function that
 * should receive events, and AdOverlay keeps these as its bridge; through track it forwards ad
 * events to AdOverlay. After registering, the view also listens on EventBroadcaster and reloads
 * when the entry matching its name changes, until it is detached from the window.
 */
package com.norvivia.tools.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norvivia.tools.config.model.CacheKey;
import com.norvivia.tools.core.feature.webview.listener.EventListener;
import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.webview.events.EventBroadcaster;

/**
 * 广告的后台页面(aos/backstage.html 或线上页面)。页面通过js对象"backstage"注册事件回调和上报广告事件，
 * 广告的展示、点击事件以"javascript:"发回页面。
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class BackstageWebView extends WebView implements EventListener {
    final AdOverlay overlay;
    private String name;

    public BackstageWebView(Context context, AdOverlay overlay, String url) {
        super(context);
        this.overlay = overlay;
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "backstage");
        loadUrl(url);
    }

    /**
     * 页面注册事件回调
     *
     * @param name     页面名
     * @param function 接收事件的js函数
     * @param prefix   js函数的第一个参数
     */
    @JavascriptInterface
    public void register(String name, String function, String prefix) {
        // Kept so onEntryChanged can match broadcast keys; until register runs it is null and
        // every change is ignored.
        this.name = name;
        EventBroadcaster.getInstance().addListener(this);
        overlay.setJsBridge(new CacheKey(prefix, name, function));
    }

    /**
     * 页面上报广告事件
     *
     * @param actionUrl 上报地址
     * @param type      事件类型
     * @param data      事件数据(json)
     * @param track     跟踪数据(json)
     */
    @JavascriptInterface
    public void track(String actionUrl, int type, String data, String track) {
        // Called from the page's script on a background thread, not the UI thread, like any
        // JavascriptInterface method.
        overlay.trackEvent(actionUrl, type, JsonUtils.parse(data), JsonUtils.parse(track));
    }

    @Override
    public void onEntryChanged(String key, String value) {
        if (name != null && name.equals(key)) {
            loadUrl(value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBroadcaster.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
