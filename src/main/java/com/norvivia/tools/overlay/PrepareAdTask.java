/*
 * Builds the overlay's views on whatever thread runs it, then posts ShowAdTask to the main looper
 * so show runs there.
 */
package com.norvivia.tools.overlay;

import android.os.Handler;
import android.os.Looper;

class PrepareAdTask implements Runnable {
	final AdOverlay overlay;
	PrepareAdTask(AdOverlay overlay) 
	{ 
		this.overlay = overlay;
	}

	public void run() {
		overlay.prepareViews();
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new ShowAdTask(this));
	}
}
