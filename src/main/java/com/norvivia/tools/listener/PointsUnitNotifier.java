/*
 * Passes one unit text to each ViewCallbacks listener via onPointsUnit in index order; exceptions
 * from a listener are swallowed so later ones still run.
 */
package com.norvivia.tools.listener;

import java.util.List;

class PointsUnitNotifier implements Runnable {

	final List listeners;
	final CharSequence unit;
	final DialogManager hub;

	PointsUnitNotifier(DialogManager hub, List listeners, CharSequence unit) {
		this.hub = hub;
		this.listeners = listeners;
		this.unit = unit;
	}

	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onPointsUnit(unit);
			} catch (Throwable ex) {
			}
		}
	}
}
