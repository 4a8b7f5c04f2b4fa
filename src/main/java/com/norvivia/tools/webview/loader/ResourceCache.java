/*
 * Maps normalized URLs to resource paths in memory and, on lookup, loads the mapped resource
 * through PageLoader. Unlike PageCache, a hit does not load a URL directly: the stored path
 * becomes a LoadTask key, resolved through the cache or a remote request before the WebView is
 * loaded.
 */
package com.norvivia.tools.webview.loader;

import android.content.Context;
import android.webkit.WebView;

import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.hash.Md5Hasher;

import java.util.Hashtable;

public class ResourceCache {

	private static ResourceCache instance;

	public static ResourceCache getInstance() {

		if (instance == null) {
			instance = new ResourceCache();
		}

		return instance;
	}

	private Hashtable entries;

	public ResourceCache() {
		entries = new Hashtable();
	}

	public void loadResource(Context context, WebView webview, String url) {

		try {
			if (context == null || webview == null) {
				return;
			}

			url = StringUtils.normalize(url);
			if (url == null) {
				return;
			}

			if (entries == null) {
				entries = new Hashtable();
			}

			String key = hashKey(url);
			String value = (String) entries.get(key);
			if (value != null) {

				// The application context is passed so the queued task does not hold the caller's
				// context.
				PageLoader.load(context.getApplicationContext(), webview,
						value);

			}
		} catch (Throwable e) {
		}
	}

	public void putResource(String url, String path) {

		try {
			url = StringUtils.normalize(url);
			if (url == null) {
				return;
			}

			String key = hashKey(url);
			path = StringUtils.normalize(path);
			if (path == null) {
				return;
			}

			if (entries == null) {
				entries = new Hashtable();
			}

			// Keyed by the MD5 of the normalized URL, so storing the same URL again replaces the
			// earlier path.
			entries.put(key, path);
		} catch (Throwable e) {
		}
	}

	public String hashKey(String url) {
		return Md5Hasher.toMd5(url);
	}
}
