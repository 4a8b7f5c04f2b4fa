/*
 * Maps normalized URLs to local page file names in memory and loads the mapped file into a
 * WebView. putPage stores a name under the MD5 of the normalized url; loadPage hashes the same way
 * and, on a hit, loads the base path plus that name, otherwise it leaves the WebView untouched.
 */
package com.norvivia.tools.webview.loader;

import android.content.Context;
import android.webkit.WebView;

import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.hash.Md5Hasher;

import java.util.Hashtable;

/**
 * WebView 页面缓存加载
 * 
 * 
 */
public class PageCache {

	private static PageCache instance;

	public static PageCache getInstance() {

		if (instance == null) {
			instance = new PageCache();
		}

		return instance;
	}

	/**
	 * Keys are hashKey results; a later putPage for the same URL replaces the earlier name.
	 */
	private Hashtable entries;

	public PageCache() {
		entries = new Hashtable();
	}

	public void loadPage(Context context, WebView webview, String url) {

		try {
			if (context == null || webview == null) {
				return;
			}

			url = StringUtils.normalize(url);
			if (url == null) {
				return;
			}

			// A fresh map holds no entries, so loading returns right after recreating it.
			if (entries == null) {
				entries = new Hashtable();
				return;
			}

			String key = hashKey(url);
			String value = (String) entries.get(key);
			if (value != null) {
				url = StringUtils.getBasePath() + value;
				webview.loadUrl(url);
			}
		} catch (Throwable e) {
		}

	}

	public void putPage(String url, String fname) {

		try {
			url = StringUtils.normalize(url);
			if (url == null) {
				return;
			}

			String key = hashKey(url);
			fname = StringUtils.normalize(fname);
			if (fname == null) {
				return;
			}

			if (entries == null) {
				entries = new Hashtable();
			}

			entries.put(key, fname);
		} catch (Throwable e) {
		}
	}

	public String hashKey(String url) {
		return Md5Hasher.toMd5(url);
	}
}
