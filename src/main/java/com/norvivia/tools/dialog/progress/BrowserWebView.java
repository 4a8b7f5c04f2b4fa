package com.norvivia.tools.dialog.progress;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.norvivia.tools.core.feature.webview.listener.EventListener;
import com.norvivia.tools.dialog.web.DialogConfig;
import com.norvivia.tools.task.model.ProcessorRegistry;
import com.norvivia.tools.task.model.Tag;
import com.norvivia.tools.web.WebViewHelper;
import com.norvivia.tools.webview.events.EventBroadcaster;
import com.norvivia.tools.webview.listener.WebViewWrapper;

/**
 * The dialog's web view: WebViewHelper's clients and settings, with the page callbacks going to the
 * config's listeners. While attached to a window it receives the EventBroadcaster's "javascript:"
 * events addressed to its name, the URL of its config, and loads them.
 */
public class BrowserWebView extends WebView implements WebViewWrapper, EventListener {

    private String name;

    public BrowserWebView(Context context, DialogConfig config, ProcessorRegistry registry) {
        this(context, config, registry, null);
    }

    public BrowserWebView(Context context, DialogConfig config, ProcessorRegistry registry, Tag tag) {
        super(context);
        this.name = config.getUrl();
        WebViewHelper.configureSettings(context, getSettings());
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(WebViewHelper.createWebViewClient(config.getCallback()));
        setWebChromeClient(WebViewHelper.createChromeClient(context, config));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBroadcaster.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBroadcaster.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEntryChanged(String key, String value) {
        if (key != null && key.equals(name) && value != null) {
            loadUrl(value);
        }
    }

    /**
     * Goes back one page if it can; true if it did.
     */
    @Override
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Goes forward one page if it can; true if it did.
     */
    @Override
    public boolean goForwardIfPossible() {
        if (canGoForward()) {
            goForward();
            return true;
        }
        return false;
    }

    @Override
    public View getCurrentView() {
        return this;
    }

    @Override
    public void destroyView() {
        EventBroadcaster.getInstance().removeListener(this);
        destroy();
    }
}
