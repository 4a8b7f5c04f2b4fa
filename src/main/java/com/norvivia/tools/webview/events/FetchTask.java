/*
 * Runs one content fetch and reports it to a web page as a JavaScript call. run first calls
 * fetchContent, which returns a state code and fills content from the cache or a remote request.
 * notifyResult then formats a javascript: string and passes it with viewKey to EventBroadcaster.
 * Which constructor is used decides whether a fresh response is written back to the cache.
 */
package com.norvivia.tools.webview.events;

import android.content.Context;

import com.norvivia.tools.core.util.net.request.RequestExtra;
import com.norvivia.tools.cache.CacheManager;
import com.norvivia.tools.report.MessageSender;

/**
 * 请求任务
 * 
 * 
 */
public class FetchTask implements Runnable {

	String viewKey;
	String callback;
	String argument;

	Context context;
	String url;
	String content;
	boolean saveToCache = false;
	long expiry;

	String params = "";
	boolean skipCache = false;
	private int mode;

	/**
	 * Caching constructor: a successful remote response is stored under url for expiry.
	 */
	public FetchTask(Context context, String viewKey, String callback,
			String url, String argument, long expiry, boolean skipCache,
			String params, int mode) {

		this.context = context;
		this.viewKey = viewKey;
		this.callback = callback;
		this.url = url;
		this.argument = argument;
		this.expiry = expiry;
		this.saveToCache = true;
		this.skipCache = skipCache;
		this.params = params;
		this.mode = mode;
	}

	/**
	 * Non-caching constructor: expiry stays 0 and responses are never written, though a cached
	 * copy is still read unless skipCache is set.
	 */
	public FetchTask(Context context, String viewKey, String callback,
			String url, String argument, boolean skipCache, String params,
			int mode) {
		this.context = context;
		this.viewKey = viewKey;
		this.callback = callback;
		this.url = url;
		this.argument = argument;
		this.saveToCache = false;
		this.skipCache = skipCache;
		this.params = params;
		this.mode = mode;
	}

	@Override
	public void run() {

		try {

			int state = fetchContent();

			notifyResult(state);

		} catch (Throwable e) {
		}
	}

	/**
	 * Returns 1 for a cache hit, 2 when MessageSender returns null (content stays null), and 0 for
	 * a fresh response. The cache is keyed by url alone; params and mode only shape the remote
	 * request.
	 */
	protected int fetchContent() {

		// STEP:1 content in cache
		if (!skipCache) {

			String response = CacheManager.get(this.context, this.url);
			if (response != null) {
				content = response;
				return 1;// from cache
			}
		}

		// STEP:2 remote request
		RequestExtra extra = new RequestExtra();
		extra.setParams(params);
		extra.setMode(mode);

		String response = MessageSender.send(this.context, this.url, extra);// remote
		// address

		if (response == null) {
			return 2;// network error
		}

		if (saveToCache) {
			CacheManager.put(this.context, this.url, response, expiry);
		}

		content = response;

		return 0;// successfully
	}

	protected void notifyResult(int state) {

		try {
			if (callback == null) {
				return;
			}

			if (content == null) {
				content = "";
			}

			String fmt = "javascript:%s(%s,%d,'%s','%s')";
			String value = String.format(fmt, callback, argument, state,
					escapeJsString(url), escapeJsString(content));
			EventBroadcaster.getInstance().onEntryChanged(viewKey, value);
		} catch (Throwable e) {
		}

	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ' || c == '.'
					|| c == ',' || c == '_' || c == '-' || c == ':'
					|| c == '/') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// toHexString of a char gives one to four digits, so this pads to exactly four.
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
