/*
 * Pull-to-refresh layout whose refreshable child is a BrowserWebView built from the config,
 * registry and tag it receives; it allows a pull only when the page is scrolled to the top.
 */
package com.norvivia.tools.dialog.progress;

import android.content.Context;
import android.view.View;

import com.norvivia.tools.task.model.ProcessorRegistry;
import com.norvivia.tools.task.model.Tag;
import com.norvivia.tools.dialog.web.DialogConfig;
import com.norvivia.tools.refresh.PullToRefreshBase;

public class PullToRefreshWebView extends PullToRefreshBase {

    public PullToRefreshWebView(Context context, DialogConfig config, ProcessorRegistry registry, Tag tag) {
        super(context, config, registry, tag);
    }

    public PullToRefreshWebView(Context context, DialogConfig config, ProcessorRegistry registry) {
        this(context, config, registry, null);
    }

    protected BrowserWebView createWebView(Context context, Object... args) {

        DialogConfig config = null;

        ProcessorRegistry registry = null;

        Tag tag = null;

        // Arguments are matched by type, not by position: for each type the last match wins, and a
        // missing type stays null, so (config, registry) leaves tag null.
        for (Object arg : args) {
            if (arg instanceof DialogConfig) {
                config = (DialogConfig)arg;
            }
            if (arg instanceof ProcessorRegistry) {
                registry = (ProcessorRegistry)arg;
            }
            if (arg instanceof Tag) {
                tag = (Tag)arg;
            }
        }

        return new BrowserWebView(context, config, registry, tag);

    }

    @Override
    protected boolean isReadyForPull() {
        // A vertical scroll offset of 0 means the top of the page is visible.
        return super.refreshableView.getScrollY() == 0;
    }

    @Override
    protected View createRefreshableView(Context context, Object[] args) {
        return this.createWebView(context, args);
    }

}
