package com.norvivia.tools.listener;

import java.util.List;

class FinishCodeNotifier implements Runnable {

	final List listeners;
	final int code;
	final DialogManager hub;

	FinishCodeNotifier(DialogManager hub, List listeners, int code) {
		this.hub = hub;
		this.listeners = listeners;
		this.code = code;
	}

	/**
	 * Called in list order; one listener's throw is swallowed and the loop continues.
	 */
	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onFinishCode(code);
			} catch (Throwable ex) {
			}
		}
	}
}
