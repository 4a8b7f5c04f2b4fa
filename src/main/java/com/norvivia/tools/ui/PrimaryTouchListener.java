/*
 * Forwards every touch to the owning TitleBar's primaryDetector and returns true, so the event
 * counts as consumed and the view's own onTouchEvent is not called.
 */
package com.norvivia.tools.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PrimaryTouchListener implements OnTouchListener {
	final TitleBar owner;

	PrimaryTouchListener(TitleBar titleBar) {
		owner = titleBar;
	}

	public boolean onTouch(View view, MotionEvent event) {
		owner.primaryDetector.onTouchEvent(event);
		return true;
	}
}
