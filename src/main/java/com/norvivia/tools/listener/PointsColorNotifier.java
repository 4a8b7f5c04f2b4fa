/*
 * Passes one color int to each ViewCallbacks listener via onPointsColor, in index order; a
 * throwing listener is skipped so later listeners still run.
 */
package com.norvivia.tools.listener;

import java.util.List;

class PointsColorNotifier implements Runnable {

	final List listeners;
	final int color;
	final DialogManager hub;

	PointsColorNotifier(DialogManager hub, List listeners, int color) {
		this.hub = hub;
		this.listeners = listeners;
		this.color = color;
	}

	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onPointsColor(color);
			} catch (Throwable ex) {
			}
		}
	}
}
