/*
 * Passes one currency name to each ViewCallbacks listener in index order; a throwing listener is
 * skipped so later listeners are still called.
 */
package com.norvivia.tools.listener;

import java.util.List;

class CurrencyNameNotifier implements Runnable {

	final List listeners;
	final CharSequence name;
	final DialogManager hub;

	CurrencyNameNotifier(DialogManager hub, List listeners, CharSequence name) {
		this.hub = hub;
		this.listeners = listeners;
		this.name = name;
	}

	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onCurrencyName(name);
			} catch (Throwable ex) {
			}
		}
	}
}
