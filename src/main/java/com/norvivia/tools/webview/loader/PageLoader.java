/*
 * Validates its arguments and hands a LoadTask to AsyncTasks.runAsync; the url becomes the
 * LoadTask key.
 */
package com.norvivia.tools.webview.loader;

import android.content.Context;
import android.webkit.WebView;

import com.norvivia.tools.app.AsyncTasks;

/**
 * 后台加载远程网页
 * 
 * 
 */
public class PageLoader {

	public static void load(final Context context, final WebView webview,
			final String url) {

		try {
			if (context == null || webview == null || url == null) {
				return;
			}

			AsyncTasks.runAsync(new LoadTask(context, url, webview));

		} catch (Throwable e) {
		}

	}

}
