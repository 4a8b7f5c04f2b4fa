/*
 * Passes one visibility int to each ViewCallbacks listener via onPointsVisibility in index order;
 * any Throwable from one listener is swallowed and the loop goes on.
 */
package com.norvivia.tools.listener;

import java.util.List;

class PointsVisibilityNotifier implements Runnable {

	final List listeners;
	final int visibility;
	final DialogManager hub;

	PointsVisibilityNotifier(DialogManager hub, List listeners, int visibility) {
		this.hub = hub;
		this.listeners = listeners;
		this.visibility = visibility;
	}

	public void run() {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ViewCallbacks) listeners.get(i)).onPointsVisibility(visibility);
			} catch (Throwable ex) {
			}
		}
	}
}
