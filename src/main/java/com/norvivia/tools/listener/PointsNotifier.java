/*
 * Passes one points string to each ViewCallbacks listener via onPoints, in index order; a listener
 * that throws is skipped and the loop continues.
 */
package com.norvivia.tools.listener;

import java.util.List;

class PointsNotifier implements Runnable {

	final String points;
	final List listeners;
	final DialogManager hub;

	PointsNotifier(DialogManager hub, List listeners, String points) {
		this.hub = hub;
		this.listeners = listeners;
		this.points = points;
	}

	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onPoints(points);
			} catch (Throwable ex) {
			}
		}
	}
}
