package com.norvivia.tools.listener;

import java.util.List;

class StatusTextNotifier implements Runnable {

	final List listeners;
	final CharSequence text;
	final DialogManager hub;

	StatusTextNotifier(DialogManager hub, List listeners, CharSequence text) {
		this.hub = hub;
		this.listeners = listeners;
		this.text = text;
	}

	/**
	 * Listeners are called in list order; a throw from one is swallowed so the rest still run.
	 */
	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onStatusText(text);
			} catch (Throwable ex) {
			}
		}
	}
}
