/*
 * Records where each press on the ad image or spot view starts and ends, storing raw screen and
 * view-local coordinates as "x,y" strings in the overlay's touchPositions, which sendJsEvent reads
 * when it reports a click.
 */
package com.norvivia.tools.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class TouchTracker implements OnTouchListener {
	final AdOverlay overlay;

	TouchTracker(AdOverlay overlay) {
		this.overlay = overlay;

	}

	public boolean onTouch(View view, MotionEvent motionevent) {

		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			overlay.touchPositions.put("downrawxy",
					motionevent.getRawX() + "," + motionevent.getRawY());
			overlay.touchPositions.put("downxy",
					motionevent.getX() + "," + motionevent.getY());
		} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			overlay.touchPositions.put("uprawxy",
					motionevent.getRawX() + "," + motionevent.getRawY());
			overlay.touchPositions.put("upxy",
					motionevent.getX() + "," + motionevent.getY());
		}

		// Returning false leaves the event unconsumed, so the view's click listener still fires.
		return false;
	}
}
