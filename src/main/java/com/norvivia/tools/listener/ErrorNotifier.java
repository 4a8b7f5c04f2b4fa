package com.norvivia.tools.listener;

import java.util.List;

class ErrorNotifier implements Runnable {

	final String arg;
	final List listeners;
	final DialogManager hub;

	ErrorNotifier(DialogManager hub, List listeners, String arg) {
		this.hub = hub;
		this.listeners = listeners;
		this.arg = arg;
	}

	/**
	 * Called in list order; one listener's throw is swallowed and the loop continues.
	 */
	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onError(arg);
			} catch (Throwable ex) {
			}
		}
	}
}
