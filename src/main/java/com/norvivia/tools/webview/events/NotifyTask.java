/*
 * Carries one listener call from EventBroadcaster onto a TaskExecutor thread; run delivers key and
 * value and swallows anything the listener throws.
 */
package com.norvivia.tools.webview.events;

import com.norvivia.tools.core.feature.webview.listener.EventListener;

class NotifyTask implements Runnable {

	final EventBroadcaster owner;
	final EventListener listener;
	final String key;
	final String value;

	NotifyTask(EventBroadcaster owner, EventListener listener, String key,
			String value) {
		this.owner = owner;
		this.listener = listener;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {

		try {
			listener.onEntryChanged(key, value);
		} catch (Throwable e) {
		}
	}

}
