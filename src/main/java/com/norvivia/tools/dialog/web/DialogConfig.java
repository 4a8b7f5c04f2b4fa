/*
 * A mutable holder for the settings of a web dialog: host context, dispatcher callback, mode, URL,
 * POST data, and request and progress listeners. Its getters and setters store and return values
 * with no validation. Every field except mode, which defaults to 0, starts as null. getActivity
 * goes through the host and returns null rather than throwing.
 */
package com.norvivia.tools.dialog.web;

import android.app.Activity;

import com.norvivia.tools.task.handler.Dispatcher;
import com.norvivia.tools.task.handler.ExecutionContext;
import com.norvivia.tools.webview.listener.WebProgressListener;
import com.norvivia.tools.webview.listener.WebRequestListener;

public class DialogConfig {

	private ExecutionContext host;
	private Dispatcher hostCallback;
	private int mode = 0;
	private String url;
	private WebRequestListener callback;
	private String postData;
	private WebProgressListener listener;

	public ExecutionContext getHost() {
		return host;
	}

	public void setHost(ExecutionContext host) {
		this.host = host;
	}

	public Dispatcher getHostCallback() {
		return hostCallback;
	}

	public void setHostCallback(Dispatcher hostCallback) {
		this.hostCallback = hostCallback;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public WebRequestListener getCallback() {
		return callback;
	}

	public void setCallback(WebRequestListener callback) {
		this.callback = callback;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public WebProgressListener getListener() {
		return listener;
	}

	public void setListener(WebProgressListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns null when no host is set or when host.getActivity throws.
	 */
	public Activity getActivity() {
		try {
			if (this.host == null) {
				return null;
			}
			return this.host.getActivity();
		} catch (Throwable e) {
			// ignore
		}
		return null;
	}
}
