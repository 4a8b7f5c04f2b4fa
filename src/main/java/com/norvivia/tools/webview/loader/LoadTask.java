/*
 * Resolves a key to a page path and loads it into a WebView. The path comes from CacheHelper or,
 * on a miss, from MessageSender, and is then prefixed with the base path.
 */
package com.norvivia.tools.webview.loader;

import android.content.Context;
import android.webkit.WebView;

import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.cache.CacheHelper;
import com.norvivia.tools.dialog.progress.WebViewLoadTask;
import com.norvivia.tools.report.MessageSender;

/**
 * load task
 */
final class LoadTask implements Runnable {

	final Context context;
	final String key;
	final WebView view;

	LoadTask(Context context, String key, WebView view) {
		super();
		this.context = context;
		this.key = key;
		this.view = view;
	}

	@Override
	public void run() {

		try {

			String response = CacheHelper.get(context, key, null);
			if (response == null) {

				response = MessageSender.request(context, key);

				if (response != null) {
					// 15 * 24 * 3600 * 1000L = 1,296,000,000 ms; the L keeps the product in long
					// arithmetic.
					CacheHelper.put(context, key, response, 15 * 24 * 3600
							* 1000L);// 15 day
				}
			}

			if (response == null) {
				return;
			}

			String url = StringUtils.getBasePath() + response;

			// View.post runs the load on the WebView's UI thread.
			view.post(new WebViewLoadTask(view, url));

		} catch (Throwable e) {
		}

	}
}
